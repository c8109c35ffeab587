/*
 * Shows profit details for one date and type passed in the intent, with account-type filter items
 * and a paged list. initView reads the stored user, fills the header and sends an "ACCOUNT"
 * request whose reply builds the filter grid. onCreate then sends the first "LIST" page and wires
 * pull-to-refresh and load-more. Every request carries the encrypted user id plus a JSON params
 * object encrypted with the user's secret key, and onSuccess tells the replies apart by tag. page
 * is shared state: it is reset to 1 on refresh or filter change and advanced after each successful
 * list page.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.ProfitDetailsData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.DetailsAccountAdapter;
import com.prinerel.amh.adapter.ProfitDetailsAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.NoScrollGridView;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分润明细
 */
public class ProfitDetailsActivity extends BaseActivity implements MyCallBacks {

    private TextView profit_details_date, profit_details_amount;
    private RecyclerView profit_details_list;
    private NoScrollGridView details_account;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout not_details;

    private ProfitDetailsAdapter adapter;
    private DetailsAccountAdapter accountAdapter;
    /**
     * params carries the one-off account request. paramsPage is rebuilt on every list request in
     * request().
     */
    private HashMap<String, String> params,paramsPage;
    private UserData userData;
    /**
     * These are intent extras: createDate and type go into each request, while amount and date are
     * only displayed. accountType starts empty and changes when a filter item is tapped.
     */
    private String createDate, type,amount,date,accountType = "";
    /**
     * page is the next page number to request. count is both the page size and the threshold for
     * the last page; for example, a reply with 120 rows (fewer than 500) ends load-more.
     */
    private int page = 1, count = 500;

    /**
     * Set by the ACCOUNT reply. The filter click handler reads its accountDtl list, and the grid
     * has no adapter until that reply arrives, so a tap cannot come earlier.
     */
    private ProfitDetailsData profitDetailsData;

