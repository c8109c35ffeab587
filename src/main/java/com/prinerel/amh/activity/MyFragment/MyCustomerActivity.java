/*
 * Shows the signed-in user's customer statistics and a paged customer list that can be filtered.
 * initView reads the stored user, binds the views and sends one encrypted statistics request
 * tagged "CUSTOMER". onCreate then sends the first list request through request(), tagged
 * "CUSTOMER_TYPE". Both replies arrive in onSuccess, which picks a branch by that tag, decrypts
 * the payload with the user's secret key, and fills either the counters and ring percentages or
 * the adapter. Tab clicks, pull-to-refresh, the adapter's load-more and the bottom-of-scroll
 * listener all share type, pageNum and isLoadingMore, and all of them go through request().
 */
package com.prinerel.amh.activity.MyFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MyCustomerData;
import com.prinerel.amh.Bean.MyCustomerListData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.AgentFragment.TeamAgentDetailsActivity;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.MyCustomerAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;
import com.prinerel.amh.views.RoundRateView;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint(value = {"SetTextI18n", "NonConstantResourceId"})
public class MyCustomerActivity extends BaseActivity implements MyCallBacks {
    /*
      加载框
     */
    private LoadingDialog dialog;
    /*
      存储用户id 以及登录结果 securitykey
     */
    private UserData userData;
    /*
      返回
     */
    private ImageView return_btn;
    /*
      今日成长
     */
    private TextView my_customer_jinri;
    /*
      我的客户
     */
    private TextView my_customer_count;
    /*
      我的客户环形率
     */
    private RoundRateView my_customer_mycount;
    /*
      未认证
     */
    private TextView my_customer_wrz;
    /*
      已绿色
     */
    private TextView my_customer_yls;
    /*
      未交易
     */
    private TextView my_customer_wjy;
    /*
      在回列表
     */
    private TextView my_customer_zhy;
    /*
      全部名称
     */
    private TextView my_customer_qb_name;
    /*
      全部数量
     */
    private TextView my_customer_qb_num;
    /*
      全部分割线
     */
    private View my_customer_qb_line;
    /*
      全部布局
     */
    private LinearLayout my_customer_qb_ll;
    /*
      未认证名称
     */
    private TextView my_customer_wrz_name;
    /*
      未认证数量
     */
    private TextView my_customer_wrz_num;
    /*
      未认证分割线
     */
    private View my_customer_wrz_line;
    /*
      未认证布局
     */
    private LinearLayout my_customer_wrz_ll;
    /*
      未交易名称
     */
    private TextView my_customer_wjy_name;
    /*
      未交易数量
     */
    private TextView my_customer_wjy_num;
    /*
      未交易分割线
     */
    private View my_customer_wjy_line;
    /*
      未交易布局
     */
    private LinearLayout my_customer_wjy_ll;
    /*
      在回名称
     */
    private TextView my_customer_zhy_name;
    /*
      在回数量
     */
    private TextView my_customer_zhy_num;
    /*
      在回分割线
     */
    private View my_customer_zhy_line;
    /*
      在回布局
     */
    private LinearLayout my_customer_zhy_ll;
    /*
      已绿色名称
     */
    private TextView my_customer_yls_name;
    /*
      已绿色数量
     */
    private TextView my_customer_yls_num;
    /*
      已绿色分割线
     */
    private View my_customer_yls_line;
    /*
      已绿色布局
     */
    private LinearLayout my_customer_yls_ll;
    /*
      我的客户列表网络请求结果
     */
    private MyCustomerListData listData;
    /*
      查看报告按钮
     */
    private LinearLayout customer_report_ll;
    /*
      我的客户列表
     */
    private RecyclerView my_customer_list;
    /*
      我的客户recyclerview适配器
     */
    private MyCustomerAdapter mAdapter;
    /*
      下拉刷新
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    // 可以滑动的视图容器
    private NestedScrollView nestedScrollView;
    /*
      类型、页大小和页码
     */
    private String type = "0";
    // Serves two purposes: it is the page size sent to the server, and it is the threshold in
    // onSuccess, where a page holding fewer than 15 items ends loading more.
    private int pageSize = 15;
    // This is the 1-based page to request next. Refresh and tab clicks reset it to 1. It goes up
    // by one only after a list page arrives successfully, so a failed request asks for the same
    // page again.
    private int pageNum = 1;
    // params carries only the single statistics request. paramsType and jsonType are created once
    // in initView and refilled on every request() call, so their keys are overwritten, not
    // accumulated.
    private HashMap<String, String> params,paramsType;
    private JSONObject jsonType;
    // 是否正在加载更多
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //渲染
        setContentView(R.layout.activity_my_customer);
        //init初始化
        initView();
        // When no stored user exists, initView has already signed out. Returning here stops
        // request() and the listener setup, which would dereference userData, paramsType and
        // mAdapter, none of which were set.
        if (userData == null) {
            return;
        }
        // Must follow initView, which creates jsonType and paramsType. With the initial fields
        // this loads page 1 of type "0".
        request();
        //下拉刷新
        initRefreshLayout();
        //上拉加载更多
        initLoadMore();
    }

    /**
     * 下拉刷新初始化
     */
    private void initRefreshLayout() {
        // Pull-down restarts at page 1. Load-more is disabled during the refresh and re-enabled in
        // onSuccess, and since pageNum is 1 there, the adapter's list is replaced rather than
        // appended to.
        swipeRefreshLayout.setOnRefreshListener(() -> {
                    //下拉刷新
            mAdapter.getLoadMoreModule().setEnableLoadMore(false);
            pageNum = 1;
            request();
        });
    }

    /**
     * 上拉加载更多
     */
    private void initLoadMore() {
        //上拉加载更多
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            // The scroll listener in initView sets the same flag. Whichever trigger fires first
            // issues the request, and the other is ignored until onSuccess, onFailure or onError
            // clears the flag.
            if (isLoadingMore) {
                return;
            }
            isLoadingMore = true;
            // Stops any pull-to-refresh spinner so the two loading indicators are not shown
            // together. pageNum stays as the last successful list reply left it.
            swipeRefreshLayout.setRefreshing(false);
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
            request();
            MyLog.d("上拉加载更多请求数据");
        });
        // Load-more fires automatically. The next call keeps it from firing when the first page
        // does not fill the screen.
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        MyLog.d("上拉加载更多");
    }

    private void request() {
        try {
            // The same JSON object is used on every call; these three keys are overwritten with
            // the current filter and page.
            jsonType.put("type", type);
            jsonType.put("pageNum", pageNum);
            jsonType.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with a key read from a string resource. The page/filter JSON is
        // encrypted with the per-login secret key, which is also the key onSuccess uses to decrypt
        // the replies.
        paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsType.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonType), userData.getSecretKey()));
        // The "CUSTOMER_TYPE" tag routes the reply to the list branch of onSuccess; any tag other
        // than "CUSTOMER" ends up there.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MY_CUSTOMER_TYPE,paramsType,this,"CUSTOMER_TYPE");

    }

    private void initView() {
        //状态栏文字颜色为深色
        NoticeUtils.setStatusTextColor(true, this);
        //加载
        dialog = new LoadingDialog(this);
        //get到用户信息用户id ，用户唯一标识来请求数据等
        Object o = SPUtils.get(this, "userData", "", "userData");
        // Nothing is parsed when SPUtils.get returns null. A stored JSON string is turned into
        // UserData.
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        // Without a user, none of the encrypted requests can be built. The user is signed out and
        // view setup stops here, and onCreate then returns as well.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        //返回接口
        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭此页面
                finish();
            }
        });
        my_customer_jinri = findViewById(R.id.my_customer_jinri);
        my_customer_count = findViewById(R.id.my_customer_count);
        my_customer_mycount = findViewById(R.id.my_customer_mycount);
        my_customer_wrz = findViewById(R.id.my_customer_wrz);
        my_customer_yls = findViewById(R.id.my_customer_yls);
        my_customer_wjy = findViewById(R.id.my_customer_wjy);
        my_customer_zhy = findViewById(R.id.my_customer_zhy);
        my_customer_qb_name = findViewById(R.id.my_customer_qb_name);
        my_customer_qb_num = findViewById(R.id.my_customer_qb_num);
        my_customer_qb_line = findViewById(R.id.my_customer_qb_line);
        my_customer_qb_ll = findViewById(R.id.my_customer_qb_ll);
        my_customer_wrz_name = findViewById(R.id.my_customer_wrz_name);
        my_customer_wrz_num = findViewById(R.id.my_customer_wrz_num);
        my_customer_wrz_line = findViewById(R.id.my_customer_wrz_line);
        my_customer_wrz_ll = findViewById(R.id.my_customer_wrz_ll);
        my_customer_wjy_name = findViewById(R.id.my_customer_wjy_name);
        my_customer_wjy_num = findViewById(R.id.my_customer_wjy_num);
        my_customer_wjy_line = findViewById(R.id.my_customer_wjy_line);
        my_customer_wjy_ll = findViewById(R.id.my_customer_wjy_ll);
        my_customer_zhy_name = findViewById(R.id.my_customer_zhy_name);
        my_customer_zhy_num = findViewById(R.id.my_customer_zhy_num);
        my_customer_zhy_line = findViewById(R.id.my_customer_zhy_line);
        my_customer_zhy_ll = findViewById(R.id.my_customer_zhy_ll);
        my_customer_yls_name = findViewById(R.id.my_customer_yls_name);
        my_customer_yls_num = findViewById(R.id.my_customer_yls_num);
        my_customer_yls_line = findViewById(R.id.my_customer_yls_line);
        my_customer_yls_ll = findViewById(R.id.my_customer_yls_ll);
        customer_report_ll = findViewById(R.id.customer_report_ll);
        my_customer_list = findViewById(R.id.my_customer_list);
        //下拉刷新
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        nestedScrollView = findViewById(R.id.nestedScrollView);

        // The list is laid out vertically inside the NestedScrollView. Nested scrolling is turned
        // off below, so the outer view does the scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        my_customer_list.setLayoutManager(manager);//我的客户列表
        mAdapter = new MyCustomerAdapter(this); //我的客户适配器
        //没有数据暂无数据提示文字可优化为空布局图片提示
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        my_customer_list.setAdapter(mAdapter);
        //实现 ScrollView的平滑滚动
        my_customer_list.setNestedScrollingEnabled(false);
        // Because the outer view scrolls, the bottom is detected here. The condition is scrollY
        // equal to content height minus viewport height, e.g. 2400 − 1600 = 800, and only that
        // exact value triggers. isLoadingMore blocks a second request while one is pending.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 滑动到底部时加载更多
                if (!isLoadingMore && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    isLoadingMore = true;
                    swipeRefreshLayout.setRefreshing(false);
                    mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    request();
                }
            }
        });
        //recyclerview 点击事件
        JSONObject object = new JSONObject();
        // The clicked row's saruLruid is passed to the detail screen together with type
        // "CUSTOMER". The JSON object filled first is only logged; it is one shared instance, so
        // each click overwrites its single key.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                object.put("saruLruidChild", mAdapter.getData().get(position).getSaruLruid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyLog.d(object + "---------");
            Intent intent = new Intent(MyCustomerActivity.this, TeamAgentDetailsActivity.class);
            intent.putExtra("childSaruLruid", mAdapter.getData().get(position).getSaruLruid());
            intent.putExtra("type", "CUSTOMER");
            startActivity(intent);

        });
        //给点击事件
        my_customer_qb_ll.setOnClickListener(this);
        my_customer_wrz_ll.setOnClickListener(this);
        my_customer_wjy_ll.setOnClickListener(this);
        my_customer_zhy_ll.setOnClickListener(this);
        my_customer_yls_ll.setOnClickListener(this);
        customer_report_ll.setOnClickListener(this);
        // These maps and the JSON object are created before any request is sent. The statistics
        // call below uses params; later list calls use paramsType and jsonType.
        params = new HashMap<>();
        paramsType = new HashMap<>();
        jsonType = new JSONObject();
        //以加密的用户id 请求客户统计数据
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // Runs asynchronously alongside the first list request from onCreate. Its reply, tagged
        // "CUSTOMER", fills the counters and the ring percentages.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CUSTOMER, params, this, "CUSTOMER");
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Then all five tabs are reset to the unselected
        // text colours with hidden underlines, so the branch below highlights exactly one tab.
        super.onClick(v);

        my_customer_qb_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_customer_wrz_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_customer_zhy_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_customer_yls_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_customer_wjy_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_customer_qb_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_customer_wrz_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_customer_zhy_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_customer_yls_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_customer_wjy_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_customer_qb_line.setVisibility(View.GONE);
        my_customer_wrz_line.setVisibility(View.GONE);
        my_customer_zhy_line.setVisibility(View.GONE);
        my_customer_yls_line.setVisibility(View.GONE);
        my_customer_wjy_line.setVisibility(View.GONE);

        // Each tab sets its server type code (0 全部, 1 未认证, 2 未交易, 3 已绿色, 4 在回列表), restarts at page
        // 1 and sends a request. Because pageNum is 1, the response replaces the list.
        switch (v.getId()) {
            case R.id.customer_report_ll: //点击跳转  分析报告 URL 带有链接
                // Opens only once a list reply has stored listData with a non-empty jump URL;
                // before that, the click does nothing.
                if (listData != null && !TextUtils.isEmpty(listData.getJumpUrl())) {
                    Intent intent = new Intent(this, BridgeWebViewActivity.class);
                    intent.putExtra("name", "分析报告");
                    intent.putExtra("url", listData.getJumpUrl());
                    startActivity(intent);
                }
                break;
            case R.id.my_customer_qb_ll: //全部 点击改变文字和line颜色
                pageNum = 1;
                type = "0";
                my_customer_qb_name.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_qb_num.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_qb_line.setVisibility(View.VISIBLE);
                request();
                break;
            case R.id.my_customer_wjy_ll: //未交易 点击改变文字和line颜色
                pageNum = 1;
                type = "2";
                my_customer_wjy_name.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_wjy_num.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_wjy_line.setVisibility(View.VISIBLE);
                request();
                break;
            case R.id.my_customer_wrz_ll: //未认证 点击改变文字和line颜色
                pageNum = 1;
                type = "1";
                my_customer_wrz_name.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_wrz_num.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_wrz_line.setVisibility(View.VISIBLE);
                request();
                break;
            case R.id.my_customer_yls_ll: //已绿色 点击改变文字和line颜色
                pageNum = 1;
                type = "3";
                my_customer_yls_name.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_yls_num.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_yls_line.setVisibility(View.VISIBLE);
                request();
                break;
            case R.id.my_customer_zhy_ll: //在回列表 点击改变文字和line颜色
                pageNum = 1;
                type = "4";
                my_customer_zhy_name.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_zhy_num.setTextColor(getResources().getColor(R.color.new_content));
                my_customer_zhy_line.setVisibility(View.VISIBLE);
                request();
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        //加载
        dialog.setCanceledOnTouchOutside(false);
        // Shown before every request, including load-more pages. onSuccess, onFailure and onError
        // each dismiss it.
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String urlType) {
        //加载
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // The branch is chosen by the tag passed to PostWithFormData. "CUSTOMER" is the statistics
        // call from initView; every other tag is treated as a list page.
        if (urlType.equals("CUSTOMER")) {
            //网络回调bean类
            ResultData resultData = new Gson().fromJson(response, ResultData.class);
            if (resultData.getResultCode().equals("0000")) { //返回值为0000成功
                // On success, resultMsg holds the encrypted payload. Otherwise it holds a readable
                // message, which the else branch shows as a toast.
                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(s)) { //如果为空提示登录超时 退出登录
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(s);
                MyCustomerData data = new Gson().fromJson(s, MyCustomerData.class);
                //设置标题栏数据
                my_customer_count.setText(data.getSaleruAll() + "");
                my_customer_jinri.setText(data.getSaleruToday() + "");

                my_customer_mycount.setText(data.getSaleruAll() + "");
                my_customer_wrz.setText(data.getSaleruX() + "");
                my_customer_wjy.setText(data.getSaleruQ() + "");
                my_customer_yls.setText(data.getSaleruL() + "");
                my_customer_zhy.setText(data.getSaleruH() + "");

                my_customer_qb_num.setText(data.getSaleruAll() + "");
                my_customer_wrz_num.setText(data.getSaleruX() + "");
                my_customer_wjy_num.setText(data.getSaleruQ() + "");
                my_customer_yls_num.setText(data.getSaleruL() + "");
                my_customer_zhy_num.setText(data.getSaleruH() + "");
                // The ring is built from the four category counts only; saleruAll is not part of
                // the sum.
                int sum = data.getSaleruX() + data.getSaleruQ() + data.getSaleruL() + data.getSaleruH();
                if (sum==0){
                    // When every category is zero, four equal values of 26 are assigned and no
                    // division by sum takes place.
                    RoundRateView.strPercent = new double[]{26, 26, 26, 26};
                }else {
                    // Each share is the integer percentage of sum, plus 1 when it is non-zero.
                    // Example: counts 3, 1, 0, 0 give sum 4, so 300/4 = 75 → 76 and 100/4 = 25 →
                    // 26, then 0 and 0, giving {76, 26, 0, 0}. The division is integer division,
                    // done before widening to double.
                    double ybl = data.getSaleruX() * 100 / sum > 0 ? data.getSaleruX() * 100 / sum + 1 : data.getSaleruX() * 100 / sum;
                    double xwb = data.getSaleruQ() * 100 / sum > 0 ? data.getSaleruQ() * 100 / sum + 1 : data.getSaleruQ() * 100 / sum;
                    double ywb = data.getSaleruL() * 100 / sum > 0 ? data.getSaleruL() * 100 / sum + 1 : data.getSaleruL() * 100 / sum;
                    double bkd = data.getSaleruH() * 100 / sum > 0 ? data.getSaleruH() * 100 / sum + 1 : data.getSaleruH() * 100 / sum;
                    // Written to a static field of RoundRateView, shared by every instance, rather
                    // than set on the my_customer_mycount view.
                    RoundRateView.strPercent = new double[]{ybl, xwb, ywb, bkd};
                }
            } else { //返回值不成功直接显示 Msg
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else {
            // Cleared before the reply is parsed, so a failing result code or a sign-out still
            // lets the next load-more trigger fire.
            isLoadingMore = false;
            //网络回调bean类
            ResultData resultData = new Gson().fromJson(response, ResultData.class);
            if (resultData.getResultCode().equals("0000")) { //返回值为0000成功
                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(s)) { //如果为空提示登录超时 退出登录
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(s);
                listData = new Gson().fromJson(s, MyCustomerListData.class);
                swipeRefreshLayout.setRefreshing(false);
                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                // Page 1 replaces the adapter contents (after a refresh, a tab change or the first
                // load); later pages are appended.
                if (pageNum == 1) {
                    mAdapter.setList(listData.getCustomerInfoVOList());
                } else {
                    mAdapter.addData(listData.getCustomerInfoVOList());
                }
                // A short page, e.g. 7 items against a page size of 15, marks the end, and no
                // further load-more requests are made. A full page of 15 leaves load-more open.
                if (listData.getCustomerInfoVOList().size() < pageSize) {
                    mAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    mAdapter.getLoadMoreModule().loadMoreComplete();
                }
                MyLog.d("position:" + mAdapter.getItemCount() + "size:" + listData.getCustomerInfoVOList().size());
                // Incremented only here, after a page has been applied, so the next request asks
                // for the following page.
                pageNum++;

            } else { //返回值不成功直接显示 Msg
                Utils.showNormalToast(resultData.getResultMsg());
            }


        }




    }

    @Override
    public void onFailure(Request request, Exception e) {
        //加载
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // Clears the loading guard and the refresh spinner and marks load-more as failed. pageNum
        // was not advanced, so a retry asks for the same page.
        isLoadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().loadMoreFail();
        //接口调用失败
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        //加载
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // Same cleanup as onFailure, for the error callback: the dialog is closed, both triggers
        // are freed, and the same page can be requested again.
        isLoadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().loadMoreFail();
        //接口调用失败
        Utils.showNormalToast(R.string.connect_fail);
    }
}
