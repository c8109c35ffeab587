/*
 * Shows an agent dashboard with profit figures and customer, device and trade counts, fetched from
 * two server endpoints. The user's saruLruid is encrypted with ThreeDES into the shared params
 * map, and that map is posted through OkHttpUtils with this fragment as the callback. onSuccess
 * tells the replies apart by tag: "STATISTICS" fills statisticsData and the statistics views, and
 * the empty tag fills agentData and the profit views. Every shown number is multiplied by an
 * integer factor read from SPUtils. Clicks open detail activities, passing either those values or
 * the encrypted id.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.AgentData;
import com.prinerel.amh.Bean.MainImgListData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.StatisticsData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as its own network callback, click listener and pull-to-refresh listener, so every
 * request and tap is handled here and responses arrive through onSuccess.
 */
public class FragmentAgent extends Fragment implements MyCallBacks, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ListView agent_list;
    private TextView agent_name, agent_profit_jinri, agent_profit_benyue, agent_profit_count, agent_team_num, agent_img, agent_all, agent_profit_details;
    /**
     * Restored from SPUtils JSON in initView; every request, decryption and click handler assumes
     * it is non-null once initView has passed its early return.
     */
    private UserData userData;
    /**
     * Form parameters shared by all requests; it only ever holds the "saruLruid" key, and putting
     * it again overwrites the earlier value.
     */
    private HashMap<String, String> params = new HashMap<>();
    private MainImgListData imgListData3;
    private LinearLayout agent_team_ll, agent_zhengce_ll, agent_jinbi_ll, agent_dinghuo_ll, agent_yingxiao_ll, agent_guanli_ll, agent_yeji_ll, agent_vip_ll;
    /**
     * Last decoded agent response; stays null until an empty-tag request succeeds, and the
     * profit-details click checks for that.
     */
    private AgentData agentData;
    private ImageView agent_weihu, agent_tips_img, agent_expand;
    private SwipeRefreshLayout id_swipe_agent;
    private TextView statistics_customer_jinri, statistics_customer_zuori, statistics_customer_benyue, statistics_customer_count, statistics_device_jinri, statistics_device_zuori, statistics_device_benyue,
            statistics_device_count, statistics_trade_benyue, statistics_trade_jinri, statistics_trade_zuori, statistics_trade_count, statistics_trade_tips, statistics_trade_tips1, statistics_trade_tips2, statistics_trade_tips3;
    private LinearLayout statistics_customer_ll, statistics_device_ll, statistics_trade_ll;
    /**
     * Last decoded statistics response; the three statistics row clicks do nothing while it is
     * null.
     */
    private StatisticsData statisticsData;

    /**
     * Message code that mHandler reacts to; onRefresh is the only sender.
     */
    private final static int REFRESH_COMPLETE4 = 0X230;
    /**
     * Created with the no-argument constructor while the fragment is built, so messages are
     * handled on that thread's looper, which is normally the main thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case REFRESH_COMPLETE4:
                    // The spinner is stopped as soon as the requests are sent, not when their
                    // responses arrive.
                    id_swipe_agent.setRefreshing(false);
                    // Re-encrypts the id from the current userData with resource string b as the
                    // key, then refreshes both the statistics and the agent figures.
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS, params, FragmentAgent.this, "STATISTICS");
                    // The empty tag makes onSuccess take its agent branch.
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT, params, FragmentAgent.this, "");
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the framework attaches it, which later lets the
        // activity-level lookups in initView find these ids.
        return inflater.inflate(R.layout.fragment_agent_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, not in onCreateView, because initView searches through the
        // activity, and the fragment's view is only in the activity's hierarchy by this point.
        initView();

    }

    /**
     * Restores the user, binds views and listeners, fills params and sends the first statistics
     * request. It must run before any click or response handling, since those read userData and
     * the bound views.
     */
    private void initView() {
        // The stored value is a JSON string of UserData; a null value leaves userData null and
        // triggers sign-out below.
        Object o = SPUtils.get(getActivity(), "userData", "", "userData");
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        // Returning here leaves params empty and every view field unbound, so nothing after this
        // point may run without a user.
        if (userData == null) {
            Utils.signOut(getActivity());
            return;
        }


        // The lookups go through the activity's whole window, so these ids must be unique across
        // everything the host activity shows.
        agent_name = getActivity().findViewById(R.id.agent_name);
        agent_img = getActivity().findViewById(R.id.agent_img);
        agent_profit_jinri = getActivity().findViewById(R.id.agent_profit_jinri);
        agent_profit_benyue = getActivity().findViewById(R.id.agent_profit_benyue);
        agent_profit_count = getActivity().findViewById(R.id.agent_profit_count);
        agent_team_num = getActivity().findViewById(R.id.agent_team_num);

        id_swipe_agent = getActivity().findViewById(R.id.id_swipe_agent);
        // Pull-to-refresh reaches onRefresh, which posts REFRESH_COMPLETE4 to mHandler.
        id_swipe_agent.setOnRefreshListener(this);

        // These views are only given listeners, not stored in fields; onClick tells them apart by
        // id.
        getActivity().findViewById(R.id.agent_profit_details).setOnClickListener(this);
        getActivity().findViewById(R.id.agent_team_ll).setOnClickListener(this);
        getActivity().findViewById(R.id.agent_zhengce_ll).setOnClickListener(this);
        getActivity().findViewById(R.id.agent_dinghuo_ll).setOnClickListener(this);
        getActivity().findViewById(R.id.agent_guanli_ll).setOnClickListener(this);
        getActivity().findViewById(R.id.agent_weihu).setOnClickListener(this);
        getActivity().findViewById(R.id.agent_expand).setOnClickListener(this);
        getActivity().findViewById(R.id.agent_jinbi_ll).setOnClickListener(this);

        getActivity().findViewById(R.id.statistics_customer_ll).setOnClickListener(this);
        getActivity().findViewById(R.id.statistics_device_ll).setOnClickListener(this);
        getActivity().findViewById(R.id.statistics_trade_ll).setOnClickListener(this);

        statistics_customer_jinri = getActivity().findViewById(R.id.statistics_customer_jinri);
        statistics_customer_zuori = getActivity().findViewById(R.id.statistics_customer_zuori);
        statistics_customer_benyue = getActivity().findViewById(R.id.statistics_customer_benyue);
        statistics_customer_count = getActivity().findViewById(R.id.statistics_customer_count);
        statistics_device_jinri = getActivity().findViewById(R.id.statistics_device_jinri);
        statistics_device_zuori = getActivity().findViewById(R.id.statistics_device_zuori);
        statistics_device_benyue = getActivity().findViewById(R.id.statistics_device_benyue);
        statistics_device_count = getActivity().findViewById(R.id.statistics_device_count);
        statistics_trade_benyue = getActivity().findViewById(R.id.statistics_trade_benyue);
        statistics_trade_jinri = getActivity().findViewById(R.id.statistics_trade_jinri);
        statistics_trade_zuori = getActivity().findViewById(R.id.statistics_trade_zuori);
        statistics_trade_count = getActivity().findViewById(R.id.statistics_trade_count);
        statistics_trade_tips = getActivity().findViewById(R.id.statistics_trade_tips);
        statistics_trade_tips1 = getActivity().findViewById(R.id.statistics_trade_tips1);
        statistics_trade_tips2 = getActivity().findViewById(R.id.statistics_trade_tips2);
        statistics_trade_tips3 = getActivity().findViewById(R.id.statistics_trade_tips3);
        // The only text set before any response arrives; the numeric views keep their layout text
        // until onSuccess fills them.
        agent_name.setText(userData.getAgentLevelDesc());

        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // Only the statistics endpoint is called at start-up. Agent profits load on a
        // hidden-to-shown change or on pull-to-refresh.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS, params, FragmentAgent.this, "STATISTICS");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Called when a hide or show transaction changes visibility, not on the first add. Each
        // time the fragment is shown again, the agent figures are re-fetched with the params built
        // in initView.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT, params, FragmentAgent.this, "");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case starts a separate activity. The web-view cases pass the encrypted id in the
        // URL, and the statistics rows reuse the last statisticsData.
        switch (v.getId()) {
            case R.id.agent_dinghuo_ll:
                Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("type", "dinghuo");
                intent.putExtra("name", "终端订货");
                // The same ThreeDES encryption used for params is appended to the URL without
                // further encoding.
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/product/index?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            case R.id.agent_zhengce_ll:
                // For this one exact id a toast replaces the policy page; every other id opens the
                // web view.
                if (userData.getSaruLruid().equals("1000743552")) {
                    Utils.showNormalToast("暂未开放！");
                } else {
                    Intent intent4 = new Intent(getActivity(), BridgeWebViewActivity.class);
                    intent4.putExtra("name", "代理政策");
                    intent4.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/agentupgrade/index?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent4);
                }
                break;
            case R.id.agent_weihu:
                Intent intent1 = new Intent(getActivity(), MaintainActivity.class);
                startActivity(intent1);
                break;
            case R.id.agent_expand:
                Intent intent6 = new Intent(getActivity(), ExpandActivity.class);
                startActivity(intent6);
                break;
            case R.id.agent_team_ll:
                Intent intent4 = new Intent(getActivity(), TeamCustomerActivity.class);
                // The team screen gets the plain, unencrypted id, unlike the web-view URLs.
                intent4.putExtra("queryLruid", userData.getSaruLruid());
                intent4.putExtra("name", "团队伙伴");
                startActivity(intent4);
                break;
            case R.id.agent_jinbi_ll:
                startActivity(new Intent(getActivity(), MyGoldCoinActivity.class));
                break;
            case R.id.agent_guanli_ll:
                Intent intent5 = new Intent(getActivity(), DeviceManageActivity.class);
                startActivity(intent5);
                break;
            case R.id.agent_profit_details:
                // The profit page opens only after a successful agent response has set agentData.
                // Both values are passed as text built by String.valueOf.
                if (agentData != null && !TextUtils.isEmpty(String.valueOf(agentData.getProfitAll())) && !TextUtils.isEmpty(String.valueOf(agentData.getProfitToday()))) {
                    Intent intent7 = new Intent(getActivity(), ProfitActivity.class);
                    intent7.putExtra("all", String.valueOf(agentData.getProfitAll()));
                    intent7.putExtra("today", String.valueOf(agentData.getProfitToday()));
                    startActivity(intent7);
                }
                break;
            case R.id.statistics_customer_ll:
                if (statisticsData != null) {
                    Intent intent21 = new Intent(getActivity(), StatisticsDetailsActivity.class);
                    // Each extra repeats the on-screen scaling: the raw count times the stored
                    // "huoban", "zhongduan" or "jiaoyi" factor, with 1 passed as the default. For
                    // example, saruAddMonth 4 with factor 3 gives "12".
                    intent21.putExtra("cusMonth", "" + statisticsData.getSaruAddMonth() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent21.putExtra("cusCount", "" + statisticsData.getSaruAddTotal() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent21.putExtra("devMonth", "" + statisticsData.getProcAddMonth() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent21.putExtra("devCount", "" + statisticsData.getProcActTotal() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent21.putExtra("traMonth", "" + statisticsData.getTradeAddMonth() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    // The three statistics rows send the same five extras and differ only in this
                    // type value, which StatisticsDetailsActivity receives.
                    intent21.putExtra("type", "CUSTOMER");
                    startActivity(intent21);
                }
                break;
            case R.id.statistics_device_ll:
                if (statisticsData != null) {
                    Intent intent31 = new Intent(getActivity(), StatisticsDetailsActivity.class);
                    intent31.putExtra("cusMonth", "" + statisticsData.getSaruAddMonth() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent31.putExtra("cusCount", "" + statisticsData.getSaruAddTotal() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent31.putExtra("devMonth", "" + statisticsData.getProcAddMonth() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent31.putExtra("devCount", "" + statisticsData.getProcActTotal() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent31.putExtra("traMonth", "" + statisticsData.getTradeAddMonth() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent31.putExtra("type", "DEVICE");
                    startActivity(intent31);
                }
                break;
            case R.id.statistics_trade_ll:
                if (statisticsData != null) {
                    Intent intent41 = new Intent(getActivity(), StatisticsDetailsActivity.class);
                    intent41.putExtra("cusMonth", "" + statisticsData.getSaruAddMonth() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent41.putExtra("cusCount", "" + statisticsData.getSaruAddTotal() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent41.putExtra("devMonth", "" + statisticsData.getProcAddMonth() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent41.putExtra("devCount", "" + statisticsData.getProcActTotal() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent41.putExtra("traMonth", "" + statisticsData.getTradeAddMonth() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                    intent41.putExtra("type", "TRADE");
                    startActivity(intent41);
                }
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onFailure(Request request, Exception e) {


    }

    /**
     * Parses the envelope first. Code "0000" means the result message holds ThreeDES-encrypted
     * JSON, decrypted with the user's own secret key; any other code shows the message as a toast.
     */
    @Override
    public void onSuccess(String result, String tag) {
        ResultData resultData = new Gson().fromJson(result, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            if (tag.equals("STATISTICS")) {
                // The key here comes from userData, not from resource string b, which was used to
                // encrypt the outgoing id.
                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption is treated as an expired session: the user is signed out, a
                // toast is shown and no view is touched.
                if (TextUtils.isEmpty(s)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(s);
                statisticsData = new Gson().fromJson(s, StatisticsData.class);
                // Displayed values are count times the "huoban" factor, looked up under the stored
                // username. For example, saruAddToday 5 with factor 2 shows "10".
                statistics_customer_jinri.setText("" + statisticsData.getSaruAddToday() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                statistics_customer_zuori.setText("" + statisticsData.getSaruAddYestoday() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                statistics_customer_benyue.setText("" + statisticsData.getSaruAddMonth() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                statistics_customer_count.setText("" + statisticsData.getSaruAddTotal() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));

                statistics_device_jinri.setText("" + statisticsData.getProcAddToday() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                statistics_device_zuori.setText("" + statisticsData.getProcAddYestoday() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                statistics_device_benyue.setText("" + statisticsData.getProcAddMonth() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                statistics_device_count.setText("" + statisticsData.getProcActTotal() * (int) SPUtils.get(getActivity(), "zhongduan", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));

                // The unit is chosen from transAmtTotal, but the choice applies to all four trade
                // fields. For example, a total of 15000 sets the four tip labels and divides each
                // field by 10000.0, so a month value of 25000 with factor 1 becomes 2.5 before
                // formatDouble4.
                if (statisticsData.getTransAmtTotal() > 10000) {
                    statistics_trade_tips.setText("万");
                    statistics_trade_tips1.setText("万");
                    statistics_trade_tips2.setText("万");
                    statistics_trade_tips3.setText("万");
                    // Division by 10000.0 happens before the factor is applied, and both steps
                    // happen before formatting, so precision depends on formatDouble4.
                    statistics_trade_benyue.setText("" + Utils.formatDouble4(statisticsData.getTradeAddMonth() / 10000.0 * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                    statistics_trade_jinri.setText("" + Utils.formatDouble4(statisticsData.getTradeAddToday() / 10000.0 * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                    statistics_trade_zuori.setText("" + Utils.formatDouble4(statisticsData.getTradeAddYestoday() / 10000.0 * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                    statistics_trade_count.setText(Utils.formatDouble4(statisticsData.getTradeAddMonthUp() / 10000.0 * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                } else {
                    // At a total of 10000 or below, the values are shown unscaled (factor only)
                    // and the tip labels keep their previous text.
                    statistics_trade_benyue.setText(Utils.formatDouble4((double) statisticsData.getTradeAddMonth() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                    statistics_trade_jinri.setText(Utils.formatDouble4((double) statisticsData.getTradeAddToday() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                    statistics_trade_zuori.setText(Utils.formatDouble4((double) statisticsData.getTradeAddYestoday() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                    statistics_trade_count.setText(Utils.formatDouble4((double) statisticsData.getTradeAddMonthUp() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                }

            } else {
                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(s)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(s);
                // Replaces any earlier agentData, so the profit-details click always uses the
                // newest response.
                agentData = new Gson().fromJson(s, AgentData.class);
                // The team badge is made visible only for a positive count and is never hidden
                // again here, so a later zero keeps the old badge on screen.
                if (agentData.getSaruToday() > 0) {
                    agent_team_num.setVisibility(View.VISIBLE);
                    agent_team_num.setText("" + agentData.getSaruToday() * (int) SPUtils.get(getActivity(), "huoban", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info")));
                }
                // Profit figures use the "jiaoyi" factor, the same one as trade amounts, then go
                // through formatDouble4.
                agent_profit_jinri.setText("" + Utils.formatDouble4(agentData.getProfitToday() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                agent_profit_benyue.setText("" + Utils.formatDouble4(agentData.getProfitMonth() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                agent_profit_count.setText("" + Utils.formatDouble4(agentData.getProfitAll() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
            }


        } else {
            // The server's message text is shown as is for any non-"0000" code, on either tag.
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onError(Response response) {

    }

    @Override
    public void onRefresh() {
        // A zero delay still defers the work to a later pass of mHandler's looper instead of
        // running it inside the refresh callback.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE4, 0);
    }
}
