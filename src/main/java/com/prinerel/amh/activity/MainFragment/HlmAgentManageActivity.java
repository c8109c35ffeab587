/*
 * Shows a filterable list of merchants with three summary counters, loaded from the server as
 * encrypted form data. initView reads the saved user, builds the views and creates the shared
 * params map and jsonObject; initRequst then reuses them to post the current status filter, tagged
 * "MANAGE". onSuccess decrypts the reply with the user's secret key, fills the counters and
 * replaces the adapter list. Tapping one of the five tabs, or swiping to refresh (through
 * mHandler), calls initRequst again. Item taps read the last decoded manageData to open a detail
 * page in BridgeWebViewActivity.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.HlmManageData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.HlmManageAdapter;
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
 * 惠来米进件
 */

public class HlmAgentManageActivity extends BaseActivity implements MyCallBacks, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private HlmManageAdapter adapter;
    private TextView manage_today, manage_month, manage_count;
    private TextView tv_qb, tv_sh, tv_drz, tv_cg, tv_sb;
    private View line_qb, line_sh, line_drz, line_cg, line_sb;//下划线
    /**
     * Reused for every request: each put overwrites the same two keys, so no stale entries pile up
     * between tab switches.
     */
    private HashMap<String, String> params;
    /**
     * Holds only the "status" key; initRequst overwrites it before each request instead of
     * building a new object.
     */
    private JSONObject jsonObject;
    /**
     * Starts empty, the same value the tv_qb tab sets, so the first load and that tab send the
     * same filter.
     */
    private String status = "";
    private SwipeRefreshLayout id_swipe_hlm;
    /**
     * Message id used only between onRefresh and mHandler.
     */
    private static final int REFRESH_COMPLETE1 = 592;
    private ImageView return_btn;
    private UserData userData;
    /**
     * Last decoded response; item-click positions index into its merchant list.
     */
    private HlmManageData manageData;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE1:
                    // Stops the spinner as soon as the message is handled, before the new request
                    // is sent, so it does not wait for the reply.
                    id_swipe_hlm.setRefreshing(false);
                    initRequst();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_agent_manage);

        // Must run before initRequst, which relies on userData, params and jsonObject set up here.
        initView();
        initRequst();
    }

    private void initRequst() {
        // Without a saved user nothing is sent, and the counters and list keep their current
        // contents.
        if (userData == null) {
            return;
        }
        try {
            // Replaces the previous filter; e.g. tapping tv_sh then tv_qb sends {"status":"0"} and
            // then {"status":""}.
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with the key in string resource b, while the JSON body below
        // uses the per-user secret key; onSuccess decrypts the reply with that same secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // The reply comes back through onSuccess with the flag "MANAGE", which is how onSuccess
        // tells this request apart.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_LIST, params, this, "MANAGE");
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        // Reads the JSON stored under "userData", with "" as the default; Gson turns an empty
        // string into null, which the check below treats as not logged in.
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);

        }
        if (userData == null) {
            Utils.signOut(this);
        }

        params = new HashMap<>();
        jsonObject = new JSONObject();
        return_btn = (ImageView) findViewById(R.id.return_btn);
        manage_today = (TextView) findViewById(R.id.manage_today);
        manage_month = (TextView) findViewById(R.id.manage_month);
        manage_count = (TextView) findViewById(R.id.manage_count);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        tv_qb = (TextView) findViewById(R.id.tv_qb);
        tv_sh = (TextView) findViewById(R.id.tv_sh);
        tv_drz = (TextView) findViewById(R.id.tv_drz);
        tv_cg = (TextView) findViewById(R.id.tv_cg);
        tv_sb = (TextView) findViewById(R.id.tv_sb);

        line_qb = findViewById(R.id.line_qb);
        line_sh = findViewById(R.id.line_sh);
        line_drz = findViewById(R.id.line_drz);
        line_cg = findViewById(R.id.line_cg);
        line_sb = findViewById(R.id.line_sb);

        id_swipe_hlm = (SwipeRefreshLayout) findViewById(R.id.id_swipe_hlm);
        // Swipe gestures call onRefresh on this activity.
        id_swipe_hlm.setOnRefreshListener(this);

        return_btn.setOnClickListener(v -> finish());

        // All five tabs share this activity's onClick, which tells them apart by view id.
        tv_qb.setOnClickListener(this);
        tv_sh.setOnClickListener(this);
        tv_drz.setOnClickListener(this);
        tv_cg.setOnClickListener(this);
        tv_sb.setOnClickListener(this);


        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new HlmManageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);//解决item更新时不闪烁
        // Shown whenever the adapter's list is empty, including before the first reply arrives.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.maintain_list_not_details, null));
        // The position is used on manageData's list, the same list handed to the adapter in
        // onSuccess, so indexes match the rows on screen.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            JSONObject obj = new JSONObject();
            try {
                obj.put("childSaruLruid", manageData.getHlmMerchantVOList().get(position).getChildSaruLruid());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(HlmAgentManageActivity.this, BridgeWebViewActivity.class);
            intent.putExtra("name", "进件详情");
            // Both query values are encrypted the same way as in initRequst, with childSaruLruid
            // sent as the encrypted params JSON.
            intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/huilaimi/merchantDetails?saruLruid=" +
                    ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) +
                    "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(obj), userData.getSecretKey()));
            startActivity(intent);
        });

    }

    @Override
    public void onSuccess(String response, String flag) {

        // The outer envelope is plain JSON; only resultMsg is encrypted, and only when resultCode
        // is "0000".
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            if (flag.equals("MANAGE")) {
                String res = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption result is treated as an expired session: the user is signed
                // out and shown a re-login toast.
                if (TextUtils.isEmpty(res)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(res);
                manageData = new Gson().fromJson(res, HlmManageData.class);

                // Concatenating with "" turns the numeric counters into text for setText.
                manage_today.setText("" + manageData.getHlmDay());
                manage_month.setText("" + manageData.getHlmMonth());
                manage_count.setText("" + manageData.getHlmSum());

                // Replaces the whole list rather than appending, so switching tabs never mixes
                // results.
                adapter.setNewInstance(manageData.getHlmMerchantVOList());
            }

        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    /**
     * These callbacks are empty, so failed requests leave the screen as it was, with no message to
     * the user.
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

    @Override
    public void onClick(View view) {
        // BaseActivity gets the click first, then the tab styling below is applied.
        super.onClick(view);
        // Every tab is reset to the default color with its underline hidden, so only the tab
        // chosen below ends up highlighted.
        tv_cg.setTextColor(getResources().getColor(R.color.content_txt_color));
        tv_sb.setTextColor(getResources().getColor(R.color.content_txt_color));
        tv_qb.setTextColor(getResources().getColor(R.color.content_txt_color));
        tv_sh.setTextColor(getResources().getColor(R.color.content_txt_color));
        tv_drz.setTextColor(getResources().getColor(R.color.content_txt_color));

        line_cg.setVisibility(View.GONE);
        line_sb.setVisibility(View.GONE);
        line_qb.setVisibility(View.GONE);
        line_sh.setVisibility(View.GONE);
        line_drz.setVisibility(View.GONE);

        // Tab-to-filter mapping: tv_qb "", tv_sh "0", tv_drz "3", tv_cg "1", tv_sb "2"; each case
        // saves status before initRequst so the request carries it.
        switch (view.getId()) {
            case R.id.tv_qb:
                status = "";
                initRequst();
                tv_qb.setTextColor(getResources().getColor(R.color.new_content));
                line_qb.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_sh:
                status = "0";
                initRequst();
                tv_sh.setTextColor(getResources().getColor(R.color.new_content));
                line_sh.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_drz:
                status = "3";
                initRequst();
                tv_drz.setTextColor(getResources().getColor(R.color.new_content));
                line_drz.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_cg:
                status = "1";
                initRequst();
                tv_cg.setTextColor(getResources().getColor(R.color.new_content));
                line_cg.setVisibility(View.VISIBLE);
                break;

            case R.id.tv_sb:
                status = "2";
                initRequst();
                tv_sb.setTextColor(getResources().getColor(R.color.new_content));
                line_sb.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued refresh message so handleMessage cannot reload after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        // A delay of 0 still goes through the message queue; handleMessage then stops the spinner
        // and reloads with the current status.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE1, 0);
    }
}
