/*
 * Lets the signed-in user change their password. The old, new and confirmation fields are checked
 * on the device. Old and new passwords then go as one encrypted JSON body to the update endpoint,
 * and the MyCallBacks methods handle the reply. The user record is read from SPUtils at start, and
 * a missing record signs the user out. A "0000" reply closes the screen; any other code shows the
 * server's message and keeps the form open.
 */
package com.prinerel.amh.activity.MyFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataPswActivity extends BaseActivity implements MyCallBacks{
    private LoadingDialog dialog;
    private EditText old_pass_edit,new_pass_edit,confirm_pass_edit;
    private Button update_btn;
    private ImageView return_btn;
    /**
     * Created once in initView and reused, so each submit overwrites the same "newpass",
     * "oldpass", "saruLruid" and "params" keys.
     */
    private JSONObject jsonObject;
    private UserData userData;
    private HashMap<String,String> params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_psw);
        initView();
    }

    private void initView(){
        NoticeUtils.setStatusTextColor(true,this);
        dialog=new LoadingDialog(this);
        Object object=SPUtils.get(this,"userData","","userData");
        if (object!=null){
            Gson gson=new Gson();
            userData=gson.fromJson(object.toString(),UserData.class);
        }
        // Returning here leaves every view unbound, so the update button never gets a listener.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        return_btn=findViewById(R.id.return_btn);
        old_pass_edit=findViewById(R.id.old_pass_edit);
        new_pass_edit=findViewById(R.id.new_pass_edit);
        confirm_pass_edit=findViewById(R.id.confirm_pass_edit);
        update_btn=findViewById(R.id.update_btn);
        update_btn.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        params=new HashMap<>();
        jsonObject=new JSONObject();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.update_btn:
                submit();
                break;
        }
    }

    private void submit(){
        // Hides the soft keyboard using whichever view has focus; if nothing has focus the step is
        // skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            // 隐藏键盘
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Each field is trimmed, so whitespace-only input counts as empty; the fields are checked
        // in order old, new, confirm, and the first empty one stops the submit with a toast.
        String oldpass = old_pass_edit.getText().toString().trim();
        if (TextUtils.isEmpty(oldpass)) {
            Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
            return;
        }

        String newpass = new_pass_edit.getText().toString().trim();
        if (TextUtils.isEmpty(newpass)) {
            Toast.makeText(this, "输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String confirmPass = confirm_pass_edit.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPass)) {
            Toast.makeText(this, "再次输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares the trimmed values: new " 123 " and confirm "123" both become "123", match, and
        // "123" is what gets sent. The new password is never compared with the old one.
        if (!newpass.equals(confirmPass)){
            Utils.showNormalToast("两次密码输入不一致！");
            return;
        }
        try {
            jsonObject.put("newpass",newpass);
            jsonObject.put("oldpass",oldpass);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The user id is encrypted with the key from R.string.b and the body with the user's
        // secret key, the same scheme the poster screen uses.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
        params.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
        // The tag is empty because this screen sends only one kind of request.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_UPDATE_PASS,params,this,"");
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Shown before the request is sent; touching outside cannot close it, so only a callback
        // below dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String resultCode, String tag) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        Gson gson=new Gson();
        ResultData resultData=gson.fromJson(resultCode,ResultData.class);
        if (resultData.getResultCode().equals("0000")){
            // The decrypted payload is only logged; any "0000" reply counts as success whatever it
            // contains.
            String result=ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
            MyLog.d(result);

                Utils.showNormalToast("修改成功");
                finish();
        } else {
            // On any other code resultMsg is shown as is, and the screen stays open so the user
            // can try again.
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        // Network failures and error responses share one message; the fields keep their input for
        // a retry.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
