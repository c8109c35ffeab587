/*
 * Shows a paginated list of members for one category passed in through the intent, where "type"
 * picks the list and "name" becomes the title. Type "5" uses recyclerViewYZ with
 * MaintainListYZAdapter, "6" uses recyclerViewWHYLX with MaintainListWHAdapter, and any other
 * value uses recyclerViewYLX with MaintainListAdapter. request() builds a JSON body from
 * choiceType, type and page, encrypts it with ThreeDES and posts it through OkHttpUtils with a tag
 * ("YZ", "WH" or "LIST"), and onSuccess uses that tag to choose how to parse the decrypted reply.
 * The page counter is shared: refresh and tab clicks reset it to 1, every successful reply
 * advances it, and load-more reuses the current value. initView must run before initRefreshLayout
 * and initLoadMore, because both use the adapter it creates for the current type.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.MaintainItemListData;
import com.prinerel.amh.Bean.MaintainItemListWHData;
import com.prinerel.amh.Bean.MaintainItemListYZData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.MaintainListAdapter;
import com.prinerel.amh.adapter.MaintainListWHAdapter;
import com.prinerel.amh.adapter.MaintainListYZAdapter;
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
 * Description：待维护会员列表
 */
public class MaintainListActivity extends BaseActivity implements MyCallBacks {
    /**
     * Loading dialog shown in onLoadingBefore and dismissed in each of onSuccess, onFailure and
     * onError.
     */
    private LoadingDialog dialog;
    //用户信息
    private UserData userData;
    private SwipeRefreshLayout swipeRefreshLayout;
    //待接触未联系会员
    private TextView tv_wlx;
    private View line_wlx;
    //已接触已联系会员
    private TextView tv_ylx;
    private View line_ylx;
    //待接触
    private RecyclerView recyclerViewWLX;
    //已接触
    private RecyclerView recyclerViewYLX;
    private RecyclerView recyclerViewWHYLX;
    private RecyclerView recyclerViewWHWLX;
    //已转候机会员
    private RecyclerView recyclerViewYZ;
    /**
     * Last decoded reply for each endpoint; each successful reply replaces it, and the summary
     * counters are read from it.
     */
    private MaintainItemListData listData;
    private MaintainItemListYZData listDataYZ;
    private MaintainItemListWHData listDataWH;
    private MaintainListAdapter adapterWLX;
    private MaintainListAdapter adapterYLX;
    private MaintainListYZAdapter adapterYZ;
    private MaintainListWHAdapter adapterWHYLX;
    private MaintainListWHAdapter adapterWHWLX;
    /**
     * Rebuilt on every WH or LIST reply, so it holds only the not-contacted items of that one
     * reply; the adapter keeps the items from earlier pages.
     */
    private ArrayList<MaintainItemListWHData.ContactedArrayBean> wlxWHListData;
    private ArrayList<MaintainItemListData.ContactedArrayBean> wlxListData;
    //参数：0 未联系 1 已联系
    private String choiceType = "0";
    /**
     * Both are recreated on every request() call, so the instances created in initView are
     * replaced before anything is sent.
     */
    private HashMap<String, String> params;
    private JSONObject jsonObject;
    private ImageView return_btn;
    /**
     * 1-based page sent as pageNum. For example, the first reply moves it from 1 to 2, so the next
     * load-more asks for page 2, while refresh or a tab click sets it back to 1.
     */
    private int page = 1;
    /**
     * Page size for every type except "6". It is also the threshold in onSuccess: a reply with
     * fewer items than this ends load-more.
     */
    private int count = 10;
    /**
     * Page size and end-of-list threshold used only for type "6".
     */
    private int agentCount = 5;
    //活跃状态（activeState）：5 已转候机 6 未活跃公会
    private String type;
    /**
     * Used as the screen title and, for types other than "6", as the prefix of the total-count
     * label.
     */
    private String name;
    /**
     * Summary counters filled on each successful reply: LIST writes all, not-contacted and
     * contacted counts; YZ writes total, active and churn counts; WH writes group, not-contacted
     * and contacted counts.
     */
    private TextView maintain_list_count;
    private TextView maintain_list_wlx;
    private TextView maintain_list_ylx;
    private LinearLayout maintain_list_lx_ll;
    private TextView maintain_list_tips;
    private TextView maintain_title_name;
    private TextView maintain_list_count_name;
    private TextView maintain_list_count_name1;
    private TextView maintain_list_count_name2;


