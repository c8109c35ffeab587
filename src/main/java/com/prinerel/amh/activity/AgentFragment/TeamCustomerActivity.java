/*
 * Shows team customer statistics for the agent id passed in the intent as "queryLruid", with a
 * paged list of agent rows below the summary counters. request() encrypts the user id and a JSON
 * of agent id, page number and page size, then posts them with this activity as the MyCallBacks
 * receiver. onSuccess decrypts the reply, fills the counters on page 1, and either replaces or
 * appends the list rows. Paging state lives in pageNum and isLoading, which pull-to-refresh, the
 * adapter's load-more listener and the scroll-to-bottom listener all share. Two drop-down popups
 * choose count and trade filter keys from the latest reply and pass them to the adapter.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.StatisticsCustomerDtlData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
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
import com.prinerel.amh.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队客户
 * 需传递代理id 和 名称
 */
public class TeamCustomerActivity extends BaseActivity implements MyCallBacks {


    /**
     * Read from shared preferences in initView; stays null when nothing is stored, and then
     * onCreate stops before any request is made.
     */
    private UserData userData;
    private String type = "1";
    private String title;
    private ImageView return_btn;
    private LinearLayout customer_lev;
    private LinearLayout customer_search_ll;
    private LinearLayout customer_details;
    private TextView customer_count;
    private TextView customer_jinri;
    private TextView customer_benyue;
    private TextView customer_tips_tv;
    private TextView customer_title;
    private TextView team_customer_agent_num;
    private RecyclerView team_customer_list;
    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout activity_rootview;
    private StatisticsCustomerRVAdapter mAdapter;
    private ImageView team_agent_tips;
    private LoadingDialog dialog;
    /**
     * Rows asked for per page; also the threshold in onSuccess that decides whether more pages
     * exist.
     */
    private int pageSize = 15;
    /**
     * Next page to request, starting at 1. Refresh resets it to 1, and every successful reply
     * advances it by one.
     */
    private int pageNum = 1;
    private String queryLruid;
    private String name;
    /**
     * Agent id sent with every page request. It is fixed from the intent, so item clicks that
     * change queryLruid do not change which agent is paged.
     */
    private String queryLruidRequst;
    private String titleRequst;
    /**
     * Form fields for the post. The same map is reused, and each request overwrites both its keys.
     */
    private HashMap<String, String> params;
    private JSONObject customerJson;
    /**
     * Plain JSON that is encrypted into the "params" field. It is reused across requests, so
     * pageNum always reflects the current page.
     */
    private JSONObject params1;
    private EditText mycustomer_input;
    private TextView mycustomer_search;
    private TextView team_customer_my_today;
    private TextView customer_all_payment;
    private TextView customer_my_count;
    private TextView customer_my_payment;
    private StatisticsCustomerDtlData customerDtlData;
    private TextView select_trade;
    private LinearLayout select_trade_ll;
    private TextView select_count;
    private LinearLayout select_count_ll;
    /**
     * Filter titles for the count and trade popups, refilled from menu1 and menu2 on every
     * successful reply. Indexes match the key arrays of the same menus.
     */
    private ArrayList<String> countStr = new ArrayList<>();
    private ArrayList<String> tradeStr = new ArrayList<>();
    /**
     * Selected filter keys passed to the adapter. They are reset to each menu's first key on page
     * 1, and later pages keep the user's choice.
     */
    private String countType;
    private String tradeType;
    /**
     * True from the moment a request is sent until any callback arrives. It stops the load-more
     * and scroll listeners from sending overlapping requests.
     */
    private boolean isLoading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_customer);
        // initView must run first because it loads userData and creates the adapter and params
        // objects that the following calls use.
        initView();
        if (userData == null) {
            return;
        }
        // The first page is requested before the listeners are attached. pageNum is still 1 here,
        // so the reply fills the summary counters.
        request();
        initRefreshLayout();
        initLoadMore();
    }

    /**
     * 下拉刷新
     */
    private void initRefreshLayout() {
        // Load-more is turned off during a refresh so the two cannot run together. onSuccess turns
        // it back on.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mAdapter.getLoadMoreModule().setEnableLoadMore(false);
            pageNum = 1;
            request();
        });
    }

    /**
     * 设置加载更多
     */
    private void initLoadMore() {
        // Fires when the adapter reaches its end. It reuses the current pageNum, which the last
        // success already moved to the next page.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            //触发时调用
            if (isLoading) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
            request();
            MyLog.d("上拉加载更多请求数据");
        });
        //设置是否自动加载
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this set to false, a first page too short to fill the screen does not trigger an
        // immediate load-more.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        MyLog.d("上拉加载更多");
    }

    /**
     * Builds and sends one page request. The user id is encrypted with a string resource key, and
     * the JSON payload is encrypted with the user's own secret key. The result comes back through
     * onSuccess, onFailure or onError, which all clear isLoading.
     */
    private void request() {
        try {
            params1.put("queryLruid", queryLruidRequst);
            params1.put("pageNum", pageNum);
            params1.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.d(queryLruidRequst);
        //用户id加密（使用服务端key）
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        //参数加密（使用userData key）
        params.put("params", ThreeDES.encryptThreeDESECB(params1.toString(), userData.getSecretKey()));
        // Set before posting so any scroll or load-more event arriving in between is ignored.
        isLoading = true;
        // The empty tag is passed through to onSuccess, which does not read it.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_TEAM_CUSTOMER_V2, params, this, "");
    }


    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        //获取用户数据
        Object temp = SPUtils.get(this, "userData", "", "userData");
        // The stored value is a JSON string of UserData. Gson turns it back into the object, and
        // that object's secret key decrypts every reply.
        if (temp != null) {
            userData = new Gson().fromJson(temp.toString(), UserData.class);
        }
        // Without a stored user there is no key to encrypt with, so the session is signed out and
        // the rest of the view setup is skipped.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        return_btn = findViewById(R.id.return_btn);
        return_btn.setOnClickListener(this);
        customer_lev = findViewById(R.id.customer_lev);
        customer_details = findViewById(R.id.customer_details);
        customer_details.setOnClickListener(this);
        customer_lev.setOnClickListener(this);
        customer_search_ll = findViewById(R.id.customer_search_ll);
        customer_count = findViewById(R.id.customer_count);
        customer_jinri = findViewById(R.id.customer_jinri);
        customer_benyue = findViewById(R.id.customer_benyue);
        customer_tips_tv = findViewById(R.id.customer_tips_tv);
        customer_title = findViewById(R.id.customer_title);
        team_customer_agent_num = findViewById(R.id.team_customer_agent_num);
        team_customer_list = findViewById(R.id.team_customer_list);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        mycustomer_search = findViewById(R.id.mycustomer_search);
        mycustomer_input = findViewById(R.id.mycustomer_input);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        team_customer_my_today = findViewById(R.id.team_customer_my_today);
        customer_all_payment = findViewById(R.id.customer_all_payment);
        customer_my_count = findViewById(R.id.customer_my_count);
        customer_my_payment = findViewById(R.id.customer_my_payment);
        select_trade = findViewById(R.id.select_trade);
        select_trade_ll = findViewById(R.id.select_trade_ll);
        select_count = findViewById(R.id.select_count);
        select_count_ll = findViewById(R.id.select_count_ll);
        activity_rootview = findViewById(R.id.activity_rootview);
        team_agent_tips = findViewById(R.id.team_agent_tips);
        mycustomer_search.setOnClickListener(this);
        select_trade_ll.setOnClickListener(this);
        select_count_ll.setOnClickListener(this);
        team_agent_tips.setOnClickListener(this);
        //隐藏输入框光标
        mycustomer_input.setCursorVisible(false);
        mycustomer_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mycustomer_input.setCursorVisible(true);
            }
        });

        queryLruid = getIntent().getStringExtra("queryLruid");
        name = getIntent().getStringExtra("name");

        // Copied once here, and only this copy is sent to the server.
        queryLruidRequst = queryLruid;
        //判断是否为团队数据统计页面
        if (!name.equals("团队伙伴")) {
            type = "2";
            title = name;
            //显示代理数据
            customer_lev.setVisibility(View.VISIBLE);
        }
        //参数集合
        params = new HashMap<>();
        //参数
        customerJson = new JSONObject();
        try {
            customerJson.put("saruLruidChild", queryLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params1 = new JSONObject();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        team_customer_list.setLayoutManager(manager);
        mAdapter = new StatisticsCustomerRVAdapter(this);
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        team_customer_list.setAdapter(mAdapter);
        // Nested scrolling is off, so the NestedScrollView does the scrolling and the listener
        // below has to detect the bottom itself.
        team_customer_list.setNestedScrollingEnabled(false);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //scrollY 等于内容高度减去视图高度时即滑动到了底部
                if (!isLoading && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    swipeRefreshLayout.setRefreshing(false);
                    mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    request();
                    initLoadMore();
                }
            }
        });

        //点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            type = "2";
            // This changes only queryLruid. Paging for this screen continues with
            // queryLruidRequst.
            queryLruid = mAdapter.getData().get(position).getSaruLruid();
            try {
                customerJson.put("saruLruidChild", queryLruid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //点击进入数据统计界面
            Intent intent = new Intent(this, TeamAndProductActivity.class);
            intent.putExtra("name", mAdapter.getData().get(position).getSaruChief());
            intent.putExtra("queryLruid", queryLruid);
            intent.putExtra("titleType", "CUSTOMER");
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            // Always shows the logged-in user's own customers, marked with isMySaleru "1", no
            // matter which agent this screen displays.
            case R.id.customer_details:
                intent = new Intent(this, TeamCustomerDetailsActivity.class);
                //统计自己
                intent.putExtra("queryLruid", userData.getSaruLruid());
                intent.putExtra("title", title);
                intent.putExtra("isMySaleru", "1");
                startActivity(intent);
                break;
            // Passes the logged-in user's own id as childSaruLruid, with type AGENT.
            case R.id.customer_lev:
                intent = new Intent(this, TeamAgentDetailsActivity.class);
                intent.putExtra("childSaruLruid", userData.getSaruLruid());
                intent.putExtra("type", "AGENT");
                startActivity(intent);
                break;
            case R.id.mycustomer_search:
                //搜索
                String info = mycustomer_input.getText().toString().trim();
                // A blank or whitespace-only entry shows a prompt and opens nothing.
                if (TextUtils.isEmpty(info)) {
                    Toast.makeText(this, "请输入手机号或姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                //清空输入框
                mycustomer_input.setText("");
                //隐藏输入框光标
                mycustomer_input.setCursorVisible(false);
                intent = new Intent(this, MyCustomerSearchActivity.class);
                intent.putExtra("info", info);
                startActivity(intent);
                break;
            // If no reply has arrived yet, countStr is empty, so the popup has no rows to pick.
            case R.id.select_count_ll:
                showSelect(countStr, select_count_ll, "count");
                break;
            case R.id.select_trade_ll:
                int[] temp = new int[2];
                select_trade_ll.getLocationOnScreen(temp);
                MyLog.d(temp[0] + "x----y" + temp[1]);
                showSelect(tradeStr, select_trade_ll, "trade");
                break;
            case R.id.team_agent_tips:
                showPopupWindow();
                break;
            default:
                break;
        }

    }

    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String tag) {
        isLoading = false;
        // Called before every request made through request(). Touches outside the dialog do not
        // close it, so it stays up until a callback dismisses it.
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        // Only result code "0000" counts as success. Any other code shows resultMsg to the user as
        // plain text.
        if (resultData.getResultCode().equals("0000")) {
            //解密
            String strData = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result is treated as an expired login: the user is signed out
            // and told to log in again.
            if (TextUtils.isEmpty(strData)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            //解析
            MyLog.d(strData);
            customerDtlData = new Gson().fromJson(strData, StatisticsCustomerDtlData.class);
            // Both title lists are cleared before refilling, so repeated pages do not add
            // duplicate filter entries.
            countStr.clear();
            tradeStr.clear();
            for (int i = 0; i < customerDtlData.getMenu1().getSaruTypeTitleArray().size(); i++) {
                countStr.add(customerDtlData.getMenu1().getSaruTypeTitleArray().get(i));
            }
            for (int i = 0; i < customerDtlData.getMenu2().getSaruTypeTitleArray().size(); i++) {
                tradeStr.add(customerDtlData.getMenu2().getSaruTypeTitleArray().get(i));
            }
            swipeRefreshLayout.setRefreshing(false);
            // Turns load-more back on after a refresh disabled it. loadMoreEnd or loadMoreComplete
            // below then sets its final state.
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);

            // Only the first page carries the summary figures that are shown and resets the
            // filters. Later pages only append rows using the filters already chosen.
            if (pageNum == 1) {
                // The 10000 threshold is tested on the raw amount. Above it, the amount is
                // multiplied by the stored "jiaoyi" factor for this username (default 1) and
                // divided by 10000. Example: 20000 with factor 1 becomes 20000*1/10000, shown as
                // the quotient 2 followed by 万.
                if (customerDtlData.getMyTeamAllAmountOf30Day() > 10000) {
                    customer_all_payment.setText("￥" + customerDtlData.getMyTeamAllAmountOf30Day() * (Integer) SPUtils.get(this, "jiaoyi", 1, "" + SPUtils.get(this, "username", "", "user_info")) / 10000 + "万");
                }else {
                    customer_all_payment.setText("￥" + customerDtlData.getMyTeamAllAmountOf30Day() * (Integer) SPUtils.get(this, "jiaoyi", 1, "" + SPUtils.get(this, "username", "", "user_info")));
                }
                // Counts are multiplied by the stored "huoban" factor for the current username,
                // which defaults to 1 when none is saved.
                customer_my_count.setText(customerDtlData.getCountALL() * (Integer) SPUtils.get(this, "huoban", 1, "" + SPUtils.get(this, "username", "", "user_info")) + "");
                // Same scaling and 10000 threshold as the team total above, applied to the user's
                // own team amount.
                if (customerDtlData.getMyTeamAmountOf30Day() > 10000) {
                    customer_my_payment.setText("￥" + customerDtlData.getMyTeamAmountOf30Day() * (Integer) SPUtils.get(this, "jiaoyi", 1, "" + SPUtils.get(this, "username", "", "user_info")) / 10000 + "万");
                } else {
                    customer_my_payment.setText("￥" + customerDtlData.getMyTeamAmountOf30Day() * (Integer) SPUtils.get(this, "jiaoyi", 1, "" + SPUtils.get(this, "username", "", "user_info")) + "");
                }
                team_customer_my_today.setText("+" + customerDtlData.getMyTeamAddToday() * (Integer) SPUtils.get(this, "huoban", 1, "" + SPUtils.get(this, "username", "", "user_info")));

                customer_count.setText(customerDtlData.getTeamAll() * (Integer) SPUtils.get(this, "huoban", 1, "" + SPUtils.get(this, "username", "", "user_info")) + "");
                customer_jinri.setText(customerDtlData.getAddOfDay() * (Integer) SPUtils.get(this, "huoban", 1, "" + SPUtils.get(this, "username", "", "user_info")) + "");
                customer_benyue.setText(customerDtlData.getAddOfMonth() * (Integer) SPUtils.get(this, "huoban", 1, "" + SPUtils.get(this, "username", "", "user_info")) + "");
                team_customer_agent_num.setText("直营" + customerDtlData.getCountAgent() + "个代理");

                // Each menu's first key becomes the default filter, matching the first title
                // written to the selector labels below.
                countType = customerDtlData.getMenu1().getSaruTypeKeyArray().get(0);
                tradeType = customerDtlData.getMenu2().getSaruTypeKeyArray().get(0);

                //设置筛选
                select_trade.setText(customerDtlData.getMenu2().getSaruTypeTitleArray().get(0));
                select_count.setText(customerDtlData.getMenu1().getSaruTypeTitleArray().get(0));

                // The selection is set before the rows so the adapter shows the new list with the
                // current filters.
                mAdapter.setSeclection(countType, tradeType);
                mAdapter.setList(customerDtlData.getAgentList());

            } else {
                mAdapter.setSeclection(countType, tradeType);
                mAdapter.addData(customerDtlData.getAgentList());

            }
            // A short page means the server has no more rows. Example: with pageSize 15, 9 rows
            // end load-more, while 15 rows leave it open for the next page.
            if (customerDtlData.getAgentList().size() < pageSize) {
                mAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
            MyLog.d("position:" + mAdapter.getItemCount() + "size:" + customerDtlData.getAgentList().size());
            // Advanced only on success, so the next load-more asks for the following page.
            pageNum++;
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }

    }

    /**
     * pageNum is left unchanged, so retrying after loadMoreFail asks for the same page again.
     */
    @Override
    public void onFailure(Request request, Exception e) {
        isLoading = false;
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().loadMoreFail();
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        isLoading = false;
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().loadMoreFail();
        Utils.showNormalToast(R.string.connect_fail);
    }


    /**
     * Dims or restores the whole activity window by setting its alpha. The popups use 0.7 while
     * open and 1 on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void showPopupWindow() {

        final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_auth, null);
        // Held in a one-element array so the close listener inside the anonymous class can refer
        // to the popup. The final true makes it focusable.
        final PopupWindow[] mPopWindow1 = {new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)};
        mPopWindow1[0].setContentView(contentView);
        ImageView popup_auth = contentView.findViewById(R.id.popup_auth);
        ImageView popup_close = contentView.findViewById(R.id.popup_close);
        popup_auth.setImageResource(R.drawable.team_agent_dailog);
        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow1[0].dismiss();
            }
        });
        // 设置PopupWindow的背景
        mPopWindow1[0].setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        mPopWindow1[0].setOutsideTouchable(true);
        // 设置PopupWindow是否能响应点击事件
        mPopWindow1[0].setTouchable(true);
        backgroundAlpha(0.7f);
        // Restores full window alpha however the popup closes, whether by the close button or an
        // outside touch.
        mPopWindow1[0].setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Returning false passes every touch on to the popup's normal handling.
        mPopWindow1[0].setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        View rootview = getWindow().getDecorView();
        // 设置好参数之后再show
        mPopWindow1[0].showAtLocation(rootview, Gravity.CENTER, 0, 0);

    }

    /**
     * Shows a drop-down list of titles under the tapped filter row. kind "trade" updates the trade
     * filter, and any other value updates the count filter.
     */
    private void showSelect(ArrayList<String> list, View v, String kind) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_list, null);

        PopupWindow mPopWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        ImageView popup_up_img = contentView.findViewById(R.id.popup_up_img);
        ImageView popup_down_img = contentView.findViewById(R.id.popup_down_img);
        popup_up_img.setVisibility(View.VISIBLE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        RecyclerView recyclerView = contentView.findViewById(R.id.popup_recyclerView);
        recyclerView.setLayoutManager(manager);
        TeamPopupAdapter adapter = new TeamPopupAdapter(list);
        recyclerView.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The tapped position indexes the menu's key array, which runs parallel to the title
            // list. Rows exist only after a reply, so customerDtlData is set by then.
            if (kind.equals("trade")) {
                select_trade.setText(adapter.getData().get(position));
                tradeType = customerDtlData.getMenu2().getSaruTypeKeyArray().get(position);
                mAdapter.setSeclection(countType, tradeType);
                // The adapter re-renders existing rows with the new filter keys without asking the
                // server again.
                mAdapter.notifyDataSetChanged();
                mPopWindow.dismiss();
            } else {
                select_count.setText(adapter.getData().get(position));
                countType = customerDtlData.getMenu1().getSaruTypeKeyArray().get(position);
                mAdapter.setSeclection(countType, tradeType);
                mAdapter.notifyDataSetChanged();
                mPopWindow.dismiss();
            }
        });


        // 设置PopupWindow的背景
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        mPopWindow.setOutsideTouchable(true);
        // 设置PopupWindow是否能响应点击事件
        mPopWindow.setTouchable(true);
        backgroundAlpha(0.7f);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        LayoutInflater.from(this).inflate(R.layout.activity_team_customer, null);
        // 设置好参数之后再show
        mPopWindow.showAsDropDown(v);

    }
}
