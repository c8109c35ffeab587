/*
 * Shows the detail screen for one contact record, choosing which server endpoint to call and which
 * panels to show from the "type" and "isMySaleru" intent extras. initView binds the views, builds
 * two encrypted form maps (params carries childSaruLruid and isMySaleru, paramsXCX carries the
 * same id under "id") and sends the first POST. OkHttpUtils reports back through the MyCallBacks
 * methods: onSuccess decrypts the reply with the user's secret key, routes it by request tag into
 * detailsData, detailsDataYZ or detailsDataWH, and fills the screen through getInfo. onClick edits
 * follow-up state, remark name and the starred flag by posting updates built on the shared
 * jsonObject and params, and a successful "UPDATE" reply reloads through update().
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.MaintainDetailsData;
import com.prinerel.amh.Bean.MaintainItemListWHData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.MaintainDetailsGJAdapter;
import com.prinerel.amh.adapter.MaintainDetailsJLAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.CurveDoubleView;
import com.prinerel.amh.views.DialogHelper;
import com.prinerel.amh.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This instance is the click listener for every clickable view and the callback for every request,
 * so all taps arrive in onClick and all server replies in onSuccess, onFailure or onError, told
 * apart only by view id or request tag.
 */
public class MaintainDetailsActivity extends BaseActivity implements MyCallBacks {
    private ImageView return_btn;
    private CurveDoubleView curveView;
    private ImageView maintain_details_other_img, maintain_details_my_img, maintain_details_my_shoucang_img, maintain_details_my_beizhu_img, maintain_details_tips, maintain_details_star;
    private TextView maintain_details_other_name, maintain_details_other_gj_date, maintain_details_other_gj_state, maintain_details_my_name, maintain_details_my_beizhu, maintain_details_my_shoucang, maintain_details_my_gj_date, maintain_details_my_gj_state
            , maintain_details_name, maintain_details_register_date, maintain_details_auth_date, maintain_details_phone_adress, maintain_details_recomm
            , maintain_details_auth_num, maintain_details_payment_num, maintain_details_payment_lj, maintain_details_payment_zj, maintain_details_last_sign
            , maintain_details_team_count, maintain_details_user_today, maintain_details_user_month, maintain_details_user_lastmonth
            , maintain_details_amount_month, maintain_details_amount_lastmonth, maintain_details_product_count, maintain_details_product_active, maintain_details_beizhu_submit
            , maintain_details_bind_product, maintain_details_level;
    private LinearLayout maintain_details_last_sign_ll, maintain_details_auth_ll, maintain_details_bind_product_ll, maintain_details_yz_other_ll, maintain_details_yz_my_ll, maintain_details_info_ll, maintain_details_hy_ls_ll, maintain_details_agent_ll, maintain_details_gj_btn, maintain_details_gj_ll
            , maintain_details_jl_ll, maintain_details_qiehuan_ll, maintain_details_level_ll, maintain_customer_details_ll, maintain_pf_ll;
    private View line_xx, line_gj, line_jl, maintain_details_last_sign_line, maintain_details_auth_line, maintain_details_bind_product_line;
    private TextView maintain_wjt_btn, maintain_wyx_btn, maintain_yyx_btn, maintain_jwx_btn, maintain_xhf_btn, maintain_qt_btn, tv_xx, tv_gj, tv_jl, maintain_pf_tv;
    private EditText maintain_details_input;
    private Button maintain_details_call;
    private RecyclerView recyclerViewGJ, recyclerViewJL;
    /**
     * jsonObject is the plaintext body behind params. It is created once and later changed in
     * place by the update handlers, so keys they add (saruName, contactState, remark, vipState)
     * stay in it. Once params is re-encrypted, every later params-based reload carries them too.
     */
    private JSONObject jsonObject, jsonObjectXCX;
    /**
     * Both maps hold the two form fields "saruLruid" and "params". The first is encrypted with the
     * key string from resource R.string.b, the second with the logged-in user's secret key. The
     * server reply is decrypted with that same secret key.
     */
    private HashMap<String, String> params, paramsXCX;
    private UserData userData;
    private LoadingDialog dialog;
    private MaintainDetailsGJAdapter gjAdapter;
    private MaintainDetailsJLAdapter jlAdapter;
    /**
     * state is the follow-up code picked with the six status buttons. "0" means none is picked and
     * blocks the submit button; the buttons set "1" to "6". phone starts empty, so the dial button
     * opens the dialer with a bare "tel:" until a reply has supplied a number.
     */
    private String childSaruLruid, type, state = "0", isMySaleru, phone = "";
    /**
     * Read from the parcelable "data" extra. It is only used for type "6" when isMySaleru is
     * empty, to fill the agent statistics without waiting for the server.
     */
    private MaintainItemListWHData.ContactedArrayBean whData;
    /**
     * detailsData is filled by DETAILS and DETAILS_XCX replies, detailsDataYZ by YZ and
     * detailsDataWH by WH. Only detailsData is checked by the submit, remark and score handlers,
     * so for type "7" those actions do nothing until the XCX reply has arrived.
     */
    private MaintainDetailsData detailsData, detailsDataYZ, detailsDataWH;
    /**
     * Reused buffer handed to curveView; getInfo clears and refills it on every reply that draws
     * the curve.
     */
    private ArrayList<Double> timeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_details);
        // All setup and the first network request happen in initView; nothing is restored from
        // savedInstanceState, so recreating the activity reloads everything from the server.
        initView();
    }

    /**
     * Runs once per creation. The order matters: the user is checked first, then the extras are
     * read and the views bound, then the request maps are built, and only then is the
     * type-specific request sent, because the callbacks write into the bound views.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The user profile is stored as JSON in shared preferences. If nothing is stored or Gson
        // yields null, the user is signed out and initView returns before any view is bound or
        // request sent.
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        // type is compared with equals throughout the class without a null check, so callers must
        // always pass it. isMySaleru may be empty for some types but is also dereferenced for type
        // "5" and in YZ replies.
        childSaruLruid = getIntent().getStringExtra("childSaruLruid");
        type = getIntent().getStringExtra("type");
        isMySaleru = getIntent().getStringExtra("isMySaleru");
        whData = (MaintainItemListWHData.ContactedArrayBean) getIntent().getParcelableExtra("data");
        return_btn = findViewById(R.id.return_btn);
        maintain_details_other_img = findViewById(R.id.maintain_details_other_img);
        maintain_details_other_name = findViewById(R.id.maintain_details_other_name);
        maintain_details_other_gj_date = findViewById(R.id.maintain_details_other_gj_date);
        maintain_details_other_gj_state = findViewById(R.id.maintain_details_other_gj_state);
        maintain_details_yz_other_ll = findViewById(R.id.maintain_details_yz_other_ll);
        maintain_details_my_img = findViewById(R.id.maintain_details_my_img);
        maintain_details_my_name = findViewById(R.id.maintain_details_my_name);
        maintain_details_my_beizhu = findViewById(R.id.maintain_details_my_beizhu);
        maintain_details_my_shoucang = findViewById(R.id.maintain_details_my_shoucang);
        maintain_details_tips = findViewById(R.id.maintain_details_tips);
        maintain_details_bind_product = findViewById(R.id.maintain_details_bind_product);
        maintain_details_bind_product_ll = findViewById(R.id.maintain_details_bind_product_ll);
        maintain_details_bind_product_line = findViewById(R.id.maintain_details_bind_product_line);
        maintain_details_last_sign = findViewById(R.id.maintain_details_last_sign);
        maintain_details_last_sign_ll = findViewById(R.id.maintain_details_last_sign_ll);
        maintain_details_last_sign_line = findViewById(R.id.maintain_details_last_sign_line);
        maintain_wjt_btn = findViewById(R.id.maintain_wjt_btn);
        maintain_wyx_btn = findViewById(R.id.maintain_wyx_btn);
        maintain_yyx_btn = findViewById(R.id.maintain_yyx_btn);
        maintain_jwx_btn = findViewById(R.id.maintain_jwx_btn);
        maintain_xhf_btn = findViewById(R.id.maintain_xhf_btn);
        maintain_qt_btn = findViewById(R.id.maintain_qt_btn);
        maintain_details_input = findViewById(R.id.maintain_details_input);
        maintain_details_my_gj_date = findViewById(R.id.maintain_details_my_gj_date);
        maintain_details_my_gj_state = findViewById(R.id.maintain_details_my_gj_state);
        maintain_details_yz_my_ll = findViewById(R.id.maintain_details_yz_my_ll);
        maintain_pf_ll = findViewById(R.id.maintain_pf_ll);
        maintain_pf_tv = findViewById(R.id.maintain_pf_tv);
        tv_xx = findViewById(R.id.tv_xx);
        line_xx = findViewById(R.id.line_xx);
        tv_gj = findViewById(R.id.tv_gj);
        line_gj = findViewById(R.id.line_gj);
        tv_jl = findViewById(R.id.tv_jl);
        line_jl = findViewById(R.id.line_jl);
        maintain_details_qiehuan_ll = findViewById(R.id.maintain_details_qiehuan_ll);
        maintain_details_name = findViewById(R.id.maintain_details_name);
        maintain_details_register_date = findViewById(R.id.maintain_details_register_date);
        maintain_details_auth_date = findViewById(R.id.maintain_details_auth_date);
        maintain_details_phone_adress = findViewById(R.id.maintain_details_phone_adress);
        maintain_details_recomm = findViewById(R.id.maintain_details_recomm);
        maintain_details_auth_num = findViewById(R.id.maintain_details_auth_num);
        maintain_details_payment_lj = findViewById(R.id.maintain_details_payment_lj);
        maintain_details_payment_num = findViewById(R.id.maintain_details_payment_num);
        maintain_details_payment_zj = findViewById(R.id.maintain_details_payment_zj);
        curveView = findViewById(R.id.curveView);
        maintain_details_hy_ls_ll = findViewById(R.id.maintain_details_hy_ls_ll);
        maintain_details_info_ll = findViewById(R.id.maintain_details_info_ll);
        maintain_details_team_count = findViewById(R.id.maintain_details_team_count);
        maintain_details_user_today = findViewById(R.id.maintain_details_user_today);
        maintain_details_user_month = findViewById(R.id.maintain_details_user_month);
        maintain_details_user_lastmonth = findViewById(R.id.maintain_details_user_lastmonth);
        maintain_details_amount_month = findViewById(R.id.maintain_details_amount_month);
        maintain_details_amount_lastmonth = findViewById(R.id.maintain_details_amount_lastmonth);
        maintain_details_product_count = findViewById(R.id.maintain_details_product_count);
        maintain_details_product_active = findViewById(R.id.maintain_details_product_active);
        maintain_details_agent_ll = findViewById(R.id.maintain_details_agent_ll);
        maintain_details_gj_btn = findViewById(R.id.maintain_details_gj_btn);
        recyclerViewGJ = findViewById(R.id.recyclerViewGJ);
        maintain_details_gj_ll = findViewById(R.id.maintain_details_gj_ll);
        recyclerViewJL = findViewById(R.id.recyclerViewJL);
        maintain_details_jl_ll = findViewById(R.id.maintain_details_jl_ll);
        maintain_details_call = findViewById(R.id.maintain_details_call);
        maintain_details_auth_ll = findViewById(R.id.maintain_details_auth_ll);
        maintain_details_auth_line = findViewById(R.id.maintain_details_auth_line);
        maintain_details_my_shoucang_img = findViewById(R.id.maintain_details_my_shoucang_img);
        maintain_details_my_beizhu_img = findViewById(R.id.maintain_details_my_beizhu_img);
        maintain_details_beizhu_submit = findViewById(R.id.maintain_details_beizhu_submit);
        maintain_details_star = findViewById(R.id.maintain_details_star);
        maintain_customer_details_ll = findViewById(R.id.maintain_customer_details_ll);
        maintain_details_level_ll = findViewById(R.id.maintain_details_level_ll);
        maintain_details_level = findViewById(R.id.maintain_details_level);
        // Both lists show the shared list_not_details layout when their data is empty. Item
        // animations are turned off so that replacing the whole list on each reload does not
        // animate.
        LinearLayoutManager gjManager = new LinearLayoutManager(this);
        recyclerViewGJ.setLayoutManager(gjManager);
        gjAdapter = new MaintainDetailsGJAdapter();
        gjAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        recyclerViewGJ.setAdapter(gjAdapter);
        recyclerViewGJ.setItemAnimator(null);
        LinearLayoutManager jlManager = new LinearLayoutManager(this);
        recyclerViewJL.setLayoutManager(jlManager);
        jlAdapter = new MaintainDetailsJLAdapter();
        jlAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        recyclerViewJL.setAdapter(jlAdapter);
        recyclerViewJL.setItemAnimator(null);
        // Every listener is this activity, so onClick must branch on the view id to tell the
        // controls apart.
        maintain_details_level_ll.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        maintain_details_my_beizhu.setOnClickListener(this);
        maintain_details_my_shoucang.setOnClickListener(this);
        maintain_details_tips.setOnClickListener(this);
        maintain_wjt_btn.setOnClickListener(this);
        maintain_wyx_btn.setOnClickListener(this);
        maintain_yyx_btn.setOnClickListener(this);
        maintain_jwx_btn.setOnClickListener(this);
        maintain_xhf_btn.setOnClickListener(this);
        maintain_qt_btn.setOnClickListener(this);
        maintain_details_call.setOnClickListener(this);
        maintain_details_beizhu_submit.setOnClickListener(this);
        maintain_details_gj_btn.setOnClickListener(this);
        maintain_pf_ll.setOnClickListener(this);
        tv_xx.setOnClickListener(this);
        tv_gj.setOnClickListener(this);
        tv_jl.setOnClickListener(this);

        // Fresh maps and JSON objects are created per screen. From here on they are reused by
        // every request and by the update handlers.
        params = new HashMap<>();
        jsonObject = new JSONObject();
        paramsXCX = new HashMap<>();
        jsonObjectXCX = new JSONObject();

        try {
            jsonObject.put("childSaruLruid", childSaruLruid);
            jsonObject.put("isMySaleru", isMySaleru);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The XCX endpoint takes the contact id under the key "id" instead of childSaruLruid,
            // which is why it needs its own body and map.
            jsonObjectXCX.put("id", childSaruLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both maps encrypt the same user id the same way; only the "params" payload differs
        // between them.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));

        paramsXCX.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsXCX.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObjectXCX), userData.getSecretKey()));

        // isMySaleru "2" opens directly on the third tab, putting the views into the same state as
        // tapping tv_jl: it is highlighted and underlined, and the other content panels are
        // hidden.
        if (!TextUtils.isEmpty(isMySaleru) && isMySaleru.equals("2")) {
            tv_xx.setTextColor(Color.parseColor("#4b4b4b"));
            tv_gj.setTextColor(Color.parseColor("#4b4b4b"));
            tv_jl.setTextColor(Color.parseColor("#F73158"));

            line_xx.setVisibility(View.GONE);
            line_gj.setVisibility(View.GONE);
            line_jl.setVisibility(View.VISIBLE);

            maintain_details_info_ll.setVisibility(View.GONE);
            maintain_details_jl_ll.setVisibility(View.VISIBLE);
            maintain_details_gj_ll.setVisibility(View.GONE);
            maintain_details_agent_ll.setVisibility(View.GONE);
        }

        // Type dispatch: "0" and "5" load from the YZ endpoint, "6" from WH, "7" from XCX with
        // paramsXCX, and "1", "2" or any other value from DETAILS. Each branch also adjusts which
        // sections are visible before the reply arrives.
        if (type.equals("0")) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_YZ, params, this, "YZ");
            maintain_details_hy_ls_ll.setVisibility(View.VISIBLE);
            maintain_customer_details_ll.setVisibility(View.GONE);
            maintain_details_qiehuan_ll.setVisibility(View.GONE);
        } else if (type.equals("5")) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_YZ, params, this, "YZ");
            maintain_details_hy_ls_ll.setVisibility(View.VISIBLE);
            maintain_details_last_sign_line.setVisibility(View.VISIBLE);
            maintain_details_last_sign_ll.setVisibility(View.VISIBLE);
            maintain_details_bind_product_ll.setVisibility(View.VISIBLE);
            maintain_details_bind_product_line.setVisibility(View.VISIBLE);
            // For type "5" with isMySaleru "0", the call button and tab strip are hidden and the
            // "other" header replaces the "my" header. isMySaleru must therefore be non-null for
            // type "5".
            if (isMySaleru.equals("0")) {
                maintain_details_call.setVisibility(View.GONE);
                maintain_details_qiehuan_ll.setVisibility(View.GONE);
                maintain_details_yz_other_ll.setVisibility(View.VISIBLE);
                maintain_details_yz_my_ll.setVisibility(View.GONE);
            }
        } else if (type.equals("6")) {
            // Only when isMySaleru is empty are the statistics copied from the passed parcel. Each
            // number is turned into text by appending an empty string, so a value 12 shows as
            // "12".
            if (TextUtils.isEmpty(isMySaleru)) {
                maintain_details_team_count.setText(whData.getGroupNum() + "");
                maintain_details_user_today.setText(whData.getTodayAdd() + "");
                maintain_details_user_month.setText(whData.getThisMonthAdd() + "");
                maintain_details_user_lastmonth.setText(whData.getLastMonthNum() + "");
                maintain_details_amount_month.setText(whData.getThisMonthAmount() + "");
                maintain_details_amount_lastmonth.setText(whData.getLastMonthAmount() + "");
                maintain_details_product_count.setText(whData.getProductsNum() + "");
                maintain_details_product_active.setText(whData.getActiveProductsNum() + "");
            }

            // Type "6" relabels the middle tab and hides the star and remark controls. When tv_gj
            // is tapped, onClick shows the agent statistics panel instead of the follow-up list
            // for this type.
            tv_gj.setText("代理详情");
            maintain_details_my_shoucang_img.setVisibility(View.GONE);
            maintain_details_my_beizhu_img.setVisibility(View.GONE);
            maintain_details_my_shoucang.setVisibility(View.GONE);
            maintain_details_my_beizhu.setVisibility(View.GONE);
            maintain_details_hy_ls_ll.setVisibility(View.VISIBLE);
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_WH, params, this, "WH");

        } else if (type.equals("7")) {
            // Type "7" shows the score row and hides the tips icon. The DETAILS_XCX reply hides
            // the score row again and restores the tips icon when the score is empty.
            maintain_pf_ll.setVisibility(View.VISIBLE);
            maintain_details_tips.setVisibility(View.GONE);
            maintain_details_my_beizhu_img.setVisibility(View.VISIBLE);
            maintain_details_my_beizhu.setVisibility(View.VISIBLE);
            maintain_details_auth_line.setVisibility(View.GONE);
            maintain_details_auth_ll.setVisibility(View.GONE);
            maintain_details_my_shoucang_img.setVisibility(View.GONE);
            maintain_details_my_shoucang.setVisibility(View.GONE);
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_XCX, paramsXCX, this, "DETAILS_XCX");
        } else if (type.equals("1")) {
            // Type "1" shows the remark control and hides the certification row before loading
            // DETAILS.
            maintain_details_my_beizhu_img.setVisibility(View.VISIBLE);
            maintain_details_my_beizhu.setVisibility(View.VISIBLE);
            maintain_details_auth_line.setVisibility(View.GONE);
            maintain_details_auth_ll.setVisibility(View.GONE);
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS, params, this, "DETAILS");
        } else if (type.equals("2")) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS, params, this, "DETAILS");
        } else {
            // Any other type, including "3" and "4", shows the history and chart section and loads
            // DETAILS; getInfo then draws the curve for "3" and "4".
            maintain_details_hy_ls_ll.setVisibility(View.VISIBLE);
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS, params, this, "DETAILS");
        }

    }

    /**
     * Makes the six status buttons act as a single-choice group. All are re-enabled with the
     * normal text colour, then v is disabled and highlighted. A disabled view does not receive
     * clicks, so tapping the chosen button again does nothing.
     */
    private void setSelect(TextView v) {
        List<TextView> selectViews = new ArrayList<>();
        if (selectViews.size() == 0) {
            selectViews.add(maintain_wjt_btn);
            selectViews.add(maintain_wyx_btn);
            selectViews.add(maintain_yyx_btn);
            selectViews.add(maintain_jwx_btn);
            selectViews.add(maintain_xhf_btn);
            selectViews.add(maintain_qt_btn);
        }

        for (int i = 0; i < selectViews.size(); i++) {
            selectViews.get(i).setEnabled(true);
            selectViews.get(i).setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        }

        v.setEnabled(false);
        v.setTextColor(getResources().getColor(R.color.new_content));
    }

    /**
     * Dispatches every tap by view id: submitting a follow-up, dialling, reloading, opening web
     * pages, renaming, starring, choosing a status and switching tabs.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int vId = view.getId();
        if (vId == R.id.maintain_details_beizhu_submit) {
            // A status must be chosen first, because state is still "0" until one of the six
            // status buttons is tapped.
            if (state.equals("0")) {
                Utils.showNormalToast("请选择跟进状态");
                return;
            }
            // For type "7" the contact id comes from the loaded details rather than the intent, so
            // nothing can be sent before the DETAILS_XCX reply has filled detailsData.
            if (type.equals("7") && detailsData == null) return;
            try {
                jsonObject.put("childSaruLruid", type.equals("7") ? detailsData.getChildSaruLruid() : childSaruLruid);
                // Only contactState and remark carry values here. The empty saruName and vipState
                // are sent as empty strings alongside them in the same update request.
                jsonObject.put("saruName", "");
                jsonObject.put("contactState", state);
                jsonObject.put("remark", maintain_details_input.getText().toString().trim());
                jsonObject.put("vipState", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            // Tagged "UPDATE", so on success onSuccess shows a toast and calls update() to reload
            // the screen with the saved state.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_UPDATE, params, this, "UPDATE");
        } else if (vId == R.id.maintain_details_call) {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        } else if (vId == R.id.maintain_details_gj_btn) {
            // Resends the current type's load request. Type "0" is not listed, so it falls through
            // to the DETAILS request here, while initView loaded it from YZ.
            if (type.equals("5")) {
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_YZ, params, this, "YZ");
            } else if (type.equals("6")) {
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_WH, params, this, "WH");
            } else if (type.equals("1")) {
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS, params, this, "DETAILS");
            } else if (type.equals("2")) {
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS, params, this, "DETAILS");
            } else if (type.equals("7")) {
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_XCX, paramsXCX, this, "DETAILS_XCX");
            } else {
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS, params, this, "DETAILS");
            }

        } else if (vId == R.id.maintain_details_level_ll) {
            // Opens the level-adjust page in the in-app web view. Both ids are put into the query
            // string as plain values, unlike the tips link, which encrypts the user id.
            Intent intent = new Intent(this, BridgeWebViewActivity.class);
            intent.putExtra("name", "调整等级");
            intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/agentupgrade/adjustLevelS?saruLruid=" + userData.getSaruLruid() + "&saruLruidChild=" + childSaruLruid);
            startActivity(intent);
        } else if (vId == R.id.maintain_details_my_beizhu) {
            // Opens a text-input dialog whose callback receives the input view. An empty input
            // shows a toast and sends nothing.
            DialogHelper.getUpdateDialog(this, "备注姓名", "", "请输入备注姓名", 1, 6, "取消", "确认", text -> {
                if (type.equals("7") && detailsData == null) return;
                if (!TextUtils.isEmpty(text.getText().toString())) {
                    try {
                        jsonObject.put("childSaruLruid", type.equals("7") ? detailsData.getChildSaruLruid() : childSaruLruid);
                        jsonObject.put("saruName", text.getText().toString().trim());
                        jsonObject.put("contactState", "");
                        jsonObject.put("remark", "");
                        jsonObject.put("vipState", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    // The empty tag matches no branch in onSuccess, so a successful rename shows
                    // no toast and triggers no reload. The new name is written into the header at
                    // once, whatever the reply.
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_UPDATE, params, this, "");
                    maintain_details_my_name.setText(text.getText().toString().trim());
                } else {
                    Utils.showNormalToast("备注姓名不能为空");
                }
            });
        } else if (vId == R.id.maintain_details_my_shoucang) {
            // Toggles the starred flag. The label text decides the direction: the add label sends
            // vipState "1", any other label sends "0". The star icon and label flip at once,
            // before the reply. Type "7" hides this control in initView, so the intent id is
            // always the one used.
            try {
                jsonObject.put("childSaruLruid", childSaruLruid);
                jsonObject.put("saruName", "");
                jsonObject.put("contactState", "");
                jsonObject.put("remark", "");
                if (maintain_details_my_shoucang.getText().toString().equals("收藏为重点")) {
                    jsonObject.put("vipState", "1");
                } else {
                    jsonObject.put("vipState", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            // Also tagged with an empty string, so the reply only dismisses the loading dialog or
            // shows the server's error message.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_UPDATE, params, this, "");
            if (maintain_details_my_shoucang.getText().toString().equals("收藏为重点")) {
                maintain_details_star.setVisibility(View.VISIBLE);
                maintain_details_my_shoucang.setText("取消收藏");
            } else {
                maintain_details_star.setVisibility(View.GONE);
                maintain_details_my_shoucang.setText("收藏为重点");
            }
        } else if (vId == R.id.maintain_details_tips) {
            Intent intent = new Intent(this, BridgeWebViewActivity.class);
            intent.putExtra("name", "沟通小助手");
            // The user id is encrypted with the same resource key as in the form maps before being
            // put into the link.
            intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/v1/group/contact/communicateHelper?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) + "&share=share");
            startActivity(intent);
        } else if (vId == R.id.maintain_jwx_btn) {
            maintain_details_my_gj_state.setText("已加微信");
            state = "4";
            maintain_details_beizhu_submit.setBackgroundResource(R.drawable.expand_btn_bg);
            setSelect(maintain_jwx_btn);
        } else if (vId == R.id.maintain_pf_ll) {
            // The score screen needs loaded details; the three score values and the phone number
            // are passed to it as extras.
            if (detailsData == null) return;
            Intent intent = new Intent(this, MaintainPFActivity.class);
            intent.putExtra("count", detailsData.getScoreSum());
            intent.putExtra("count1", detailsData.getSaruScore());
            intent.putExtra("count2", detailsData.getScoreD());
            intent.putExtra("phone", detailsData.getSaruPhone());
            startActivity(intent);
        } else if (vId == R.id.maintain_qt_btn) {
            maintain_details_my_gj_state.setText("其他");
            state = "6";
            maintain_details_beizhu_submit.setBackgroundResource(R.drawable.expand_btn_bg);
            setSelect(maintain_qt_btn);
        } else if (vId == R.id.maintain_wjt_btn) {
            maintain_details_my_gj_state.setText("未接通");
            state = "1";
            maintain_details_beizhu_submit.setBackgroundResource(R.drawable.expand_btn_bg);
            setSelect(maintain_wjt_btn);
        } else if (vId == R.id.maintain_wyx_btn) {
            maintain_details_my_gj_state.setText("无意向");
            state = "5";
            maintain_details_beizhu_submit.setBackgroundResource(R.drawable.expand_btn_bg);
            setSelect(maintain_wyx_btn);
        } else if (vId == R.id.maintain_xhf_btn) {
            maintain_details_my_gj_state.setText("需回访");
            state = "2";
            maintain_details_beizhu_submit.setBackgroundResource(R.drawable.expand_btn_bg);
            setSelect(maintain_xhf_btn);
        } else if (vId == R.id.maintain_yyx_btn) {
            maintain_details_my_gj_state.setText("有意向");
            state = "3";
            maintain_details_beizhu_submit.setBackgroundResource(R.drawable.expand_btn_bg);
            setSelect(maintain_yyx_btn);
        } else if (vId == R.id.return_btn) {
            finish();
        } else if (vId == R.id.tv_gj) {
            tv_xx.setTextColor(Color.parseColor("#4b4b4b"));
            tv_gj.setTextColor(Color.parseColor("#F73158"));
            tv_jl.setTextColor(Color.parseColor("#4b4b4b"));

            line_xx.setVisibility(View.GONE);
            line_gj.setVisibility(View.VISIBLE);
            line_jl.setVisibility(View.GONE);

            maintain_details_info_ll.setVisibility(View.GONE);
            maintain_details_jl_ll.setVisibility(View.GONE);
            if (type.equals("6")) {
                maintain_details_gj_ll.setVisibility(View.GONE);
                maintain_details_agent_ll.setVisibility(View.VISIBLE);
            } else {
                maintain_details_gj_ll.setVisibility(View.VISIBLE);
                maintain_details_agent_ll.setVisibility(View.GONE);
            }

        } else if (vId == R.id.tv_jl) {
            tv_xx.setTextColor(Color.parseColor("#4b4b4b"));
            tv_gj.setTextColor(Color.parseColor("#4b4b4b"));
            tv_jl.setTextColor(Color.parseColor("#F73158"));

            line_xx.setVisibility(View.GONE);
            line_gj.setVisibility(View.GONE);
            line_jl.setVisibility(View.VISIBLE);

            maintain_details_info_ll.setVisibility(View.GONE);
            maintain_details_jl_ll.setVisibility(View.VISIBLE);
            maintain_details_gj_ll.setVisibility(View.GONE);
            maintain_details_agent_ll.setVisibility(View.GONE);

        } else if (vId == R.id.tv_xx) {
            tv_xx.setTextColor(Color.parseColor("#F73158"));
            tv_gj.setTextColor(Color.parseColor("#4b4b4b"));
            tv_jl.setTextColor(Color.parseColor("#4b4b4b"));

            line_xx.setVisibility(View.VISIBLE);
            line_gj.setVisibility(View.GONE);
            line_jl.setVisibility(View.GONE);

            maintain_details_info_ll.setVisibility(View.VISIBLE);
            maintain_details_jl_ll.setVisibility(View.GONE);
            maintain_details_gj_ll.setVisibility(View.GONE);
            maintain_details_agent_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Called before each request. The loading dialog cannot be closed by tapping outside it, and
     * each of the three result callbacks dismisses it.
     */
    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Parses the outer envelope first. A code of "0000" means success; any other code shows the
     * envelope message as a toast. On success, each data tag decrypts the message with the user's
     * secret key. An empty result is treated as an expired login, which signs the user out and
     * shows a toast.
     */
    @Override
    public void onSuccess(String result, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        String resultData;
        ResultData data = new Gson().fromJson(result, ResultData.class);
        if (data.getResultCode().equals("0000")) {
            if (tag.equals("DETAILS")) {
                resultData = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(resultData)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("DETAILS:" + resultData);
                detailsData = new Gson().fromJson(resultData, MaintainDetailsData.class);
                // setNewInstance replaces each list's contents. An empty or missing array makes
                // the list show the empty view set up in initView.
                gjAdapter.setNewInstance(detailsData.getTrailArray());
                jlAdapter.setNewInstance(detailsData.getContactArray());
                phone = detailsData.getSaruPhone();
                // The star is only switched on here, never off, so a reload after un-starring
                // leaves the local toggle state in place.
                if (detailsData.getVipState() == 1) {
                    maintain_details_star.setVisibility(View.VISIBLE);
                    maintain_details_my_shoucang.setText("取消收藏");
                }
                getInfo(detailsData);
            } else if (tag.equals("DETAILS_XCX")) {
                resultData = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(resultData)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("DETAILS_XCX:" + resultData);
                detailsData = new Gson().fromJson(resultData, MaintainDetailsData.class);
                gjAdapter.setNewInstance(detailsData.getTrailArray());
                jlAdapter.setNewInstance(detailsData.getContactArray());
                phone = detailsData.getSaruPhone();
                // For the XCX view the combined score is shown in the score row. If the user score
                // is empty, the row is hidden and the tips icon that initView hid for type "7" is
                // shown again.
                maintain_pf_tv.setText("用户综合评分：" + detailsData.getScoreSum());
                if (TextUtils.isEmpty(detailsData.getSaruScore())) {
                    maintain_pf_ll.setVisibility(View.GONE);
                    maintain_details_tips.setVisibility(View.VISIBLE);
                }
                getInfo(detailsData);
            } else if (tag.equals("YZ")) {
                resultData = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(resultData)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("YZ:" + resultData);
                // YZ replies fill detailsDataYZ and the customer level label. After getInfo runs,
                // type "0" decides visibility from the reply: the call button shows only when
                // canContact is 1 and the level row only when isMyCustomer is 1.
                detailsDataYZ = new Gson().fromJson(resultData, MaintainDetailsData.class);
                gjAdapter.setNewInstance(detailsDataYZ.getTrailArray());
                jlAdapter.setNewInstance(detailsDataYZ.getContactArray());
                phone = detailsDataYZ.getSaruPhone();
                maintain_details_level.setText(detailsDataYZ.getCustomerLevel());
                getInfo(detailsDataYZ);
                if (type.equals("0")) {
                    maintain_details_call.setVisibility(detailsDataYZ.getCanContact() == 1 ? View.VISIBLE : View.GONE);
                    maintain_details_level_ll.setVisibility(detailsDataYZ.getIsMyCustomer() == 1 ? View.VISIBLE : View.GONE);
                }
                // The star is restored only when the record is the user's own (isMySaleru "1") and
                // is starred, so isMySaleru must be non-null whenever a YZ reply arrives.
                if (isMySaleru.equals("1") && detailsDataYZ.getVipState() == 1) {
                    maintain_details_star.setVisibility(View.VISIBLE);
                    maintain_details_my_shoucang.setText("取消收藏");
                }
            } else if (tag.equals("WH")) {
                resultData = ThreeDES.decryptThreeDESECB(data.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(resultData)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("WH:" + resultData);
                detailsDataWH = new Gson().fromJson(resultData, MaintainDetailsData.class);
                // WH replies only refresh the contact list and leave the follow-up list untouched.
                // The dial number here comes from getRugrPhone rather than getSaruPhone.
                jlAdapter.setNewInstance(detailsDataWH.getContactArray());
                phone = detailsDataWH.getRugrPhone();
                getInfo(detailsDataWH);
            } else if (tag.equals("UPDATE")) {
                Utils.showNormalToast("操作成功");
                update();
            }
        } else {
            // On a failure code the message is shown as it arrives, without decryption.
            Utils.showNormalToast(data.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * Writes the same photo, name and follow-up fields into both the "my" and the "other" header,
     * because which header is visible depends on type and isMySaleru. It then fills the info tab
     * and, for types "0", "3", "4", "5" and "6", redraws the trade curve.
     */
    private void getInfo(MaintainDetailsData data) {
        Glide.with(this).load(data.getImgUrl()).into(maintain_details_my_img);
        Glide.with(this).load(data.getImgUrl()).into(maintain_details_other_img);
        maintain_details_my_name.setText(data.getSaruName());
        maintain_details_other_name.setText(data.getSaruName());

        maintain_details_my_gj_date.setText(data.getFollowUp());
        maintain_details_my_gj_state.setText(data.getFollowUpState());
        maintain_details_other_gj_date.setText(data.getFollowUp());
        maintain_details_other_gj_state.setText(data.getFollowUpState());

        maintain_details_name.setText(data.getSaleruName());
        maintain_details_register_date.setText(data.getJoinDate());
        maintain_details_auth_date.setText(data.getCertDate());
        maintain_details_phone_adress.setText(data.getLocation());
        maintain_details_recomm.setText(data.getRecommName());
        maintain_details_auth_num.setText(data.getInviteInfo());

        maintain_details_payment_lj.setText(data.getTotalAmount());
        maintain_details_payment_num.setText(data.getTradeNum());
        maintain_details_payment_zj.setText(data.getLastTradeInfo());

        maintain_details_last_sign.setText(data.getLastSignTime());
        maintain_details_bind_product.setText(data.getBindProd());

        if (type.equals("0") ||
                type.equals("3") ||
                type.equals("4") ||
                type.equals("5") ||
                type.equals("6")) {
            // Rebuilt on every reload so the curve matches the new date list
            timeList.clear();
            // The trade values are copied into the reused list, and the date list is passed as a
            // raw ArrayList. Both are expected to be the same length: a reply with three trade
            // values should carry three dates.
            for (int i = 0; i < data.getTradeArray().size(); i++) {
                timeList.add(data.getTradeArray().get(i));
            }
            curveView.updateDate(timeList, (ArrayList) data.getDateArray(), "万");
        }
    }

    /**
     * Maps a stored follow-up code to its status button using the same codes as onClick. Any other
     * code, including "0", leaves the buttons unchanged.
     */
    private void setState(String state) {
        if (state.equals("1")) {
            setSelect(maintain_wjt_btn);
        } else if (state.equals("2")) {
            setSelect(maintain_xhf_btn);
        } else if (state.equals("3")) {
            setSelect(maintain_yyx_btn);
        } else if (state.equals("4")) {
            setSelect(maintain_jwx_btn);
        } else if (state.equals("5")) {
            setSelect(maintain_wyx_btn);
        } else if (state.equals("6")) {
            setSelect(maintain_qt_btn);
        }
    }

    /**
     * Reload after a successful follow-up submit, using the same endpoint per type as initView
     * except that type "0" falls through to DETAILS. The params map it sends still holds the
     * fields that the submit just added to jsonObject.
     */
    private void update() {
        if (type.equals("5")) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_YZ, params, this, "YZ");
        } else if (type.equals("6")) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_WH, params, this, "WH");
        } else if (type.equals("7")) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS_XCX, paramsXCX, this, "DETAILS_XCX");
        } else {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_DETAILS, params, this, "DETAILS");
        }
    }

}
