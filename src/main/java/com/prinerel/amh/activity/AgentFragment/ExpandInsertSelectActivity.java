/*
 * Loads the signed-in user's salespeople and lets the user pick one to hand back to the calling
 * screen. onCreate restores the user from storage, builds the list and posts an encrypted request
 * with this activity as the callback. Every outcome callback hides the loading dialog that
 * onLoadingBefore showed, and onSuccess unwraps the ResultData envelope, decrypts the payload with
 * the user's secret key and fills the adapter. The tapped row index is kept in select and read
 * again when the confirm button returns that row through setResult.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ExpandInsertSearchData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.ExpandInsertSearchAdapter;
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
 * 选择业务员：点一行选中，确定后把姓名、号码、编号交回
 */
public class ExpandInsertSelectActivity extends BaseActivity implements MyCallBacks {
    private ExpandInsertSearchAdapter mAdapter;
    private UserData userData;
    private LoadingDialog dialog;
    /**
     * Index of the tapped row in the adapter's data. -1 means nothing has been picked yet, and the
     * confirm button refuses to continue in that state.
     */
    private int select = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_insert_select);
        NoticeUtils.setStatusTextColor(true, this);
        // The stored user is JSON text. Gson turns an empty string into null, so a missing login
        // ends in the sign-out below.
        Object o = SPUtils.get(this, "userData", "", "userData");
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        // Without a user there is no id or secret key for the request, so the page signs out and
        // returns before any views or the dialog are set up.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        dialog = new LoadingDialog(this);
        RecyclerView select_list = findViewById(R.id.select_list);
        select_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ExpandInsertSearchAdapter();
        // The adapter shows this empty view whenever it holds no rows, which also covers the time
        // before the reply arrives.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        select_list.setAdapter(mAdapter);
        // Stores the index and passes it to the adapter for highlighting. notifyDataSetChanged
        // then redraws every row, so all rows reflect the new selection.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            select = position;
            mAdapter.setSelection(position);
            mAdapter.notifyDataSetChanged();
        });
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.select_submit).setOnClickListener(this);

        HashMap<String, String> params = new HashMap<>();
        // The user id is encrypted with string resource b rather than the per-user secret key.
        // This request sends no params field.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // The tag LIST comes back in onSuccess, which does not branch on it because this page
        // makes only one request.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_EXPAND_SEARCH, params, this, "LIST");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.select_submit:
                // With no tap, select is still -1, so a toast asks for a choice and the page stays
                // open.
                if (select < 0) {
                    Utils.showNormalToast("请选择业务员");
                    return;
                }
                // select indexes the adapter's current list. For example, tapping the third row
                // stores 2, and this line reads element 2.
                ExpandInsertSearchData.SalesListBean bean = mAdapter.getData().get(select);
                Intent data = new Intent();
                data.putExtra("salesmanName", bean.getName());
                // The phone number is returned under the key salesmanCode, alongside the name
                // under salesmanName and saruLruid under salesmanLruid.
                data.putExtra("salesmanCode", bean.getPhone());
                data.putExtra("salesmanLruid", bean.getSaruLruid());
                // RESULT_OK together with these extras is what the caller reads from its activity
                // result.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Touches outside cannot dismiss the dialog, so it stays up until one of the three result
        // callbacks hides it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(result, ResultData.class);
        // Only code 0000 carries an encrypted payload. For any other code, resultMsg is shown
        // directly as the message.
        if (resultData.getResultCode().equals("0000")) {
            String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result is treated as an expired session, so the user is signed
            // out instead of the text being parsed.
            if (TextUtils.isEmpty(s)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(s);
            ExpandInsertSearchData data = new Gson().fromJson(s, ExpandInsertSearchData.class);
            // setNewInstance replaces the rows shown with the decoded sales list.
            mAdapter.setNewInstance(data.getSalesList());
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