    private JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_details);

        initView();
        // initView returns early after signing out when no user is stored. Every request
        // dereferences userData, so requests and listeners are skipped.
        if (userData == null) {
            return;
        }
        request();
        initRefreshLayout();
        initLoadMore();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true,this);

        Object userObject = SPUtils.get(ProfitDetailsActivity.this, "userData", "","userData");
        if (userObject != null){
            userData = new Gson().fromJson(userObject.toString(),UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        createDate = getIntent().getStringExtra("createDate");
        type = getIntent().getStringExtra("type");
        amount = getIntent().getStringExtra("amount");
        date = getIntent().getStringExtra("date");

        findViewById(R.id.return_btn).setOnClickListener(this);
        profit_details_date = findViewById(R.id.profit_details_date);
        profit_details_amount = findViewById(R.id.profit_details_amount);
        profit_details_list = findViewById(R.id.profit_details_list);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        not_details = findViewById(R.id.not_details);
        details_account = findViewById(R.id.details_account);

        profit_details_date.setText(date);
        profit_details_amount.setText("合计 "+amount);

        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        profit_details_list.setLayoutManager(mLayoutManager);

        adapter =  new ProfitDetailsAdapter(R.layout.profit_details_item);
        // The adapter shows this inflated view while its data list is empty.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details,null));
        profit_details_list.setAdapter(adapter);

        //数据请求
        params = new HashMap<>();
        //明细数据

        JSONObject object= new JSONObject();
        // The account request always sends an empty accountType and the initial page values,
        // whatever filter is chosen later.
        try {
            object.put("date",createDate);
            object.put("type",type);
            object.put("accountType","");
            object.put("pageNum",page);
            object.put("pageSize",count);
        }catch (JSONException e){
            e.printStackTrace();
        }

        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(object), userData.getSecretKey()));

        // The tag "ACCOUNT" routes the reply to the branch that builds the filter grid. The first
        // LIST request from onCreate runs alongside it, so the two replies can arrive in either
        // order.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_PROFIT_DETAILS,params,this,"ACCOUNT");

        details_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Highlights the tapped item, then reloads from page 1 with its account type.
                // Because page is 1, the LIST reply replaces the current list instead of
                // appending.
                accountAdapter.setSeclection(position);
                accountAdapter.notifyDataSetChanged();

                accountType = profitDetailsData.getAccountDtl().get(position).getAccountType();
                page = 1;

                request();

            }
        });

    }

    private void initRefreshLayout() {
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is disabled during a refresh so reaching the bottom does not request a
                // later page while page 1 is loading. The LIST reply or finishLoading turns it
                // back on.
                adapter.getLoadMoreModule().setEnableLoadMore(false);
                page = 1;
                request();
            }
        });
    }

    private void initLoadMore() {
        //加载更多
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Stops any refresh spinner. request() then sends the current page value, which
                // the previous successful reply already advanced.
                swipeRefreshLayout.setRefreshing(false);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                request();
            }
        });

        // The next page is fetched automatically when the end is reached, but not when the first
        // page does not fill the screen.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Builds the list request from the current createDate, type, accountType and page. Refresh,
     * paging and filtering differ only in which of these fields they change before calling.
     */
    private void request(){

        paramsPage = new HashMap<>();

        jsonObject= new JSONObject();
        try {
            jsonObject.put("date",createDate);
            jsonObject.put("type",type);
            jsonObject.put("accountType",accountType);
            jsonObject.put("pageNum",page);
            jsonObject.put("pageSize",count);
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The user id is encrypted with a key from resources, and the params JSON with the user's
        // secret key. onSuccess decrypts the replies with that same secret key.
        paramsPage.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsPage.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));

        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_PROFIT_DETAILS1,paramsPage,this,"LIST");

    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String result, String tag) {
        ResultData resultData = new Gson().fromJson(result,ResultData.class);
        // Both requests deliver their replies here; the tag chosen when posting decides which
        // branch parses the reply.
        if (tag.equals("ACCOUNT")) {
            if (resultData.getResultCode().equals("0000")){
                String json = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                // An empty decrypt result is treated as an expired login, exactly as in the LIST
                // branch.
                if (TextUtils.isEmpty(json)){
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(json);
                profitDetailsData = new Gson().fromJson(json,ProfitDetailsData.class);

                accountAdapter = new DetailsAccountAdapter(ProfitDetailsActivity.this,profitDetailsData);

                // Preselects the first account item when there is one; an empty list leaves
                // nothing highlighted.
                if (profitDetailsData.getAccountDtl().size() > 0){
                    accountAdapter.setSeclection(0);
                }

                details_account.setAdapter(accountAdapter);

            }else{
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("LIST")) {
            if (resultData.getResultCode().equals("0000")){
                String json = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                if (TextUtils.isEmpty(json)){
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(json);
                ProfitDetailsData profitData = new Gson().fromJson(json,ProfitDetailsData.class);

                swipeRefreshLayout.setRefreshing(false);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                // Page 1 covers the initial load, a refresh and a filter change, and replaces the
                // list. Later pages are appended.
                if (page == 1) {
                    adapter.setList(profitData.getProfitAccountList());
                } else {
                    adapter.addData(profitData.getProfitAccountList());
                }

                // Fewer rows than count means there are no more pages, so loadMoreEnd stops
                // further loading. A full page of 500 keeps load-more open.
                if (profitData.getProfitAccountList().size() < count){
                    adapter.getLoadMoreModule().loadMoreEnd();
                }else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }

                MyLog.d("position:" + adapter.getItemCount() + "size:" + profitData.getProfitAccountList().size());
                // page advances only after a successful page, so a failed page is requested again
                // with the same number.
                page += 1;
            }else {
                // A non-success code still has to clear the spinners; otherwise refresh would keep
                // spinning and load-more would stay in its loading state.
                finishLoading();
                Utils.showNormalToast(resultData.getResultMsg());
            }

        }

    }

    @Override
    public void onFailure(Request request, Exception e) {
        // onFailure and onError both clear the loading state and show the same connection-failure
        // message.
        finishLoading();
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        finishLoading();
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * Stops the refresh spinner, re-enables load-more and marks a running load-more as failed.
     * page is left unchanged.
     */
    private void finishLoading() {
        swipeRefreshLayout.setRefreshing(false);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        if (adapter.getLoadMoreModule().isLoading()) {
            adapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.return_btn:
                finish();
                break;
        }
    }
}
