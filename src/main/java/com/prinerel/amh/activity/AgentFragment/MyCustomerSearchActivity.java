/*
 * Searches the user's customers by the text passed from the previous screen and lists the matches.
 * onCreate restores the signed-in user, wires the list and the back button, and posts the search
 * text encrypted with the user's secret key. Every outcome callback hides the loading dialog.
 * onSuccess decrypts the reply into searchData, toggles the no-results text and builds the list
 * adapter. A row tap reads searchData again to open the chosen customer's detail page.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.SearchData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.MyCustomerSearchAdapter;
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
 * 搜索客户（手机号或姓名）的结果
 */
public class MyCustomerSearchActivity extends BaseActivity implements MyCallBacks {
    private ListView search_list;
    private TextView not_details;
    private UserData userData;
    private LoadingDialog dialog;
    /**
     * Holds the latest successful reply so the row click listener can map a position back to a
     * customer. Each successful response replaces it.
     */
    private SearchData searchData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer_search);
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
        search_list = findViewById(R.id.search_list);
        not_details = findViewById(R.id.search_not_details);
        findViewById(R.id.return_btn).setOnClickListener(this);
        // Opens TeamAgentDetailsActivity with the tapped customer's saruLruid and type CUSTOMER.
        // position indexes the same list the adapter was built from.
        search_list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, TeamAgentDetailsActivity.class);
            intent.putExtra("childSaruLruid", searchData.getCustomerInfoVOList().get(position).getSaruLruid());
            intent.putExtra("type", "CUSTOMER");
            startActivity(intent);
        });

        // The search text arrives in the extra info and is sent under the key remarks. A missing
        // extra leaves the object empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("remarks", getIntent().getStringExtra("info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // The query is encrypted with the per-user secret key, while the user id above is
        // encrypted with string resource b.
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_TEAM_CUSTOMER_SEARCH, params, this, "SEARCH");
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
        // Only code 0000 carries an encrypted payload. Any other resultMsg is shown as the error
        // text.
        if (resultData.getResultCode().equals("0000")) {
            String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result is treated as an expired session and sends the user back
            // to sign in.
            if (TextUtils.isEmpty(s)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(s);
            searchData = new Gson().fromJson(s, SearchData.class);
            // A null list and an empty list both count as no results.
            boolean empty = searchData.getCustomerInfoVOList() == null || searchData.getCustomerInfoVOList().isEmpty();
            // The no-results text and the list trade places. For example, zero customers shows the
            // text, while three customers hides it and builds the adapter.
            not_details.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (!empty) {
                // A fresh adapter wraps the whole SearchData on each non-empty reply.
                search_list.setAdapter(new MyCustomerSearchAdapter(this, searchData));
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
        // HTTP error responses and transport failures are handled identically: the dialog is
        // hidden and a connection-failure toast is shown.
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
