/*
 * Runs the screen where a user binds a credit card: they enter or photograph the card number,
 * enter the bank-reserved phone number, request an SMS code, then submit. Every server call goes
 * through OkHttpUtils with this activity as the callback, and a tag string ("STEP", "BANK",
 * "CODE", "SUBMIT", "STEP4") tells onSuccess which reply it got. Each request body is JSON
 * encrypted with ThreeDES under the stored user's secret key, and replies are decrypted with the
 * same key. The required order is: a code request must succeed, filling step3Data, before submit
 * will send; a successful SUBMIT then either returns to the caller or requests STEP4 and opens
 * PosStep5Activity.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import bd_ocr.FileUtil;
import bd_ocr.camera.CameraActivity;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.PosStep3Data;
import com.prinerel.amh.Bean.PosStepData;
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

//完善POS=====>>>绑定信用卡
public class PosStep3Activity extends BaseActivity implements MyCallBacks,View.OnClickListener {
    private ImageView return_btn;


    private LoadingDialog dialog;
    private UserData userData;
    /**
     * One form map shared by every request. The CODE, SUBMIT and STEP4 paths clear it first, while
     * the photo upload in onActivityResult adds to whatever it already holds.
     */
    private HashMap<String, String> params;
    /**
     * jsonObject feeds the opening STEP request, jsonCode the code request, and jsonSub both
     * SUBMIT and STEP4; being fields, they keep earlier keys, and put only replaces a key with the
     * same name.
     */
    private JSONObject jsonCode, jsonSub, jsonObject;

    /**
     * A type of "6" means the screen was opened from credit card management to add a card; any
     * other value runs the full POS step flow.
     */
    private String type, name;


    private TextView pos_step3_title, pos_step3_code_submit, pos_step3_name, pos_step3_cert;
    private ImageView pos_step3_state, pos_step3_camera;
    private LinearLayout pos_step3_info;
    private Button pos_step3_submit;

    private EditText pos_step3_code, pos_step3_phone, pos_step3_cardNo;

    /**
     * Only filled for type "6", from the intent, to prefill the card and phone fields.
     */
    private String cardNum, phone;

    /**
     * stepData comes from the STEP reply; step3Data comes from the CODE reply and stays null until
     * a code request succeeds.
     */
    private PosStepData stepData;
    private PosStep3Data step3Data;
    /**
     * procSn may arrive empty in the intent, in which case the STEP reply supplies it.
     */
    private String procSn, cpiNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pos_step3);
        //初始化数据
        initView();
    }

    //获取验证码成功后执行倒计时
    private void getCodeAgainLoadingOver() {
        // The button is disabled first so that no second code request can start while the
        // countdown runs.
        pos_step3_code_submit.setEnabled(false);
        pos_step3_code_submit.setText("重发验证码(60)");
        pos_step3_code_submit.setBackgroundResource(R.color.color_f);

        //倒计时控件
        seconds = 60;
        // The task runs on the Timer's background thread, so it only decrements the counter and
        // posts a message; the view changes happen in the handler on the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                seconds--;
                handler.sendEmptyMessage(TIME_TICK);
            }
        };
        timer = new Timer();
        // The first tick comes after one second and then once a second, so seconds goes 59, 58 … 0
        // over about a minute.
        timer.schedule(timerTask, 1000, 1000);
    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Message code for one countdown tick, checked in handleMessage.
     */
    private final int TIME_TICK = 1;
    private int seconds;

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_TICK) {
                // At zero the task is cancelled and the button is re-enabled with text that has no
                // count; for example seconds 3 shows "重发验证码(3)", and 0 shows "重发验证码".
                if (seconds == 0) {
                    timerTask.cancel();
                    pos_step3_code_submit.setEnabled(true);
                    pos_step3_code_submit.setBackgroundResource(R.color.color_f);
                    pos_step3_code_submit.setText("重发验证码");
                } else if (seconds < 0) {
                    return;
                } else {
                    pos_step3_code_submit.setText("重发验证码(" + seconds + ")");
                }
            }
        }
    };

    private void initView() {
        NoticeUtils.setStatusTextColor(true,this);

        // The dialog is shown by onLoadingBefore for every request and dismissed by onSuccess,
        // onFailure or onError.
        dialog = new LoadingDialog(PosStep3Activity.this);
        // The logged-in user is stored as JSON under "userData"; it supplies saruLruid and the
        // secret key for every request.
        Object obj = SPUtils.get(PosStep3Activity.this, "userData", "", "userData");
        if (obj != null) {
            userData = new Gson().fromJson(obj.toString(), UserData.class);
        }
        // Without a stored user the screen signs out and returns before any view or listener is
        // set up.
        if (userData == null) {
            Utils.signOut(PosStep3Activity.this);
            return;
        }

        // type must be present in the intent, since it is compared with equals below and again
        // after a successful submit.
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        procSn = getIntent().getStringExtra("procSn");
        cpiNo = getIntent().getStringExtra("cpiNo");


        params = new HashMap<>();
        jsonObject = new JSONObject();
        jsonSub = new JSONObject();
        jsonCode = new JSONObject();

        return_btn = findViewById(R.id.return_btn);
        return_btn.setOnClickListener(this);

        pos_step3_title = findViewById(R.id.pos_step3_title);
        pos_step3_state = findViewById(R.id.pos_step3_state);
        pos_step3_info = findViewById(R.id.pos_step3_info);//个人信息

        pos_step3_name = findViewById(R.id.pos_step3_name);
        pos_step3_cert = findViewById(R.id.pos_step3_cert);//身份证信息

        pos_step3_cardNo = findViewById(R.id.pos_step3_cardNo);//银行卡
        pos_step3_camera = findViewById(R.id.pos_step3_camera);
        pos_step3_phone = findViewById(R.id.pos_step3_phone);//手机号
        pos_step3_code = findViewById(R.id.pos_step3_code);//验证码
        pos_step3_code_submit = findViewById(R.id.pos_step3_code_submit);
        pos_step3_submit = findViewById(R.id.pos_step3_submit);


        pos_step3_code_submit.setOnClickListener(this);
        pos_step3_camera.setOnClickListener(this);
        pos_step3_submit.setOnClickListener(this);

        pos_step3_title.setText(name);

        //-----在信用卡管理页面点击添加卡号
        if (type.equals("6")) {
            // In add-card mode the card and phone come prefilled, the step indicator, customer
            // info and camera are hidden, and no STEP request is sent.
            cardNum = getIntent().getStringExtra("cardNum");
            phone = getIntent().getStringExtra("phone");

            pos_step3_state.setVisibility(View.GONE);//步骤显示
            pos_step3_info.setVisibility(View.GONE);//客户信息
            pos_step3_camera.setVisibility(View.GONE);//拍摄
            pos_step3_submit.setText("确认");//按钮

            //银行卡，手机号显示
            pos_step3_cardNo.setText(cardNum);
            pos_step3_phone.setText(phone);
        } else {
            // Otherwise the customer's name and ID number are fetched at once; the reply arrives
            // in onSuccess under "STEP".
            try {
                jsonObject.put("type", type);
                jsonObject.put("procSn", procSn);
                jsonObject.put("cpiNo", cpiNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // saruLruid is encrypted with a key read from the string resource b, while the JSON
            // payload uses the user's own secret key.
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(jsonObject.toString(), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEPS, params, this, "STEP");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionsUtils, which calls passPermissons or forbitPermissons
        // on the callback given to chekPermissions.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.pos_step3_camera://拍摄

                // Rapid repeated taps are dropped so the camera is not launched twice.
                if(Utils.isNotFastClick()){
                    PermissionsUtils.IPermissionsResult mIs = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {

                            Intent intent = new Intent(PosStep3Activity.this, CameraActivity.class);
                            // CameraActivity is told where to save the photo and that it is
                            // shooting a bank card; its result comes back in onActivityResult.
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
                    PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_CAMERA, mIs);

                }
                break;
            case R.id.pos_step3_code_submit: //获取验证码

                //银行卡
                String cardNo = pos_step3_cardNo.getText().toString().trim();
                // Both fields are checked before any request is built; an empty one shows a toast
                // and sends nothing.
                if (TextUtils.isEmpty(cardNo)) {
                    Toast.makeText(this, "请输入信用卡号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                //手机号码
                String phoneNo = pos_step3_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNo)) {
                    Toast.makeText(this, "请输入银行预留手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Clearing removes the fields of any earlier request from the shared map.
                params.clear();
                try {


                    jsonCode.put("cardNo", cardNo);
                    jsonCode.put("phoneNo", phoneNo);
                    jsonCode.put("procSn", procSn);
                    jsonCode.put("cpiNo", cpiNo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("params", ThreeDES.encryptThreeDESECB(jsonCode.toString(), userData.getSecretKey()));
                // A "0000" reply stores step3Data and starts the 60-second countdown; any other
                // reply re-enables the button.
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEP3_SEND, params, this, "CODE");//  验证码

                break;
            case R.id.pos_step3_submit://提交信息
                submit();
                break;
        }
    }

    /**
     * Ties the camera launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_BANKCARD = 110;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful camera result with data is used; a cancelled shot changes nothing.
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == RESULT_OK && data != null) {

            bankString = data.getStringExtra("photoStr");
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            // The photo string from the "photoStr" extra is sent as the creditCard field, not put
            // into the encrypted JSON.
            params.put("creditCard", bankString);
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP3_CREDIT, params, PosStep3Activity.this, "BANK");//信用卡图片
        }

    }

    private String bankString;

    @Override
    public void onLoadingBefore(Request request) {
        // The dialog cannot be closed by touching outside, which keeps the user from acting while
        // a request is pending.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String rs, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        if (tag.equals("STEP")) {//步骤的
            // Every branch follows the same pattern: "0000" means success, and resultMsg then
            // holds the encrypted payload; otherwise resultMsg is shown as the error text.
            ResultData resultData = new Gson().fromJson(rs, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {

                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption is treated as an expired login: the user is signed out.
                if (TextUtils.isEmpty(s)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }

                MyLog.d(s);

                stepData = new Gson().fromJson(s, PosStepData.class);
                pos_step3_name.setText(stepData.getName());
                pos_step3_cert.setText(stepData.getCertNo());
                // A procSn from the intent takes priority; the reply fills it only when none was
                // passed.
                if (TextUtils.isEmpty(procSn)) {
                    procSn = stepData.getProcSn();
                }

            } else {//业务错误提示
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("BANK")) {//信用卡信息
            ResultData resultData = new Gson().fromJson(rs, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // 信用卡信息
                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(s)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(s);
                    CameraCardData cameraCardData = new Gson().fromJson(s, CameraCardData.class);
                    // The recognised number fills the card field, where the user can still edit it
                    // before requesting a code.
                    pos_step3_cardNo.setText(cameraCardData.getAccNo());//银行账号显示

                }
            } else {//业务错误提示
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("CODE")) {// 验证码

            ResultData resultData = new Gson().fromJson(rs, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {

                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(s)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }

                MyLog.d(s);
                // orderNo and channelOrderNo from this reply are what submit later sends with the
                // code.
                step3Data = new Gson().fromJson(s, PosStep3Data.class);
                Utils.showNormalToast("发送成功");

                getCodeAgainLoadingOver();
            } else {//业务错误提示
                Utils.showNormalToast(resultData.getResultMsg());
                // Restores the button's first label so the user can ask again at once.
                pos_step3_code_submit.setEnabled(true);
                pos_step3_code_submit.setText("获取验证码");
            }
        } else if (tag.equals("SUBMIT")) {//提交成功（获取下一步的流程）
            ResultData resultData = new Gson().fromJson(rs, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // Unlike the other branches, this reply is decrypted only for logging; an empty
                // result does not sign the user out.
                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(s);
                if (type.equals("6")) {//在信用卡管理页面点击添加卡号，就直接跳转到上个界面
                    // In add-card mode the caller gets RESULT_OK and the flow ends here.
                    setResult(RESULT_OK);
                    finish();
                } else {

                    params.clear();
                    try {

                        // jsonSub still holds the fields put in by submit, so they are sent with
                        // procSn and cpiNo to fetch the next step.
                        jsonSub.put("procSn", procSn);
                        jsonSub.put("cpiNo", cpiNo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(jsonSub.toString(), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEP4, params, this, "STEP4");// 获取下一步步骤
                }
            } else {//业务错误提示
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("STEP4")) {// 跳转到收款界面
            ResultData resultData = new Gson().fromJson(rs, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {

                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());

                MyLog.d(s);

                // Opens the payment screen with the same type and procSn; finishing means Back
                // does not return to this step.
                Intent intent = new Intent(PosStep3Activity.this, PosStep5Activity.class);
                intent.putExtra("type", type);
                intent.putExtra("name", "POS收款");
                intent.putExtra("procSn", procSn);
                startActivity(intent);
                finish();
            } else {//业务错误提示
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }

    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Called when the request fails before a response arrives; the dialog is closed and a
        // generic connection message shown.
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        // Called for a response the HTTP layer does not accept; handled the same way as onFailure.
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    //======================提交=============================================================================
    private void submit() {
        //银行卡
        String cardNo = pos_step3_cardNo.getText().toString().trim();
        // Checks run in order: card number, phone, typed code, then whether a code request has
        // succeeded; the first failure shows a toast and stops.
        if (TextUtils.isEmpty(cardNo)) {
            Toast.makeText(this, "请输入信用卡号码", Toast.LENGTH_SHORT).show();
            return;
        }

        //手机号
        String phoneNo = pos_step3_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNo)) {
            Toast.makeText(this, "请输入银行预留手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        //验证码
        String verifyCode = pos_step3_code.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, "请输入获取的验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        //orderNo、channelOrderNo 来自请求验证码的返回参数 step3Data

        if (step3Data == null) {
            // Reached when no code request has succeeded in this activity, even if the user typed
            // a code by hand.
            Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }


        params.clear();
        try {

            // The card goes under "cardNum" here, while the code request sends it as "cardNo".
            jsonSub.put("cardNum", cardNo);
            jsonSub.put("verifyCode", verifyCode);
            jsonSub.put("orderNo", step3Data.getOrderNo());
            jsonSub.put("channelOrderNo", step3Data.getChannelOrderNo());
            jsonSub.put("procSn", procSn);
            jsonSub.put("cpiNo", cpiNo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(jsonSub.toString(), userData.getSecretKey()));
        // The reply is handled in onSuccess under "SUBMIT".
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEP3_SUBMIT, params, this, "SUBMIT");//提交信息
    }
}
