/*
 * Shows an agent's detailed statistics in three switchable tabs (customer, device, trade), each
 * with a summary block and a list that switches between daily and monthly rows. The current-month
 * figures and totals arrive as Intent extras. The breakdowns are fetched by posting the user's
 * encrypted saruLruid to one of three endpoints, and each request is tagged "CUSTOMER", "DEVICE"
 * or "TRADE". All three replies come back through the shared MyCallBacks methods, where onSuccess
 * decrypts the payload and uses the tag to fill that tab's views, data object and adapter. A
 * per-tab flag stops re-requests once a tab has loaded, and tapping a list row opens
 * StatisticsDetailsItemActivity with that row's values.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.StatisticsData;
import com.prinerel.amh.Bean.StatisticsDetailsData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.StatisticsDetailsAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.AnnularChartView;
import com.prinerel.amh.views.LoadingDialog;
import com.prinerel.amh.views.RoundRateView;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The activity is its own click listener and its own network callback, so every button and every
 * request lands in onClick, onSuccess, onFailure or onError below.
 */
public class StatisticsDetailsActivity extends BaseActivity implements MyCallBacks {
    private ImageView return_btn;
    private TextView tv_huoban;
    private TextView tv_product;
    private TextView tv_trade;
    private View line_huoban;
    private View line_product;
    private View line_trade;
    private LinearLayout not_trade;
    private LinearLayout not_customer;
    private LinearLayout not_device;
    /**
     * The "type" extra chooses the tab shown first. "CUSTOMER" and "DEVICE" pick those tabs, and
     * any other value opens the trade tab.
     */
    private String type;
    private StatisticsData statisticsData;
    private TextView statistics_customer_benyue;
    private TextView statistics_customer_shangyue;
    private TextView statistics_customer_count;
    private RoundRateView statistics_customer_mycount;
    private TextView statistics_customer_wrz;
    private TextView statistics_customer_ls;
    private TextView statistics_customer_wjy;
    private TextView statistics_customer_hy;
    private ImageView customer_day;
    private ImageView customer_month;

