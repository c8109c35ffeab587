/*
 * Runs an agent's device-management screen. On creation it loads the saved user from SPUtils and
 * sends four encrypted form posts tagged NUM, ACT, TYPE and DEVICE. Each reply comes back through
 * onSuccess and is routed by that tag string into counters, a ring chart, sort options or a reward
 * link. The TYPE reply picks a default sort option in each of three categories and then starts the
 * paged LIST request. Later pages come from swipe-to-refresh, the adapter's load-more module or
 * scrolling the outer NestedScrollView to its bottom, all sharing pageNum, the sort types and the
 * loadingMore flag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.DeviceManageRVAdapter;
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

/**
 * The activity is its own MyCallBacks receiver and click listener: every post passes `this` plus a
 * tag, and every view listener set in initView lands in onClick.
 */
public class DeviceManageActivity extends BaseActivity implements MyCallBacks {

    /**
     * Filled from SPUtils in initView; when it stays null, initView has already signed out and
     * returned early, leaving most views and the adapter unset.
     */
    private UserData userData;

    private TextView device_manage_title;
    private TextView device_manage_tips_tv;
    private ImageView device_manage_tips;
    private ImageView device_dialog_tips;
    private LinearLayout device_manage_details;
    private AnnularChartView device_manage_mycount;
    private TextView device_manage_wjh;
    private TextView device_manage_ls;
    private TextView device_manage_jhwy;
    private TextView device_manage_hy;
    private TextView device_manage_agent_count;
    private RecyclerView device_manage_list;
    private TextView device_manage_jiangli_name;
    private LinearLayout select_kc_ll;
    private LinearLayout select_jh_ll;
    private LinearLayout select_yx_ll;
    private TextView select_kc;
    private TextView select_jh;
    private TextView select_yx;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;

    private TextView manage_jihuo;
    private TextView manage_jinrijihuo;
    private TextView manage_benyuejihuo;
    private TextView manage_zongkucun;
    private TextView device_manage_xz;

    /**
     * Set to the logged-in user's saruLruid and sent as the query id in both the summary requests
     * and every LIST page request.
     */
    private String queryLruid;

    private DeviceData mDeviceData;
    private ProductNumData numData;
    private ProductActData actData;
    private ProductListData listData;
    private ProductTypeNewData typeNewData;
    private ImageView return_btn;
    private LinearLayout device_manage_jiangli;

    /**
     * Reused for every LIST request; each call to request overwrites the same keys in place, so
     * the values current at call time are what the server receives.
     */
    private HashMap<String, String> params;
    private JSONObject jsonType;
    private DeviceData deviceData;
    private String type = "1";
    private String title;
    /**
     * Hold the descType of the chosen option for each sort category and stay null until the TYPE
     * reply sets defaults; org.json's put with a null value removes the key, so such a category
     * sends no sort field.
     */
    private String kcType;
    private String jhType;
    private String yxType;
    private int kcIndex = 0;
    private int jhIndex = 0;
    private int yxIndex = 0;
    /**
     * pageNum is the next page to ask for: it starts at 1, is reset to 1 by refresh or a new sort
     * choice, and is incremented after each successful LIST reply, so after the first reply it is
     * 2.
     */
    private int pageSize = 15;
    private int pageNum = 1;
    /**
     * True while a LIST page request is pending; cleared by a LIST reply in onSuccess and by
     * onFailure and onError, and checked to stop scroll and load-more triggers from stacking
     * requests.
     */
    private boolean loadingMore = false;

    /**
     * Each bean list is kept in step with the matching name list below it: the name at position i
     * in a popup selects the bean at index i, whose descType becomes the sort value.
     */
    private ArrayList<ProductTypeNewData.RugrListBean> typeNewDatakc = new ArrayList<>();
    private ArrayList<ProductTypeNewData.RugrListBean> typeNewDatajh = new ArrayList<>();
    private ArrayList<ProductTypeNewData.RugrListBean> typeNewDatayx = new ArrayList<>();
    private ArrayList<String> kcStr = new ArrayList<>();
    private ArrayList<String> jhStr = new ArrayList<>();
    private ArrayList<String> yxStr = new ArrayList<>();

