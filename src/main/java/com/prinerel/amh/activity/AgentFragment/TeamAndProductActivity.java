/*
 * Shows one team member's data, chosen by the queryLruid intent extra, on two tabs: a paged
 * partner (customer) list with its totals, and product statistics with a paged device list.
 * initView reads the stored user and the extras, then sends a TYPE request for the product filter
 * options. When that request succeeds, the kc, jh and yx filters are filled and request() runs,
 * which loads whichever tab titleType names. Every request returns through this activity's
 * MyCallBacks methods, and the tag string decides how the response is handled. pageNum,
 * listLoading, queryLruid and titleType are shared by refresh, scroll paging, tab clicks, filter
 * popups and row taps, and each of these resets or advances them.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.DeviceData;
import com.prinerel.amh.Bean.Product_4.ProductActData;
import com.prinerel.amh.Bean.Product_4.ProductListData;
import com.prinerel.amh.Bean.Product_4.ProductNumData;
import com.prinerel.amh.Bean.Product_4.ProductTypeNewData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.StatisticsCustomerDtlData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.DeviceManageRVAdapter;
import com.prinerel.amh.adapter.StatisticsCustomerRVAdapter;
import com.prinerel.amh.adapter.TeamPopupAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamAndProductActivity extends BaseActivity implements MyCallBacks {

    //底层容器
    private RelativeLayout activity_rootview;
    //下拉刷新
    private SwipeRefreshLayout swipeRefreshLayout;
    //底层容器
    private NestedScrollView nestedScrollView;


    //商品管理
    private String type = "1";//1为团队伙伴 2为代理
    /**
     * Also marks the last page: a response with fewer rows than this ends load-more for the list.
     */
    private int pageSize = 15;//每页大小
    /**
     * Starts at 1 and goes up only after a LIST or CUSTOMER page is applied successfully. Refresh,
     * a tab switch, a filter change and a row tap set it back to 1, so the next response replaces
     * the list instead of appending to it.
     */
    private int pageNum = 1;//页码
    /**
     * Set in request() and cleared only by a LIST or CUSTOMER success, or by any failure or error.
     * While it is true, the scroll listener and the load-more listeners send no new page request.
     */
    private boolean listLoading;
    private String name;
    private String title;
    private DeviceData deviceData;
    private UserData userData;

    /**
     * Member whose data is requested. A row tap in either list replaces it, so the screen moves
     * down to that member's data.
     */
    private String queryLruid;
    private LoadingDialog dialog;
    /**
     * Form map for the paged LIST and CUSTOMER requests. The same map is reused, and each call
     * overwrites its two keys.
     */
    private HashMap<String, String> params;
    private JSONObject customerJson;
    private StatisticsCustomerDtlData customerDtlData;
    private StatisticsCustomerRVAdapter cAdapter;
    private RecyclerView team_customer_list;


    //设备管理
    private ProductListData listData;
    private ProductNumData numData;
    /**
     * Form map shared by the TYPE, NUM and ACT requests. Its JSON carries only queryLruid.
     */
    private HashMap<String, String> paramsData;
    private JSONObject jsonData;
    private TextView tv_huoban;
    private TextView tv_product;
    private View line_huoban;
    private View line_product;
    private LinearLayout customer_ll;
    private LinearLayout product_ll;
    /**
     * Only the exact value "PRODUCT" selects the product tab; every other value takes the customer
     * branches.
     */
    private String titleType;
    /**
     * JSON body for the paged requests, reused across calls so that each put overwrites the
     * previous value.
     */
    private JSONObject jsonType;
    /**
     * Stays null until an ACT response has been parsed. The details click is ignored until then,
     * because it needs getProductTotal().
     */
    private ProductActData actData;
    private TextView select_trade;//按每天总交易
    private TextView select_count;
    private LinearLayout select_trade_ll;
    private LinearLayout select_count_ll;
    /**
     * Menu titles from the CUSTOMER response. Positions match menu1 and menu2 key arrays, so a
     * popup position can be turned directly into a key.
     */
    private ArrayList<String> countStr = new ArrayList<>();
    private ArrayList<String> tradeStr = new ArrayList<>();
    /**
     * Selected keys handed to cAdapter.setSeclection. Page 1 resets them to the first key of each
     * menu, and the count and trade popups change them.
     */
    private String countType;
    private String tradeType;
    private DeviceData mDeviceData;
    private TextView select_kc;
    private TextView select_jh;
    private TextView select_yx;
    private ProductTypeNewData typeNewData;
    /**
     * TYPE rows grouped by descId "1", "2" and "3". Position i here belongs to entry i of kcStr,
     * jhStr or yxStr, which the popup shows.
     */
    private ArrayList<ProductTypeNewData.RugrListBean> typeNewDatakc = new ArrayList<>();
    private ArrayList<ProductTypeNewData.RugrListBean> typeNewDatajh = new ArrayList<>();
    private ArrayList<ProductTypeNewData.RugrListBean> typeNewDatayx = new ArrayList<>();
    /**
     * descType values sent as descYx, descJh and descKc in the LIST request. Each starts as the
     * first entry of its group.
     */
    private String yxType;
    private String jhType;
    private String kcType;
    private ArrayList<String> kcStr = new ArrayList<>();
    private ArrayList<String> jhStr = new ArrayList<>();
    private ArrayList<String> yxStr = new ArrayList<>();
    private LinearLayout select_kc_ll;
    private LinearLayout select_jh_ll;
    private LinearLayout select_yx_ll;
    private TextView device_manage_tips_tv;//代理 代理本人
    private TextView customer_title;//tuandui
    private LinearLayout customer_lev;

    private ImageView customer_details;
    private TextView customer_tips_tv;
    private TextView customer_count;
    private TextView customer_jinri;
    private TextView customer_benyue;
    private TextView team_customer_agent_num;
    private TextView customer_all_payment;
    private TextView customer_my_count;
    private TextView customer_my_payment;
    private TextView team_customer_my_today;

    private LinearLayout device_manage_details;//详情
    private AnnularChartView device_manage_mycount;//总台数
    private TextView device_manage_wjh;
    private TextView device_manage_ls;
    private TextView device_manage_jhwy;
    private TextView device_manage_hy;
    private TextView device_manage_agent_count;//关联代理
    private RecyclerView device_manage_list;
    private DeviceManageRVAdapter mAdapter;
    private ImageView team_agent_tips;//说明
    private TextView manage_jihuo;
    private TextView manage_jinrijihuo;
    private TextView manage_benyuejihuo;
    private TextView manage_zongkucun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first: it binds every view, creates the adapters and sets titleType,
        // and the two init calls below use all of these.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_and_product);
        initView();
        // initView has already signed out when no stored user exists, and the views were never
        // bound, so the listeners are not attached.
        if (userData == null) {
            return;
        }
        initRefreshLayout();
        initLoadMore();
    }

    /**
     * Pull-to-refresh turns off load-more on the active tab's adapter, so no append request
     * competes with the reload. It then sets pageNum to 1, so the response replaces the list
     * through setList.
     */
    private void initRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (titleType.equals("PRODUCT")) {
                mAdapter.getLoadMoreModule().setEnableLoadMore(false);
            } else {
                cAdapter.getLoadMoreModule().setEnableLoadMore(false);
            }
            pageNum = 1;
            request();
        });
    }

    /**
     * Attaches the load-more listener only to the adapter of the current tab. The scroll listener
     * calls this again after each bottom-reached request, so the other adapter gets a listener
     * after a tab switch.
     */
    private void initLoadMore() {
        if (titleType.equals("PRODUCT")) {
            mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
                // Skips the call while a page request is still in flight, so one page number is
                // never requested twice.
                if (listLoading) return;
                swipeRefreshLayout.setRefreshing(false);//停止刷新
                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                request();
                MyLog.d("上拉加载更多请求数据");
            });
            mAdapter.getLoadMoreModule().setAutoLoadMore(true);//设置自动加载更多，当列表滑动到倒数第N个Item的时候(默认是1)回调onLoadMore()方法
            mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);//是否一直允许自动加载更多(默认true)，开启后会出现以下情况：如果第一次加载数据则不满屏幕也会预加载下一页数据，上拉有可能会连续多次调佣onLaodMore()方法，停止自动加载更多不影响手动上拉的回调
            MyLog.d("上拉加载更多");
        } else {
            cAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
                if (listLoading) return;
                swipeRefreshLayout.setRefreshing(false);//停止刷新
                cAdapter.getLoadMoreModule().setEnableLoadMore(true);
                request();
                MyLog.d("上拉加载更多请求数据");
            });
            cAdapter.getLoadMoreModule().setAutoLoadMore(true);//设置自动加载更多，当列表滑动到倒数第N个Item的时候(默认是1)回调onLoadMore()方法
            cAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);//是否一直允许自动加载更多(默认true)，开启后会出现以下情况：如果第一次加载数据则不满屏幕也会预加载下一页数据，上拉有可能会连续多次调佣onLaodMore()方法，停止自动加载更多不影响手动上拉的回调
            MyLog.d("上拉加载更多");
        }
    }

    /**
     * Builds the encrypted form and posts it. saruLruid is encrypted with the key held in the
     * resource string b, and the JSON body is encrypted with the user's secret key. The product
     * tab sends three requests: LIST (paged and filtered), then NUM and ACT, which share
     * paramsData. The customer tab sends only CUSTOMER.
     */
    private void request() {
        // Set before sending, so the scroll listener and load-more cannot start a second page
        // request before this one returns.
        listLoading = true;
        if (titleType.equals("PRODUCT")) {
            try {
                jsonType.put("queryLruid", queryLruid);
                // pageNum is not changed here. The success handler increments it, so a failed
                // request repeats the same page next time.
                jsonType.put("pageNum", pageNum);
                jsonType.put("pageSize", pageSize);
                // The three filter types come from the TYPE response. They stay null when that
                // response had no rows for a group.
                jsonType.put("descKc", kcType);
                jsonType.put("descJh", jhType);
                jsonType.put("descYx", yxType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonType), userData.getSecretKey()));
            // The "LIST" tag sends this response to the branch of onSuccess that fills mAdapter
            // and advances the page.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_LIST_NEW, params, TeamAndProductActivity.this, "LIST");

            // jsonData is refreshed because a row tap may have changed queryLruid since initView
            // built it.
            try {
                jsonData.put("queryLruid", queryLruid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paramsData.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            paramsData.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonData), userData.getSecretKey()));
            // NUM and ACT go out back to back with the same form. Their handlers only fill labels
            // and the chart, and never touch pageNum or listLoading.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE, paramsData, TeamAndProductActivity.this, "NUM");
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_ACTIVITY, paramsData, TeamAndProductActivity.this, "ACT");

        } else {
            try {
                jsonType.put("queryLruid", queryLruid);
                jsonType.put("pageNum", pageNum);
                jsonType.put("pageSize", pageSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonType), userData.getSecretKey()));
            // The "CUSTOMER" tag fills cAdapter, the count and trade menus and the team totals.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_TEAM_CUSTOMER_V2, params, TeamAndProductActivity.this, "CUSTOMER");
        }
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The user record is kept as JSON in shared preferences and parsed with Gson.
        Object userObj = SPUtils.get(this, "userData", "", "userData");
        if (userObj != null) {
            userData = new Gson().fromJson(userObj.toString(), UserData.class);
        }
        // Without a stored user the activity signs out and returns before any view or adapter
        // exists.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        findViewById(R.id.return_btn).setOnClickListener(this);
        customer_lev = findViewById(R.id.customer_lev);
        findViewById(R.id.customer_details).setOnClickListener(this);
        customer_lev.setOnClickListener(this);
        tv_huoban = findViewById(R.id.tv_huoban);
        tv_product = findViewById(R.id.tv_product);
        line_huoban = findViewById(R.id.line_huoban);
        line_product = findViewById(R.id.line_product);
        customer_ll = findViewById(R.id.customer_ll);
        product_ll = findViewById(R.id.product_ll);

        customer_count = findViewById(R.id.customer_count);
        customer_jinri = findViewById(R.id.customer_jinri);
        customer_benyue = findViewById(R.id.customer_benyue);
        customer_tips_tv = findViewById(R.id.customer_tips_tv);
        customer_title = findViewById(R.id.customer_title);
        team_customer_agent_num = findViewById(R.id.team_customer_agent_num);
        team_customer_list = findViewById(R.id.team_customer_list);
        customer_all_payment = findViewById(R.id.customer_all_payment);
        customer_my_count = findViewById(R.id.customer_my_count);
        customer_my_payment = findViewById(R.id.customer_my_payment);
        team_customer_my_today = findViewById(R.id.team_customer_my_today);


        tv_huoban.setOnClickListener(this);
        tv_product.setOnClickListener(this);

        device_manage_tips_tv = findViewById(R.id.device_manage_tips_tv);
        device_manage_details = findViewById(R.id.device_manage_details);
        device_manage_mycount = findViewById(R.id.device_manage_mycount);
        device_manage_wjh = findViewById(R.id.device_manage_wjh);
        device_manage_ls = findViewById(R.id.device_manage_ls);
        device_manage_jhwy = findViewById(R.id.device_manage_jhwy);
        device_manage_hy = findViewById(R.id.device_manage_hy);
        device_manage_agent_count = findViewById(R.id.device_manage_agent_count);
        device_manage_list = findViewById(R.id.device_manage_list);
        team_agent_tips = findViewById(R.id.team_agent_tips);

        manage_jihuo = findViewById(R.id.manage_jihuo);
        manage_jinrijihuo = findViewById(R.id.manage_jinrijihuo);
        manage_benyuejihuo = findViewById(R.id.manage_benyuejihuo);

        manage_zongkucun = findViewById(R.id.manage_zongkucun);

        team_agent_tips.setOnClickListener(this);
        device_manage_details.setOnClickListener(this);

        select_trade = findViewById(R.id.select_trade);
        select_trade_ll = findViewById(R.id.select_trade_ll);
        select_count = findViewById(R.id.select_count);
        select_count_ll = findViewById(R.id.select_count_ll);

        activity_rootview = findViewById(R.id.activity_rootview);

        select_kc_ll = findViewById(R.id.select_kc_ll);
        select_jh_ll = findViewById(R.id.select_jh_ll);
        select_yx_ll = findViewById(R.id.select_yx_ll);
        select_kc = findViewById(R.id.select_kc);
        select_jh = findViewById(R.id.select_jh);
        select_yx = findViewById(R.id.select_yx);
        select_kc_ll.setOnClickListener(this);
        select_jh_ll.setOnClickListener(this);
        select_yx_ll.setOnClickListener(this);

        select_trade_ll.setOnClickListener(this);
        select_count_ll.setOnClickListener(this);

        // These extras decide the first tab, the member whose data is loaded and the title.
        titleType = this.getIntent().getStringExtra("titleType");
        queryLruid = this.getIntent().getStringExtra("queryLruid");
        name = this.getIntent().getStringExtra("name");
        MyLog.d(queryLruid + "----");
        // Any name other than "团队伙伴" switches type to "2" and uses the name as title. The LIST and
        // CUSTOMER handlers then label customer_title as title + "团队".
        if (!name.equals("团队伙伴")) {
            type = "2";
            title = name;
        }
        // The request objects are created here, before the first post below. request() writes into
        // them, so they must exist before the TYPE reply calls it.
        params = new HashMap<>();
        customerJson = new JSONObject();
        paramsData = new HashMap<>();
        jsonData = new JSONObject();
        jsonType = new JSONObject();


        // Entering with "PRODUCT" highlights the product tab and swaps the visible section.
        // Otherwise the layout keeps its initial state.
        if (titleType.equals("PRODUCT")) {//商品
            tv_huoban.setTextColor(Color.parseColor("#4b4b4b"));
            tv_product.setTextColor(Color.parseColor("#F73158"));
            line_huoban.setVisibility(View.GONE);
            line_product.setVisibility(View.VISIBLE);
            product_ll.setVisibility(View.VISIBLE);
            customer_ll.setVisibility(View.GONE);
        }

        // the device filters load on either entry; their answer loads the open tab
        try {
            jsonData.put("queryLruid", queryLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the same encryption as in request(). The TYPE reply fills the filter lists and
        // then calls request(), so no list loads until this request succeeds.
        paramsData.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsData.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonData), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_LIST_TYPE, paramsData, TeamAndProductActivity.this, "TYPE");

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        device_manage_list.setLayoutManager(manager);
        mAdapter = new DeviceManageRVAdapter(this);
        // The inflated list_not_details layout appears while the adapter has no rows.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        device_manage_list.setAdapter(mAdapter);
        // Nested scrolling is off, so the outer NestedScrollView does the scrolling, and paging is
        // detected by the scroll listener below.
        device_manage_list.setNestedScrollingEnabled(false);

        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        team_customer_list.setLayoutManager(manager1);
        cAdapter = new StatisticsCustomerRVAdapter(this);
        cAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        team_customer_list.setAdapter(cAdapter);
        team_customer_list.setNestedScrollingEnabled(false);

        // Bottom is reached when scrollY equals the child's measured height minus the viewport's.
        // For example, 3000 px of content in a 1200 px view reaches it at scrollY 1800.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //话布的内容大小的高度等于解除的滑动高度
                if (!listLoading && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    swipeRefreshLayout.setRefreshing(false);//停止刷新
                    if (titleType.equals("PRODUCT")) {
                        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    } else {
                        cAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    }
                    request();
                    // Re-registers load-more for the current tab, so the adapter of a tab opened
                    // later also gets its listener.
                    initLoadMore();
                }
            }
        });


        try {
            customerJson.put("saruLruidChild", queryLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tapping a partner row moves down to that member: queryLruid and title change, type
        // becomes "2", and the current tab reloads from page 1. The filter lists are not
        // refetched.
        cAdapter.setOnItemClickListener((adapter, view, position) -> {
            type = "2";
            queryLruid = cAdapter.getData().get(position).getSaruLruid();
            title = cAdapter.getData().get(position).getSaruChief();
            pageNum = 1;
            request();
        });

        // Tapping a device row moves down in the same way. request() still loads whichever tab
        // titleType names.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            type = "2";
            queryLruid = mAdapter.getData().get(position).getSaruLruid();
            title = mAdapter.getData().get(position).getSaruChief();
            pageNum = 1;
            request();
        });

    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.device_manage_details:
                // Ignored until an ACT response has set actData, because the total stock count
                // passed as kcNum comes from it.
                if (actData == null) {
                    break;
                }
                Intent intent2 = new Intent(this, DeviceItemActivity.class);
                intent2.putExtra("queryLruid", queryLruid);
                intent2.putExtra("kcNum", actData.getProductTotal() + "");
                intent2.putExtra("title", title);
                startActivity(intent2);
                break;
            case R.id.customer_details:
                Intent intent = new Intent(this, TeamCustomerDetailsActivity.class);
                intent.putExtra("queryLruid", queryLruid);
                intent.putExtra("title", title);
                intent.putExtra("isMySaleru", "0");
                startActivity(intent);
                break;
            case R.id.return_btn:
                finish();
                break;
            // Opens the agent detail screen for the member currently shown, with type "AGENT".
            case R.id.customer_lev:
                try {
                    customerJson.put("saruLruidChild", queryLruid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent1 = new Intent(this, TeamAgentDetailsActivity.class);
                intent1.putExtra("childSaruLruid", queryLruid);
                intent1.putExtra("type", "AGENT");
                startActivity(intent1);
                break;
            // Switching to products sets titleType before request(), so request() takes the
            // product branch and sends LIST, NUM and ACT from page 1.
            case R.id.tv_product:
                tv_huoban.setTextColor(Color.parseColor("#4b4b4b"));
                tv_product.setTextColor(Color.parseColor("#F73158"));
                line_huoban.setVisibility(View.GONE);
                line_product.setVisibility(View.VISIBLE);
                product_ll.setVisibility(View.VISIBLE);
                customer_ll.setVisibility(View.GONE);
                titleType = "PRODUCT";
                pageNum = 1;
                request();
                break;
            // Any value other than "PRODUCT" sends request() down the customer branch, which here
            // posts CUSTOMER from page 1.
            case R.id.tv_huoban:
                tv_huoban.setTextColor(Color.parseColor("#F73158"));
                tv_product.setTextColor(Color.parseColor("#4b4b4b"));
                line_huoban.setVisibility(View.VISIBLE);
                line_product.setVisibility(View.GONE);
                product_ll.setVisibility(View.GONE);
                customer_ll.setVisibility(View.VISIBLE);
                titleType = "CUSTOMER";
                pageNum = 1;
                request();
                break;
            // Count and trade popups list the menu titles from the last CUSTOMER response. Both
            // lists are empty until that response arrives.
            case R.id.select_count_ll:
                showSelect(countStr, select_count_ll, "count");
                break;
            case R.id.select_trade_ll:
                // The screen position is only logged. The popup is anchored to the row itself.
                int[] location = new int[2];
                select_trade_ll.getLocationOnScreen(location);
                MyLog.d(location[0] + "x----y" + location[1]);
                showSelect(tradeStr, select_trade_ll, "trade");
                break;
            case R.id.team_agent_tips:
                showPopupWindow();
                break;

            // The kc, jh and yx popups list the names grouped from the TYPE response.
            case R.id.select_kc_ll:
                showSelect(kcStr, select_kc_ll, "kc");
                break;
            case R.id.select_jh_ll:
                showSelect(jhStr, select_jh_ll, "jh");
                break;
            case R.id.select_yx_ll:
                showSelect(yxStr, select_yx_ll, "yx");
                break;
        }
    }


    @Override
    public void onLoadingBefore(Request request) {
        // Shown before every request. The product tab sends three requests, so the first response
        // to arrive dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String reString, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // Only the paged tags release listLoading. The NUM, ACT and TYPE replies leave it as it
        // was.
        if (tag.equals("LIST") || tag.equals("CUSTOMER")) {
            listLoading = false;
        }
        String myResponse = reString;
        ResultData data = new Gson().fromJson(myResponse, ResultData.class);
        // A resultCode of "0000" takes the success branches. Any other code shows resultMsg as a
        // toast and leaves the lists and pageNum unchanged.
        if (data.getResultCode().equals("0000")) {
            if (tag.equals("NUM")) {
                // Every payload is decrypted with the user's secret key. An empty result signs the
                // user out with a login-timeout toast and displays nothing.
                String decryptParam = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryptParam)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d("NUM:" + decryptParam);
                    numData = new Gson().fromJson(decryptParam, ProductNumData.class);
                    manage_jihuo.setText(numData.getTotalActiveNum() + "");
                    manage_jinrijihuo.setText(numData.getTodayActiveNum() + "");
                    manage_benyuejihuo.setText(numData.getMonthActiveNum() + "");
                }
            } else if (tag.equals("ACT")) {
                String decryptParam = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryptParam)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d("ACT:" + decryptParam);
                    actData = new Gson().fromJson(decryptParam, ProductActData.class);
                    device_manage_mycount.setText(actData.getMyProduct() + "");//台
                    device_manage_wjh.setText(actData.getMyProductNotAct() + "");
                    device_manage_jhwy.setText(actData.getMyProductNotUse() + "");
                    device_manage_hy.setText(actData.getMyProductUse() + "");
                    device_manage_ls.setText(actData.getMyProductLost() + "");
                    device_manage_agent_count.setText("共" + actData.getRecommProc() + "台");
                    manage_zongkucun.setText(actData.getProductTotal() + "");

                    // The ring animation is reset before new slices are set.
                    device_manage_mycount.initAnimator();
                    // When not-activated, not-used, lost and used all add up to 0, the ring gets
                    // four equal 25 slices so it still draws. Otherwise the raw counts become the
                    // slices, in the same order as colours yuan1 to yuan4. For example, counts 3,
                    // 1, 0, 6 give slices 3, 1, 0, 6.
                    if (actData.getMyProductNotAct() + actData.getMyProductNotUse() + actData.getMyProductLost() + actData.getMyProductUse() == 0) {
                        float a[] = {25.0f, 25.0f, 25.0f, 25.0f};
                        device_manage_mycount.setData(a);
                        int c[] = {getResources().getColor(R.color.yuan1)
                                , getResources().getColor(R.color.yuan2)
                                , getResources().getColor(R.color.yuan3)
                                , getResources().getColor(R.color.yuan4)};
                        device_manage_mycount.setColors(c);
                    } else {
                        float a[] = {actData.getMyProductNotAct(), actData.getMyProductNotUse(), actData.getMyProductLost(), actData.getMyProductUse()};
                        device_manage_mycount.setData(a);
                        int c[] = {getResources().getColor(R.color.yuan1)
                                , getResources().getColor(R.color.yuan2)
                                , getResources().getColor(R.color.yuan3)
                                , getResources().getColor(R.color.yuan4)};
                        device_manage_mycount.setColors(c);
                    }

                }
            } else if (tag.equals("LIST")) {
                String decryptParam = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryptParam)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d("LIST:" + decryptParam);
                    listData = new Gson().fromJson(decryptParam, ProductListData.class);
                    device_manage_tips_tv.setText("代理本人");
                    if (type.equals("2")) {
                        customer_title.setText(title + "团队");
                    }

                    swipeRefreshLayout.setRefreshing(false);//停止刷新
                    mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    // Page 1 replaces the adapter's rows. Later pages are appended below the rows
                    // already shown.
                    if (pageNum == 1) {
                        mAdapter.setList(listData.getRugrList());
                    } else {
                        mAdapter.addData(listData.getRugrList());
                    }
                    // A short page ends paging. With pageSize 15, a page of 15 rows allows another
                    // load, and a page of 9 calls loadMoreEnd.
                    if (listData.getRugrList().size() < pageSize) {
                        mAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                    MyLog.d("position:" + mAdapter.getItemCount() + "size:" + listData.getRugrList().size());

                    // Incremented only here, after a page has been applied, so the next load-more
                    // asks for the following page.
                    pageNum++;
                }
            } else if (tag.equals("CUSTOMER")) {
                String decryptParam = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryptParam)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(decryptParam);
                    customerDtlData = new Gson().fromJson(decryptParam, StatisticsCustomerDtlData.class);

                    // The two menus are rebuilt from every CUSTOMER response, so their titles
                    // always match the key arrays that the popups index.
                    countStr.clear();
                    tradeStr.clear();
                    for (int i = 0; i < customerDtlData.getMenu1().getSaruTypeTitleArray().size(); i++) {
                        countStr.add(customerDtlData.getMenu1().getSaruTypeTitleArray().get(i));
                    }
                    for (int i = 0; i < customerDtlData.getMenu2().getSaruTypeTitleArray().size(); i++) {
                        tradeStr.add(customerDtlData.getMenu2().getSaruTypeTitleArray().get(i));
                    }
                    if (type.equals("2")) {
                        team_customer_agent_num.setText("共" + customerDtlData.getCountAgent() + "人");
                        customer_title.setText(title + "团队");
                    }
                    // Each count is multiplied by the int stored under "huoban" in the preference
                    // file named by the stored username, which defaults to 1. For example, teamAll
                    // 12 with the default multiplier shows "12".
                    customer_count.setText(customerDtlData.getTeamAll() * ((int) SPUtils.get(this, "huoban", 1, SPUtils.get(this, "username", "", "user_info") + "")) + "");
                    customer_jinri.setText(customerDtlData.getAddOfDay() * ((int) SPUtils.get(this, "huoban", 1, SPUtils.get(this, "username", "", "user_info") + "")) + "");
                    customer_benyue.setText(customerDtlData.getAddOfMonth() * ((int) SPUtils.get(this, "huoban", 1, SPUtils.get(this, "username", "", "user_info") + "")) + "");
                    team_customer_my_today.setText("+" + customerDtlData.getMyTeamAddToday() * ((int) SPUtils.get(this, "huoban", 1, SPUtils.get(this, "username", "", "user_info") + "")) + "");

                    customer_my_count.setText(customerDtlData.getCountALL() * ((int) SPUtils.get(this, "huoban", 1, SPUtils.get(this, "username", "", "user_info") + "")) + "");

                    // Amounts over 10000 are multiplied by the stored "jiaoyi" factor (default 1),
                    // divided by 10000 and followed by 万. Whether the result keeps a fraction
                    // depends on the getter's numeric type. Amounts of 10000 or less show the
                    // multiplied value as it is.
                    if (customerDtlData.getMyTeamAllAmountOf30Day() > 10000) {
                        customer_all_payment.setText("￥" + customerDtlData.getMyTeamAllAmountOf30Day() * ((int) SPUtils.get(this, "jiaoyi", 1, SPUtils.get(this, "username", "", "user_info") + "")) / 10000 + "万");
                    } else {
                        customer_all_payment.setText("￥" + customerDtlData.getMyTeamAllAmountOf30Day() * ((int) SPUtils.get(this, "jiaoyi", 1, SPUtils.get(this, "username", "", "user_info") + "")));
                    }

                    if (customerDtlData.getMyTeamAmountOf30Day() > 10000) {
                        customer_my_payment.setText("￥" + customerDtlData.getMyTeamAmountOf30Day() * ((int) SPUtils.get(this, "jiaoyi", 1, SPUtils.get(this, "username", "", "user_info") + "")) / 10000 + "万");
                    } else {
                        customer_my_payment.setText("￥" + customerDtlData.getMyTeamAmountOf30Day() * ((int) SPUtils.get(this, "jiaoyi", 1, SPUtils.get(this, "username", "", "user_info") + "")));
                    }


                    swipeRefreshLayout.setRefreshing(false);//停止刷新
                    cAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    // On page 1 both selections return to the first key of each menu, and the
                    // labels show the matching titles. Get(0) needs each key and title array to
                    // hold at least one entry.
                    if (pageNum == 1) {
                        countType = customerDtlData.getMenu1().getSaruTypeKeyArray().get(0);
                        tradeType = customerDtlData.getMenu2().getSaruTypeKeyArray().get(0);
                        select_trade.setText(customerDtlData.getMenu2().getSaruTypeTitleArray().get(0));
                        select_count.setText(customerDtlData.getMenu1().getSaruTypeTitleArray().get(0));
                        cAdapter.setSeclection(countType, tradeType);
                        cAdapter.setList(customerDtlData.getAgentList());
                    } else {
                        // Later pages keep the user's current count and trade selection, so
                        // appended rows render the same columns.
                        cAdapter.setSeclection(countType, tradeType);
                        cAdapter.addData(customerDtlData.getAgentList());
                    }
                    // Same end-of-list rule as the device list: fewer than pageSize agents ends
                    // load-more.
                    if (customerDtlData.getAgentList().size() < pageSize) {
                        cAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        cAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                    MyLog.d("position:" + cAdapter.getItemCount() + "size:" + customerDtlData.getAgentList().size());

                    pageNum++;
                }
            } else if (tag.equals("TYPE")) {//类型
                // Filter options: descId "1" goes to kc, "2" to jh and "3" to yx. Rows with any
                // other descId are dropped.
                String decryptParam = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryptParam)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d("TYPE:" + decryptParam);
                    typeNewData = new Gson().fromJson(decryptParam, ProductTypeNewData.class);
                    kcStr.clear();
                    jhStr.clear();
                    yxStr.clear();
                    for (int i = 0; i < typeNewData.getRugrList().size(); i++) {
                        if (typeNewData.getRugrList().get(i).getDescId().equals("1")) {
                            kcStr.add(typeNewData.getRugrList().get(i).getDescName());
                            typeNewDatakc.add(typeNewData.getRugrList().get(i));
                        } else if (typeNewData.getRugrList().get(i).getDescId().equals("2")) {
                            jhStr.add(typeNewData.getRugrList().get(i).getDescName());
                            typeNewDatajh.add(typeNewData.getRugrList().get(i));
                        } else if (typeNewData.getRugrList().get(i).getDescId().equals("3")) {
                            yxStr.add(typeNewData.getRugrList().get(i).getDescName());
                            typeNewDatayx.add(typeNewData.getRugrList().get(i));
                        }
                    }
                    // Each non-empty group preselects its first entry, which is sent with the
                    // first LIST request and shown on the filter row.
                    if (typeNewDatakc.size() > 0) {
                        kcType = typeNewDatakc.get(0).getDescType();
                        select_kc.setText(typeNewDatakc.get(0).getDescName());
                    }
                    if (typeNewDatajh.size() > 0) {
                        jhType = typeNewDatajh.get(0).getDescType();
                        select_jh.setText(typeNewDatajh.get(0).getDescName());
                    }
                    if (typeNewDatayx.size() > 0) {
                        yxType = typeNewDatayx.get(0).getDescType();
                        select_yx.setText(typeNewDatayx.get(0).getDescName());
                    }

                    // The first data load starts here, once the filters are known. It loads
                    // whichever tab is open.
                    request();
                }
            }
        } else {
            Utils.showNormalToast(data.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A failed request releases the paging guard and stops the refresh spinner. It then marks
        // load-more as failed on whichever adapter was loading, so that adapter can retry with the
        // same pageNum.
        listLoading = false;
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(false);
        if (mAdapter.getLoadMoreModule().isLoading()) mAdapter.getLoadMoreModule().loadMoreFail();
        if (cAdapter.getLoadMoreModule().isLoading()) cAdapter.getLoadMoreModule().loadMoreFail();
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        // A response received without success gets the same recovery as a failure: guard cleared,
        // spinner stopped, load-more marked failed and a connection toast shown.
        listLoading = false;
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(false);
        if (mAdapter.getLoadMoreModule().isLoading()) mAdapter.getLoadMoreModule().loadMoreFail();
        if (cAdapter.getLoadMoreModule().isLoading()) cAdapter.getLoadMoreModule().loadMoreFail();
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide requests are paused on the application context when this screen is destroyed.
        Glide.with(getApplicationContext()).pauseRequests();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole window. The popups dim it to 0.7 while open, and their
        // dismiss listeners restore it to 1.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);
    }

    //弹窗
    private void showPopupWindow() {
        // Shows the popup_auth layout with the team_agent_dailog image, centered on the window.
        // Its close button dismisses it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_auth, null);
        final PopupWindow mPopWindow1 = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(contentView);
        ImageView authoriza = contentView.findViewById(R.id.popup_auth);
        ImageView close = contentView.findViewById(R.id.popup_close);
        authoriza.setImageResource(R.drawable.team_agent_dailog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow1.dismiss();
            }
        });

        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        mPopWindow1.setOutsideTouchable(true);
        mPopWindow1.setTouchable(true); // 设置按钮可点击
        backgroundAlpha(0.7f);//透明度
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(1f);
            }
        });
        // The interceptor returns false, so touches go on to the popup's normal handling, and
        // outside taps can still dismiss it.
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopWindow1.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    //筛选弹窗
    private void showSelect(ArrayList<String> arrayList, View view, String type) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_list, null);
        final PopupWindow mPopWindow1 = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(contentView);

        ImageView popup_up_img = (ImageView) contentView.findViewById(R.id.popup_up_img);
        ImageView popup_down_img = (ImageView) contentView.findViewById(R.id.popup_down_img);
        popup_up_img.setVisibility(View.VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.popup_recyclerView);
        recyclerView.setLayoutManager(manager);
        TeamPopupAdapter adapter = new TeamPopupAdapter(arrayList);
        recyclerView.setAdapter(adapter);
        // The position indexes both the shown title and the parallel key or descType list built
        // from the same response, so the label and the value sent stay in step.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            if (type.equals("trade")) {
                select_trade.setText(adapter.getData().get(position));
                // This needs customerDtlData, which is set only by a CUSTOMER response. Before
                // that response the trade list is empty, so there is nothing to pick.
                tradeType = customerDtlData.getMenu2().getSaruTypeKeyArray().get(position);
                cAdapter.setSeclection(countType, tradeType);
                cAdapter.notifyDataSetChanged();
                mPopWindow1.dismiss();
            } else if (type.equals("count")) {
                select_count.setText(adapter.getData().get(position));
                countType = customerDtlData.getMenu1().getSaruTypeKeyArray().get(position);
                cAdapter.setSeclection(countType, tradeType);
                cAdapter.notifyDataSetChanged();
                mPopWindow1.dismiss();
            } else if (type.equals("kc")) {
                // The page resets before request(), so the filtered result replaces the device
                // list instead of being appended to it.
                pageNum = 1;
                select_kc.setText(adapter.getData().get(position));
                kcType = typeNewDatakc.get(position).getDescType();
                mPopWindow1.dismiss();
                request();
            } else if (type.equals("jh")) {
                pageNum = 1;
                select_jh.setText(adapter.getData().get(position));
                jhType = typeNewDatajh.get(position).getDescType();
                mPopWindow1.dismiss();
                request();
            } else if (type.equals("yx")) {
                pageNum = 1;
                select_yx.setText(adapter.getData().get(position));
                yxType = typeNewDatayx.get(position).getDescType();
                mPopWindow1.dismiss();
                request();
            }
        });

        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        mPopWindow1.setOutsideTouchable(true);
        mPopWindow1.setTouchable(true); // 设置按钮可点击
        backgroundAlpha(0.7f);//透明度
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(1f);
            }
        });

        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        LayoutInflater.from(this).inflate(R.layout.activity_team_and_product, null);
        // The list drops down below the filter row that was clicked.
        mPopWindow1.showAsDropDown(view);
    }
}
