/*
 * Lets the signed-in user add a bank card, either their own or someone else's, by filling a form,
 * looking up the issuing bank from the card number, or filling the card number from a camera
 * photo. onCreate builds a main-thread Handler and initView loads the stored user. The first
 * window focus then shows a tips popup whose button stays disabled during a three-second
 * countdown, driven by a Timer that posts to that Handler. Every server call goes through
 * OkHttpUtils with this activity as callback and a string tag: onLoadingBefore shows the loading
 * dialog and onSuccess branches on the tag. The user id is encrypted with ThreeDES under a
 * resource key, and JSON payloads under the user's secret key, which also decrypts replies.
 */
package com.prinerel.amh.activity.MyFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import bd_ocr.FileUtil;
import bd_ocr.camera.CameraActivity;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.AuthGetCityData;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.QueryBankData;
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
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//我的银行卡-银行卡添加
public class InsertCardActivity extends BaseActivity implements View.OnClickListener, MyCallBacks {

    private TextView insert_idcard,insert_bank_name,insert_account_name;
    /**
     * params carries only the photo-recognition request; paramsType is shared by the bank lookup
     * and both submit calls, so each call overwrites the same keys.
     */
    private HashMap<String, String> params,paramsType;
    private UserData userData;
    private Handler handler;
    /**
     * Holder choice: "1" for the user's own card, "2" for another person's card; submit uses it to
     * pick the required fields and the endpoint.
     */
    private String type="1";
    private AuthGetCityData authGetCity;
    private ImageView benren_img,taren_img,insert_card_camera;
    private LinearLayout benren_ll,taren_ll,insert_taren_ll;
    private LoadingDialog dialog;
    private JSONObject jsonObject;
    /**
     * Gates showAuth so the tips popup appears only on the first focus gain, not every time the
     * window regains focus.
     */
    private boolean flag=true;
    private ImageView return_btn;
    private EditText insert_card_num,insert_phone,insert_name,insert_certno;
    private String lng_lat;
    private Button insert_submit;
    private PopupWindow mPopWindow1;
    private TextView card_btn;
    /**
     * Countdown value, decremented on the Timer thread and read on the main thread in
     * handleMessage.
     */
    private int seconds;
    private Timer timer;
    private static final int REQUEST_CODE_BANKCARD = 110;//拍照银行卡
    private String bankString;//银行卡照片数据

