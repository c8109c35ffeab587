/*
 * Shows a customer's scoring page: three score values passed in by the caller, plus two
 * questionnaires fetched from the server. onCreate restores the signed-in user, fills the score
 * labels from intent extras, wires two lists and posts the customer's phone number encrypted with
 * the user's secret key. Every outcome callback hides the loading dialog that onLoadingBefore
 * showed. onSuccess decrypts the payload into MaintainPFData and gives each of its two question
 * lists to a different adapter.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MaintainPFData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.MaintainPF1Adapter;
import com.prinerel.amh.adapter.MaintainPFAdapter;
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

/**
 * 用户评分：总分、用户自评分、D 类评分，以及两组问卷的答题情况
 */
public class MaintainPFActivity extends BaseActivity implements MyCallBacks {
    private MaintainPFAdapter pfAdapter;
    private MaintainPF1Adapter pf1Adapter;
    private UserData userData;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_pf);
        NoticeUtils.setStatusTextColor(true, this);
        Object o = SPUtils.get(this, "userData", "", "userData");
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        // The dialog is created before the labels below are filled from the extras count, count1
        // and count2. Those scores are shown as passed and are never requested from the server.
        dialog = new LoadingDialog(this);
        ((TextView) findViewById(R.id.pf_count)).setText(getIntent().getStringExtra("count"));
        ((TextView) findViewById(R.id.pf_count1)).setText(getIntent().getStringExtra("count1"));
        ((TextView) findViewById(R.id.pf_count2)).setText(getIntent().getStringExtra("count2"));
        RecyclerView pf_list = findViewById(R.id.pf_list);
        RecyclerView pf_list1 = findViewById(R.id.pf_list1);
        pf_list.setLayoutManager(new LinearLayoutManager(this));
        pf_list1.setLayoutManager(new LinearLayoutManager(this));
        // Two adapters are used, one per questionnaire list, each given the activity as its
        // context.
        pfAdapter = new MaintainPFAdapter(this);
        pf1Adapter = new MaintainPF1Adapter(this);
        pf_list.setAdapter(pfAdapter);
        pf_list1.setAdapter(pf1Adapter);
        findViewById(R.id.return_btn).setOnClickListener(this);

        // The phone extra identifies whose answers to fetch. If that extra is missing, put with a
        // null value leaves the object empty and the request sends {}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", getIntent().getStringExtra("phone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // Unlike the user id, the query JSON is encrypted with the user's own secret key, which is
        // the same key used to decrypt the reply.
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // The tag PF reaches onSuccess but is not checked, since this page issues a single
        // request.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_XCX_PF, params, this, "PF");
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
        // Only code 0000 carries an encrypted payload. Any other resultMsg is shown as plain text.
        if (resultData.getResultCode().equals("0000")) {
            String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result is taken as an expired login: the user is signed out and
            // nothing is parsed.
            if (TextUtils.isEmpty(s)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(s);
            MaintainPFData data = new Gson().fromJson(s, MaintainPFData.class);
            // questionSaruVos feeds pf_list through pfAdapter.
            pfAdapter.setNewInstance(data.getQuestionSaruVos());
            // questionSaruVosD feeds pf_list1 through pf1Adapter.
            pf1Adapter.setNewInstance(data.getQuestionSaruVosD());
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // HTTP errors and transport failures both hide the dialog and show the same
        // connection-failure toast.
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
