/*
 * Binds a bank card for the signed-in user by photographing it. Tapping the card image checks
 * camera permissions and opens CameraActivity in bank-card mode. The photo string it returns is
 * posted, with the encrypted user id, to the bank-auth endpoint. The activity is its own click
 * listener and network callback, so one LoadingDialog is shown in onLoadingBefore and dismissed in
 * every outcome. On a "0000" reply the photo is shown and the screen closes; any other code shows
 * the server's message.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import bd_ocr.FileUtil;
import bd_ocr.camera.CameraActivity;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.PermissionsUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.UtilGetHeadImage;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class PosBindCardActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn, bank_img;
    /**
     * onActivityResult matches this request code to tell the camera result apart from any other
     * activity result.
     */
    private static final int REQUEST_CODE_BANKCARD = 110;
    private LoadingDialog dialog;
    private UserData userData;
    private HashMap<String, String> params;
    /**
     * Keeps the camera's photo string until onSuccess, which redraws the card image from it once
     * the server accepts it.
     */
    private String bankString;
    private UtilGetHeadImage mUtilGetHeadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_bind_card);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The stored user JSON supplies the saruLruid and secretKey that every request needs; when
        // nothing is stored, Utils.signOut is called instead.
        Object data = SPUtils.get(this, "userData", "", "userData");
        if (data != null) {
            userData = new Gson().fromJson(data.toString(), UserData.class);
        } else {
            Utils.signOut(this);
        }
        params = new HashMap<>();
        return_btn = findViewById(R.id.return_btn);
        bank_img = findViewById(R.id.bank_img);
        bank_img.setOnClickListener(this);
        return_btn.setOnClickListener(this);

        mUtilGetHeadImage = new UtilGetHeadImage(this, bank_img);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.bank_img:
                // Taps that Utils.isNotFastClick rejects are ignored, so a quick double tap cannot
                // open the camera twice.
                if (Utils.isNotFastClick()) {
                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            Intent intent = new Intent(PosBindCardActivity.this, CameraActivity.class);
                            // The output file path and the "bankCard" content type are passed as
                            // extras for CameraActivity to use.
                            intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType", "bankCard");
                            startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    // PermissionsUtils calls back one of the two methods above; the camera opens
                    // only through passPermissons.
                    PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's permission answer on to PermissionsUtils, so it can call back
        // passPermissons or forbitPermissons after chekPermissions asked.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture for this request code, with a data intent, posts to the
        // server; a cancelled camera changes nothing.
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK && data != null) {
            bankString = data.getStringExtra("photoStr");
            // The user id is encrypted with the key from R.string.b, while replies are decrypted
            // with the user's own secretKey. params is reused, so a second capture overwrites both
            // entries.
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("uionCard", bankString);
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_AUTH_BANK, params, this, "BANK");
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Touching outside the dialog does not close it, so it stays up until one of the three
        // callbacks dismisses it.
        dialog.setCanceledOnTouchOutside(false);//点击旁边不消失
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        if (tag.equals("BANK")) {
            ResultData datas = new Gson().fromJson(result, ResultData.class);
            // On "0000" the result message is ciphertext and is decrypted with the user's
            // secretKey; on any other code it is shown as plain text.
            if (datas.getResultCode().equals("0000")) {
                String resultss = ThreeDES.decryptThreeDESECB(datas.getResultMsg(), userData.getSecretKey());
                MyLog.d(resultss);
                CameraCardData cameraCardData = new Gson().fromJson(resultss, CameraCardData.class);
                // The card image is rebuilt from bankString only now, after the server has
                // accepted it, just before the screen closes.
                bank_img.setImageBitmap(Utils.convertStringToIcon(bankString));
                Utils.showNormalToast("绑定成功");
                finish();
            } else {
                Utils.showNormalToast(datas.getResultMsg());
            }
        }
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // An HTTP error response and a transport failure both end in the same connection-failure
        // toast, and bankString and params stay set.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