    private TimerTask timerTask;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_card);
        // Created on the main thread without a Looper argument, so it binds to the main looper;
        // the TimerTask runs on a background thread and must post here to touch card_btn.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TIME_TICK:
                        // Ticks arrive after about 1s, 2s and 3s with seconds at 2, 1 and 0; at 0
                        // the task is cancelled so no further ticks come, and the button turns
                        // clickable with its active colour.
                        if (seconds == 0) {
                            timerTask.cancel();
                            card_btn.setEnabled(true);
                            card_btn.setTextColor(Color.parseColor("#6470F6"));
                            card_btn.setBackgroundResource(R.drawable.card_btn);
                            card_btn.setText("我已知晓");
                        } else if (seconds < 0) {
                            return;
                        } else {
                            // While counting, the label shows the remaining time, e.g. "我已知晓 (2S)"
                            // after the first tick.
                            card_btn.setText("我已知晓 (" + seconds + "S)");
                        }
                        break;
                }
            }


        };
        // Runs after the Handler exists, because views bound here are later updated from it.
        initView();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times, so flag limits the popup to one showing; waiting for focus
        // means the decor view is attached when showAtLocation anchors to it.
        if (hasFocus&&flag) {
            showAuth();
            flag=false;
        }
    }

    // 倒计时3秒后才可点击"我已知晓"
    private void getCodeAgainLoadingOver() {
        // Starts with the button disabled and greyed, with label and seconds both at 3, so the
        // first tick reads 2.
        card_btn.setEnabled(false);// 设置不能点击
        card_btn.setText("我已知晓 ("+ 3+"S)");
        card_btn.setTextColor(
                getResources().getColor(R.color.content_tag_txt_color));
        card_btn.setBackgroundResource(R.drawable.card_btn_normal);
        seconds = 3;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                seconds--;
                handler.sendEmptyMessage(TIME_TICK);
            }
        };
        timer = new Timer();
        // First run after 1000 ms, then every 1000 ms until the handler cancels the task at zero.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * An instance constant; it is set when the object is built, before onCreate ever posts or
     * handles it.
     */
    private final int TIME_TICK = 0x01;
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The logged-in user is stored as JSON; its id and secret key are needed for every request
        // this screen makes.
        Object o2 = SPUtils.get(this, "userData", "", "userData");
        if(o2!=null){
            Gson gson = new Gson();
            userData = gson.fromJson(o2.toString(), UserData.class);
        }
        // Without a stored user the screen signs out and returns before any view is bound or
        // listener set.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        paramsType = new HashMap<>();
        params = new HashMap<>();
        benren_ll = findViewById(R.id.benren_ll);
        taren_ll = findViewById(R.id.taren_ll);
        insert_taren_ll = findViewById(R.id.insert_taren_ll);
        benren_img = findViewById(R.id.benren_img);
        taren_img = findViewById(R.id.taren_img);
        insert_name = findViewById(R.id.insert_name);
        insert_certno = findViewById(R.id.insert_certno);
        return_btn = findViewById(R.id.return_btn);
        insert_card_num = findViewById(R.id.insert_card_num);
        insert_bank_name = findViewById(R.id.insert_bank_name);
        insert_phone = findViewById(R.id.insert_phone);
        insert_submit = findViewById(R.id.insert_submit);
        insert_card_camera = findViewById(R.id.insert_card_camera);
        insert_submit.setOnClickListener(this);
        insert_bank_name.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        insert_card_camera.setOnClickListener(this);
        benren_ll.setOnClickListener(this);
        taren_ll.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.benren_ll:
                // Own card: the holder name and ID section is hidden and not checked on submit.
                type="1";
                benren_img.setImageResource(R.drawable.insert_select);
                taren_img.setImageResource(R.drawable.insert_normal);
                insert_taren_ll.setVisibility(View.GONE);
                break;
            case R.id.taren_ll:
                // Another person's card: the holder name and ID section is shown and both fields
                // become required on submit.
                type="2";
                benren_img.setImageResource(R.drawable.insert_normal);
                taren_img.setImageResource(R.drawable.insert_select);
                insert_taren_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.insert_bank_name:
                // Tapping the bank-name view asks the server which bank issued the typed card
                // number; onSuccess with tag QUERY_CARD writes the returned bank name into this
                // view.
                String cardNum=insert_card_num.getText().toString().trim();
                if(TextUtils.isEmpty(cardNum)){
                    Toast.makeText(InsertCardActivity.this,"请输入银行卡号",Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("cardNum",cardNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The user id is encrypted under the resource key and the JSON payload under the
                // user's secret key; the reply is decrypted with the same secret key.
                paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                paramsType.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MY_QUERY_BANK, paramsType,this,"QUERY_CARD");
                break;
            case R.id.insert_submit:
                submit();
                break;
            case R.id.insert_card_camera:
                // Ignores rapid repeat taps so the permission check and camera screen are not
                // opened twice.
                if (Utils.isNotFastClick()) {
                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            // 识别银行卡
                            Intent intent = new Intent(InsertCardActivity.this, CameraActivity.class);
                            // CameraActivity writes the photo to this app file and returns the
                            // result to onActivityResult under REQUEST_CODE_BANKCARD.
                            intent.putExtra("outputFilePath",
                                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType",
                                    "bankCard");
                            startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    // The callback runs at once if the camera permissions are already held;
                    // otherwise it runs after onRequestPermissionsResult forwards the user's
                    // answer.
                    PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);
                }
                break;

        }
    }
    /**
     * Checks card number, bank and phone in that order, stopping at the first missing one with a
     * toast, then builds the payload for the chosen holder type and posts it.
     */
    private void submit() {
            String cardNum = insert_card_num.getText().toString().trim();
            if(TextUtils.isEmpty(cardNum)){
                Toast.makeText(InsertCardActivity.this,"请输入银行卡号",Toast.LENGTH_SHORT).show();
                return;
            }
            // The bank is taken as chosen only when the label no longer holds this exact
            // placeholder, which the QUERY_CARD lookup replaces with the bank name.
            if(insert_bank_name.getText().toString().trim().equals("请选择归属银行")){
                Toast.makeText(InsertCardActivity.this,"请选择归属银行",Toast.LENGTH_SHORT).show();
                return;
            }
        String phoneNo = insert_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNo)){
            Toast.makeText(InsertCardActivity.this,"请输入银行预留手机号码",Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject=new JSONObject();
                // Own card sends only cardNum and phoneNo to the own-card endpoint with tag
                // INSERT_SUBMIT.
                if(type.equals("1")){
                    try {
                        jsonObject.put("cardNum",cardNum);
                        jsonObject.put("phoneNo",phoneNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MY_CARD_LIST_INSERT, paramsType,this,"INSERT_SUBMIT");
                }else{
                    // Another person's card also needs the holder name and ID number, sent as
                    // accountName and certNo to a separate endpoint with tag INSERT_SUBMIT_TA.
                    String name = insert_name.getText().toString().trim();
                    if(TextUtils.isEmpty(name)){
                        Toast.makeText(InsertCardActivity.this,"请输入持卡人姓名",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String idCard = insert_certno.getText().toString().trim();
                    if(TextUtils.isEmpty(idCard)){
                        Toast.makeText(InsertCardActivity.this,"请输入持卡人身份证号",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        jsonObject.put("cardNum",cardNum);
                        jsonObject.put("phoneNo",phoneNo);
                        jsonObject.put("certNo",idCard);
                        jsonObject.put("accountName",name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MY_CARD_LIST_INSERT_TA, paramsType,this,"INSERT_SUBMIT_TA");
                }

    }

    /**
     * Fires before each request; the dialog cannot be dismissed by an outside tap, so input stays
     * blocked until a callback closes it.
     */
    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The type parameter here is the request tag and hides the holder-type field of the same name.
     */
    @Override
    public void onSuccess(String str, String type) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        if(type.equals("QUERY_CARD")){
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(str, ResultData.class);
            // "0000" marks success; resultMsg then holds an encrypted payload, and otherwise a
            // message shown to the user as-is.
            if(resultData.getResultCode().equals("0000")){
                String params = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption result is treated as an expired session: the user is signed
                // out with a timeout notice.
                if (!TextUtils.isEmpty(params)) {
                    MyLog.d(params);
                    Gson gson2 = new Gson();
                    QueryBankData queryBankData = gson2.fromJson(params, QueryBankData.class);
                    insert_bank_name.setText(queryBankData.getBankName());
                } else {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }
            }else{
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }else if(type.equals("BANK")){
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(str, ResultData.class);
            if(resultData.getResultCode().equals("0000")){
                String params = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (!TextUtils.isEmpty(params)) {
                    MyLog.d(params);
                    Gson gson2 = new Gson();
                    CameraCardData cardData = gson2.fromJson(params, CameraCardData.class);
                    insert_card_num.setText(cardData.getAccNo());
                } else {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }
            }else{
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }else{
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(str, ResultData.class);
            if(resultData.getResultCode().equals("0000")){
                MyLog.d(ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey()));
                Utils.showNormalToast(resultData.getResultMsg());
                setResult(RESULT_OK);
                finish();
            }else{
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    /**
     * Network failure and error response both dismiss the dialog and show the same
     * connection-failed message.
     */
    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 识别银行卡结果回调
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The photo arrives as a string extra and is posted as creditCard next to the
                // encrypted user id, with tag BANK.
                bankString = data.getStringExtra("photoStr");
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("creditCard", bankString);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP3_CREDIT, params, this, "BANK");
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the answer to PermissionsUtils, which calls passPermissons or forbitPermissons on
        // the pending callback.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    /**
     * Builds and shows the card tips popup, dims the page behind it and starts the countdown that
     * enables its dismiss button.
     */
    private void showAuth() {
        View popupView = LayoutInflater.from(InsertCardActivity.this).inflate(R.layout.popup_card_tips, null);
        // Created focusable, but setFocusable(false) below overrides it before showing.
        mPopWindow1 = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(popupView);
        card_btn = popupView.findViewById(R.id.card_btn);
        card_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow1.dismiss();
            }
        });
        // A background drawable is set on the popup together with the outside-touch settings
        // below.
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow1.setOutsideTouchable(false);//点击弹窗之外的区域时弹窗不消失
        mPopWindow1.setFocusable(false);
        mPopWindow1.setTouchable(true);
        // Dims the whole activity window while the popup is up; the dismiss listener restores full
        // opacity.
        backgroundAlpha(0.3f);
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets every touch reach the popup's own views, so card_btn still
                // gets its clicks.
                return false;//不拦截触摸事件
            }
        });
        // 显示PopupWindow
        View rootView = getWindow().getDecorView();
        // Centred on the decor view and shifted 150 px upward from centre.
        mPopWindow1.showAtLocation(rootView, Gravity.CENTER, 0, -150);
        // Must follow the card_btn lookup above, since the countdown disables and relabels that
        // button.
        getCodeAgainLoadingOver();
    }
    /**
     * 设置窗口背景的透明度
     * */
    public void backgroundAlpha(float bgAlpha) {
        // Sets alpha on the activity's window attributes: 0.3 while the popup shows, 1 to restore.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    //弹窗显示时屏蔽页面的触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is showing, touches on the activity are dropped, so the page behind
        // cannot be used until the popup is dismissed.
        if (mPopWindow1 != null && mPopWindow1.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the popup is showing, so it can only close through its
        // countdown-gated button; otherwise Back closes the screen.
        if (mPopWindow1 != null && mPopWindow1.isShowing()) {

        } else {
            finish();
        }
    }
}