    private ListView statistics_customer_list;
    private UserData userData;
    /**
     * Form body shared by all three statistics requests. It is built once in initView and holds
     * only the encrypted saruLruid.
     */
    private HashMap<String, String> params;
    /**
     * Each flag stays true until its tab's reply has been handled in onSuccess. While a flag is
     * true, selecting that tab posts its request again; afterwards the tab reuses the loaded data.
     * A tab tapped before its first reply arrives therefore sends a second request.
     */
    private boolean custometFlag = true;
    private boolean deviceFlag = true;
    private boolean TradeFlag = true;
    private LinearLayout statistics_customer_ll;
    private LinearLayout statistics_device_ll;
    private LinearLayout statistics_trade_ll;
    /**
     * Header values passed in by the caller as strings. They are shown as they are, except
     * devMonth, which is parsed as an int, and traMonth, which is parsed as a double when trade
     * figures are scaled.
     */
    private String cusMonth;
    private String cusCount;
    private String devMonth;
    private String devCount;
    private String traMonth;
    private TextView statistics_device_benyue;
    private TextView statistics_device_shangyue;
    private TextView statistics_device_count;
    private AnnularChartView statistics_device_mycount;
    private TextView statistics_device_wjh;
    private TextView statistics_device_ls;
    private TextView statistics_device_jhwy;
    private TextView statistics_device_hy;
    private ImageView device_day;
    private ImageView device_month;
    private ListView statistics_device_list;
    private LoadingDialog dialog;
    /**
     * Records whether each tab shows its day or month list. The value is copied into the adapter's
     * type and read by the row-click listeners to choose between getDayList and getMonthList.
     * "DAY" matches the mode each adapter is created with in onSuccess.
     */
    private String devType = "DAY";
    private String cusType = "DAY";
    private String traType = "DAY";
    /**
     * Parsed reply for each tab. It stays null until that tab's request succeeds, which is why the
     * day/month toggles do nothing while it or its adapter is null.
     */
    private StatisticsDetailsData cusData;
    private StatisticsDetailsData devData;
    private StatisticsDetailsAdapter cusAdapter;
    private StatisticsDetailsAdapter devAdapter;
    private StatisticsDetailsAdapter traAdapter;
    private StatisticsDetailsData traData;
    private TextView statistics_trade_tips;
    private TextView statistics_trade_tips1;
    private TextView statistics_trade_benyue;
    private TextView statistics_trade_shangyue;
    private ImageView trade_day;
    private ImageView trade_month;
    private ListView statistics_trade_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_details);
        // The layout must be set before initView, because initView looks up every view by id.
        initView();
    }

    /**
     * Resolves the logged-in user, binds the views and header values, builds the request params,
     * selects the first tab and sends its request, and then installs the row click listeners.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The stored user is a JSON string. A missing or empty value leaves userData null.
        Object user = SPUtils.get(StatisticsDetailsActivity.this, "userData", "", "userData");
        if (user != null && !TextUtils.isEmpty(user.toString())) {
            userData = new Gson().fromJson(user.toString(), UserData.class);
        }
        // Without a user there is no saruLruid to send and no secret key to decrypt replies, so
        // the activity signs out and skips all remaining setup.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        // These extras are read as strings with no defaults. devMonth and traMonth are later
        // parsed as numbers, so the caller must supply numeric text.
        cusMonth = getIntent().getStringExtra("cusMonth");
        cusCount = getIntent().getStringExtra("cusCount");
        devMonth = getIntent().getStringExtra("devMonth");
        devCount = getIntent().getStringExtra("devCount");
        traMonth = getIntent().getStringExtra("traMonth");
        type = getIntent().getStringExtra("type");
        return_btn = findViewById(R.id.return_btn);
        tv_huoban = findViewById(R.id.tv_huoban);
        line_huoban = findViewById(R.id.line_huoban);
        tv_product = findViewById(R.id.tv_product);
        line_product = findViewById(R.id.line_product);
        tv_trade = findViewById(R.id.tv_trade);
        line_trade = findViewById(R.id.line_trade);

        not_trade = findViewById(R.id.not_trade);
        not_customer = findViewById(R.id.not_customer);
        not_device = findViewById(R.id.not_device);


        statistics_customer_benyue = findViewById(R.id.statistics_customer_benyue);
        statistics_customer_shangyue = findViewById(R.id.statistics_customer_shangyue);
        statistics_customer_count = findViewById(R.id.statistics_customer_count);
        statistics_customer_mycount = findViewById(R.id.statistics_customer_mycount);
        statistics_customer_wrz = findViewById(R.id.statistics_customer_wrz);
        statistics_customer_ls = findViewById(R.id.statistics_customer_ls);
        statistics_customer_wjy = findViewById(R.id.statistics_customer_wjy);
        statistics_customer_hy = findViewById(R.id.statistics_customer_hy);
        customer_day = findViewById(R.id.customer_day);
        customer_month = findViewById(R.id.customer_month);
        statistics_customer_list = findViewById(R.id.statistics_customer_list);

        statistics_customer_ll = findViewById(R.id.statistics_customer_ll);
        statistics_device_benyue = findViewById(R.id.statistics_device_benyue);
        statistics_device_shangyue = findViewById(R.id.statistics_device_shangyue);
        statistics_device_count = findViewById(R.id.statistics_device_count);
        statistics_device_mycount = findViewById(R.id.statistics_device_mycount);
        statistics_device_wjh = findViewById(R.id.statistics_device_wjh);
        statistics_device_ls = findViewById(R.id.statistics_device_ls);
        statistics_device_jhwy = findViewById(R.id.statistics_device_jhwy);
        statistics_device_hy = findViewById(R.id.statistics_device_hy);
        device_day = findViewById(R.id.device_day);
        device_month = findViewById(R.id.device_month);
        statistics_device_list = findViewById(R.id.statistics_device_list);
        statistics_device_ll = findViewById(R.id.statistics_device_ll);

        statistics_trade_tips = findViewById(R.id.statistics_trade_tips);
        statistics_trade_tips1 = findViewById(R.id.statistics_trade_tips1);
        statistics_trade_benyue = findViewById(R.id.statistics_trade_benyue);
        statistics_trade_shangyue = findViewById(R.id.statistics_trade_shangyue);
        trade_day = findViewById(R.id.trade_day);
        trade_month = findViewById(R.id.trade_month);
        statistics_trade_list = findViewById(R.id.statistics_trade_list);
        statistics_trade_ll = findViewById(R.id.statistics_trade_ll);

        statistics_customer_benyue.setText(cusMonth);
        statistics_customer_count.setText(cusCount);
        // Values above 10000 are shown in units of ten thousand, using integer division and the
        // suffix "万". For example, devMonth "25000" gives 25000/10000 = 2 and is shown as "2万".
        // The value "10000" is not above the limit, so it stays "10000".
        statistics_device_benyue.setText(Integer.parseInt(devMonth)>10000?Integer.parseInt(devMonth) /10000+"万":devMonth);
        statistics_device_count.setText(devCount);

        // All buttons share this activity as listener and are told apart by view id in onClick.
        return_btn.setOnClickListener(this);
        tv_huoban.setOnClickListener(this);
        tv_product.setOnClickListener(this);
        tv_trade.setOnClickListener(this);
        customer_day.setOnClickListener(this);
        customer_month.setOnClickListener(this);
        device_day.setOnClickListener(this);
        device_month.setOnClickListener(this);
        trade_day.setOnClickListener(this);
        trade_month.setOnClickListener(this);
        params = new HashMap<>();
        // The user id is 3DES-ECB encrypted with a key taken from the string resources before it
        // goes into the form. The same map is reused for every request.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // Selecting a tab colours its title #F73158 and shows its underline, colours the other
        // titles #4b4b4b, and leaves only the matching content block visible. onClick repeats this
        // same pattern.
        if (type.equals("CUSTOMER")) {
            tv_product.setTextColor(Color.parseColor("#4b4b4b"));
            tv_huoban.setTextColor(Color.parseColor("#F73158"));
            tv_trade.setTextColor(Color.parseColor("#4b4b4b"));
            line_huoban.setVisibility(View.VISIBLE);
            line_product.setVisibility(View.GONE);
            line_trade.setVisibility(View.GONE);

            statistics_customer_ll.setVisibility(View.VISIBLE);
            statistics_device_ll.setVisibility(View.GONE);
            statistics_trade_ll.setVisibility(View.GONE);
            // The tag passed here is handed back to onSuccess and decides which block gets filled.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_CUSTOMER,
                    params, this, "CUSTOMER");
        } else if (type.equals("DEVICE")) {
            tv_product.setTextColor(Color.parseColor("#F73158"));
            tv_huoban.setTextColor(Color.parseColor("#4b4b4b"));
            tv_trade.setTextColor(Color.parseColor("#4b4b4b"));
            line_huoban.setVisibility(View.GONE);
            line_product.setVisibility(View.VISIBLE);
            line_trade.setVisibility(View.GONE);

            statistics_customer_ll.setVisibility(View.GONE);
            statistics_device_ll.setVisibility(View.VISIBLE);
            statistics_trade_ll.setVisibility(View.GONE);
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_DEVICE,
                    params, this, "DEVICE");
        } else {
            tv_trade.setTextColor(Color.parseColor("#F73158"));
            tv_huoban.setTextColor(Color.parseColor("#4b4b4b"));
            tv_product.setTextColor(Color.parseColor("#4b4b4b"));
            line_huoban.setVisibility(View.GONE);
            line_product.setVisibility(View.GONE);
            line_trade.setVisibility(View.VISIBLE);

            statistics_customer_ll.setVisibility(View.GONE);
            statistics_device_ll.setVisibility(View.GONE);
            statistics_trade_ll.setVisibility(View.VISIBLE);
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_TRADE,
                    params, this, "TRADE");
        }

        // Rows appear only after onSuccess has assigned traData and attached the adapter, so
        // traData is set when a row is clicked. The position indexes whichever list traType
        // currently selects, which is the same list the adapter shows.
        statistics_trade_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (traType.equals("DAY")) {
                    Intent intent = new Intent(StatisticsDetailsActivity.this, StatisticsDetailsItemActivity.class);
                    intent.putExtra("type", "TRADE");
                    // The count is joined with "" so it travels as a String extra. Day rows also
                    // carry the week; month rows carry only num and date.
                    intent.putExtra("num", traData.getDayList().get(position).getCount() + "");
                    intent.putExtra("date", traData.getDayList().get(position).getCountDate());
                    intent.putExtra("week", traData.getDayList().get(position).getCountWeek());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(StatisticsDetailsActivity.this, StatisticsDetailsItemActivity.class);
                    intent.putExtra("type", "TRADE");
                    intent.putExtra("num", traData.getMonthList().get(position).getCount() + "");
                    intent.putExtra("date", traData.getMonthList().get(position).getCountDate());
                    startActivity(intent);
                }
            }
        });
        // Same lookup as the trade list, using devType and devData for the device tab.
        statistics_device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (devType.equals("DAY")) {
                    Intent intent = new Intent(StatisticsDetailsActivity.this, StatisticsDetailsItemActivity.class);
                    intent.putExtra("type", "DEVICE");
                    intent.putExtra("num", devData.getDayList().get(position).getCount() + "");
                    intent.putExtra("date", devData.getDayList().get(position).getCountDate());
                    intent.putExtra("week", devData.getDayList().get(position).getCountWeek());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(StatisticsDetailsActivity.this, StatisticsDetailsItemActivity.class);
                    intent.putExtra("type", "DEVICE");
                    intent.putExtra("num", devData.getMonthList().get(position).getCount() + "");
                    intent.putExtra("date", devData.getMonthList().get(position).getCountDate());
                    startActivity(intent);
                }
            }
        });
        // Same lookup for the customer tab, using cusType and cusData.
        statistics_customer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cusType.equals("DAY")) {
                    Intent intent = new Intent(StatisticsDetailsActivity.this, StatisticsDetailsItemActivity.class);
                    intent.putExtra("type", "CUSTOMER");
                    intent.putExtra("num", cusData.getDayList().get(position).getCount() + "");
                    intent.putExtra("date", cusData.getDayList().get(position).getCountDate());
                    intent.putExtra("week", cusData.getDayList().get(position).getCountWeek());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(StatisticsDetailsActivity.this, StatisticsDetailsItemActivity.class);
                    intent.putExtra("type", "CUSTOMER");
                    intent.putExtra("num", cusData.getMonthList().get(position).getCount() + "");
                    intent.putExtra("date", cusData.getMonthList().get(position).getCountDate());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // BaseActivity gets every click before the id-specific handling below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.return_btn:
                // The back button simply closes this screen; nothing is saved.
                finish();
                break;
            case R.id.tv_huoban:
                // The request is sent only while the tab has never loaded. The view switch below
                // happens at once, so the block shows its old or empty content until the reply
                // arrives.
                if (custometFlag) {
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_CUSTOMER,
                            params, this, "CUSTOMER");
                }
                tv_huoban.setTextColor(Color.parseColor("#F73158"));
                tv_product.setTextColor(Color.parseColor("#4b4b4b"));
                tv_trade.setTextColor(Color.parseColor("#4b4b4b"));
                line_huoban.setVisibility(View.VISIBLE);
                line_product.setVisibility(View.GONE);
                line_trade.setVisibility(View.GONE);
                statistics_customer_ll.setVisibility(View.VISIBLE);
                statistics_device_ll.setVisibility(View.GONE);
                statistics_trade_ll.setVisibility(View.GONE);
                break;
            case R.id.tv_product:
                // Same rule as the customer tab, guarded by deviceFlag.
                if (deviceFlag) {
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_DEVICE,
                            params, this, "DEVICE");
                }
                tv_product.setTextColor(Color.parseColor("#F73158"));
                tv_huoban.setTextColor(Color.parseColor("#4b4b4b"));
                tv_trade.setTextColor(Color.parseColor("#4b4b4b"));
                line_huoban.setVisibility(View.GONE);
                line_product.setVisibility(View.VISIBLE);
                line_trade.setVisibility(View.GONE);

                statistics_customer_ll.setVisibility(View.GONE);
                statistics_device_ll.setVisibility(View.VISIBLE);
                statistics_trade_ll.setVisibility(View.GONE);
                break;
            case R.id.tv_trade:
                // Same rule for the trade tab, guarded by TradeFlag.
                if (TradeFlag) {
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_TRADE,
                            params, this, "TRADE");
                }
                tv_trade.setTextColor(Color.parseColor("#F73158"));
                tv_huoban.setTextColor(Color.parseColor("#4b4b4b"));
                tv_product.setTextColor(Color.parseColor("#4b4b4b"));
                line_huoban.setVisibility(View.GONE);
                line_product.setVisibility(View.GONE);
                line_trade.setVisibility(View.VISIBLE);

                statistics_customer_ll.setVisibility(View.GONE);
                statistics_device_ll.setVisibility(View.GONE);
                statistics_trade_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.customer_day:
                // The toggles do nothing until the tab's first reply has created both the adapter
                // and the data.
                if (cusAdapter == null || cusData == null) {
                    break;
                }
                cusType = "DAY";
                // The adapter reads its public type field to choose day or month rows.
                // notifyDataSetChanged redraws with that choice, and the list height is recomputed
                // because the row count may change.
                cusAdapter.type = cusType;
                cusAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(statistics_customer_list);
                // The placeholder shows only when the newly selected list is empty. For example, 5
                // day rows and 0 month rows give no placeholder in day mode and a placeholder in
                // month mode.
                if (cusData.getDayList().size() == 0) {
                    not_customer.setVisibility(View.VISIBLE);
                } else {
                    not_customer.setVisibility(View.GONE);
                }
                // The normal and selected icons are swapped so that exactly one of the two buttons
                // looks selected.
                customer_month.setImageResource(R.drawable.profit_month_normal);
                customer_day.setImageResource(R.drawable.profit_day_select);
                break;
            case R.id.customer_month:
                if (cusAdapter == null || cusData == null) {
                    break;
                }
                // Mirror of customer_day, using the month list for the placeholder check.
                cusType = "MONTH";
                cusAdapter.type = cusType;
                cusAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(statistics_customer_list);
                if (cusData.getMonthList().size() == 0) {
                    not_customer.setVisibility(View.VISIBLE);
                } else {
                    not_customer.setVisibility(View.GONE);
                }
                customer_day.setImageResource(R.drawable.profit_day_normal);
                customer_month.setImageResource(R.drawable.profit_month_select);
                break;
            case R.id.device_day:
                if (devAdapter == null || devData == null) {
                    break;
                }
                // Same steps as the customer toggles, applied to the device list and its
                // placeholder.
                devType = "DAY";
                devAdapter.type = devType;
                devAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(statistics_device_list);
                if (devData.getDayList().size() == 0) {
                    not_device.setVisibility(View.VISIBLE);
                } else {
                    not_device.setVisibility(View.GONE);
                }
                device_month.setImageResource(R.drawable.profit_month_normal);
                device_day.setImageResource(R.drawable.profit_day_select);
                break;
            case R.id.device_month:
                if (devAdapter == null || devData == null) {
                    break;
                }
                devType = "MONTH";
                devAdapter.type = devType;
                devAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(statistics_device_list);
                if (devData.getMonthList().size() == 0) {
                    not_device.setVisibility(View.VISIBLE);
                } else {
                    not_device.setVisibility(View.GONE);
                }
                device_day.setImageResource(R.drawable.profit_day_normal);
                device_month.setImageResource(R.drawable.profit_month_select);
                break;
            case R.id.trade_day:
                if (traAdapter == null || traData == null) {
                    break;
                }
                // Same steps for the trade list in day mode.
                traType = "DAY";
                traAdapter.type = traType;
                traAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(statistics_trade_list);
                if (traData.getDayList().size() == 0) {
                    not_trade.setVisibility(View.VISIBLE);
                } else {
                    not_trade.setVisibility(View.GONE);
                }
                trade_month.setImageResource(R.drawable.profit_month_normal);
                trade_day.setImageResource(R.drawable.profit_day_select);
                break;
            case R.id.trade_month:
                if (traAdapter == null || traData == null) {
                    break;
                }
                // Same steps for the trade list in month mode. Here the placeholder is set before
                // the height is recomputed, and the two do not depend on each other.
                traType = "MONTH";
                traAdapter.type = traType;
                traAdapter.notifyDataSetChanged();
                if (traData.getMonthList().size() == 0) {
                    not_trade.setVisibility(View.VISIBLE);
                } else {
                    not_trade.setVisibility(View.GONE);
                }
                Utils.setListViewHeightBasedOnChildren(statistics_trade_list);
                trade_day.setImageResource(R.drawable.profit_day_normal);
                trade_month.setImageResource(R.drawable.profit_month_select);
                break;

        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // The dialog cannot be closed by touching outside it. It stays up until onSuccess,
        // onFailure or onError dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String tag) {
        // The dialog is dismissed before parsing, so it closes even when the result code is not
        // "0000".
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // The reply carries a result code and a message. On "0000" the message is 3DES ciphertext,
        // decrypted with the user's secret key; on any other code it is shown as a toast.
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            String data = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result is treated as an expired session: the user is signed out
            // and the re-login toast is shown.
            if (TextUtils.isEmpty(data)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(data);
            // The tag given when the request was posted selects which tab to fill.
            if (tag.equals("CUSTOMER")) {
                // The flag is cleared at once, so later taps on the customer tab reuse this data.
                custometFlag = false;
                cusData = new Gson().fromJson(data, StatisticsDetailsData.class);
                statistics_customer_mycount.setText(cusData.getCountALL() + "");
                statistics_customer_wrz.setText(cusData.getCount1() + "");
                statistics_customer_wjy.setText(cusData.getCount2() + "");
                statistics_customer_ls.setText(cusData.getCount3() + "");
                statistics_customer_hy.setText(cusData.getCount4() + "");
                // Last month's figure is multiplied by an int stored under "huoban" in the store
                // named by the saved username, with 1 as the default. For example, lastMonth 40
                // with a stored 3 shows "120"; with nothing stored it shows "40".
                statistics_customer_shangyue.setText(cusData.getLastMonth() * (int) SPUtils.get(this,
                        "huoban", 1, SPUtils.get(this, "username", "", "user_info") + "") + "");
                //百分比
                int countAll = cusData.getCount1() + cusData.getCount2() + cusData.getCount3() + cusData.getCount4();
                // The total covers count1 to count4 only. Each share is computed with integer
                // division, and 1 is added to any nonzero share. For example, counts 1,1,1,0 give
                // countAll 3 and 100/3 = 33, so the segments get 34, 34, 34 and 0. When every
                // count is zero, all four segments get the same value.
                if (countAll == 0) {
                    statistics_customer_mycount.strPercent=new double[]{26,26,26,26};
                } else {
                    double priient1=cusData.getCount1() * 100 / countAll>0?cusData.getCount1() * 100 / countAll+1:cusData.getCount1() * 100 / countAll;
                    double priient2=cusData.getCount2() * 100 / countAll>0?cusData.getCount2() * 100 / countAll+1:cusData.getCount2() * 100 / countAll;
                    double priient3=cusData.getCount3() * 100 / countAll>0?cusData.getCount3() * 100 / countAll+1:cusData.getCount3() * 100 / countAll;
                    double priient4=cusData.getCount4() * 100 / countAll>0?cusData.getCount4() * 100 / countAll+1:cusData.getCount4() * 100 / countAll;
                    statistics_customer_mycount.strPercent = new double[]{
                            priient1,
                            priient2,
                            priient3,
                            priient4};
                }
                // The tab opens in day mode, so emptiness is judged on the day list. A new adapter
                // is created in "DAY" mode with a per-tab key.
                if (cusData.getDayList().size() == 0) {
                    not_customer.setVisibility(View.VISIBLE);
                } else {
                    not_customer.setVisibility(View.GONE);
                }
                cusAdapter = new StatisticsDetailsAdapter(StatisticsDetailsActivity.this, cusData, "DAY", "cus");
                statistics_customer_list.setAdapter(cusAdapter);
                // The height is recomputed after the adapter is attached, because it depends on
                // the rows the adapter now supplies.
                Utils.setListViewHeightBasedOnChildren(statistics_customer_list);
            } else if (tag.equals("DEVICE")) {
                // The device tab is marked loaded, just as the customer tab is above.
                deviceFlag = false;
                devData = new Gson().fromJson(data, StatisticsDetailsData.class);
                statistics_device_mycount.setText(devData.getMyProduct() + "");
                statistics_device_wjh.setText(devData.getMyProductNotAct() + "");
                statistics_device_jhwy.setText(devData.getMyProductNotUse() + "");
                statistics_device_ls.setText(devData.getMyProductLost() + "");
                statistics_device_hy.setText(devData.getMyProductUse() + "");
                // Uses the same scaling as the customer tab, with the multiplier stored under
                // "zhongduan".
                statistics_device_shangyue.setText(devData.getLastMonth() * (int) SPUtils.get(this,
                        "zhongduan", 1, SPUtils.get(this, "username", "", "user_info") + "") + "");

                //百分比
                statistics_device_mycount.initAnimator();
                int countAll = devData.getMyProductNotAct() + devData.getMyProductNotUse() + devData.getMyProductLost() + devData.getMyProductUse();
                // The chart gets the four raw counts rather than percentages, along with four
                // fixed colours. When all counts are zero it gets four equal values instead.
                if (countAll == 0) {

                    statistics_device_mycount.setData(new float[]{25, 25, 25, 25});
                    statistics_device_mycount.setColors(new int[]{getResources().getColor(R.color.yuan1), getResources().getColor(R.color.yuan2), getResources().getColor(R.color.yuan3), getResources().getColor(R.color.yuan4)});
                } else {
                    int pro1 = devData.getMyProductNotAct() * 100 / countAll > 0 ? devData.getMyProductNotAct() * 100 / countAll : devData.getMyProductNotAct() * 100 / countAll;
                    int pro2 = devData.getMyProductNotAct() * 100 / countAll > 0 ? devData.getMyProductNotUse() * 100 / countAll : devData.getMyProductNotAct() * 100 / countAll;
                    int pro3 = devData.getMyProductNotAct() * 100 / countAll > 0 ? devData.getMyProductLost() * 100 / countAll : devData.getMyProductNotAct() * 100 / countAll;
                    int pro4 = devData.getMyProductNotAct() * 100 / countAll > 0 ? devData.getMyProductUse() * 100 / countAll : devData.getMyProductNotAct() * 100 / countAll;

                    int pro11 = devData.getMyProductNotAct() * 100 / countAll;
                    int pro21 = devData.getMyProductNotUse() * 100 / countAll;
                    int pro31 = devData.getMyProductLost() * 100 / countAll;
                    int pro41 = devData.getMyProductUse() * 100 / countAll;
                    statistics_device_mycount.setData(new float[]{devData.getMyProductNotAct(), devData.getMyProductNotUse(), devData.getMyProductLost(), devData.getMyProductUse()});
                    statistics_device_mycount.setColors(new int[]{getResources().getColor(R.color.yuan1), getResources().getColor(R.color.yuan2), getResources().getColor(R.color.yuan3), getResources().getColor(R.color.yuan4)});
                }
                // As with customers, the placeholder and the new adapter start in day mode.
                if (devData.getDayList().size() == 0) {
                    not_device.setVisibility(View.VISIBLE);
                } else {
                    not_device.setVisibility(View.GONE);
                }
                devAdapter = new StatisticsDetailsAdapter(StatisticsDetailsActivity.this, devData, "DAY", "dev");
                statistics_device_list.setAdapter(devAdapter);
                Utils.setListViewHeightBasedOnChildren(statistics_device_list);
            } else if (tag.equals("TRADE")) {
                // The trade tab is marked loaded.
                TradeFlag = false;
                traData = new Gson().fromJson(data, StatisticsDetailsData.class);
                // Last month's trade figure is scaled by the int stored under "jiaoyi", with 1 as
                // the default.
                statistics_trade_shangyue.setText(traData.getLastMonth() * (int) SPUtils.get(this,
                        "jiaoyi", 1, SPUtils.get(this, "username", "", "user_info") + "") + "");
                MyLog.d("上月：" + traData.getLastMonth() + "--倍数:" + (int) SPUtils.get(this, "jiaoyi", 1,
                        SPUtils.get(this, "username", "", "user_info") + "") + "--总和："
                        + traData.getLastMonth() * (int) SPUtils.get(this, "jiaoyi", 1,
                        SPUtils.get(this, "username", "", "user_info") + "") + "");

                // The unit depends only on the scaled last-month value. Above 10000, both tips
                // show "万元", and both the current and the last month are divided by 10000 and
                // formatted with Utils.formatDouble4. For example, lastMonth 6000 times 2 gives
                // 12000, so traMonth "8000" is shown as the formatted 0.8. Otherwise both values
                // are shown raw with "元".
                if (traData.getLastMonth() * (int) SPUtils.get(this, "jiaoyi", 1,
                        SPUtils.get(this, "username", "", "user_info") + "") > 10000) {
                    statistics_trade_tips.setText("万元");
                    statistics_trade_tips1.setText("万元");
                    statistics_trade_benyue.setText(Utils.formatDouble4((Double.parseDouble(traMonth) / 10000)));
                    statistics_trade_shangyue.setText(Utils.formatDouble4((traData.getLastMonth() / 10000.0) * (int) SPUtils.get(this,
                            "jiaoyi", 1, SPUtils.get(this, "username", "", "user_info") + "")) + "");
                } else {
                    statistics_trade_tips.setText("元");
                    statistics_trade_tips1.setText("元");
                    statistics_trade_benyue.setText(traMonth);
                    statistics_trade_shangyue.setText(traData.getLastMonth() * (int) SPUtils.get(this,
                            "jiaoyi", 1, SPUtils.get(this, "username", "", "user_info") + "") + "");
                }
                // Day-mode placeholder and adapter, as for the other tabs.
                if (traData.getDayList().size() == 0) {
                    not_trade.setVisibility(View.VISIBLE);
                } else {
                    not_trade.setVisibility(View.GONE);
                }
                traAdapter = new StatisticsDetailsAdapter(StatisticsDetailsActivity.this, traData, "DAY", "tra");
                statistics_trade_list.setAdapter(traAdapter);
                Utils.setListViewHeightBasedOnChildren(statistics_trade_list);
            }
        } else {
            // For any code other than "0000", the server's message is shown as it is and no tab
            // state changes.
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // The dialog is closed first, whatever request failed.
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // A connection failure only closes the dialog and shows a toast. The tab's flag stays
        // true, so selecting the tab again retries the request.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // An error reply is handled the same way as a connection failure, and the tab can be
        // retried by selecting it again.
        Utils.showNormalToast(R.string.connect_fail);
    }
}
