/*
 * Shows statistics and profile details for one downline agent or customer, chosen by the
 * "childSaruLruid" intent extra. initView reads the signed-in user from preferences and binds
 * every view. Depending on the "type" extra, it then sends either only the "YZ" detail request
 * (for "CUSTOMER") or both the "AGENT" team-report request and the "YZ" request. Results come back
 * through the MyCallBacks methods, where onSuccess branches on the tag string, decrypts the
 * payload with the user's secret key and fills the matching panel. The two tabs only toggle which
 * prebuilt panel is visible, and other clicks open a follow-up screen, a level-adjustment web page
 * or an image popup.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.AgentDetailsData;
import com.prinerel.amh.Bean.MaintainDetailsData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.MaintainDetailsGJAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.CurveDoubleView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the callback target passed to OkHttpUtils,
 * so every network result for this screen arrives in this instance's onSuccess, onFailure or
 * onError.
 */
public class TeamAgentDetailsActivity extends BaseActivity implements View.OnClickListener, MyCallBacks {

    private TextView tv_tuandui, tv_benren, trade_30, trade_today, trade_month, trade_to_month, trade_jsy, trade_jssy, agent_month, agent_today;
    private TextView product_count, product_today, product_month, product_to_month, product_jh_count;
    private TextView customer_count, customer_today, customer_month, customer_to_month, customer_jsy, customer_jssy, customer_hy_zb, customer_ls_zb;
    private TextView customer_month_yx, customer_to_month_yx, customer_yx_jsy, customer_yx_jssy, customer_hy, customer_ls;
    private View line_tuandui, line_benren;
    private LinearLayout team_agent_ll, team_agent_qh_ll, team_customer_ll, maintain_details_level_ll;
    private CurveDoubleView curveView, curveViewCustomer;
    private Button agent_details_call;
    private ImageView return_btn, customer_level_img, product_dialog_tips;
    private TextView agent_tips_tv, customer_tips_tv, agent_update_time, maintain_details_phone_adress, maintain_details_level, maintain_details_recomm, maintain_details_name,
            maintain_details_register_date, maintain_details_auth_date, maintain_details_auth_num, maintain_details_payment_num, maintain_details_payment_zj,
            maintain_details_last_sign, maintain_details_bind_product, customer_title, customer_update_tips, maintain_details_payment_lj;
    private TextView trade_xyf, trade_xyfzb, product_jhl, product_yxjh, product_wjh, product_ysmj, product_month_trade, product_llkdb, product_jqfg;
    /**
     * Receives the six-month trade values parsed from the AGENT response, appended one by one in
     * onSuccess before the list is handed to curveView; timeListCustomer plays the same role for
     * curveViewCustomer with the YZ response.
     */
    private ArrayList<Double> timeList = new ArrayList<>();
    private ArrayList<Double> timeListCustomer = new ArrayList<>();
    private UserData userData;
    /**
     * Both request paths write into these shared maps and JSON objects; the YZ variants are
     * created in initView but the shown requests only use params and jsonObject.
     */
    private HashMap<String, String> params, paramsYZ;
    private JSONObject jsonObject, jsonObjectYZ;
    /**
     * queryLruid identifies the agent or customer being viewed and is sent to both endpoints; type
     * decides which panels are shown and which requests are made.
     */
    private String queryLruid, type;
    private RecyclerView recyclerViewJL;
    private MaintainDetailsGJAdapter jlAdapter;
    private AgentDetailsData agentDetailsData;
    /**
     * Stays null until a YZ response is parsed; the contact button checks it before building its
     * intent.
     */
    private MaintainDetailsData detailsDataYZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_agent_details);
        initView();
    }

    /**
     * No loading indicator is shown before requests; the callback is left empty.
     */
    @Override
    public void onLoadingBefore(Request request) {

    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this); //设置状态栏为黑色字体
        //获取用户信息
        Object obj = SPUtils.get(TeamAgentDetailsActivity.this, "userData", "", "userData");
        if (obj != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(obj.toString(), UserData.class);
        }
        // Without a stored user the screen signs out and returns before any view is looked up, so
        // no request is sent and all view fields stay unset.
        if (userData == null) {
            Utils.signOut(TeamAgentDetailsActivity.this);
            return;
        }
        params = new HashMap<>();
        paramsYZ = new HashMap<>();
        jsonObject = new JSONObject();
        jsonObjectYZ = new JSONObject();
        queryLruid = getIntent().getStringExtra("childSaruLruid");
        type = getIntent().getStringExtra("type");
        return_btn = findViewById(R.id.return_btn);
        tv_tuandui = findViewById(R.id.tv_tuandui);
        line_tuandui = findViewById(R.id.line_tuandui);
        tv_benren = findViewById(R.id.tv_benren);
        line_benren = findViewById(R.id.line_benren);
        agent_tips_tv = findViewById(R.id.agent_tips_tv);
        customer_tips_tv = findViewById(R.id.customer_tips_tv);
        agent_update_time = findViewById(R.id.agent_update_time);
        trade_30 = findViewById(R.id.trade_30);
        trade_today = findViewById(R.id.trade_today);
        trade_month = findViewById(R.id.trade_month);
        trade_to_month = findViewById(R.id.trade_to_month);
        trade_jsy = findViewById(R.id.trade_jsy);
        trade_jssy = findViewById(R.id.trade_jssy);

        customer_count = findViewById(R.id.customer_count);
        customer_today = findViewById(R.id.customer_today);
        customer_month = findViewById(R.id.customer_month);
        customer_to_month = findViewById(R.id.customer_to_month);
        customer_jsy = findViewById(R.id.customer_jsy);
        customer_jssy = findViewById(R.id.customer_jssy);
        customer_month_yx = findViewById(R.id.customer_month_yx);
        customer_to_month_yx = findViewById(R.id.customer_to_month_yx);
        customer_yx_jsy = findViewById(R.id.customer_yx_jsy);
        customer_yx_jssy = findViewById(R.id.customer_yx_jssy);
        customer_hy = findViewById(R.id.customer_hy);
        customer_ls = findViewById(R.id.customer_ls);
        customer_hy_zb = findViewById(R.id.customer_hy_zb);
        customer_ls_zb = findViewById(R.id.customer_ls_zb);

        agent_month = findViewById(R.id.agent_month);
        agent_today = findViewById(R.id.agent_today);

        product_count = findViewById(R.id.product_count);
        product_today = findViewById(R.id.product_today);
        product_month = findViewById(R.id.product_month);
        product_to_month = findViewById(R.id.product_to_month);
        product_jh_count = findViewById(R.id.product_jh_count);

        curveView = findViewById(R.id.curveView);
        agent_details_call = findViewById(R.id.agent_details_call);
        customer_level_img = findViewById(R.id.customer_level_img);
        customer_update_tips = findViewById(R.id.customer_update_tips);
        team_agent_qh_ll = findViewById(R.id.team_agent_qh_ll);
        customer_title = findViewById(R.id.customer_title);
        recyclerViewJL = findViewById(R.id.recyclerViewJL);
        product_dialog_tips = findViewById(R.id.product_dialog_tips);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        recyclerViewJL.setLayoutManager(layoutManager2);
        jlAdapter = new MaintainDetailsGJAdapter();
        // The inflated list_not_details layout is what the follow-up list shows while the YZ trail
        // array is empty or not yet loaded.
        jlAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        recyclerViewJL.setAdapter(jlAdapter);
        // Removing the item animator means setNewInstance swaps the whole list without change
        // animations.
        recyclerViewJL.setItemAnimator(null);


        agent_details_call.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        tv_tuandui.setOnClickListener(this);
        tv_benren.setOnClickListener(this);
        product_dialog_tips.setOnClickListener(this);

        //基本信息
        team_agent_ll = findViewById(R.id.team_agent_ll);
        maintain_details_name = findViewById(R.id.maintain_details_name);
        maintain_details_register_date = findViewById(R.id.maintain_details_register_date);
        maintain_details_auth_date = findViewById(R.id.maintain_details_auth_date);
        maintain_details_phone_adress = findViewById(R.id.maintain_details_phone_adress);
        maintain_details_recomm = findViewById(R.id.maintain_details_recomm);
        maintain_details_level = findViewById(R.id.maintain_details_level);
        maintain_details_level_ll = findViewById(R.id.maintain_details_level_ll);
        maintain_details_auth_num = findViewById(R.id.maintain_details_auth_num);
        maintain_details_bind_product = findViewById(R.id.maintain_details_bind_product);
        maintain_details_last_sign = findViewById(R.id.maintain_details_last_sign);

        //交易信息
        maintain_details_payment_lj = findViewById(R.id.maintain_details_payment_lj);
        maintain_details_payment_num = findViewById(R.id.maintain_details_payment_num);
        maintain_details_payment_zj = findViewById(R.id.maintain_details_payment_zj);
        curveViewCustomer = findViewById(R.id.curveViewCustomer);
        team_customer_ll = findViewById(R.id.team_customer_ll);

        trade_xyf = findViewById(R.id.trade_xyf);
        trade_xyfzb = findViewById(R.id.trade_xyfzb);
        product_jhl = findViewById(R.id.product_jhl);
        product_yxjh = findViewById(R.id.product_yxjh);
        product_wjh = findViewById(R.id.product_wjh);
        product_ysmj = findViewById(R.id.product_ysmj);
        product_month_trade = findViewById(R.id.product_month_trade);
        product_llkdb = findViewById(R.id.product_llkdb);
        product_jqfg = findViewById(R.id.product_jqfg);
        maintain_details_level_ll.setOnClickListener(this);

        // For "CUSTOMER" the tab switcher and team panel are hidden, the customer panel is forced
        // visible, and only the YZ endpoint is called; any other type goes through request(),
        // which fetches both data sets and leaves initial visibility to the layout.
        if (type.equals("CUSTOMER")) {
            customer_title.setText("用户详情");
            team_agent_qh_ll.setVisibility(View.GONE);
            team_agent_ll.setVisibility(View.GONE);
            team_customer_ll.setVisibility(View.VISIBLE);
            try {
                jsonObject.put("childSaruLruid", queryLruid);
                jsonObject.put("isMySaleru", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The user id is 3DES-ECB encrypted with a key read from a string resource, while the
            // JSON payload is encrypted with the user's own secret key; the reply is decrypted
            // with that same secret key in onSuccess.
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(this.userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), this.userData.getSecretKey()));
            //YZ接口
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL +
                    ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_YZ, params, this, "YZ");
        } else {
            // Non-customer targets get both the team report and the personal detail data, so both
            // tabs can be filled.
            request();
        }

    }

    /**
     * Sends two form posts in sequence through the shared params map and jsonObject: first the
     * team report tagged "AGENT", then the personal details tagged "YZ". Their replies can arrive
     * in either order because each tag updates its own set of views.
     */
    private void request() {
        //团队数据接口
        try {
            // The team report endpoint takes the target id under the key "queryLruid".
            jsonObject.put("queryLruid", queryLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(this.userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), this.userData.getSecretKey()));
        // The "AGENT" tag is what onSuccess matches to parse the reply as AgentDetailsData.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL +
                ServerApiUtils.URL_API_AGENT_TEAM_CUSTOMER_BB, params, this, "AGENT");

        //YZ接口
        try {
            // The same jsonObject is extended rather than rebuilt, so the YZ payload carries
            // queryLruid as well as childSaruLruid and isMySaleru "1".
            jsonObject.put("childSaruLruid", queryLruid);
            jsonObject.put("isMySaleru", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both map entries are overwritten with values freshly encrypted from the extended JSON
        // before the second post.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(this.userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), this.userData.getSecretKey()));
        //YZ接口
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL +
                ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_YZ, params, this, "YZ");
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by resource id, and only the ids registered in initView reach this
        // switch.
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.tv_tuandui:
                // Selecting the team tab highlights it in red, grays the personal tab, moves the
                // underline and shows the team statistics panel in place of the personal panel;
                // the personal tab below is the mirror image.
                tv_tuandui.setTextColor(Color.parseColor("#F73158"));
                tv_benren.setTextColor(Color.parseColor("#4b4b4b"));
                line_tuandui.setVisibility(View.VISIBLE);
                line_benren.setVisibility(View.GONE);
                team_agent_ll.setVisibility(View.VISIBLE);
                team_customer_ll.setVisibility(View.GONE);
                break;
            case R.id.tv_benren:
                tv_tuandui.setTextColor(Color.parseColor("#4b4b4b"));
                tv_benren.setTextColor(Color.parseColor("#F73158"));
                line_tuandui.setVisibility(View.GONE);
                line_benren.setVisibility(View.VISIBLE);
                team_agent_ll.setVisibility(View.GONE);
                team_customer_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.agent_details_call:
                // Taps before the YZ reply has arrived do nothing, because the follow-up screen
                // needs the active state from that reply.
                if (detailsDataYZ == null) {
                    break;
                }
                Intent intent = new Intent(this, MaintainDetailsActivity.class);
                intent.putExtra("childSaruLruid", queryLruid);
                // An active state of 0 is passed as "6", and any other value is passed as its
                // decimal text, so 3 becomes "3".
                String acStateStr = detailsDataYZ.getActiveState() == 0 ? "6" : detailsDataYZ.getActiveState() + "";
                intent.putExtra("type", acStateStr);
                // The follow-up screen receives isMySaleru "2", unlike the "1" this screen sends
                // in its own YZ request.
                intent.putExtra("isMySaleru", "2");
                startActivity(intent);
                break;
            case R.id.maintain_details_level_ll:
                Intent intent2 = new Intent(this, BridgeWebViewActivity.class);
                intent2.putExtra("name", "调整等级");
                // The level-adjustment page URL appends the current user's id as saruLruid and the
                // viewed target's id as saruLruidChild to the server base address.
                intent2.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/agentupgrade/adjustLevelS?saruLruid="
                        + userData.getSaruLruid() + "&saruLruidChild=" + queryLruid);
                startActivity(intent2);
                break;
            case R.id.product_dialog_tips:
                showPopupWindow();
                break;
        }
    }

    /**
     * 设置窗口透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window by changing its alpha attribute;
        // showPopupWindow passes 0.7 to dim and the dismiss listener passes 1.0 to restore.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 提示图片弹框
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_auth, null);
        // The popup wraps its content, and the final true makes it focusable so it takes key
        // events such as back while shown.
        PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setContentView(view);
        ImageView authImg = view.findViewById(R.id.popup_auth);
        ImageView closeImg = view.findViewById(R.id.popup_close);
        authImg.setImageResource(R.drawable.device_dialog_img);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup together with setOutsideTouchable.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 允许点击外部消失
        popWindow.setOutsideTouchable(true);
        popWindow.setTouchable(true);

        // The window is dimmed before the popup appears, and every way of closing it (close icon,
        // outside touch, back) ends in the dismiss listener, which restores full opacity.
        backgroundAlpha(0.7f);  //透明度

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });

        // Returning false hands every touch on to the popup's normal handling, so the interceptor
        // changes nothing.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 设置弹窗位置
        View rootview = getWindow().getDecorView();
        // The popup is centered on the activity's decor view and shifted 150 pixels upward.
        popWindow.showAtLocation(rootview, Gravity.CENTER, 0, -150);
    }

    @Override
    public void onSuccess(String result, String tag) {
        Gson gson = new Gson();
        // Every reply shares the ResultData envelope; only resultCode "0000" is treated as
        // success, and its resultMsg then holds the encrypted payload.
        ResultData resultData = gson.fromJson(result, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            if (tag.equals("AGENT")) {
                // An empty decryption result is treated as an expired session: the user is signed
                // out and told to log in again, and no views are updated.
                String resultMsg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), this.userData.getSecretKey());
                if (TextUtils.isEmpty(resultMsg)) {
                    Utils.signOut(TeamAgentDetailsActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(resultMsg);
                // The decrypted JSON maps onto AgentDetailsData, which feeds the trade, user,
                // agent and product sections below.
                agentDetailsData = gson.fromJson(resultMsg, AgentDetailsData.class);
                //公告提示
                agent_tips_tv.setText(agentDetailsData.getRemark());
                // The remark text is always set, but the tip view is hidden when it is empty, so
                // no blank banner appears.
                if (TextUtils.isEmpty(agentDetailsData.getRemark()))
                    agent_tips_tv.setVisibility(View.GONE);

                // Numeric amounts go through Utils.formatDouble4 before display, while percentage
                // fields arrive as ready-made strings and are shown unchanged.
                trade_xyf.setText(Utils.formatDouble4(agentDetailsData.getMonthProductTrade()) + "");
                trade_xyfzb.setText(agentDetailsData.getMonthProductTradePercent());
                product_jhl.setText(agentDetailsData.getProductActivePercent());
                product_yxjh.setText(agentDetailsData.getValidProductActivePercent());
                product_wjh.setText(agentDetailsData.getNoValidProductActivePercent());
                product_ysmj.setText(agentDetailsData.getMangJiCount());
                product_month_trade.setText(Utils.formatDouble4(agentDetailsData.getProductTradeAvg()));
                product_llkdb.setText(agentDetailsData.getLiuliangkaCount() + "");
                product_jqfg.setText(agentDetailsData.getFugailvPercent());

                agent_update_time.setText("数据统计更新时间：" + agentDetailsData.getStatisticsDate());

                //交易
                trade_30.setText(Utils.formatDouble4(agentDetailsData.getNear30DayTrade()));
                trade_today.setText(Utils.formatDouble4(agentDetailsData.getYesterdayTrade()));
                trade_month.setText(Utils.formatDouble4(agentDetailsData.getMonthTrade()));
                trade_to_month.setText(Utils.formatDouble4(agentDetailsData.getLastMonthTrade()));
                trade_jsy.setText(agentDetailsData.getMonthTradePercent());
                trade_jssy.setText(agentDetailsData.getLastMonthTradePercent());
                // The color of each month-over-month percentage depends only on whether the server
                // string contains a down arrow: "12%↓" uses new_content, and any other text,
                // including an up arrow, uses agent_green.
                trade_jsy.setTextColor(agentDetailsData.getMonthTradePercent().contains("↓") ? getResources().getColor(R.color.new_content) : getResources().getColor(R.color.agent_green));
                trade_jssy.setTextColor(agentDetailsData.getLastMonthTradePercent().contains("↓") ? getResources().getColor(R.color.new_content) : getResources().getColor(R.color.agent_green));
                //用户
                customer_count.setText(agentDetailsData.getGroupAllCount() + "");
                customer_today.setText(agentDetailsData.getYesterdayAdd() + "");
                customer_month.setText(agentDetailsData.getMonthAdd() + "");
                customer_to_month.setText(agentDetailsData.getLastMonthAdd() + "");
                customer_jsy.setText(agentDetailsData.getMonthAddPercent());
                customer_jssy.setText(agentDetailsData.getLastMonthAddPercent());
                customer_jsy.setTextColor(agentDetailsData.getMonthAddPercent().contains("↓") ? getResources().getColor(R.color.new_content) : getResources().getColor(R.color.agent_green));
                customer_jssy.setTextColor(agentDetailsData.getLastMonthAddPercent().contains("↓") ? getResources().getColor(R.color.new_content) : getResources().getColor(R.color.agent_green));
                customer_month_yx.setText(agentDetailsData.getMonthValidAdd() + "");
                customer_to_month_yx.setText(agentDetailsData.getLastMonthValidAdd() + "");
                customer_yx_jsy.setText(agentDetailsData.getMonthValidAddPercent());
                customer_yx_jssy.setText(agentDetailsData.getLastMonthValidAddPercent());
                customer_yx_jsy.setTextColor(agentDetailsData.getMonthValidAddPercent().contains("↓") ? getResources().getColor(R.color.new_content) : getResources().getColor(R.color.agent_green));
                customer_yx_jssy.setTextColor(agentDetailsData.getLastMonthValidAddPercent().contains("↓") ? getResources().getColor(R.color.new_content) : getResources().getColor(R.color.agent_green));

                customer_hy.setText(agentDetailsData.getActiveCount() + "");
                customer_ls.setText(agentDetailsData.getLostCount() + "");
                customer_hy_zb.setText(agentDetailsData.getActivePercent());
                customer_ls_zb.setText(agentDetailsData.getLostPercent());
                //代理
                agent_month.setText(agentDetailsData.getMonthGroupAdd() + "");
                agent_today.setText(agentDetailsData.getLastMonthGroupAdd() + "");
                //产品
                product_count.setText(agentDetailsData.getProdAllCount() + "");
                product_today.setText(agentDetailsData.getProdYesterdatActive() + "");
                product_month.setText(agentDetailsData.getProdThisMonthActive() + "");
                product_to_month.setText(agentDetailsData.getProdLastMonthActive() + "");
                product_jh_count.setText(agentDetailsData.getProdAllActiveCount() + "");
                //近6月交易量
                for (int i = 0; i < agentDetailsData.getNear6MonthTrade().getTradeArray().size(); i++) {
                    timeList.add(Double.parseDouble(agentDetailsData.getNear6MonthTrade().getTradeArray().get(i)));
                }
                // The date list is cast to ArrayList for the chart, and the empty unit label
                // differs from the "万" label used for the personal trade curve.
                curveView.updateDate(timeList, (ArrayList<String>) agentDetailsData.getNear6MonthTrade().getDateArray(), "");

            } else if (tag.equals("YZ")) {
                String resultMsg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), this.userData.getSecretKey());
                if (TextUtils.isEmpty(resultMsg)) {
                    Utils.signOut(TeamAgentDetailsActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("YZ:" + resultMsg);
                detailsDataYZ = gson.fromJson(resultMsg, MaintainDetailsData.class);
                //跟进记录
                jlAdapter.setNewInstance(detailsDataYZ.getTrailArray());
                // The contact button is shown only when canContact is 1, and any other value hides
                // it.
                agent_details_call.setVisibility(detailsDataYZ.getCanContact() == 1 ? View.VISIBLE : View.GONE);
                customer_tips_tv.setText(detailsDataYZ.getRiskTips());
                if (TextUtils.isEmpty(detailsDataYZ.getRiskTips()))
                    customer_tips_tv.setVisibility(View.GONE);
                maintain_details_level.setText(detailsDataYZ.getCustomerLevel());
                // The level row, whose click opens the level-adjustment page, is shown only when
                // isMyCustomer is 1.
                maintain_details_level_ll.setVisibility(detailsDataYZ.getIsMyCustomer() == 1 ? View.VISIBLE : View.GONE);
                customer_update_tips.setText(detailsDataYZ.getLevelTips());
                // The VIP badge is made visible and loaded with Glide only when an image URL is
                // present; otherwise its visibility is left as the layout set it.
                if (!TextUtils.isEmpty(detailsDataYZ.getVipImg())) {
                    customer_level_img.setVisibility(View.VISIBLE);
                    Glide.with(this).load(detailsDataYZ.getVipImg()).into(customer_level_img);
                }
                maintain_details_name.setText(detailsDataYZ.getSaleruName());
                maintain_details_register_date.setText(detailsDataYZ.getJoinDate());
                maintain_details_auth_date.setText(detailsDataYZ.getCertDate());
                maintain_details_phone_adress.setText(detailsDataYZ.getLocation());
                maintain_details_recomm.setText(detailsDataYZ.getRecommName());
                maintain_details_auth_num.setText(detailsDataYZ.getInviteInfo());
                //交易信息
                maintain_details_payment_lj.setText(detailsDataYZ.getTotalAmount());
                maintain_details_payment_num.setText(detailsDataYZ.getTradeNum());
                maintain_details_payment_zj.setText(detailsDataYZ.getLastTradeInfo());
                maintain_details_last_sign.setText(detailsDataYZ.getLastSignTime());
                maintain_details_bind_product.setText(detailsDataYZ.getBindProd());
                //交易曲线
                for (int i = 0; i < detailsDataYZ.getTradeArray().size(); i++) {
                    timeListCustomer.add(detailsDataYZ.getTradeArray().get(i));
                }
                curveViewCustomer.updateDate(timeListCustomer, (ArrayList<String>) detailsDataYZ.getDateArray(), "万");


            }
        } else {
            // On a non-success code, resultMsg is shown to the user as-is, without decryption, and
            // the views keep their current values.
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A transport failure and an error response (onError below) both show the same
        // connection-failure toast, and the views keep their current values.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        Utils.showNormalToast(R.string.connect_fail);
    }

}