    private DeviceManageRVAdapter mAdapter;
    /**
     * Payload and form used only for the four summary requests sent at the end of initView; LIST
     * requests use jsonType and params instead.
     */
    private JSONObject jsonData;
    private HashMap<String, String> paramsData;
    /**
     * Shown by onLoadingBefore for each request and dismissed when a reply, failure or error
     * arrives.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because it creates mAdapter and finds swipeRefreshLayout, which
        // both init methods below use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        initView();
        // initView returns before creating the adapter when no user is saved, so the listeners are
        // not wired in that case.
        if (userData == null) {
            return;
        }
        initRefreshLayout();
        initLoadMore();
    }

    private void initRefreshLayout() {
        // Refresh restarts paging at page 1 so the LIST reply goes through setList and replaces
        // the rows instead of appending them.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            mAdapter.getLoadMoreModule().setEnableLoadMore(false);    //防止在下拉刷新的时候还可以上拉加载
            pageNum = 1;
            request();
        });
    }

    private void initLoadMore() {
        // Ignores the trigger while a page is still pending; otherwise stops the refresh spinner,
        // marks a page as loading and requests the page in pageNum.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            if (loadingMore) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);        //防止在刷新时候还可以上拉

            mAdapter.getLoadMoreModule().setEnableLoadMore(true);    //数据加载完之后可以进入加载更多，再次进入请求
            loadingMore = true;
            request();
            MyLog.d("上拉加载更多请求数据");
        });
        //自动加载更多
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        //数据不满一屏时不加载更多
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        MyLog.d("上拉加载更多");
    }

    /**
     * Builds the paged LIST request from shared state: query id, page number, page size and the
     * three sort types are written into jsonType, which is then encrypted and posted; the first
     * call after the TYPE reply sends pageNum 1 with pageSize 15.
     */
    private void request() {
        try {
            jsonType.put("queryLruid", queryLruid);
            jsonType.put("pageNum", pageNum);
            jsonType.put("pageSize", pageSize);
            jsonType.put("descKc", kcType);
            jsonType.put("descJh", jhType);
            jsonType.put("descYx", yxType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyLog.d("pageNum:" + pageNum + ",pageSize:" + pageSize + ",descKc:" + kcType + ",descJh:" + jhType + ",descYx:" + yxType);
        //表单请求
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonType), userData.getSecretKey()));
        // The reply is handled by the LIST branch of onSuccess, which also clears loadingMore.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_LIST_NEW, params, this, "LIST");
    }

    /**
     * @description 初始化，查询数据
     */
    private void initView() {
        // Reads the stored user JSON; if nothing is stored or it does not parse into a UserData,
        // the user is signed out and no view is looked up.
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        //get userData
        Object b = SPUtils.get(this, "userData", "", "userData");
        if (b != null) {
            userData = new Gson().fromJson(b.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        return_btn = findViewById(R.id.return_btn);
        device_manage_title = findViewById(R.id.device_manage_title);
        device_manage_tips_tv = findViewById(R.id.device_manage_tips_tv);
        device_manage_tips = findViewById(R.id.device_manage_tips);
        device_dialog_tips = findViewById(R.id.device_dialog_tips);
        device_manage_details = findViewById(R.id.device_manage_details);
        device_manage_mycount = findViewById(R.id.device_manage_mycount);
        device_manage_wjh = findViewById(R.id.device_manage_wjh);
        device_manage_ls = findViewById(R.id.device_manage_ls);
        device_manage_jhwy = findViewById(R.id.device_manage_jhwy);
        device_manage_hy = findViewById(R.id.device_manage_hy);
        device_manage_agent_count = findViewById(R.id.device_manage_agent_count);
        device_manage_list = findViewById(R.id.device_manage_list);
        device_manage_jiangli = findViewById(R.id.device_manage_jiangli);
        device_manage_jiangli_name = findViewById(R.id.device_manage_jiangli_name);
        manage_jihuo = findViewById(R.id.manage_jihuo);
        manage_jinrijihuo = findViewById(R.id.manage_jinrijihuo);
        manage_benyuejihuo = findViewById(R.id.manage_benyuejihuo);
        manage_zongkucun = findViewById(R.id.manage_zongkucun);
        select_kc_ll = findViewById(R.id.select_kc_ll);
        select_jh_ll = findViewById(R.id.select_jh_ll);
        select_yx_ll = findViewById(R.id.select_yx_ll);
        select_kc = findViewById(R.id.select_kc);
        select_jh = findViewById(R.id.select_jh);
        select_yx = findViewById(R.id.select_yx);
        device_manage_xz = findViewById(R.id.device_manage_xz);

        //监听
        return_btn.setOnClickListener(this);
        device_manage_tips.setOnClickListener(this);
        device_dialog_tips.setOnClickListener(this);
        device_manage_details.setOnClickListener(this);
        device_manage_jiangli.setOnClickListener(this);
        select_kc_ll.setOnClickListener(this);
        select_jh_ll.setOnClickListener(this);
        select_yx_ll.setOnClickListener(this);

        //初始化
        queryLruid = userData.getSaruLruid();
        params = new HashMap<>();
        jsonType = new JSONObject();


        paramsData = new HashMap<>();
        jsonData = new JSONObject();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        device_manage_list.setLayoutManager(manager);
        mAdapter = new DeviceManageRVAdapter(this);
        // The inflated empty view is shown by the adapter whenever its list holds no rows.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        device_manage_list.setAdapter(mAdapter);
        //禁用RecyclerView自身的嵌套滚动，由NestedScrollView统一滚动
        device_manage_list.setNestedScrollingEnabled(false);

        // Fires when scrollY equals content height minus viewport height, i.e. at the very bottom;
        // with content 3000 px and viewport 1800 px it triggers at scrollY 1200. Because the
        // RecyclerView does not scroll itself, this is what loads the next page, and loadingMore
        // keeps repeated bottom events from sending duplicate requests.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!loadingMore && scrollY == scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight()) {
                    swipeRefreshLayout.setRefreshing(false);        //防止在刷新时候还可以上拉
                    mAdapter.getLoadMoreModule().setEnableLoadMore(true);    //数据加载完之后可以进入加载更多，再次进入请求
                    loadingMore = true;
                    request();
                    // Registers the same load-more listener and settings on the adapter again
                    // after sending the request.
                    initLoadMore();
                }
            }
        });


        // Opens TeamAndProductActivity for the tapped row, passing that row's saruChief as the
        // name, its saruLruid as the query id and the fixed titleType "PRODUCT".
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            type = "2";
            title = mAdapter.getData().get(position).getSaruChief();
            Intent intent = new Intent(DeviceManageActivity.this, TeamAndProductActivity.class);
            intent.putExtra("name", title);
            intent.putExtra("queryLruid", mAdapter.getData().get(position).getSaruLruid());
            intent.putExtra("titleType", "PRODUCT");
            startActivity(intent);
        });

