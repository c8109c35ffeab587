/*
 * Shows one delivery's installment bills: totals at the top, a bill list below, an early-repayment
 * button and repayment of single bills. initView reads the stored user and the "deliveryId" extra
 * and encrypts them into one form body. It posts that body at once to a details endpoint tagged
 * "NUM" and a list endpoint tagged "LIST". onSuccess decrypts each reply with the user's
 * secretKey, and the NUM reply also decides whether the early-repayment button shows. Both
 * repayment actions open BridgeWebViewActivity on a server page whose query carries the encrypted
 * user id and encrypted JSON params.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.PosByStages.DetailsListData;
import com.prinerel.amh.Bean.PosByStages.NumData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.PosByStagesDetailsAdapter;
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

public class PosByStagesDetailsActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn;
    private UserData userData;
    private TextView by_stages_zfh, by_stages_zzd, by_stages_sydh, by_stages_dbts, by_stages_tqh;
    private TextView by_stages_tips;
    private String deliveryId;
    private RecyclerView recyclerView;
    private PosByStagesDetailsAdapter mAdapter;
    /**
     * Holds the last LIST reply; its tips text and bill list fill the hint line and the adapter.
     */
    private DetailsListData listData;
    private NumData numData;
    private JSONObject jsonData;
    private HashMap<String, String> paramsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_by_stages_details);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object data = SPUtils.get(this, "userData", "", "userData");
        if (data != null) {
            userData = new Gson().fromJson(data.toString(), UserData.class);
        }
        // Signing out and returning here also skips the two requests at the end of initView.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        deliveryId = getIntent().getStringExtra("deliveryId");
        findViewById(R.id.return_btn).setOnClickListener(view -> {
            finish();
        });
        by_stages_zfh = findViewById(R.id.by_stages_zfh);
        by_stages_zzd = findViewById(R.id.by_stages_zzd);
        by_stages_sydh = findViewById(R.id.by_stages_sydh);
        by_stages_dbts = findViewById(R.id.by_stages_dbts);
        by_stages_tqh = findViewById(R.id.by_stages_tqh);
        by_stages_tips = findViewById(R.id.by_stages_tips);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new PosByStagesDetailsAdapter(this);
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(null);
        // Created once and filled on each tap; putting the same key again just overwrites
        // deliveryId.
        JSONObject deliveryData = new JSONObject();

        by_stages_tqh.setOnClickListener(view -> {
            try {
                deliveryData.put("deliveryId", deliveryId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(PosByStagesDetailsActivity.this, BridgeWebViewActivity.class);
            intent.putExtra("type", "device");
            intent.putExtra("name", "提前还款");
            // The query carries saruLruid encrypted with the R.string.b key and params encrypted
            // with the user's secretKey. For example, deliveryId "42" means params is the
            // encryption of {"deliveryId":"42"}.
            intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/installment/bill/repayment-delivery?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b))
                    + "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(deliveryData), userData.getSecretKey()));
            startActivity(intent);
        });
        // Every row tap shares this object; each tap overwrites billId and billSort, so the page
        // always gets the tapped bill's pair.
        JSONObject jsonData1 = new JSONObject();
        mAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            // Only bills whose showRepayBtn is exactly "Y" react to a tap; taps on other rows do
            // nothing.
            if (mAdapter.getData().get(position).getShowRepayBtn().equals("Y")) {
                try {
                    // Both ids are sent as strings; for example, billId 7 and billSort 3 give
                    // {"billId":"7","billSort":"3"}.
                    jsonData1.put("billId", "" + mAdapter.getData().get(position).getBillId());
                    jsonData1.put("billSort", "" + mAdapter.getData().get(position).getBillSort());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(PosByStagesDetailsActivity.this, BridgeWebViewActivity.class);
                intent.putExtra("type", "device");
                intent.putExtra("name", "去还款");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/installment/bill/repayment-one?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b))
                        + "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(jsonData1), userData.getSecretKey()));
                startActivity(intent);
            }
        });

        paramsData = new HashMap<>();
        jsonData = new JSONObject();
        try {
            jsonData.put("deliveryId", deliveryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsData.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsData.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonData), userData.getSecretKey()));

        // The requests are sent from onCreate, not onResume, so coming back from a repayment page
        // does not reload the figures.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_BY_STAGES_DETAILS, paramsData, this, "NUM");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_BY_STAGES_DETAILS_LIST, paramsData, this, "LIST");

    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String result, String tag) {
        ResultData datas = new Gson().fromJson(result, ResultData.class);
        if (datas.getResultCode().equals("0000")) {
            if (tag.equals("LIST")) {
                String datasList = ThreeDES.decryptThreeDESECB(datas.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(datasList)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("LIST:" + datasList);
                // Unlike the summary screen's list, this reply is one object that wraps the bill
                // list and a tips string.
                listData = new Gson().fromJson(datasList, DetailsListData.class);
                by_stages_tips.setText(listData.getTips());
                mAdapter.setNewInstance(listData.getBillList());
            } else if (tag.equals("NUM")) {
                String datasNum = ThreeDES.decryptThreeDESECB(datas.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(datasNum)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("NUM:" + datasNum);
                numData = new Gson().fromJson(datasNum, NumData.class);
                // Numbers are joined to "" to become text and are shown as received, with no
                // formatting.
                by_stages_zfh.setText("" + numData.getDeliveryCount());
                by_stages_zzd.setText("" + numData.getTotalBillAmount());
                by_stages_sydh.setText("" + numData.getTotalLeftAmount());
                by_stages_dbts.setText("" + numData.getStandardCount());
                // The early-repayment button shows only for exactly "Y"; any other value hides it.
                // Until NUM returns, it keeps its layout visibility.
                if (numData.getShowRepayBtn().equals("Y")) {
                    by_stages_tqh.setVisibility(View.VISIBLE);
                } else {
                    by_stages_tqh.setVisibility(View.GONE);
                }
            }
        } else {
            // Codes other than "0000" show the server's message, whichever of the two requests it
            // answers.
            Utils.showNormalToast(datas.getResultMsg());
        }
    }

    /**
     * Empty, so transport errors leave the screen as it was last filled.
     */
    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
