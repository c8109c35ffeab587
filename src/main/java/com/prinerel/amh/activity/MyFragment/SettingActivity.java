/*
 * Builds the settings screen for a signed-in user: it loads the stored user profile, wires each
 * row to its screen or web page, and drives a push-notification switch and an app-version check
 * through the server. All server calls share one parameter map holding the encrypted user id and
 * come back through the same callback methods, told apart by the tags "QUERY", "UPDATE" and
 * "CHANGE". Replies are decrypted with the user's secret key before being parsed. The fields flag
 * and appVersionData carry server state between the callbacks and the click handlers, so the
 * switch and the version row depend on replies that have already arrived.
 */
package com.prinerel.amh.activity.MyFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.AppVersionData;
import com.prinerel.amh.Bean.PushStateData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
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

/**
 * @description: 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, MyCallBacks {
    private ImageView return_btn;
    private LinearLayout setting_update, setting_yingxiao_ll, setting_phone, setting_pravite, setting_version_ll;
    private Button black_btn;
    private Switch switch1;
    /**
     * Mirrors the last known push state, set either by a QUERY reply or by a tap on the switch; it
     * starts true until the server answers.
     */
    private boolean flag = true;
    private UserData userData;
    /**
     * Built once in initView and reused for every request; it holds only the encrypted user id, so
     * the CHANGE request carries no new switch value.
     */
    private HashMap<String, String> params;
    private LoadingDialog dialog;
    private TextView setting_version_tips;
    /**
     * Stays null until an UPDATE reply succeeds, and until then tapping the version row does
     * nothing.
     */
    private AppVersionData appVersionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The profile is stored as JSON text; if it is missing or parses to null, the user is
        // signed out and initView returns before any listener is set or request sent.
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        return_btn = (ImageView) findViewById(R.id.return_btn);
        return_btn.setOnClickListener(this);
        setting_update = (LinearLayout) findViewById(R.id.setting_update);
        setting_update.setOnClickListener(this);
        switch1 = findViewById(R.id.switch1);
        black_btn = findViewById(R.id.black_btn);
        setting_yingxiao_ll = findViewById(R.id.setting_yingxiao_ll);
        setting_phone = findViewById(R.id.setting_phone);
        setting_pravite = findViewById(R.id.setting_pravite);
        setting_version_tips = findViewById(R.id.setting_version_tips);
        setting_version_ll = findViewById(R.id.setting_version_ll);
        setting_yingxiao_ll.setOnClickListener(this);
        setting_pravite.setOnClickListener(this);
        setting_phone.setOnClickListener(this);
        black_btn.setOnClickListener(this);
        setting_version_ll.setOnClickListener(this);

        params = new HashMap<>();
        // The id is encrypted with ThreeDES in ECB mode using the key from R.string.b; the tutor
        // page URL in onClick is built the same way.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // Both requests report back to this activity; onSuccess picks the branch by the tag passed
        // as the last argument.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_PUSH_QUERY, params, SettingActivity.this, "QUERY");
        MyLog.d("版本号：27");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_VERSION, params, SettingActivity.this, "UPDATE");

        // The marketing row is shown only when the whitelist value is exactly 1; any other value
        // leaves the visibility set by the layout.
        if (userData.getWhiteList() == 1) {
            setting_yingxiao_ll.setVisibility(View.VISIBLE);
        }

        // The switch is set to the opposite of flag, not to whatever the click toggled it to, so
        // flag and the switch stay in step; for example, with flag true the tap leaves the switch
        // off and flag false, then posts CHANGE.
        switch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLog.d("aaaa");
                if (flag == true) {
                    switch1.setChecked(false);
                    flag = false;
                } else {
                    switch1.setChecked(true);
                    flag = true;
                }
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_PUSH_CHANGE, params, SettingActivity.this, "CHANGE");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.setting_version_ll:
                //检查更新
                if (appVersionData != null && !TextUtils.isEmpty(appVersionData.getAndroidVer())) {
                    // The server string is parsed as a double and compared with the literal 27,
                    // the same threshold used in onSuccess to show the tip; "28" or "27.5" opens
                    // the update page and closes this screen, while "27" shows the up-to-date
                    // toast.
                    if (Double.parseDouble(appVersionData.getAndroidVer()) > 27) {
                        Intent intent = new Intent(SettingActivity.this, BridgeWebViewActivity.class);
                        intent.putExtra("type", "update");
                        intent.putExtra("name", "更新");
                        intent.putExtra("url", appVersionData.getAndroidUrl());
                        startActivity(intent);
                        finish();
                    } else {
                        Utils.showNormalToast("当前已是最新版本！");
                    }
                }
                break;
            case R.id.black_btn:
                Utils.signOut(this);
                break;
            case R.id.setting_update:
                Intent intent_updatepsw = new Intent(SettingActivity.this, UpdataPswActivity.class);
                startActivity(intent_updatepsw);
                break;
            case R.id.setting_phone:
                //我的导师
                Intent intentMyTeacher = new Intent(this, BridgeWebViewActivity.class);
                intentMyTeacher.putExtra("type", "apply");
                intentMyTeacher.putExtra("name", "我的导师");
                // The encrypted id is appended to the query string as returned by the cipher.
                intentMyTeacher.putExtra("url", ServerApiUtils.SERVER_API_URL
                        + "/html/homePicCtr/myTutor?saruLruid=" + ThreeDES.encryptThreeDESECB
                        (userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intentMyTeacher);
                break;
            case R.id.setting_pravite:
                //隐私政策
                Intent mIntent = new Intent(this, BridgeWebViewActivity.class);
                mIntent.putExtra("type", "shengji");
                mIntent.putExtra("name", "隐私政策");
                mIntent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/static/jsp/private.html");
                startActivity(mIntent);

                break;
            case R.id.setting_yingxiao_ll:
                startActivity(new Intent(this, SettingMarketingActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String jsonString, String tag) {
        //数据加载完成
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(jsonString,
                ResultData.class);

        // The push state is decrypted with the user's secret key; a state of 0 turns the switch
        // off and any other value turns it on.
        if (tag.equals("QUERY")) {
            if (resultData.getResultCode().equals("0000")) {
                String messagData = ThreeDES.decryptThreeDESECB
                        (resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(messagData);
                PushStateData pushStateData = new Gson().fromJson(messagData, PushStateData.class);
                if (pushStateData.getPushState() == 0) {
                    switch1.setChecked(false);
                    flag = false;
                } else {
                    switch1.setChecked(true);
                    flag = true;
                }

            }
        } else if (tag.equals("CHANGE")) {
            if (resultData.getResultCode().equals("0000")) {
                MyLog.d(ThreeDES.decryptThreeDESECB
                        (resultData.getResultMsg(), userData.getSecretKey()));
                Utils.showNormalToast("修改成功");
            }
        } else if (tag.equals("UPDATE") && resultData.getResultCode().equals("0000")) {
            String messagData = ThreeDES.decryptThreeDESECB
                    (resultData.getResultMsg(), userData.getSecretKey());
            MyLog.d(messagData);
            appVersionData = new Gson().fromJson(messagData, AppVersionData.class);
            if (!TextUtils.isEmpty(appVersionData.getAndroidVer()) && Double.parseDouble(appVersionData.getAndroidVer()) > 27) {
                setting_version_tips.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Failures and error responses only close the dialog; no message is shown and the switch
        // and version data stay as they were.
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
    }
}
