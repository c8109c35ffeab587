/*
 * Runs the login screen: it restores the saved account and password fields, then posts to the
 * login URL with tag "URL" and installs the decrypted reply as the server base URL. On login it
 * checks the input and the agreement box, then runs a phone-permission check. Whether permission
 * is granted or refused, it sends an encrypted sign-in form; the branches differ only in device
 * details. Both network replies come back through the MyCallBacks methods, and the tag passed to
 * PostWithFormData decides which branch of onSuccess handles them.
 */
package com.prinerel.amh.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.FaceTestActivity;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.MainFragment.MainActivity;
import com.prinerel.amh.activity.WebActivity;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.MobileUtils;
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

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for every button and the network callback, so all request
 * results land in onLoadingBefore, onSuccess, onFailure and onError.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, MyCallBacks {
    private EditText mEt_Account, mEt_Password;
    private TextView mBtn_Rigister;
    private Button mBtn_Login, mBtn_Face;
    private TextView mTV_ForgetPassword, mTV_UserProtocol, mTV_UserProtocol1;
    private CheckBox mCB_UserProtocol;
    /**
     * Request code for the face screen; onActivityResult matches it to fill the account field.
     */
    private final int REQUEST_RIGISTER_CODE = 1;
    private LoadingDialog dialog;

    /**
     * Set in onClick and read later by the permission callback, which may run after the click
     * handler has returned.
     */
    private String mPhoneNum;
    private String mPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        initView();
    }

    /**
     * Besides binding views, this fires the startup "URL" request, whose reply sets
     * ServerApiUtils.SERVER_API_URL before the user can sign in.
     */
    private void initView() {
        dialog = new LoadingDialog(this);
        NoticeUtils.setStatusTextColor(true, this);
        mBtn_Rigister = (TextView) findViewById(R.id.regist_tv);
        mBtn_Rigister.setOnClickListener(this);
        mBtn_Login = (Button) findViewById(R.id.login_btn);
        mBtn_Login.setOnClickListener(this);
        mBtn_Face = (Button) findViewById(R.id.face_btn);
        mBtn_Face.setOnClickListener(this);
        mTV_ForgetPassword = (TextView) findViewById(R.id.forget_password_tv);
        mTV_ForgetPassword.setOnClickListener(this);
        mEt_Account = (EditText) findViewById(R.id.account_edit);
        mEt_Password = (EditText) findViewById(R.id.password_edit);
        mCB_UserProtocol = (CheckBox) findViewById(R.id.user_protocol_cb);

        mTV_UserProtocol = (TextView) findViewById(R.id.user_protocol_tv);
        mTV_UserProtocol1 = (TextView) findViewById(R.id.user_protocol_tv1);
        mTV_UserProtocol.setOnClickListener(this);
        mTV_UserProtocol1.setOnClickListener(this);

        // SPUtils.get returns an Object, so + "" turns it into text; the "" default leaves the
        // field empty on first launch.
        mEt_Account.setText(SPUtils.get(this, "username", "", "user_info") + "");
        // WriteUserInfo stores an empty password, so after a login from this screen the password
        // field comes back blank.
        mEt_Password.setText(SPUtils.get(this, "password", "", "user_info") + "");
        //请求获取url的地址
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.LOGIN_URL, null, this, "URL");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn://登录按钮
                // Trims, then removes every space and hyphen, so "138 1234-5678" becomes
                // "13812345678" before the empty check.
                mPhoneNum = mEt_Account.getText().toString().trim().replace(" ", "").replace("-", "");
                if (TextUtils.isEmpty(mPhoneNum)) {
                    Utils.showNormalToast("请输入账号");
                    return;
                }
                // The same clean-up applies to the password, so a password typed with spaces or
                // hyphens is sent without them.
                mPassword = mEt_Password.getText().toString().trim().replace(" ", "").replace("-", "");
                if (TextUtils.isEmpty(mPassword)) {
                    Utils.showNormalToast("请输入密码");
                    return;
                }
                // Sign-in is blocked until the agreement box is ticked, even if both fields are
                // filled.
                if(!mCB_UserProtocol.isChecked()) {
                    Utils.showNormalToast("请先阅读并同意用户协议和隐私政策！");
                    return;
                }
                // Both branches build and send the same request; they differ only in how
                // deviceInfo is filled.
                final PermissionsUtils.IPermissionsResult request_phone_state = new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermissons() {
                        // deviceInfo is six comma-separated fields; the second and the last are
                        // fixed literals, and the rest come from MobileUtils lookups.
                        deviceInfo = MobileUtils.getIPAddress(LoginActivity.this) + ","
                                + "6c:5c:14:1b:99:7a" + ","
                                + MobileUtils.getIMEI(LoginActivity.this) + ","
                                + MobileUtils.getHandSetInfo() + ","
                                + MobileUtils.getMyUUID(LoginActivity.this) + ","
                                + "01";
                        JSONObject json = new JSONObject();
                        // If put throws, the error is only printed and the JSON that was built so
                        // far is still encrypted and sent.
                        try {
                            json.put("phone", mPhoneNum);//手机号
                            json.put("password", mPassword);//密码
                            json.put("barnd", "1");
                            json.put("deviceInfo", deviceInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HashMap<String, String> map = new HashMap<>();
                        // The JSON text is 3DES-ECB encrypted with the key from string resource a
                        // and sent as the form's only field, "params".
                        map.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(json), getResources().getString(R.string.a)));
                        // The URL is built when this runs, so it uses whatever base URL the
                        // startup request has set by then; the empty tag sends the reply to the
                        // sign-in branch of onSuccess.
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_SIGN_IN, map, LoginActivity.this, "");
                    }

                    @Override
                    public void forbitPermissons() {
                        // With permission refused, all six fields are fixed literals, so no device
                        // lookups are made.
                        deviceInfo = "192.168.199.109" + ","
                                + "6c:5c:14:1b:99:7a" + ","
                                + "862183032176175" + ","
                                + "OPPO R9m,5.1" + ","
                                + "ffffffff-859b-0b39-c26e-76d60033c587" + ","
                                + "01";
                        JSONObject json = new JSONObject();
                        try {
                            json.put("phone", mPhoneNum);
                            json.put("password", mPassword);
                            json.put("barnd", "1");
                            json.put("deviceInfo", deviceInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(json), getResources().getString(R.string.a)));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_SIGN_IN, map, LoginActivity.this, "");
                    }
                };
                // PermissionsUtils calls passPermissons or forbitPermissons; when a system prompt
                // is needed, the answer arrives through onRequestPermissionsResult below.
                PermissionsUtils.getInstance().chekPermissions(LoginActivity.this, PermissionHelper.PERMISSIONS_IN_PHONE, request_phone_state);
                break;
            case R.id.regist_tv://注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                // Finishing removes the login screen, so leaving registration does not return to
                // it.
                finish();
                break;
            case R.id.forget_password_tv://忘记密码
                startActivity(new Intent(LoginActivity.this, ResetActiviy.class));
                break;
            case R.id.face_btn://人脸登录
                // On RESULT_OK with a "phone_num" extra, onActivityResult puts that number into
                // the account field.
                startActivityForResult(new Intent(this, FaceTestActivity.class), REQUEST_RIGISTER_CODE);
                break;
            case R.id.user_protocol_tv://用户协议
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("type", "shengji");
                intent.putExtra("name", "用户协议");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/static/jsp/agreementH5.html");

                startActivity(intent);
                break;
            case R.id.user_protocol_tv1://隐私政策
                Intent intent1 = new Intent(this, WebActivity.class);
                intent1.putExtra("type", "shengji");
                intent1.putExtra("name", "隐私政策");
                intent1.putExtra("url", ServerApiUtils.SERVER_API_URL + "/static/jsp/private.html");
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so PermissionsUtils can run the pending callback after the user
        // answers the prompt.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called only after a "0000" sign-in: it keeps the typed account and saves the password as
     * empty.
     */
    private void WriteUserInfo() {
        SPUtils.put(this, "username", mEt_Account.getText().toString(), "user_info");
        SPUtils.put(this, "password", "", "user_info");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, even when it is RESULT_OK.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_RIGISTER_CODE:
                    if (resultCode == RESULT_OK) {
                        mEt_Account.setText(data.getStringExtra("phone_num"));
                    }
                    break;
            }
        }
    }

    /**
     * Shared by both permission branches and overwritten on each login attempt; it is null until
     * the first one.
     */
    String deviceInfo = null;

    @Override
    public void onLoadingBefore(Request request) {
        // Shown before every request, including the startup URL request; touches outside cannot
        // dismiss it while a request is pending.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String data) {
        // Each of onSuccess, onFailure and onError closes the dialog that onLoadingBefore opened.
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // The tag passed to PostWithFormData tells the two requests apart: "URL" for the startup
        // request, "" for sign-in.
        if (data.equals("URL")) {
            String IUrl = ThreeDES.decryptThreeDESECB(result, getResources().getString(R.string.b));
            MyLog.d(IUrl);
            // This static field is the base for the sign-in, agreement and privacy URLs built
            // after this point.
            ServerApiUtils.SERVER_API_URL = IUrl;
        } else {
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            // "0000" marks success; any other code shows resultMsg as plain text in a toast.
            if (resultData.getResultCode().equals("0000")) {
                WriteUserInfo();
                // On success, resultMsg holds encrypted user JSON, decrypted with the same key
                // used to encrypt the request.
                String resultMsg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), getResources().getString(R.string.a));
                MyLog.d("resutl:" + resultMsg.length());
                UserData userBean = new Gson().fromJson(resultMsg, UserData.class);
                // The decrypted JSON is stored as-is under key "userData" in the "userData"
                // preference file.
                SPUtils.put(this, "userData", resultMsg, "userData");
                Intent intent = new Intent(this, MainActivity.class);//登陆成功
                startActivity(intent);
                // Finishing stops the back button from returning to the login screen.
                finish();
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A network failure only closes the dialog; the user sees no message.
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onError(Response response) {
        // An error response, like a failure, only closes the dialog and shows nothing.
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
