/*
 * Shows trade totals, today's and this month's amounts, counts and averages, plus a merchant list,
 * all from one encrypted request. initView loads the saved user, wires the views and, last of all,
 * posts only the encrypted saruLruid tagged "TRADE"; there is no refresh or re-request. onSuccess
 * decrypts the reply with the user's secret key, fills eight text views and the adapter, and
 * stores hlmTradeData. Later taps on a row or on trade_details read the same userData and
 * hlmTradeData to open pages in BridgeWebViewActivity.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.HlmTradeData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.HlmTradeAdapter;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 惠来米交易
 */
public class HlmAgentTradeActivity extends BaseActivity implements MyCallBacks {
    private RecyclerView recyclerView;
    private HlmTradeAdapter adapter;
    private TextView trade_today_amount, trade_today_count, trade_month_amount, trade_month_count, trade_today_avg, trade_month_avg, trade_amount, trade_count;
    private TextView trade_details;
    private HashMap<String, String> params;
    private ImageView return_btn;
    private UserData userData;
    /**
     * Set only in onSuccess; the item-click handler indexes its merchant list by row position.
     */
    private HlmTradeData hlmTradeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_agent_trade);

        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);

        }
        if (userData == null) {
            Utils.signOut(this);
            // Returning here skips all view setup and the request, so nothing on screen is filled
            // in.
            return;
        }

        params = new HashMap<>();
        return_btn = (ImageView) findViewById(R.id.return_btn);
        trade_amount = (TextView) findViewById(R.id.trade_amount);
        trade_count = (TextView) findViewById(R.id.trade_count);
        trade_today_amount = (TextView) findViewById(R.id.trade_today_amount);
        trade_today_count = (TextView) findViewById(R.id.trade_today_count);
        trade_today_avg = (TextView) findViewById(R.id.trade_today_avg);
        trade_month_amount = (TextView) findViewById(R.id.trade_month_amount);
        trade_month_count = (TextView) findViewById(R.id.trade_month_count);
        trade_month_avg = (TextView) findViewById(R.id.trade_month_avg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        trade_details = (TextView) findViewById(R.id.trade_details);

        // Routed to this activity's onClick; return_btn uses its own lambda below.
        trade_details.setOnClickListener(this);
        return_btn.setOnClickListener(v -> finish());

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new HlmTradeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);//解决item更新时不闪烁
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.maintain_list_not_details, null));
        adapter.setOnItemClickListener((adapter, view, position) -> {
            JSONObject obj = new JSONObject();
            try {
                // The channelLruid key is filled from the row's getPhoneNo value.
                obj.put("channelLruid", hlmTradeData.getMerList().get(position).getPhoneNo());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(HlmAgentTradeActivity.this, BridgeWebViewActivity.class);
            intent.putExtra("name", "进件详情");
            // Both query values use the same two encryptions as the list request: resource key b
            // for the user id and the user's secret key for the JSON.
            intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/huilaimi/merchantDetails1?saruLruid=" +
                    ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) +
                    "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(obj), userData.getSecretKey()));
            startActivity(intent);
        });

        // Sent only after the adapter is attached, so the reply always has a list to fill.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_TRADE, params, this, "TRADE");
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only trade_details is handled here; any other click reaches just BaseActivity.
        if (view.getId() == R.id.trade_details) {
            Intent intent = new Intent(HlmAgentTradeActivity.this, BridgeWebViewActivity.class);
            intent.putExtra("name", "团队明细");
            // Unlike the row page, this URL carries only the encrypted user id and no params
            // value.
            intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/huilaimi/groupDetail?saruLruid=" +
                    ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String response, String flag) {
        // Only the "0000" result code leads to decryption; any other code shows resultMsg as a
        // toast.
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            if (flag.equals("TRADE")) {
                String res = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption result signs the user out with a re-login toast.
                if (TextUtils.isEmpty(res)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(res);
                hlmTradeData = new Gson().fromJson(res, HlmTradeData.class);

                // Values above 10000.0 are divided by 10000.0 before formatting: 25000.0 becomes
                // 2.5, while 8000.0 or exactly 10000.0 is formatted unchanged.
                trade_amount.setText(hlmTradeData.getZhiyingTrade() > 10000.0 ? "" + Utils.formatDouble4(hlmTradeData.getZhiyingTrade() / 10000.0) : Utils.formatDouble4(hlmTradeData.getZhiyingTrade()));
                // Today's and monthly values are shown as they arrive, without the scaling used
                // for the two totals.
                trade_today_amount.setText("" + hlmTradeData.getTransAmtToday());
                trade_month_amount.setText("" + hlmTradeData.getTransAmtMonth());
                trade_count.setText(hlmTradeData.getTotalAmount() > 10000.0 ? "" + Utils.formatDouble4(hlmTradeData.getTotalAmount() / 10000.0) : Utils.formatDouble4(hlmTradeData.getTotalAmount()));
                trade_today_count.setText("" + hlmTradeData.getTransNumToday());
                trade_month_count.setText("" + hlmTradeData.getTransNumMonth());
                trade_today_avg.setText("" + hlmTradeData.getAvgAmtToday());
                trade_month_avg.setText("" + hlmTradeData.getAvgAmtMonth());

                // Replaces the adapter's list with the merchants from this reply.
                adapter.setNewInstance(hlmTradeData.getMerList());
            }
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    /**
     * Error and failure callbacks are empty, so a failed request leaves every field blank.
     */
    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onLoadingBefore(Request request) {

    }
}
