/*
 * Password-reset screen that works in two server round trips. The send-code button posts the phone
 * number to the verify-code endpoint, and the submit button posts phone, new password and code to
 * the reset endpoint. Both requests carry a single form field, params, which holds the JSON body
 * encrypted with ThreeDES under the string resource a. Both use this activity as the MyCallBacks
 * receiver, and the replies are told apart by the tags CODE and SUBMIT. A successful CODE reply
 * starts a 60-second countdown on a main-thread handler, and a successful SUBMIT reply closes the
 * screen.
 */
package com.prinerel.amh.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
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
 * 忘记密码：短信验证码 + 新密码
 */
public class ResetActiviy extends BaseActivity implements MyCallBacks {
    private EditText reset_phone, reset_code, reset_password;
    private TextView reset_send_code;
    private LoadingDialog dialog;
    /**
     * Remaining countdown seconds: set to 60 by a successful CODE reply and decremented by tick.
     */
    private int seconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, so it may touch the views directly. It reposts itself every second,
     * for example 60 becomes 59 and shows 重发验证码(59). On the tick that reaches 0 it re-enables the
     * button and stops reposting.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if (seconds <= 0) {
                reset_send_code.setEnabled(true);
                reset_send_code.setText("重发验证码");
            } else {
                reset_send_code.setText("重发验证码(" + seconds + ")");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        reset_phone = findViewById(R.id.reset_phone);
        reset_code = findViewById(R.id.reset_code);
        reset_password = findViewById(R.id.reset_password);
        reset_send_code = findViewById(R.id.reset_send_code);
        Button reset_submit = findViewById(R.id.reset_submit);
        findViewById(R.id.return_btn).setOnClickListener(this);
        reset_send_code.setOnClickListener(this);
        reset_submit.setOnClickListener(this);
    }

    /**
     * Accepts exactly 11 digits where the first is 1 and the second is 3 to 9. For example
     * 13812345678 passes, while 12812345678 or a 10-digit string fails. Null and empty input
     * return false before any matching.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        return mobiles.matches("[1][3456789]\\d{9}");
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees the click first; the switch then handles only the three ids wired in
        // onCreate.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.reset_send_code: {
                // Spaces are removed before validation, so input typed as 138 1234 5678 still
                // passes isMobileNO.
                String phone = reset_phone.getText().toString().replace(" ", "");
                if (!isMobileNO(phone)) {
                    Utils.showNormalToast("请输入正确的手机号码");
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", phone);
                    object.put("type", "03");
                } catch (JSONException e) {
                    // The exception is only printed, and the request still goes out with whatever
                    // fields were put.
                    e.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<>();
                // The JSON object is serialised with String.valueOf and encrypted whole, so the
                // server receives only this one params field.
                map.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(object), getResources().getString(R.string.a)));
                // The tag CODE comes back in onSuccess and selects the countdown branch there.
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_OBTAIN_PHONE_VERIFY, map, this, "CODE");
                break;
            }
            case R.id.reset_submit: {
                String phone = reset_phone.getText().toString().replace(" ", "");
                if (!isMobileNO(phone)) {
                    Utils.showNormalToast("手机号码格式不正确");
                    return;
                }
                String code = reset_code.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(code)) {
                    Utils.showNormalToast("验证码不可为空！");
                    return;
                }
                String password = reset_password.getText().toString().replace(" ", "");
                // Length is measured after spaces are stripped, so five letters padded with spaces
                // are rejected.
                if (password.length() < 6) {
                    Utils.showNormalToast("密码长度不能低于6位");
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("phone", phone);
                    object.put("password", password);
                    object.put("verifyCode", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(object), getResources().getString(R.string.a)));
                // The tag SUBMIT makes onSuccess finish the screen on success.
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_RESET_PASS, map, this, "SUBMIT");
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the countdown stops posting once the activity is gone.
        handler.removeCallbacks(tick);
    }

    @Override
    public void onLoadingBefore(Request request) {
        // An outside touch does not dismiss the dialog while a request is pending; each of the
        // three callbacks below dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reply is parsed as ResultData. Only resultCode 0000 counts as success; any other
        // code shows the server's resultMsg in a toast.
        ResultData data = new Gson().fromJson(result, ResultData.class);
        if (data.getResultCode().equals("0000")) {
            if (tag.equals("CODE")) {
                Utils.showNormalToast("发送成功");
                reset_send_code.setEnabled(false);
                // seconds is set before the first tick runs one second later, so the first visible
                // update reads 59.
                seconds = 60;
                reset_send_code.setText("重发验证码(60)");
                handler.postDelayed(tick, 1000);
            } else if (tag.equals("SUBMIT")) {
                Utils.showNormalToast("密码修改成功，请重新登录");
                finish();
            }
        } else {
            Utils.showNormalToast(data.getResultMsg());
        }
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // HTTP error responses and transport failures both end in the same connect_fail toast.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