    /**
     * initView runs first because it reads the intent and creates the adapter. request() then
     * starts page 1 before the refresh and load-more listeners are attached to that adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_list);
        initView();
        request();
        initRefreshLayout();
        initLoadMore();
    }

    /**
     * Sets up the views for the current type. The "type" extra must be present, because equals is
     * called on it directly.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The user is cached as a JSON string under "userData". If it is missing or blank,
        // userData stays null.
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (object != null && !TextUtils.isEmpty(object.toString())) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        // signOut is called but the method still continues. Later request() calls return early
        // while userData is null.
        if (userData == null) {
            Utils.signOut(this);
        }
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        return_btn = findViewById(R.id.return_btn);
        maintain_list_lx_ll = findViewById(R.id.maintain_list_lx_ll);
        maintain_list_tips = findViewById(R.id.maintain_list_tips);
        maintain_title_name = findViewById(R.id.maintain_title_name);
        maintain_list_count_name = findViewById(R.id.maintain_list_count_name);
        maintain_list_count_name1 = findViewById(R.id.maintain_list_count_name1);
        maintain_list_count_name2 = findViewById(R.id.maintain_list_count_name2);
        maintain_list_count = findViewById(R.id.maintain_list_count);
        maintain_list_wlx = findViewById(R.id.maintain_list_wlx);
        maintain_list_ylx = findViewById(R.id.maintain_list_ylx);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        tv_wlx = findViewById(R.id.tv_wlx);
        line_wlx = findViewById(R.id.line_wlx);
        tv_ylx = findViewById(R.id.tv_ylx);
        line_ylx = findViewById(R.id.line_ylx);
        recyclerViewWLX = findViewById(R.id.recyclerViewWLX);
        recyclerViewYLX = findViewById(R.id.recyclerViewYLX);
        recyclerViewWHYLX = findViewById(R.id.recyclerViewWHYLX);
        recyclerViewWHWLX = findViewById(R.id.recyclerViewWHWLX);
        recyclerViewYZ = findViewById(R.id.recyclerViewYZ);

        tv_wlx.setOnClickListener(this);
        tv_ylx.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        params = new HashMap<>();
        jsonObject = new JSONObject();
        maintain_title_name.setText(name);
        // Type "5" hides the contact tab row and shows the tips text, and relabels the two
        // sub-counters as active and churn counts.
        if (type.equals("5")) {//5 已转候机 隐藏双列表情况
            recyclerViewYZ.setVisibility(View.VISIBLE);
            maintain_list_count_name.setText(name + "总数");
            maintain_list_count_name1.setText("活跃数");
            maintain_list_count_name2.setText("流失数");
            maintain_list_lx_ll.setVisibility(View.GONE);
            maintain_list_tips.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(MaintainListActivity.this);
            recyclerViewYZ.setLayoutManager(manager);
            adapterYZ = new MaintainListYZAdapter(this);
            //无数据时的空布局
            adapterYZ.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
            recyclerViewYZ.setAdapter(adapterYZ);
            // With the item animator removed, replacing or appending data redraws rows without
            // change animations.
            recyclerViewYZ.setItemAnimator(null);
            adapterYZ.setOnItemClickListener((adapter, view, position) -> {
                Intent intent = new Intent(MaintainListActivity.this, MaintainDetailsActivity.class);
                intent.putExtra("childSaruLruid", adapterYZ.getData().get(position).getChildSaruLruid());
                intent.putExtra("type", "5");
                // isMySaleru is turned into a String by concatenation, so the details screen
                // receives text even if the getter returns a number.
                intent.putExtra("isMySaleru", "" + adapterYZ.getData().get(position).getIsMySaleru());
                startActivity(intent);
            });
        } else if (type.equals("6")) {//6 未活跃公会 隐藏双列表情况
            // Type "6" shows only the WH list and leaves the count labels as they are in the
            // layout.
            recyclerViewWHYLX.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(MaintainListActivity.this);
            recyclerViewWHYLX.setLayoutManager(manager);
            adapterWHYLX = new MaintainListWHAdapter(this);
            //无数据时的空布局
            adapterWHYLX.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
            recyclerViewWHYLX.setAdapter(adapterWHYLX);
            recyclerViewWHYLX.setItemAnimator(null);
            adapterWHYLX.setOnItemClickListener((adapter, view, position) -> {
                Intent intent = new Intent(MaintainListActivity.this, MaintainDetailsActivity.class);
                intent.putExtra("childSaruLruid", adapterWHYLX.getData().get(position).getChildSaruLruid());
                // The whole row object is passed as a Parcelable. The cast succeeds only if the WH
                // item class implements Parcelable; otherwise it throws ClassCastException when
                // tapped.
                intent.putExtra("data", (Parcelable) adapterWHYLX.getData().get(position));
                intent.putExtra("type", "6");
                startActivity(intent);
            });
        } else {
            // Fallback for any other type value: one list whose contents switch between
            // not-contacted and contacted through choiceType.
            recyclerViewYLX.setVisibility(View.VISIBLE);
            maintain_list_count_name.setText(name + "总数");
            LinearLayoutManager manager = new LinearLayoutManager(MaintainListActivity.this);
            recyclerViewYLX.setLayoutManager(manager);
            adapterYLX = new MaintainListAdapter(this);
            //无数据时的空布局
            adapterYLX.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
            recyclerViewYLX.setAdapter(adapterYLX);
            recyclerViewYLX.setItemAnimator(null);
            adapterYLX.setOnItemClickListener((adapter, view, position) -> {
                Intent intent = new Intent(MaintainListActivity.this, MaintainDetailsActivity.class);
                intent.putExtra("childSaruLruid", adapterYLX.getData().get(position).getChildSaruLruid());
                // The current type is forwarded as-is, so the details screen sees the same
                // category value that was sent as activeState.
                intent.putExtra("type", type);
                startActivity(intent);
            });
        }
    }

    /**
     * Refresh first disables load-more on the active adapter, so reaching the bottom cannot start
     * a second request while page 1 is loading. onSuccess or finishLoadingOnFailure turns it back
     * on.
     */
    private void initRefreshLayout() {
        //下拉刷新：重置页码并重新请求
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (type.equals("5")) {
                    adapterYZ.getLoadMoreModule().setEnableLoadMore(false);
                } else if (type.equals("6")) {
                    adapterWHYLX.getLoadMoreModule().setEnableLoadMore(false);
                } else {
                    adapterYLX.getLoadMoreModule().setEnableLoadMore(false);
                }
                // Resetting to 1 makes onSuccess call setList instead of addData, so the old rows
                // are replaced rather than duplicated.
                page = 1;
                request();
            }
        });
    }

    /**
     * Each branch registers a listener on the adapter that initView created for the same type. The
     * listener stops the refresh spinner and requests the current page, which onSuccess already
     * advanced past the last page loaded.
     */
    private void initLoadMore() {
        //设置加载更多监听
        if (type.equals("5")) {//5 已转候机
            adapterYZ.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    swipeRefreshLayout.setRefreshing(false);
                    adapterYZ.getLoadMoreModule().setEnableLoadMore(true);
                    request();
                }
            });
            //滑动到底部时自动触发加载更多
            adapterYZ.getLoadMoreModule().setAutoLoadMore(true);
            //当数据不满一页时，是否继续执行上拉加载更多
            adapterYZ.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        } else if (type.equals("6")) {//6 未活跃公会
            adapterWHYLX.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    swipeRefreshLayout.setRefreshing(false);
                    adapterWHYLX.getLoadMoreModule().setEnableLoadMore(true);
                    request();
                }
            });
            //滑动到底部时自动触发加载更多
            adapterWHYLX.getLoadMoreModule().setAutoLoadMore(true);
            //当数据不满一页时，是否继续执行上拉加载更多
            adapterWHYLX.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        } else {
            adapterYLX.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    swipeRefreshLayout.setRefreshing(false);
                    adapterYLX.getLoadMoreModule().setEnableLoadMore(true);
                    request();
                }
            });
            //滑动到底部时自动触发加载更多
            adapterYLX.getLoadMoreModule().setAutoLoadMore(true);
            //当数据不满一页时，是否继续执行上拉加载更多
            adapterYLX.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        }
    }

    /**
     * Sends one page request for the current type, tab and page. It does nothing when no user is
     * loaded.
     */
    private void request() {//待维护会员接口
        if (userData == null) {
            return;
        }
        params = new HashMap<>();
        jsonObject = new JSONObject();
        try {
            // choiceType is "0" or "1". For type "5" the YZ branch of onSuccess ignores it.
            jsonObject.put("type", choiceType);
            jsonObject.put("activeState", type);
            jsonObject.put("pageNum", page);
            // The page size differs by type: "6" sends agentCount (5), all others send count (10).
            // onSuccess compares reply sizes against the same value.
            jsonObject.put("pageSize", type.equals("6") ? agentCount : count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with a key from a string resource, and the JSON body with the
        // user's own secretKey. onSuccess decrypts replies with that same secretKey.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // The last argument is a tag that OkHttpUtils passes back as onSuccess's method parameter,
        // which selects how the reply is parsed.
        if (type.equals("5")) {//5 已转候机
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_ITEM_LIST_YZ, params, this, "YZ");
        } else if (type.equals("6")) {//6 未活跃公会
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_ITEM_LIST_WH, params, this, "WH");
        } else {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_ITEM_LIST, params, this, "LIST");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.tv_wlx:
                // The tapped tab gets the first color and its underline, and the other tab is
                // dimmed and its underline hidden.
                tv_wlx.setTextColor(Color.parseColor("#F73158"));
                tv_ylx.setTextColor(Color.parseColor("#4b4b4b"));
                line_wlx.setVisibility(View.VISIBLE);
                line_ylx.setVisibility(View.GONE);
                page = 1;
                choiceType = "0";
                request();
                break;
            case R.id.tv_ylx:
                tv_ylx.setTextColor(Color.parseColor("#F73158"));
                tv_wlx.setTextColor(Color.parseColor("#4b4b4b"));
                line_ylx.setVisibility(View.VISIBLE);
                line_wlx.setVisibility(View.GONE);
                page = 1;
                choiceType = "1";
                request();
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        //显示dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String s, String method) {
        //取消dialog
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Gson gson = new Gson();
        ResultData data = gson.fromJson(s, ResultData.class);
        if (data.getResultCode().equals("0000")) {
            String resultData = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
            if (TextUtils.isEmpty(resultData)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(resultData);
            // LIST reply. choiceType decides whether the not-contacted or the contacted array
            // fills adapterYLX.
            if (method.equals("LIST")) {
                listData = new Gson().fromJson(resultData, MaintainItemListData.class);
                maintain_list_count.setText("" + listData.getAllSalerusNum());
                maintain_list_wlx.setText("" + listData.getNotContactsNum());
                maintain_list_ylx.setText("" + listData.getContactedNum());
                wlxListData = new ArrayList<>();
                if (page == 1) {
                    wlxListData.clear();
                }
                // Only this reply's not-contacted items are kept here; on page 2 and later they
                // are appended to the adapter, not to this list.
                wlxListData.addAll(listData.getNotContactArray());
                swipeRefreshLayout.setRefreshing(false);
                // Undoes the disable done by onRefresh, so bottom-of-list loading works again
                // after a refresh.
                adapterYLX.getLoadMoreModule().setEnableLoadMore(true);
                if (choiceType.equals("0")) {
                    // Page 1 replaces the adapter contents and later pages append. This is why
                    // refresh and tab clicks must reset page before requesting.
                    if (page == 1) {
                        adapterYLX.setList(wlxListData);
                    } else {
                        adapterYLX.addData(wlxListData);
                    }
                    // End detection with count 10: a reply of 7 items calls loadMoreEnd and no
                    // further page is requested. A reply of exactly 10 calls loadMoreComplete, so
                    // the next page is fetched and may come back empty, which then ends the list.
                    if (wlxListData.size() < count) {
                        adapterYLX.getLoadMoreModule().loadMoreEnd();
                    } else {
                        adapterYLX.getLoadMoreModule().loadMoreComplete();
                    }
                    MyLog.d("position:" + adapterYLX.getItemCount() + "size:" + wlxListData.size());
                    // Advanced only after a successful reply, so a failed page keeps the same
                    // number and is requested again on retry.
                    page++;
                } else {
                    if (page == 1) {
                        // The contacted branch reads getContactedArray directly and applies the
                        // same replace-or-append and end rules as the not-contacted branch.
                        adapterYLX.setList(listData.getContactedArray());
                    } else {
                        adapterYLX.addData(listData.getContactedArray());
                    }
                    if (listData.getContactedArray().size() < count) {
                        adapterYLX.getLoadMoreModule().loadMoreEnd();
                    } else {
                        adapterYLX.getLoadMoreModule().loadMoreComplete();
                    }
                    MyLog.d("position:" + adapterYLX.getItemCount() + "size:" + listData.getContactedArray().size());
                    page++;
                }
            } else if (method.equals("YZ")) {
                // YZ reply has a single list with no tabs. The two sub-counters show active and
                // churn counts instead of contact counts.
                listDataYZ = new Gson().fromJson(resultData, MaintainItemListYZData.class);
                maintain_list_count.setText("" + listDataYZ.getAllSalerusNum());
                maintain_list_wlx.setText("" + listDataYZ.getActiveNum());
                maintain_list_ylx.setText("" + listDataYZ.getChumNum());
                swipeRefreshLayout.setRefreshing(false);
                adapterYZ.getLoadMoreModule().setEnableLoadMore(true);
                if (page == 1) {
                    adapterYZ.setList(listDataYZ.getSaleruInfo());
                } else {
                    adapterYZ.addData(listDataYZ.getSaleruInfo());
                }
                // Compared with count (10), the same size request() sends for type "5".
                if (listDataYZ.getSaleruInfo().size() < count) {
                    adapterYZ.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapterYZ.getLoadMoreModule().loadMoreComplete();
                }
                MyLog.d("position:" + adapterYZ.getItemCount() + "size:" + listDataYZ.getSaleruInfo().size());
                page++;
            } else if (method.equals("WH")) {
                // WH reply. Its counters use the group count and contact counts, and choiceType
                // picks which array fills adapterWHYLX.
                listDataWH = new Gson().fromJson(resultData, MaintainItemListWHData.class);
                maintain_list_count.setText("" + listDataWH.getGroupNum());
                maintain_list_wlx.setText("" + listDataWH.getNotContactNum());
                maintain_list_ylx.setText("" + listDataWH.getContactNum());
                wlxWHListData = new ArrayList<>();
                if (page == 1) {
                    wlxWHListData.clear();
                }
                wlxWHListData.addAll(listDataWH.getNotContactArray());
                swipeRefreshLayout.setRefreshing(false);
                adapterWHYLX.getLoadMoreModule().setEnableLoadMore(true);
                if (choiceType.equals("0")) {
                    if (page == 1) {
                        adapterWHYLX.setList(wlxWHListData);
                    } else {
                        adapterWHYLX.addData(wlxWHListData);
                    }
                    // Compared with agentCount (5), matching the page size sent for type "6". For
                    // example, a reply of 3 groups ends load-more.
                    if (wlxWHListData.size() < agentCount) {
                        adapterWHYLX.getLoadMoreModule().loadMoreEnd();
                    } else {
                        adapterWHYLX.getLoadMoreModule().loadMoreComplete();
                    }
                    MyLog.d("position:" + adapterWHYLX.getItemCount() + "size:" + wlxWHListData.size());
                    page++;
                } else {
                    if (page == 1) {
                        adapterWHYLX.setList(listDataWH.getContactedArray());
                    } else {
                        adapterWHYLX.addData(listDataWH.getContactedArray());
                    }
                    // Same 5-item threshold applied to the contacted array of the WH reply.
                    if (listDataWH.getContactedArray().size() < agentCount) {
                        adapterWHYLX.getLoadMoreModule().loadMoreEnd();
                    } else {
                        adapterWHYLX.getLoadMoreModule().loadMoreComplete();
                    }
                    MyLog.d("position:" + adapterWHYLX.getItemCount() + "size:" + listDataWH.getContactedArray().size());
                    page++;
                }
            }
        } else {
            Utils.showNormalToast(data.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        //取消dialog
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        finishLoadingOnFailure();
    }

    @Override
    public void onError(Response response) {
        //取消dialog
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        finishLoadingOnFailure();
    }

    /**
     * Stops the refresh spinner, re-enables load-more for the adapter of the current type, and
     * marks its load-more state as failed. page is not changed, so the next attempt asks for the
     * same page again.
     */
    private void finishLoadingOnFailure() {
        swipeRefreshLayout.setRefreshing(false);
        if (type.equals("5")) {
            adapterYZ.getLoadMoreModule().setEnableLoadMore(true);
            adapterYZ.getLoadMoreModule().loadMoreFail();
        } else if (type.equals("6")) {
            adapterWHYLX.getLoadMoreModule().setEnableLoadMore(true);
            adapterWHYLX.getLoadMoreModule().loadMoreFail();
        } else {
            adapterYLX.getLoadMoreModule().setEnableLoadMore(true);
            adapterYLX.getLoadMoreModule().loadMoreFail();
        }
        // The same connection-failure toast is shown whether the failure came from onFailure or
        // onError.
        Utils.showNormalToast(R.string.connect_fail);
    }
}
