/*
 * Shows an agent's customer-maintenance dashboard. On every resume it posts three encrypted form
 * requests: counts, the contact list, and the ZD list. It fills counters, a six-part ring chart
 * and two lists from the decrypted replies. All requests share one params map and one JSONObject
 * whose contactState the filter buttons change, so every later request carries the last chosen
 * filter, including the three sent on resume. Replies arrive in onSuccess and are routed by the
 * tag string passed with each request. Category rows, list items and the help icon open other
 * screens, passing type codes and titles as intent extras.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinerel.amh.Bean.MaintainCountData;
import com.prinerel.amh.Bean.MaintainListData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.MaintainAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.AnnularChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and network callback, so onClick handles every tappable view
 * here and onSuccess receives the replies to all three request kinds.
 */
public class MaintainActivity extends BaseActivity implements MyCallBacks {
    /**
     * Logged-in user read from shared preferences. Its SaruLruid and secret key encrypt every
     * request and decrypt every reply, so it must be non-null before any request is sent or any
     * reply is handled.
     */
    private UserData userData;
    private ImageView return_btn;
    private TextView maintain_today;
    private TextView maintain_week;
    private TextView maintain_month;
    private TextView maintain_count;
    private TextView maintain_xyh;
    private RelativeLayout maintain_xyh_ll;
    private TextView maintain_qlyh;
    private RelativeLayout maintain_qlyh_ll;
    private TextView maintain_hyyh;
    private RelativeLayout maintain_hyyh_ll;
    private TextView maintain_lsyh;
    private RelativeLayout maintain_lsyh_ll;
    private TextView maintain_yzyh;
    private RelativeLayout maintain_yzyh_ll;
    private TextView maintain_dlyh;
    private RelativeLayout maintain_dlyh_ll;
    private TextView maintain_wjt;
    private TextView maintain_xhf;
    private TextView maintain_yyx;
    private TextView maintain_jwx;
    private TextView maintain_wyx;
    private TextView maintain_qt;
    private TextView maintain_qb_btn;
    private TextView maintain_wjt_btn;
    private TextView maintain_wyx_btn;
    private TextView maintain_yyx_btn;
    private TextView maintain_jwx_btn;
    private TextView maintain_xhf_btn;
    private TextView maintain_qt_btn;
    private TextView maintain_count1;

    private AnnularChartView maintain_history_count;

    private RecyclerView recyclerView;
    /**
     * Form fields sent with every request: saruLruid and params, both encrypted. Built once in
     * initView and rewritten in place by requst, so it always holds the last chosen contactState.
     */
    private HashMap<String, String> params;
    /**
     * Request body before encryption. The only key ever set is contactState, which starts at "0"
     * for the all filter and is replaced by the filter buttons.
     */
    private JSONObject jsonObject;
    private MaintainAdapter adapter;
    /**
     * List parsed from the last LIST reply. Item clicks index into it by adapter position, so it
     * must be the same list the adapter was last given.
     */
    private ArrayList<MaintainListData> listData;

    private TextView maintain_history;
    private ImageView maintain_tips;
    private TextView maintain_tv_tips;


    private LinearLayout maintain_benyue_ll;
    private LinearLayout maintain_zd_ll;
    private TextView tv_zhongdian;
    private View line_zhongdian;
    private TextView tv_benyue;
    private View line_benyue;

