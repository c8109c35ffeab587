/*
 * Shows the installment summary for one record: counts and amounts in a row of text views, with a
 * list of deliveries below them. initView reads the stored user and the "recordId" extra and
 * builds one encrypted form body. onResume posts that body to two endpoints tagged "NUM" and
 * "LIST", so both refresh each time the screen comes back to the foreground. onSuccess decrypts
 * each reply with the user's secretKey and fills either the counters or the adapter. Tapping a row
 * opens PosByStagesDetailsActivity for its deliveryId; the order button opens the NUM reply's
 * jumpUrl in a web page.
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
import com.google.gson.reflect.TypeToken;
import com.prinerel.amh.Bean.PosByStages.MainListData;
import com.prinerel.amh.Bean.PosByStages.MainNumData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.PosByStagesMainAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PosByStagesActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn;
    private UserData userData;
    private String recordId;
    private RecyclerView recyclerView;
    private PosByStagesMainAdapter mAdapter;
    /**
     * Holds the last NUM reply; the order button's click listener reads it.
     */
    private MainNumData numData;
    private ArrayList<MainListData> listData;
    private TextView by_stages_byzdh;
    private TextView by_stages_zdbs;
    private TextView by_stages_syzdh;
    private TextView by_stages_zfhzd;
    private TextView by_stages_yfhs;
    private TextView by_stages_kfhed;
    private TextView by_stages_djje;
    private TextView by_stages_tips;
    private TextView by_stages_xd;
    private JSONObject jsonData;
    private HashMap<String, String> paramsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_by_stages);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object data = SPUtils.get(this, "userData", "", "userData");
        if (data != null) {
            userData = new Gson().fromJson(data.toString(), UserData.class);
        }
        // Without a user the activity signs out and returns early, leaving paramsData null;
        // onResume checks userData for the same reason.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        // If the extra is missing this is null, and JSONObject.put with a null value removes the
        // key, so the request body would carry no recordId.
        recordId = getIntent().getStringExtra("recordId");
        findViewById(R.id.return_btn).setOnClickListener(view -> {
            finish();
        });
        by_stages_kfhed = findViewById(R.id.by_stages_kfhed);
        findViewById(R.id.by_stages_xd).setOnClickListener(view -> {
            // numData is only set once the "NUM" request has returned
            if (numData != null && !TextUtils.isEmpty(numData.getJumpUrl())) {
                Intent intent = new Intent(PosByStagesActivity.this, BridgeWebViewActivity.class);
                intent.putExtra("name", "下单");
                intent.putExtra("url", numData.getJumpUrl());
                startActivity(intent);
            }
        });
        by_stages_byzdh = findViewById(R.id.by_stages_byzdh);
        by_stages_syzdh = findViewById(R.id.by_stages_syzdh);
        by_stages_zfhzd = findViewById(R.id.by_stages_zfhzd);
        by_stages_yfhs = findViewById(R.id.by_stages_yfhs);
        by_stages_zdbs = findViewById(R.id.by_stages_zdbs);
        by_stages_djje = findViewById(R.id.by_stages_djje);
        by_stages_tips = findViewById(R.id.by_stages_tips);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new PosByStagesMainAdapter(this);
        // The adapter shows this view while its data is empty, including before the first LIST
        // reply arrives.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        recyclerView.setAdapter(mAdapter);
        // With no item animator, replacing the whole list on each resume does not animate the
        // rows.
        recyclerView.setItemAnimator(null);
        mAdapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            Intent intent = new Intent(PosByStagesActivity.this, PosByStagesDetailsActivity.class);
            // The id is made a String because the details screen reads it with getStringExtra.
            intent.putExtra("deliveryId", "" + mAdapter.getData().get(position).getDeliveryId());
            startActivity(intent);
        });

        paramsData = new HashMap<>();
        jsonData = new JSONObject();
        try {
            jsonData.put("recordId", recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // saruLruid is encrypted with the R.string.b key and the JSON params with the user's
        // secretKey. The same map is sent to both endpoints on every resume.
        paramsData.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsData.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonData), userData.getSecretKey()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (userData == null) {
            return;
        }

        // The two requests do not depend on each other and may return in either order; onSuccess
        // routes each reply by its tag.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_BY_STAGES_MIAN, paramsData, this, "NUM");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_BY_STAGES_MAIN_LIST, paramsData, this, "LIST");
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String result, String tag) {
        ResultData datas = new Gson().fromJson(result, ResultData.class);
        // Any code other than "0000" shows the server's message as a toast, whichever tag the
        // reply carries.
        if (datas.getResultCode().equals("0000")) {
            if (tag.equals("LIST")) {
                String datasList = ThreeDES.decryptThreeDESECB(datas.getResultMsg(), userData.getSecretKey());
                // An empty decryption result is treated as an expired login: the user is signed
                // out and told to log in again.
                if (TextUtils.isEmpty(datasList)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("LIST:" + datasList);
                // The TypeToken lets Gson build MainListData elements instead of generic maps.
                listData = new Gson().fromJson(datasList, new TypeToken<ArrayList<MainListData>>() {
                }.getType());
                // setNewInstance replaces the adapter's data with this list, so rows from an
                // earlier resume are dropped.
                mAdapter.setNewInstance(listData);
            } else if (tag.equals("NUM")) {
                String datasNum = ThreeDES.decryptThreeDESECB(datas.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(datasNum)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("NUM:" + datasNum);
                numData = new Gson().fromJson(datasNum, MainNumData.class);
                // Values are shown as received, joined to "" to turn the numbers into text; only
                // the deliverable count gets the 台 unit.
                by_stages_kfhed.setText(numData.getCanDeliveryCount() + "台");
                by_stages_byzdh.setText("" + numData.getThisMonthLeftAmount());
                by_stages_syzdh.setText("" + numData.getAllLeftAmount());
                by_stages_zfhzd.setText("" + numData.getAllDeliveryAmount());
                by_stages_yfhs.setText("" + numData.getDeliveryCount());
                by_stages_zdbs.setText("" + numData.getStandardCount());
                by_stages_djje.setText("" + numData.getFrozenAmount());
                by_stages_tips.setText("总订货 " + numData.getProductCount() + " 台");
            }
        } else {
            Utils.showNormalToast(datas.getResultMsg());
        }
    }

    /**
     * Empty, and onLoadingBefore shows nothing, so a failed request leaves the previous figures on
     * screen.
     */
    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
