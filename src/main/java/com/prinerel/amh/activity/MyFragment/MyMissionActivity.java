/*
 * Shows the user's task center: a background image and two task lists loaded by one request.
 * onCreate restores the user and posts an empty, encrypted params object. Every outcome callback
 * hides the loading dialog, and onSuccess decrypts the payload into MyMissionData, stores it in
 * missionData and builds an adapter for each list that is present. Taps on the growth list read
 * missionData, so they depend on a successful reply having arrived first.
 */
package com.prinerel.amh.activity.MyFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.MyMissionData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.MyMissionAdapter;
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
 * 任务中心：新手任务和成长任务
 */
public class MyMissionActivity extends BaseActivity implements MyCallBacks {
    private ListView mission_new_list, mission_growth_list;
    private ImageView mission_bg;
    private UserData userData;
    private LoadingDialog dialog;
    /**
     * Kept so the growth list's click listener can look up the tapped task. It is set only in
     * onSuccess.
     */
    private MyMissionData missionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mission);
        NoticeUtils.setStatusTextColor(true, this);
        Object o = SPUtils.get(this, "userData", "", "userData");
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        dialog = new LoadingDialog(this);
        mission_bg = findViewById(R.id.mission_bg);
        mission_new_list = findViewById(R.id.mission_new_list);
        mission_growth_list = findViewById(R.id.mission_growth_list);
        findViewById(R.id.return_btn).setOnClickListener(this);
        // Only growth tasks respond to taps, and only tasks with a non-empty jumpUrl open
        // BridgeWebViewActivity, titled with the task's jobContent.
        mission_growth_list.setOnItemClickListener((parent, view, position, id) -> {
            MyMissionData.GrowthJobBean job = missionData.getGrowthJob().get(position);
            if (!TextUtils.isEmpty(job.getJumpUrl())) {
                Intent intent = new Intent(this, BridgeWebViewActivity.class);
                intent.putExtra("name", job.getJobContent());
                intent.putExtra("url", job.getJumpUrl());
                startActivity(intent);
            }
        });

        HashMap<String, String> params = new HashMap<>();
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // The endpoint takes no filters, yet the params field is still sent as an empty JSON
        // object encrypted with the user's secret key.
        params.put("params", ThreeDES.encryptThreeDESECB("{}", userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_MISSION, params, this, "MISSION");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.return_btn) {
            finish();
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(result, ResultData.class);
        // Only code 0000 carries an encrypted payload. Any other resultMsg is shown directly.
        if (resultData.getResultCode().equals("0000")) {
            String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result is taken as an expired login, so the user is signed out
            // before any parsing.
            if (TextUtils.isEmpty(s)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(s);
            missionData = new Gson().fromJson(s, MyMissionData.class);
            // The background loads only when jobBg is non-empty. Otherwise the layout's own image
            // stays.
            if (!TextUtils.isEmpty(missionData.getJobBg())) {
                Glide.with(this).load(missionData.getJobBg()).into(mission_bg);
            }
            // Each list gets an adapter only when its part of the reply is present. Both lists use
            // MyMissionAdapter over the whole MyMissionData: the third argument is 1 for the list
            // guarded by getNewJob and 0 for the growth list.
            if (missionData.getNewJob() != null) {
                mission_new_list.setAdapter(new MyMissionAdapter(this, missionData, "1"));
                // The height is set from the rows after the adapter is attached. Measuring before
                // setAdapter would find no rows.
                Utils.setListViewHeightBasedOnChildren(mission_new_list);
            }
            if (missionData.getGrowthJob() != null) {
                mission_growth_list.setAdapter(new MyMissionAdapter(this, missionData, "0"));
                Utils.setListViewHeightBasedOnChildren(mission_growth_list);
            }
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // HTTP error responses and transport failures end the same way: the dialog is hidden and
        // the same connection-failure toast is shown.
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