    private RecyclerView recyclerViewZD;
    private MaintainAdapter adapterZD;
    /**
     * Counterpart of listData for the ZD reply shown in recyclerViewZD; its item clicks index into
     * this list the same way.
     */
    private ArrayList<MaintainListData> listDataZD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);

        // An empty stored value makes Gson return null. userData then stays null and the user is
        // signed out before any view is wired. This also leaves params null, so onResume sends
        // nothing.
        Object obUser = SPUtils.get(this, "userData", "", "userData");
        if (obUser != null) {
            userData = new Gson().fromJson(obUser.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        return_btn = findViewById(R.id.return_btn);

        maintain_today = findViewById(R.id.maintain_today);
        maintain_week = findViewById(R.id.maintain_week);
        maintain_month = findViewById(R.id.maintain_month);
        maintain_count = findViewById(R.id.maintain_count);


        maintain_tips = findViewById(R.id.maintain_tips);
        maintain_xyh = findViewById(R.id.maintain_xyh);
        maintain_xyh_ll = findViewById(R.id.maintain_xyh_ll);
        maintain_qlyh = findViewById(R.id.maintain_qlyh);
        maintain_qlyh_ll = findViewById(R.id.maintain_qlyh_ll);
        maintain_hyyh = findViewById(R.id.maintain_hyyh);
        maintain_hyyh_ll = findViewById(R.id.maintain_hyyh_ll);
        maintain_lsyh = findViewById(R.id.maintain_lsyh);
        maintain_lsyh_ll = findViewById(R.id.maintain_lsyh_ll);
        maintain_yzyh = findViewById(R.id.maintain_yzyh);
        maintain_yzyh_ll = findViewById(R.id.maintain_yzyh_ll);
        maintain_dlyh = findViewById(R.id.maintain_dlyh);
        maintain_dlyh_ll = findViewById(R.id.maintain_dlyh_ll);


        tv_benyue = findViewById(R.id.tv_benyue);
        line_benyue = findViewById(R.id.line_benyue);
        tv_zhongdian = findViewById(R.id.tv_zhongdian);
        line_zhongdian = findViewById(R.id.line_zhongdian);



        maintain_history=findViewById(R.id.maintain_history);
        maintain_history_count=findViewById(R.id.maintain_history_count);

        maintain_wjt = findViewById(R.id.maintain_wjt);
        maintain_xhf = findViewById(R.id.maintain_xhf);
        maintain_yyx = findViewById(R.id.maintain_yyx);
        maintain_jwx = findViewById(R.id.maintain_jwx);
        maintain_wyx = findViewById(R.id.maintain_wyx);
        maintain_qt = findViewById(R.id.maintain_qt);

        maintain_qb_btn = findViewById(R.id.maintain_qb_btn);
        maintain_wjt_btn = findViewById(R.id.maintain_wjt_btn);
        maintain_wyx_btn = findViewById(R.id.maintain_wyx_btn);
        maintain_yyx_btn = findViewById(R.id.maintain_yyx_btn);
        maintain_jwx_btn = findViewById(R.id.maintain_jwx_btn);
        maintain_xhf_btn = findViewById(R.id.maintain_xhf_btn);
        maintain_qt_btn = findViewById(R.id.maintain_qt_btn);

        maintain_count1 = findViewById(R.id.maintain_count1);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerViewZD = findViewById(R.id.recyclerViewZD);

        maintain_benyue_ll = findViewById(R.id.maintain_benyue_ll);
        maintain_zd_ll = findViewById(R.id.maintain_zd_ll);
        maintain_tv_tips = findViewById(R.id.maintain_tv_tips);


        // Starts with the all filter highlighted and disabled, matching the contactState "0" put
        // into the request body further down.
        setSelect(maintain_qb_btn);
        maintain_qb_btn.setTextColor(getResources().getColor(R.color.new_content));

        return_btn.setOnClickListener(this);
        maintain_tips.setOnClickListener(this);
        maintain_xyh_ll.setOnClickListener(this);
        maintain_qlyh_ll.setOnClickListener(this);
        maintain_hyyh_ll.setOnClickListener(this);
        maintain_lsyh_ll.setOnClickListener(this);
        maintain_yzyh_ll.setOnClickListener(this);
        maintain_dlyh_ll.setOnClickListener(this);
        tv_benyue.setOnClickListener(this);
        tv_zhongdian.setOnClickListener(this);
        maintain_history.setOnClickListener(this);

        maintain_qb_btn.setOnClickListener(this);
        maintain_wjt_btn.setOnClickListener(this);
        maintain_wyx_btn.setOnClickListener(this);
        maintain_yyx_btn.setOnClickListener(this);
        maintain_jwx_btn.setOnClickListener(this);
        maintain_xhf_btn.setOnClickListener(this);
        maintain_qt_btn.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //给RecyclerView设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MaintainAdapter(this);
        // When a list is empty, the adapter shows the inflated maintain_list_not_details layout
        // instead of rows; each adapter gets its own inflated copy.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.maintain_list_not_details, null));
        recyclerView.setAdapter(adapter);
        // With item animations off, replacing the whole list through setNewInstance redraws the
        // rows without change animations.
        recyclerView.setItemAnimator(null);


        LinearLayoutManager zdManager = new LinearLayoutManager(this);
        recyclerViewZD.setLayoutManager(zdManager);
        adapterZD = new MaintainAdapter(this);
        adapterZD.setEmptyView(LayoutInflater.from(this).inflate(R.layout.maintain_list_not_details, null));
        recyclerViewZD.setAdapter(adapterZD);
        recyclerViewZD.setItemAnimator(null);

        // Reads the clicked row from listData. The active state is sent as a string built by
        // concatenation, and isMySaleru is always "1" from this screen.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, MaintainDetailsActivity.class);
            intent.putExtra("childSaruLruid", listData.get(position).getChildSaruLruid());
            intent.putExtra("type", listData.get(position).getActiveState() + "");
            intent.putExtra("isMySaleru", "1");
            startActivity(intent);
        });

        // Same as the main list, but reads from listDataZD so positions match the ZD adapter.
        adapterZD.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, MaintainDetailsActivity.class);
            intent.putExtra("childSaruLruid", listDataZD.get(position).getChildSaruLruid());
            intent.putExtra("type", listDataZD.get(position).getActiveState() + "");
            intent.putExtra("isMySaleru", "1");
            startActivity(intent);
        });

        // Fills params once with the all filter. saruLruid is encrypted with the R.string.b key,
        // while the JSON body is encrypted with the user's own secret key, the same key later used
        // to decrypt replies.
        params = new HashMap<>();
        jsonObject = new JSONObject();
        try {
            jsonObject.put("contactState", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // params is null only when initView returned early after signing out, so no request is
        // attempted without a user.
        if (params == null) {
            return;
        }
        // Each resume refetches all three sets, including on return from the detail, list or
        // history screens, so counts and lists reflect changes made there. Each request is tagged
        // COUNT, LIST or ZD for routing in onSuccess, and all three carry the contactState
        // currently in params.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_COUNT, params, this, "COUNT");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_LIST, params, this, "LIST");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_LIST_ZD, params, this, "ZD");

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Dispatches on view id; any id not listed here falls through and does nothing beyond what
        // BaseActivity's onClick already did.
        switch (view.getId()) {
            case R.id.return_btn:
                finish();
                break;
            // Category rows open MaintainListActivity with a server type code and a title. The
            // codes do not follow row order: the hyyh row sends "4", the lsyh row "3", and the
            // yzyh and dlyh rows "5" and "6".
            case R.id.maintain_xyh_ll://新用户
                Intent xyhIntent = new Intent(this, MaintainListActivity.class);
                xyhIntent.putExtra("type", "1");
                xyhIntent.putExtra("name", "新用户");
                startActivity(xyhIntent);
                break;
            case R.id.maintain_qlyh_ll://潜在用户
                Intent qlyhIntent = new Intent(this, MaintainListActivity.class);
                qlyhIntent.putExtra("type", "2");
                qlyhIntent.putExtra("name", "潜在用户");
                startActivity(qlyhIntent);
                break;
            case R.id.maintain_hyyh_ll://活跃用户
                Intent hyyhIntent = new Intent(this, MaintainListActivity.class);
                hyyhIntent.putExtra("type", "4");
                hyyhIntent.putExtra("name", "活跃用户");
                startActivity(hyyhIntent);
                break;
            case R.id.maintain_lsyh_ll://流失用户
                Intent lsyhIntent = new Intent(this, MaintainListActivity.class);
                lsyhIntent.putExtra("type", "3");
                lsyhIntent.putExtra("name", "流失用户");
                startActivity(lsyhIntent);
                break;
            case R.id.maintain_yzyh_ll://优质用户
                Intent yzyhIntent = new Intent(this, MaintainListActivity.class);
                yzyhIntent.putExtra("type", "5");
                yzyhIntent.putExtra("name", "直推优质客户");
                startActivity(yzyhIntent);
                break;
            case R.id.maintain_dlyh_ll://代理用户
                Intent dlyhIntent = new Intent(this, MaintainListActivity.class);
                dlyhIntent.putExtra("type", "6");
                dlyhIntent.putExtra("name", "代理维护");
                startActivity(dlyhIntent);
                break;

            // Filter buttons set the caption, highlight the tapped button and refetch only the
            // LIST request with that contactState; counts and the ZD list are not reloaded. The
            // codes are not in button order, e.g. maintain_wyx_btn sends "5" and maintain_xhf_btn
            // sends "2".
            case R.id.maintain_qb_btn://全部
                maintain_tv_tips.setText("本月全部联系人数");
                setSelect(maintain_qb_btn);
                requst("0");
                break;
            case R.id.maintain_wjt_btn://未接通
                maintain_tv_tips.setText("本月未接通联系人数");
                setSelect(maintain_wjt_btn);
                requst("1");

                break;
            case R.id.maintain_wyx_btn: //无意向
                maintain_tv_tips.setText("本月无意向联系人数");
                setSelect(maintain_wyx_btn);
                requst("5");
                break;
            case R.id.maintain_yyx_btn: //有意向
                maintain_tv_tips.setText("本月有意向联系人数");
                setSelect(maintain_yyx_btn);
                requst("3");
                break;
            case R.id.maintain_jwx_btn: //加微信
                maintain_tv_tips.setText("本月已加微信联系人数");
                setSelect(maintain_jwx_btn);
                requst("4");
                break;
            case R.id.maintain_xhf_btn: //需回访
                maintain_tv_tips.setText("本月需回访联系人数");
                setSelect(maintain_xhf_btn);
                requst("2");
                break;
            case R.id.maintain_qt_btn: //其他
                maintain_tv_tips.setText("本月其他联系人数");
                setSelect(maintain_qt_btn);
                requst("6");
                break;
            // The help page URL carries saruLruid as a query parameter, encrypted with the same
            // R.string.b key used for the form field.
            case R.id.maintain_tips:
                Intent intent = new Intent(this, BridgeWebViewActivity.class);
                intent.putExtra("name", "功能介绍");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/v1/group/contact/contactHelp?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            // Opens the history screen with no extras; that screen must find the user on its own.
            case R.id.maintain_history:
                Intent historyIntent = new Intent(this, MaintainHistoryActivity.class);
                startActivity(historyIntent);
                break;

            // The two tabs only swap which section, underline and text colour are visible. Both
            // lists were already loaded on resume, so switching sends no request.
            case R.id.tv_benyue:
                tv_benyue.setTextColor(Color.parseColor("#F73158"));
                tv_zhongdian.setTextColor(Color.parseColor("#4b4b4b"));
                line_benyue.setVisibility(View.VISIBLE);
                line_zhongdian.setVisibility(View.GONE);
                maintain_benyue_ll.setVisibility(View.VISIBLE);
                maintain_zd_ll.setVisibility(View.GONE);
                break;
            case R.id.tv_zhongdian:
                tv_benyue.setTextColor(Color.parseColor("#4b4b4b"));
                tv_zhongdian.setTextColor(Color.parseColor("#F73158"));
                line_benyue.setVisibility(View.GONE);
                line_zhongdian.setVisibility(View.VISIBLE);
                maintain_benyue_ll.setVisibility(View.GONE);
                maintain_zd_ll.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Writes the filter code into the shared jsonObject and re-encrypts both fields of params in
     * place, so the choice persists and onResume's three requests reuse it. Example: requst("3")
     * encrypts {"contactState":"3"} with the user's secret key and posts it to the list URL with
     * tag LIST.
     */
    private void requst(String type) {
        try {
            jsonObject.put("contactState", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_LIST, params, this, "LIST");

    }

    /**
     * Rebuilds the list of seven filter buttons on every call, re-enables them all in the normal
     * colour, then disables the chosen one and gives it the highlight colour. A disabled button
     * ignores taps, so tapping the active filter again sends nothing.
     */
    private void setSelect(TextView view) {
        List<TextView> btnViews = new ArrayList<>();
        if (btnViews.size() == 0) {
            btnViews.add(maintain_qb_btn);
            btnViews.add(maintain_wjt_btn);
            btnViews.add(maintain_wyx_btn);
            btnViews.add(maintain_yyx_btn);
            btnViews.add(maintain_jwx_btn);
            btnViews.add(maintain_xhf_btn);
            btnViews.add(maintain_qt_btn);
        }
        for (int i = 0; i < btnViews.size(); i++) {
            btnViews.get(i).setEnabled(true);
            btnViews.get(i).setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        }
        view.setEnabled(false);
        view.setTextColor(getResources().getColor(R.color.new_content));

    }

    /**
     * Does nothing before loading starts, on an HTTP error response, or on a transport failure, so
     * on those paths the screen keeps whatever values it last showed.
     */
    @Override
    public void onLoadingBefore(Request request) {
    }

    @Override
    public void onError(Response response) {
    }

    @Override
    public void onFailure(Request request, Exception e) {
    }

    /**
     * Every reply is parsed as a ResultData envelope. Only resultCode "0000" is treated as
     * success, with resultMsg holding the encrypted payload; for any other code, resultMsg is
     * shown as a toast.
     */
    @Override
    public void onSuccess(String response, String tab) {
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            // An empty decryption result is treated as an expired login: the user is signed out
            // and a re-login toast is shown before any view is touched.
            String json = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            if (TextUtils.isEmpty(json)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(json);
            // A COUNT reply fills every counter, the ring chart's number and its six slices in one
            // pass.
            if (tab.equals("COUNT")) {

                MaintainCountData countData = new Gson().fromJson(json, MaintainCountData.class);
                maintain_today.setText(countData.getTodayContactNum() + "");
                maintain_week.setText(countData.getWeekContactNum() + "");
                maintain_month.setText(countData.getMonthContactNum() + "");
                maintain_count.setText(countData.getAllContactNum() + "");
                maintain_xyh.setText(countData.getNotCertNum() + "");
                maintain_qlyh.setText(countData.getPotentialNum() + "");
                maintain_hyyh.setText(countData.getActiveNum() + "");
                maintain_lsyh.setText(countData.getChumNum() + "");
                maintain_yzyh.setText(countData.getQualityNum() + "");
                maintain_dlyh.setText(countData.getRugroupNum() + "");
                maintain_history_count.setText(countData.getThisMonthContactSaleruNum() + "");

                maintain_wjt.setText(countData.getNotConnect() + "");
                maintain_xhf.setText(countData.getNeedReturn() + "");
                maintain_yyx.setText(countData.getHaveMind() + "");
                maintain_jwx.setText(countData.getAddWechat() + "");

                maintain_wyx.setText(countData.getNoMind() + "");
                maintain_qt.setText(countData.getOther() + "");

                maintain_history_count.initAnimator();
                // The six slices follow the order getNotConnect, getNeedReturn, getHaveMind,
                // getAddWechat, getNoMind, getOther, and this order must match the six colours set
                // below. For example, counts 2,0,3,0,0,5 sum to 10 and are passed unchanged, while
                // all zeros sum to 0 and take the equal-segment branch.
                int sum=countData.getNotConnect() + countData.getNeedReturn() + countData.getHaveMind() + countData.getAddWechat() + countData.getNoMind() + countData.getOther();
                // With no contacts at all, draw equal segments instead of an empty chart
                if (sum==0){
                    maintain_history_count.setData(new float[]{1,1
                            ,1
                            ,1,1,1});
                }else {
                    maintain_history_count.setData(new float[]{countData.getNotConnect()
                            , countData.getNeedReturn()
                            ,countData.getHaveMind()
                            ,countData.getAddWechat(),countData.getNoMind(),countData.getOther()});
                }

                // Colours yuan1 to yuan6 pair by index with the six data values above, so
                // reordering one array without the other mislabels the slices.
                maintain_history_count.setColors(new int[]{getResources().getColor(R.color.yuan1), getResources().getColor(R.color.yuan2), getResources().getColor(R.color.yuan3), getResources().getColor(R.color.yuan4), getResources().getColor(R.color.yuan5),getResources().getColor(R.color.yuan6)});

            } else if (tab.equals("LIST")) {
                // A LIST reply replaces listData with a new list, shows its size as the count, and
                // hands the same instance to the adapter, so click positions line up with
                // listData.
                listData = new Gson().fromJson(json, new TypeToken<ArrayList<MaintainListData>>() {
                }.getType());
                maintain_count1.setText(listData.size() + "");
                adapter.setNewInstance(listData);
            } else if (tab.equals("ZD")) {
                // A ZD reply replaces listDataZD and its adapter contents the same way, but no
                // count is displayed for this list.
                listDataZD = new Gson().fromJson(json, new TypeToken<ArrayList<MaintainListData>>() {
                }.getType());
                adapterZD.setNewInstance(listDataZD);
            }
        } else {
            // On a non-success code, resultMsg is shown as a toast without decryption, and the
            // existing views keep their old values.
            Utils.showNormalToast(resultData.getResultMsg());

        }

    }

}