//        请求
        try {
            // The summary requests carry only the query id; paging and sort fields belong to the
            // LIST request.
            jsonData.put("queryLruid", queryLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //表单请求
        paramsData.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsData.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonData), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE, paramsData, this, "NUM");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_ACTIVITY, paramsData, this, "ACT");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_LIST_TYPE, paramsData, this, "TYPE");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_DEVICE, paramsData, this, "DEVICE");
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's click handling runs first, before the ids handled here.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            //返回
            case R.id.return_btn:
                finish();
                break;
            //说明
            case R.id.device_manage_tips:
                showPopupWindow("1");
                break;
            case R.id.device_dialog_tips:
                showPopupWindow("2");
                break;
            //点击已为新增机具区域
            case R.id.device_manage_details:
                // Needs the ACT reply; until it arrives the tap does nothing. The product total
                // passed as kcNum is the same value shown in manage_zongkucun.
                if (actData == null) {
                    break;
                }
                intent = new Intent(DeviceManageActivity.this, DeviceItemActivity.class);
                intent.putExtra("queryLruid", queryLruid);
                intent.putExtra("kcNum", actData.getProductTotal() + "");
                intent.putExtra("title", "");
                startActivity(intent);
                break;
            //跳转奖励统计
            case R.id.device_manage_jiangli:
                // Needs the DEVICE reply for the reward page URL, which is opened in
                // BridgeWebViewActivity.
                if (deviceData == null) {
                    break;
                }
                intent = new Intent(DeviceManageActivity.this, BridgeWebViewActivity.class);
                intent.putExtra("name", "奖励统计");
                intent.putExtra("url", deviceData.getShopRewardUrl());
                startActivity(intent);
                break;
            //在筛选条件
            case R.id.select_kc_ll:
                // Each sort selector drops a list of that category's option names under the tapped
                // row; the kind string tells showSelect which category a pick updates.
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
        // The dialog cannot be dismissed by touching outside it, so it stays up until a reply,
        // failure or error arrives.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String color) {
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        if (color.equals("LIST")) {
            loadingMore = false;
        }
        ResultData data = new Gson().fromJson(result, ResultData.class);
        if (data.getResultCode().equals("0000")) {
            if (color.equals("DEVICE")) {
                deviceData = new Gson().fromJson(ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey()), DeviceData.class);
            } else if (color.equals("NUM")) {
                String resultJson = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                // An empty decrypted payload is treated as an expired session: the user is signed
                // out and asked to log in again. The ACT, LIST and TYPE branches follow the same
                // rule.
                if (!TextUtils.isEmpty(resultJson)) {
                    MyLog.d("NUM:" + resultJson);
                    numData = new Gson().fromJson(resultJson, ProductNumData.class);
                    // Appending "" turns each count into a String so TextView.setText takes it as
                    // text; passing the int alone would select the overload that reads it as a
                    // resource id.
                    manage_jihuo.setText(numData.getTotalActiveNum() + "");
                    manage_jinrijihuo.setText(numData.getTodayActiveNum() + "");
                    manage_benyuejihuo.setText(numData.getMonthActiveNum() + "");
                } else {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }
            } else if (color.equals("ACT")) {
                String resultJson = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (!TextUtils.isEmpty(resultJson)) {
                    MyLog.d("ACT:" + resultJson);
                    actData = new Gson().fromJson(resultJson, ProductActData.class);
                    device_manage_xz.setText(actData.getMyTodayAct() + "");
                    device_manage_mycount.setText(actData.getMyProduct() + "");
                    device_manage_wjh.setText(actData.getMyProductNotAct() + "");
                    device_manage_jhwy.setText(actData.getMyProductNotUse() + "");
                    device_manage_hy.setText(actData.getMyProductUse() + "");
                    device_manage_ls.setText(actData.getMyProductLost() + "");
                    device_manage_agent_count.setText("共" + actData.getRecommProc() + "台");
                    manage_zongkucun.setText(actData.getProductTotal() + "");
                    //设置动画
                    device_manage_mycount.initAnimator();
                    // When all four counts add up to zero, the chart gets four equal slices of 25
                    // so the ring still draws; otherwise it gets the raw counts in the order not
                    // activated, not used, lost, in use, e.g. {3, 1, 0, 6}, matched to colours
                    // yuan1 to yuan4.
                    if ((actData.getMyProductNotAct() + actData.getMyProductNotUse() + actData.getMyProductLost() + actData.getMyProductUse()) == 0) {
                        device_manage_mycount.setData(new float[]{25, 25, 25, 25});
                        device_manage_mycount.setColors(new int[]{getResources().getColor(R.color.yuan1), getResources().getColor(R.color.yuan2), getResources().getColor(R.color.yuan3), getResources().getColor(R.color.yuan4)});
                    } else {
                        device_manage_mycount.setData(new float[]{actData.getMyProductNotAct(), actData.getMyProductNotUse(), actData.getMyProductLost(), actData.getMyProductUse()});
                        device_manage_mycount.setColors(new int[]{getResources().getColor(R.color.yuan1), getResources().getColor(R.color.yuan2), getResources().getColor(R.color.yuan3), getResources().getColor(R.color.yuan4)});
                    }
                } else {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }
            } else if (color.equals("LIST")) {
                String resultJson = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (!TextUtils.isEmpty(resultJson)) {
                    MyLog.d("LIST:" + resultJson);
                    listData = new Gson().fromJson(resultJson, ProductListData.class);
                    //根据请求页数设置提醒
                    swipeRefreshLayout.setRefreshing(false);        //防止在刷新时候还可以上拉
                    mAdapter.getLoadMoreModule().setEnableLoadMore(true);    //数据加载完之后可以进入加载更多，再次进入请求
                    // Page 1 means a refresh or a new sort, so the rows are replaced; any later
                    // page is appended to what is already shown.
                    if (pageNum == 1) {
                        mAdapter.setList(listData.getRugrList());
                    } else {
                        mAdapter.addData(listData.getRugrList());
                    }
                    // A page shorter than pageSize is the last one: with pageSize 15, a page of 15
                    // rows calls loadMoreComplete and allows another load, while 9 rows calls
                    // loadMoreEnd and stops load-more.
                    if (listData.getRugrList().size() < pageSize) {
                        mAdapter.getLoadMoreModule().loadMoreEnd();    //设置数据全部加载完
                    } else {
                        mAdapter.getLoadMoreModule().loadMoreComplete();
                    }
                    MyLog.d("position:" + mAdapter.getItemCount() + "size:" + listData.getRugrList().size());
                    // Incremented only after a successful page, so a failed or rejected page is
                    // asked for again with the same number.
                    pageNum++;
                } else {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }
            } else if (color.equals("TYPE")) {
                String resultJson = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (!TextUtils.isEmpty(resultJson)) {
                    MyLog.d("TYPE:" + resultJson);
                    typeNewData = new Gson().fromJson(resultJson, ProductTypeNewData.class);
                    kcStr.clear();
                    jhStr.clear();
                    yxStr.clear();
                    // Options are split by descId: "1" goes to the kc category, "2" to jh, "3" to
                    // yx, and any other id is ignored. Names feed the popups and beans keep the
                    // descType sent to the server.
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
                    // The first option in each non-empty category becomes the default sort, and
                    // its name is shown on that selector.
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

                    // The first list page is requested from here, after the defaults above are
                    // set.
                    request();
                } else {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }
            }
        } else {
            Utils.showNormalToast(data.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Clears the pending-page flag, stops the refresh spinner and, if a load-more was running,
        // moves the module out of its loading state before showing the connection toast.
        loadingMore = false;
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        swipeRefreshLayout.setRefreshing(false);
        if (mAdapter.getLoadMoreModule().isLoading()) mAdapter.getLoadMoreModule().loadMoreFail();
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        // An error response gets exactly the same recovery as a failed request.
        loadingMore = false;
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        swipeRefreshLayout.setRefreshing(false);
        if (mAdapter.getLoadMoreModule().isLoading()) mAdapter.getLoadMoreModule().loadMoreFail();
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * Changes the alpha of the whole activity window: 0.7 dims it while a popup is open and 1.0
     * restores it when the popup is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 加载布局
     */
    private void showPopupWindow(String type) {
        // 利用layoutInflater获得View

        View view = LayoutInflater.from(this).inflate(R.layout.popup_auth, null);
        // The last argument makes the popup focusable, and its size wraps its content.
        PopupWindow mPopWindow1 = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(view);

        ImageView image = view.findViewById(R.id.popup_auth);
        ImageView return_btn = view.findViewById(R.id.popup_close);
        // "1" is passed by the tips icon and shows one help image; any other value, as sent by the
        // dialog tips icon, shows the other.
        if (type.equals("1")) {
            image.setImageResource(R.drawable.popup_device_bg);
        } else {
            image.setImageResource(R.drawable.device_dialog_img);
        }
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow1.dismiss();
            }
        });
        // A background drawable is set so that touches outside the popup can dismiss it together
        // with setOutsideTouchable.
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());

        // 设置PopupWindow外部区域是否可触摸
        mPopWindow1.setOutsideTouchable(true); //设置PopupWindow外部区域是否可触摸
        mPopWindow1.setTouchable(true); //设置PopupWindow内部区域是否可触摸
        backgroundAlpha(0.7f); //设置透明度

        //popupWindow隐藏时恢复屏幕正常透明度
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        // Returning false leaves every touch to the popup's normal handling.
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        View rootView = getWindow().getDecorView();
        // Centered on the decor view and shifted 150 px upward.
        mPopWindow1.showAtLocation(rootView, Gravity.CENTER, 0, -150);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses pending Glide requests on the application-context manager when the screen is
        // destroyed.
        Glide.with(getApplicationContext()).pauseRequests();
    }

    /**
     * Shows the option names for one sort category in a drop-down; a pick sets that category's
     * label and descType by position, closes the popup and reloads the list from page 1. Any kind
     * other than "kc" or "jh" is treated as "yx".
     */
    private void showSelect(ArrayList<String> list, View v, String kind) {
        // 利用layoutInflater获得View
        View view = LayoutInflater.from(DeviceManageActivity.this).inflate(R.layout.popup_list, null);
        //下拉列表弹窗实现：
        //为弹出窗口实现布局
        PopupWindow window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setContentView(view);

        ImageView popup_up_img = view.findViewById(R.id.popup_up_img);
        ImageView popup_down_img = view.findViewById(R.id.popup_down_img);

        popup_up_img.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(DeviceManageActivity.this);
        RecyclerView recyclerView = view.findViewById(R.id.popup_recyclerView);

        recyclerView.setLayoutManager(manager);
        TeamPopupAdapter adapter1 = new TeamPopupAdapter(list);
        recyclerView.setAdapter(adapter1);
        adapter1.setOnItemClickListener((adapter, view12, position) -> {
            // Restarting at page 1 makes the LIST reply go through setList, so rows sorted the old
            // way are replaced rather than mixed with the new order.
            pageNum = 1;
            if (kind.equals("kc")) {
                select_kc.setText(adapter1.getData().get(position));
                // The same position indexes both the adapter's names and typeNewDatakc, so the two
                // lists must hold the same options in the same order.
                kcType = typeNewDatakc.get(position).getDescType();
                window.dismiss();
                request();
            } else if (kind.equals("jh")) {
                select_jh.setText(adapter1.getData().get(position));
                jhType = typeNewDatajh.get(position).getDescType();
                window.dismiss();
                request();
            } else {
                select_yx.setText(adapter1.getData().get(position));
                yxType = typeNewDatayx.get(position).getDescType();
                window.dismiss();
                request();
            }
        });

        window.setBackgroundDrawable(new BitmapDrawable());

        // 设置PopupWindow外部区域是否可触摸
        window.setOutsideTouchable(true); //设置PopupWindow外部区域是否可触摸
        window.setTouchable(true); //设置PopupWindow内部区域是否可触摸
        backgroundAlpha(0.7f); //设置透明度

        //popupWindow隐藏时恢复屏幕正常透明度
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        View rootView = LayoutInflater.from(DeviceManageActivity.this).inflate(R.layout.activity_device_manage, null);
        // The list opens directly below the tapped selector row passed in as v.
        window.showAsDropDown(v);
    }
}
