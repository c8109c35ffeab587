/*
 * Shows the signed-in user's promotion performance list and lets them open a promoter's details,
 * add a promoter, or open two web pages. initView reads the stored user JSON and signs out if
 * there is none. Otherwise it wires the views and posts the user id, encrypted with a resource
 * key, to the expand endpoint. onSuccess decrypts the reply with the user's secret key into
 * expandData, sets openFlag and fills the adapter. Child screens started with request code 1 that
 * return RESULT_OK cause the same request to be sent again with the saved params, so the list
 * refreshes.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ExpandData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.ExpandAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 推广
 */
public class ExpandActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn, expand_insert, expand_code, expand_tips;
    private UserData userData;
    private RecyclerView recyclerView;
    private ExpandAdapter adapter;
    /**
     * Stays false until a response has been decrypted and parsed, so the insert button can tell
     * whether expandData is set.
     */
    private boolean openFlag = false;
    /**
     * Built once in initView and reused by onActivityResult, so a refresh sends the same encrypted
     * form fields.
     */
    private HashMap<String, String> params;
    private ExpandData expandData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        // The value is read as an Object, and both null and an empty string skip parsing, leaving
        // userData null.
        Object data = SPUtils.get(this, "userData", "", "userData");
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            userData = new Gson().fromJson(data.toString(), UserData.class);
        }
        // Every request below needs the user's id and secret key, so without a user the screen
        // signs out and returns before any view is bound.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        return_btn = findViewById(R.id.return_btn);
        expand_insert = findViewById(R.id.expand_insert);
        expand_code = findViewById(R.id.expand_code);
        expand_tips = findViewById(R.id.expand_tips);
        recyclerView = findViewById(R.id.recyclerView);

        return_btn.setOnClickListener(this);
        expand_insert.setOnClickListener(this);
        expand_code.setOnClickListener(this);
        expand_tips.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new ExpandAdapter(this);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        recyclerView.setAdapter(adapter);
        // With no item animator, a list replaced by setNewInstance appears without change
        // animations.
        recyclerView.setItemAnimator(null);

        // position indexes expandData's statistics list, which is the same list given to the
        // adapter in onSuccess, so a row and its data match. Request code 1 lets a RESULT_OK from
        // the details screen trigger a reload.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent mIntent = new Intent(ExpandActivity.this, ExpandDetailsActivity.class);
            mIntent.putExtra("phone", expandData.getStatisticsList().get(position).getSalesmanConfig().getSalesmanCode());
            mIntent.putExtra("name", expandData.getStatisticsList().get(position).getSalesmanConfig().getSalesmanName());
            mIntent.putExtra("type", "0");
            mIntent.putExtra("isDel", expandData.getStatisticsList().get(position).getDelFlag());
            startActivityForResult(mIntent, 1);
        });

        //推广业绩统计列表
        params = new HashMap<String, String>();
        // The user id is encrypted with the key held in a string resource, while the reply is
        // decrypted with the user's own secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_EXPAND, params, this, "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.expand_insert: {
                // openFlag false means no successful load yet, so only a connection toast is
                // shown.
                if (openFlag) {
                    // The server's openFlag text acts as a refusal reason: empty opens the insert
                    // screen in INSERT mode, and any non-empty message is shown as a toast
                    // instead.
                    if (TextUtils.isEmpty(expandData.getOpenFlag())) {
                        Intent mIntent = new Intent(ExpandActivity.this, ExpandInsertActivity.class);
                        mIntent.putExtra("expandType", "INSERT");
                        mIntent.putExtra("imgUrl", expandData.getTipsImgUrl());
                        startActivityForResult(mIntent, 1);
                    } else {
                        Utils.showNormalToast(expandData.getOpenFlag());
                    }
                } else {
                    Utils.showNormalToast("链接服务器失败");
                }
            }
            break;
            case R.id.expand_code:
                //新建线下推广码页面
                Intent mIntent3 = new Intent(ExpandActivity.this, BridgeWebViewActivity.class);
                mIntent3.putExtra("name", "线下推广码");
                // Passes the saruLruid as stored and a fixed gdsId as query parameters.
                mIntent3.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/shoppingMall/shopDetailsWl?saruLruid=" + userData.getSaruLruid() + "&gdsId=147");
                startActivity(mIntent3);
                break;
            case R.id.expand_tips: {
                //新建功能介绍页面
                Intent mIntent5 = new Intent(ExpandActivity.this, BridgeWebViewActivity.class);
                mIntent5.putExtra("name", "功能介绍");
                // The id is encrypted the same way as the list request's form field.
                mIntent5.putExtra("url", ServerApiUtils.SERVER_API_URL + "/v1/group/salesman/salesmanIntroduce?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(mIntent5);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from screens started with code 1 refresh the list, using the params built
        // in initView.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_EXPAND, params, this, "");
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String responseDecode, String data) {
        ResultData mResult = new Gson().fromJson(responseDecode, ResultData.class);
        // Only code "0000" takes the decrypt path; any other code has its resultMsg shown as a
        // toast.
        if (mResult.getResultCode().equals("0000")) {
            String result = ThreeDES.decryptThreeDESECB(mResult.getResultMsg(), userData.getSecretKey());
            // An empty decrypt result is treated as an expired login: the user is signed out and
            // told to log in again.
            if (!TextUtils.isEmpty(result)) {
                MyLog.d(result);
                expandData = new Gson().fromJson(result, ExpandData.class);
                openFlag = true;
                //设置适配器数据
                adapter.setNewInstance(expandData.getStatisticsList());
            } else {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
            }
        } else {
            Utils.showNormalToast(mResult.getResultMsg());
        }
    }

    /**
     * Errors and failures are ignored, so openFlag stays false and the insert button keeps showing
     * the connection toast.
     */
    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
