/*
 * Shows one team's customer counts, a ring chart and a paged customer list, all taken from one
 * encrypted form post to the team customer detail endpoint. initView loads the stored user and
 * creates the request map and query object that request needs, so it must run before any request.
 * request sends queryLruid, type, pageNum and pageSize. This activity receives the reply in
 * onSuccess, which decrypts it, fills the labels and chart, and replaces or appends list rows.
 * Pull-to-refresh, the five filter tabs, load-more and reaching the bottom of the scroll view all
 * call request and share pageNum and type, each resetting or keeping them.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.TeamCustomerDtlData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.TeamCustomerDtlAdapter;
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

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyCallBacks so network progress, results and errors come back here, and serves as the
 * click listener for the five filter tabs.
 */
public class TeamCustomerDetailsActivity extends BaseActivity implements MyCallBacks {
    private TextView team_customer_details_title,customer_details_count,customer_details_zhiying,customer_details_jiantui,customer_details_qb_name,customer_details_qb_num,customer_details_wrz_name,customer_details_wrz_num,customer_details_wjy_name,customer_details_wjy_num,customer_details_zhy_name,customer_details_zhy_num,customer_details_yls_name,customer_details_yls_num;
    private LinearLayout customer_details_qb_ll,customer_details_wrz_ll,customer_details_wjy_ll,customer_details_zhy_ll,customer_details_yls_ll;
    private View customer_details_qb_line,customer_details_wrz_line,customer_details_wjy_line,customer_details_zhy_line,customer_details_yls_line;
    private UserData userData;
    private HashMap<String,String> params;
    private JSONObject jsonType;
    private ImageView return_btn,customer_tips;
    private AnnularChartView customer_mycount;
    private TextView customer_wrz,customer_yls,customer_wjy,customer_zhy;
    /**
     * queryLruid comes from the launching intent and goes into every request; childSaruLruid holds
     * the id of the last tapped list row.
     */
    private String queryLruid,childSaruLruid;
    /**
     * Filter sent with every request: "0" until a tab sets it to a value from "0" to "4" in
     * onClick.
     */
    private String type = "0",title;
    private TeamCustomerDtlAdapter mAdapter;
    private TeamCustomerDtlData dtlData;
    private RecyclerView team_customer_dtl_list;
    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String isMySaleru;
    private LoadingDialog dialog;
    /**
     * Also the end-of-data test in onSuccess: a page with fewer than 15 rows means nothing more to
     * load.
     */
    private int pageSize = 15;
    /**
     * Next page to fetch. Value 1 makes onSuccess replace the list instead of appending, and each
     * successful reply advances it.
     */
    private int pageNum = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_customer_details);
        initView();
        // initView signs out and leaves userData null when no user is stored; returning here keeps
        // request from dereferencing null and skips the listener setup that needs the adapter.
        if (userData == null) {
            return;
        }
        request();
        initRefreshLayout();
        initLoadMore();

    }

    /**
     * A refresh turns load-more off so a scroll-triggered page cannot overlap the page-1 reload,
     * and resets pageNum so the reply replaces the list; onSuccess turns load-more back on.
     */
    private void initRefreshLayout(){
        swipeRefreshLayout.setOnRefreshListener(()->{
            mAdapter.getLoadMoreModule().setEnableLoadMore(false);
            pageNum =1;
            request();
        });
    }

    /**
     * The load-more listener stops the refresh spinner and requests the page pageNum points at.
     * Auto load-more is on, but it does not fire while the first page doesn't fill the list.
     */
    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
            request();
            MyLog.d("上拉加载更多请求数据");

        });
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        MyLog.d("上拉加载更多");
    }


    /**
     * jsonType is reused between calls and put overwrites each key, so the body always carries the
     * latest values; after tapping the type "2" tab it holds queryLruid, type "2", pageNum 1 and
     * pageSize 15.
     */
    private void request() {
        try {
            jsonType.put("queryLruid", queryLruid);
            jsonType.put("type", type);
            jsonType.put("pageNum", pageNum);
            jsonType.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with a key read from resources, while the query is encrypted
        // with the user's own secret key, the same key onSuccess uses to decrypt the reply.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(jsonType + "", userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_TEAM_CUSTOMER_DTL, params, this, "");
    }




    /**
     * Sets up views, the adapter and listeners. It also creates params and jsonType, which request
     * writes into.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The stored user is saved as JSON text; it is only parsed when a value comes back.
        Object obj = SPUtils.get(this, "userData", "", "userData");
        if (obj != null){
            userData =  new Gson().fromJson(obj.toString(), UserData.class);
        }
        // A missing or unparseable user ends the session. The return leaves every later field
        // null, which is why onCreate checks userData again.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Extras from the caller: queryLruid scopes the query, and title prefixes the heading when
        // it is not empty.
        queryLruid = getIntent().getStringExtra("queryLruid");
        title =  getIntent().getStringExtra("title");
        isMySaleru =  getIntent().getStringExtra("isMySaleru");
        customer_details_count = findViewById(R.id.customer_details_count);
        customer_details_zhiying= findViewById(R.id.customer_details_zhiying);
        customer_details_jiantui= findViewById(R.id.customer_details_jiantui);

        customer_details_qb_name= findViewById(R.id.customer_details_qb_name);
        customer_details_qb_num= findViewById(R.id.customer_details_qb_num);
        customer_details_qb_line= findViewById(R.id.customer_details_qb_line);
        customer_details_qb_ll= findViewById(R.id.customer_details_qb_ll);

        customer_details_wrz_name= findViewById(R.id.customer_details_wrz_name);
        customer_details_wrz_num= findViewById(R.id.customer_details_wrz_num);
        customer_details_wrz_line= findViewById(R.id.customer_details_wrz_line);
        customer_details_wrz_ll= findViewById(R.id.customer_details_wrz_ll);

        customer_details_wjy_name= findViewById(R.id.customer_details_wjy_name);
        customer_details_wjy_num= findViewById(R.id.customer_details_wjy_num);
        customer_details_wjy_line= findViewById(R.id.customer_details_wjy_line);
        customer_details_wjy_ll= findViewById(R.id.customer_details_wjy_ll);

        customer_details_zhy_name= findViewById(R.id.customer_details_zhy_name);
        customer_details_zhy_num= findViewById(R.id.customer_details_zhy_num);
        customer_details_zhy_line= findViewById(R.id.customer_details_zhy_line);
        customer_details_zhy_ll= findViewById(R.id.customer_details_zhy_ll);

        customer_details_yls_name= findViewById(R.id.customer_details_yls_name);
        customer_details_yls_num= findViewById(R.id.customer_details_yls_num);
        customer_details_yls_line= findViewById(R.id.customer_details_yls_line);
        customer_details_yls_ll= findViewById(R.id.customer_details_yls_ll);
        team_customer_dtl_list = findViewById(R.id.team_customer_dtl_list);
        team_customer_details_title = findViewById(R.id.team_customer_details_title);
        customer_tips = findViewById(R.id.customer_tips);
        customer_mycount = findViewById(R.id.customer_mycount);
        customer_wrz = findViewById(R.id.customer_wrz);
        customer_yls = findViewById(R.id.customer_yls);
        customer_wjy = findViewById(R.id.customer_wjy);
        customer_zhy = findViewById(R.id.customer_zhy);
        customer_tips.setOnClickListener(v->{
            showPopupWindow();
        });
        customer_details_qb_ll.setOnClickListener(this);
        customer_details_wrz_ll.setOnClickListener(this);
        customer_details_wjy_ll.setOnClickListener(this);
        customer_details_zhy_ll.setOnClickListener(this);
        customer_details_yls_ll.setOnClickListener(this);
        // With no title the heading is just "团队"; with title "A" it reads "A团队".
        if (TextUtils.isEmpty(title)) {
            team_customer_details_title.setText("团队");
        } else {
            team_customer_details_title.setText(title + "团队");
        }
        params = new HashMap<>();
        jsonType = new JSONObject();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TeamCustomerDetailsActivity.this);
        team_customer_dtl_list.setLayoutManager(layoutManager);
        mAdapter = new TeamCustomerDtlAdapter(TeamCustomerDetailsActivity.this);
        // The empty view appears whenever the adapter holds no rows, for example after a filter
        // returns an empty first page.
        mAdapter.setEmptyView(LayoutInflater.from(TeamCustomerDetailsActivity.this).inflate(R.layout.list_not_details, null));
        team_customer_dtl_list.setAdapter(mAdapter);
        // The list scrolls as part of the NestedScrollView instead of on its own, so reaching the
        // end is detected on the scroll view below.
        team_customer_dtl_list.setNestedScrollingEnabled(false);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is the point where the scroll offset equals content height minus
                // viewport height; content of 3000 px in a 1800 px view reaches it at scrollY
                // 1200. Only an exact match counts.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    //底部
                    swipeRefreshLayout.setRefreshing(false);
                    mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    // Putting the load-more module into its loading state runs the load-more
                    // listener, which requests the page pageNum points at.
                    mAdapter.getLoadMoreModule().loadMoreToLoading();
                    initLoadMore();
                }
            }
        });
        // childJson is shared by every row click and its key is overwritten each time; it is only
        // written to the log.
        JSONObject childJson = new JSONObject();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                // Takes the id from the tapped row and opens TeamAgentDetailsActivity with it,
                // marked with type "CUSTOMER".
                childSaruLruid = mAdapter.getData().get(position).getSaruLruid();
                childJson.put("saruLruidChild", mAdapter.getData().get(position).getSaruLruid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(TeamCustomerDetailsActivity.this, TeamAgentDetailsActivity.class);
            intent.putExtra("childSaruLruid", mAdapter.getData().get(position).getSaruLruid());
            intent.putExtra("type", "CUSTOMER");
            startActivity(intent);
            MyLog.d(childJson + "---------");
        });
    }





    /**
     * Every tab click first puts all five tabs back to the unselected name and count colors and
     * hides their underlines, then highlights only the tapped one.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        customer_details_qb_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        customer_details_wrz_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        customer_details_zhy_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        customer_details_yls_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        customer_details_wjy_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        customer_details_qb_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        customer_details_wrz_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        customer_details_zhy_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        customer_details_yls_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        customer_details_wjy_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        customer_details_qb_line.setVisibility(View.GONE);
        customer_details_wrz_line.setVisibility(View.GONE);
        customer_details_zhy_line.setVisibility(View.GONE);
        customer_details_yls_line.setVisibility(View.GONE);
        customer_details_wjy_line.setVisibility(View.GONE);

        // Tab to type mapping: qb sends "0", wrz "1", wjy "2", yls "3" and zhy "4". Each resets
        // pageNum to 1 so the filtered first page replaces the old rows. Other views match no case
        // and send no request.
        switch (v.getId()){
            //全部
            case R.id.customer_details_qb_ll:
                pageNum =1;
                type ="0";
                customer_details_qb_name.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_qb_num.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_qb_line.setVisibility(View.VISIBLE);
                request();
                break;
            //潜力
            case R.id.customer_details_wjy_ll:
                pageNum =1;
                type ="2";
                customer_details_wjy_name.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_wjy_num.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_wjy_line.setVisibility(View.VISIBLE);
                request();
                break;
            //新手
            case R.id.customer_details_wrz_ll:
                pageNum =1;
                type ="1";
                customer_details_wrz_name.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_wrz_num.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_wrz_line.setVisibility(View.VISIBLE);
                request();
                break;
            //留失
            case R.id.customer_details_yls_ll:
                pageNum =1;
                type ="3";
                customer_details_yls_name.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_yls_num.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_yls_line.setVisibility(View.VISIBLE);
                request();
                break;
            //活跃
            case R.id.customer_details_zhy_ll:
                pageNum =1;
                type ="4";
                customer_details_zhy_name.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_zhy_num.setTextColor(getResources().getColor(R.color.new_content));
                customer_details_zhy_line.setVisibility(View.VISIBLE);
                request();
                break;
        }
    }



    /**
     * Shows the loading dialog before each request. Touching outside the dialog does not close it.
     */
    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The outer reply is plain JSON. Result code "0000" means resultMsg holds the encrypted
     * payload; any other code shows resultMsg as a toast.
     */
    @Override
    public void onSuccess(String response,String type) {
        if (dialog.isShowing()) {
            if (dialog != null)
                dialog.dismiss();
        }

        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        if (resultData.getResultCode().equals("0000")){
            String jsonStr =  ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result counts as an expired login: the user is signed out and
            // the rest of the reply is ignored.
            if (TextUtils.isEmpty(jsonStr)){
                Utils.signOut(TeamCustomerDetailsActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(jsonStr);
            dtlData = new Gson().fromJson(jsonStr, TeamCustomerDtlData.class);
            // Header counts: total, then the grade 1 and grade 2 counts. The total is repeated on
            // the first tab.
            customer_details_count.setText(dtlData.getSaruCount()+"");
            customer_details_zhiying.setText(dtlData.getGrade1Count()+"");
            customer_details_jiantui.setText(dtlData.getGrade2Count()+"");

            customer_details_qb_num.setText(dtlData.getSaruCount()+"");
            customer_details_wrz_num.setText(dtlData.getXinshouCount()+"");
            customer_details_wjy_num.setText(dtlData.getQianliCount()+"");
            customer_details_zhy_num.setText(dtlData.getHuoyueCount()+"");
            customer_details_yls_num.setText(dtlData.getLiushiCount()+"");
            // Chart labels multiply each count by the int stored under "huoban" in the store named
            // by the saved username, which defaults to 1. With 12 customers and a stored 3 the
            // label reads "36"; with nothing stored it equals the count.
            customer_mycount.setText(dtlData.getSaruCount()*((int)SPUtils.get(this,"huoban", 1,SPUtils.get(this, "username", "", "user_info") +"") )+"");
            customer_wrz.setText(dtlData.getXinshouCount()*((int)SPUtils.get(this,"huoban", 1,SPUtils.get(this, "username", "", "user_info") +"") )+"");
            customer_wjy.setText(dtlData.getQianliCount()*((int)SPUtils.get(this,"huoban", 1,SPUtils.get(this, "username", "", "user_info") +"") )+"");
            customer_yls.setText(dtlData.getLiushiCount()*((int)SPUtils.get(this,"huoban", 1,SPUtils.get(this, "username", "", "user_info") +"") )+"");
            customer_zhy.setText(dtlData.getHuoyueCount()*((int)SPUtils.get(this,"huoban", 1,SPUtils.get(this, "username", "", "user_info") +"") )+"");

            customer_mycount.initAnimator();
            // When all four category counts are zero, four equal values of 25 are used so the ring
            // still draws four equal segments.
            if ( (dtlData.getXinshouCount() + dtlData.getQianliCount() +dtlData.getLiushiCount() + dtlData.getHuoyueCount()) == 0){
                float[] data = new float[]{25, 25, 25, 25};
                customer_mycount.setData(data);
                customer_mycount.setColors(new int[]{
                        getResources().getColor(R.color.yuan1),
                        getResources().getColor(R.color.yuan2),
                        getResources().getColor(R.color.yuan3),
                        getResources().getColor(R.color.yuan4)
                });
            }else {
                // The segment order xinshou, qianli, liushi, huoyue matches the colors yuan1 to
                // yuan4 below.
                float[] data = new float[]{dtlData.getXinshouCount(),dtlData.getQianliCount(),dtlData.getLiushiCount(),dtlData.getHuoyueCount() };
                customer_mycount.setData(data);
                customer_mycount.setColors(new int[]{
                        getResources().getColor(R.color.yuan1),
                        getResources().getColor(R.color.yuan2),
                        getResources().getColor(R.color.yuan3),
                        getResources().getColor(R.color.yuan4)
                });

            }




            swipeRefreshLayout.setRefreshing(false);
            mAdapter.getLoadMoreModule().setEnableLoadMore(true);
            // Page 1 replaces the list, whether it came from the first load, a refresh or a tab
            // change; later pages append.
            if (pageNum == 1) {
                mAdapter.setList(dtlData.getSaruList());
            } else {
                mAdapter.addData(dtlData.getSaruList());
            }
            // A short page ends paging. With 22 rows, page 1 returns 15 and loading completes;
            // page 2 returns 7 and loading ends. With exactly 15 rows, a third request returning 0
            // ends it.
            if (dtlData.getSaruList().size() < pageSize) {
                //数据全部加载完毕
                mAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                //成功获取更多数据
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
            MyLog.d("position:" + (mAdapter.getItemCount()) + "size:" + dtlData.getSaruList().size());
            // Advanced only after a successful reply, so the next load-more asks for the following
            // page.
            pageNum++;

        }else {
            // A non-success code leaves pageNum unchanged, so the next attempt asks for the same
            // page again.
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    /**
     * A network failure stops the refresh spinner and marks load-more as failed so the user can
     * retry. pageNum is not advanced.
     */
    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing()) {
            if (dialog != null)
                dialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mAdapter.getLoadMoreModule().loadMoreFail();
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()) {
            if (dialog != null)
                dialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(false);
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mAdapter.getLoadMoreModule().loadMoreFail();
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * Sets the alpha of the whole activity window: 0.7 dims it while the popup is open and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //显示PopupWindow
    private void showPopupWindow() {
        //设置contentView
        View popView = LayoutInflater.from(this).inflate(R.layout.popup_auth,null);
        // The last argument makes the popup focusable, so it takes input while shown.
        PopupWindow mPopWindow1 = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(popView);

        ImageView  popup_auth_img = (ImageView)  popView.findViewById(R.id.popup_auth);
        ImageView  popup_close = (ImageView)  popView.findViewById(R.id.popup_close);
        popup_auth_img.setImageResource(R.drawable.popup_customer_bg);

        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow1.dismiss();
            }
        });


        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it, which also runs the dismiss listener.
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow1.setOutsideTouchable(true);
        mPopWindow1.setTouchable(true);

        backgroundAlpha(0.7f);

        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The opacity is restored on every dismissal, whether from the close icon or a tap
                // outside.
                backgroundAlpha(1f);
            }
        });

        //PopupWindow触摸事件处理
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false passes touches on to the popup's normal handling.
                return false;
            }
        });



        View popupWindwosView = getWindow().getDecorView();

        // Centered on the activity's decor view and shifted 150 px up.
        mPopWindow1.showAtLocation(popupWindwosView, Gravity.CENTER, 0, -150);
    }

}
