/*
 * Runs the first step of a merchant onboarding form in two modes: a small merchant with no
 * business licence (companyType "1") and an enterprise with a licence (companyType "2"), each with
 * its own form panel. On start it posts an INFO request to prefill both panels. Industry and
 * address are chosen through cascading pickers, where each choice fires the next server request. A
 * licence photo is uploaded as BUSINESS to fill the licence fields. Every request reports back to
 * this activity as MyCallBacks, and onSuccess routes each reply by its callback name string.
 * submit validates the visible panel, posts NEXT, and on success opens HlmStep2Activity.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.AreaData;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.CityData;
import com.prinerel.amh.Bean.HlmMerchantData;
import com.prinerel.amh.Bean.IndustryData1;
import com.prinerel.amh.Bean.IndustryData2;
import com.prinerel.amh.Bean.ProvinceData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.Base64;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.PermissionsUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.UtilGetHeadImage;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HlmStep1Activity extends BaseActivity implements View.OnClickListener, MyCallBacks {

    private ImageView return_btn;
    private LoadingDialog dialog;
    private UserData userData;
    /**
     * Form map reused by every lookup request and by the licence upload. Entries are overwritten
     * but never removed, so each request also carries any key an earlier one set, such as "params"
     * or "businessLicense".
     */
    private HashMap<String, String> params;
    private HashMap<String, String> paramsNext;
    /**
     * Plain JSON payload shared by the lookup requests. It starts with childSaruLruid and then
     * gains firstLevelCode, parentId and parentCityId as the pickers are used, so later requests
     * send all of these keys together.
     */
    private JSONObject jsonObject;
    /**
     * Submit payload built by submit. Both form branches write into this same object, so keys from
     * one branch stay in it if the user submits again after switching tabs.
     */
    private JSONObject jsonNext;
    private ImageView step1_img;
    private EditText step1_merchant_name;
    private EditText step1_merchant_name_jc;
    private TextView step1_select_industry;
    private TextView step1_select_address;
    private EditText step1_input_address;
    private Button step1_next;
    private IndustryData1 industryData1;
    private IndustryData2 industryData2;
    private ArrayList<String> industry1Str = new ArrayList<>();
    private ArrayList<String> industry2Str = new ArrayList<>();
    private RelativeLayout activity_rootview;
    private TextView tv_benyue;
    private TextView tv_zhongdian;
    private TextView step1_business_type;
    private View line_benyue;
    private View line_zhongdian;
    private CityData cityData;
    private ProvinceData provinceData;
    private AreaData areaData;
    /**
     * Area id submitted with the form. It is set by the INFO prefill or by the last address
     * picker, always as a string built by concatenation.
     */
    private String areaId;
    /**
     * Names picked at each address level. The AREA picker joins them with no separator, province
     * then city then area, to fill the address field.
     */
    private String area;
    private String city;
    private String province;
    /**
     * Code of the chosen first-level industry. It is put into jsonObject to ask the server for
     * that category's second-level list.
     */
    private int firstLevelCode;
    /**
     * Second-level industry code that is submitted as tradeType. It comes either from the INFO
     * prefill or from the second industry picker, and keeps the int default 0 until one of those
     * sets it.
     */
    private int secondLevelCode;
    private ArrayList<String> cityStr = new ArrayList<>();
    private ArrayList<String> provinceStr = new ArrayList<>();
    private ArrayList<String> areaStr = new ArrayList<>();
    /**
     * Id passed in the launching intent. It is sent with INFO and with submit, and forwarded to
     * step two.
     */
    private String childSaruLruid = "";
    /**
     * Intent value that picks the header image in initCheck and is sent as "type". Per the submit
     * comments, "1" is an agent and "2" a merchant.
     */
    private String type;
    /**
     * Selects the form panel. "1" shows the no-licence panel; any other value takes the licence
     * branch in initCheck, submit and the picker callbacks. It is replaced from the intent in
     * initView before any of them reads it.
     */
    private String companyType = "";
    /**
     * When the intent sets this to "1", initView hides hlm_check_ll.
     */
    private String showFlag = "";
    private TextView step1_tips;
    private LinearLayout step1_merchant_ll;
    private LinearLayout step1_business_ll;
    private ImageView step1_business_img;
    /**
     * After a gallery pick this holds the Base64 of the compressed photo; after a camera capture
     * it holds the image file path. It is cleared whenever a BUSINESS request fails.
     */
    private String businessString;

    private static final int REQUEST_CODE_BANKCARD = 111;
    private TextView step1_business_no;
    private TextView step1_business_name;
    private TextView step1_business_exp;
    private TextView step1_business_select_address;
    private TextView step1_business_address;
    private TextView step1_business_scope;
    private EditText step1_business_name_jc;
    private TextView step1_business_select_industry;
    /**
     * Enterprise type labels for the type picker. The picker's index is mapped to a businessType
     * code in onClick, so reordering this list changes the submitted codes.
     */
    private ArrayList<String> businessStr = new ArrayList<>();
    /**
     * Licence image reference submitted as businessLicenseUrl. It is taken from the INFO prefill
     * or from the BUSINESS reply's tokenId, and loaded into step1_business_img with Glide.
     */
    private String businessId;
    /**
     * Enterprise type code submitted with the licence form, set by the type picker or by the INFO
     * prefill.
     */
    private String businessType;
    /**
     * Capture helper bound to step1_business_img. The camera option starts it, and
     * onActivityResult hands request 113 back to it to get the image path.
     */
    private UtilGetHeadImage mUtilGetHeadImage1;
    private LinearLayout hlm_check_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_step1);
        initView();
        // initView signs the user out and returns early when no stored user exists, leaving views
        // unbound. Returning here keeps initCheck and initData from touching those views or the
        // missing user.
        if (userData == null) {
            return;
        }
        initCheck();
        initData();

    }

    private void initData() {
        // Insertion order is the picker index order: index 0 to 5 here map to businessType codes
        // 1, 2, 3, 4, 5 and 7.
        businessStr.add("政府机构");
        businessStr.add("国营企业");
        businessStr.add("私营企业");
        businessStr.add("外资企业");
        businessStr.add("个体工商户");
        businessStr.add("事业单位");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Bit test for the reorder flag. It is set when an existing instance is brought forward
        // instead of a new one being created, as this activity itself does when it launches step
        // two.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            // When this activity is not the task root, the whole task is moved to the foreground
            // so the reordered activity is actually visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot()) {
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                manager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }
        }

        // setIntent makes later getIntent calls return the new intent. Only showFlag and
        // companyType are refreshed from it; the panels are not redrawn here.
        setIntent(intent);
        showFlag = getIntent().getStringExtra("showFlag");
        companyType = getIntent().getStringExtra("companyType");
    }

    /**
     * Switches between the two panels. It shows one panel and hides the other, highlights the
     * matching tab text and underline, and picks one of four header images from the pair
     * (companyType, type). The tab handlers in onClick call it again after changing companyType.
     */
    private void initCheck() {
        if (companyType.equals("1")) {
            step1_tips.setText("适用于小微商户，无需提供营业执照");
            step1_merchant_ll.setVisibility(View.VISIBLE);
            step1_business_ll.setVisibility(View.GONE);
            tv_benyue.setTextColor(Color.parseColor("#F73158"));
            tv_zhongdian.setTextColor(Color.parseColor("#4b4b4b"));
            line_benyue.setVisibility(View.VISIBLE);
            line_zhongdian.setVisibility(View.GONE);

            // The agent image is shown only when type is "1"; every other value gets the customer
            // image.
            if (type.equals("1")) {
                step1_img.setImageResource(R.drawable.hlm_agent_step1);
            } else {
                step1_img.setImageResource(R.drawable.hlm_customer_step1);
            }

        } else {
            step1_tips.setText("适用于企业商户，需提供公司信息、营业执照等资料");
            step1_merchant_ll.setVisibility(View.GONE);
            step1_business_ll.setVisibility(View.VISIBLE);
            tv_benyue.setTextColor(Color.parseColor("#4b4b4b"));
            tv_zhongdian.setTextColor(Color.parseColor("#F73158"));
            line_benyue.setVisibility(View.GONE);
            line_zhongdian.setVisibility(View.VISIBLE);

            if (type.equals("1")) {
                step1_img.setImageResource(R.drawable.hlm_busi_agent_step1);
            } else {
                step1_img.setImageResource(R.drawable.hlm_busi_customer_step1);
            }
        }
    }

    /**
     * Loads the stored user, reads the launch extras, binds views and listeners, then fires the
     * INFO prefill request. It must run before initCheck, which dereferences type, companyType and
     * the bound views.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);

        //获取user对象
        Object object = SPUtils.get(this, "userData", "", "userData");
        // The stored user is kept as JSON text and rebuilt with Gson.
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        // Without a user there is no id or secret key to sign requests, so the session is ended
        // and the rest of the setup is skipped.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        showFlag = getIntent().getStringExtra("showFlag");
        type = getIntent().getStringExtra("type");
        companyType = getIntent().getStringExtra("companyType");
        childSaruLruid = getIntent().getStringExtra("childSaruLruid");


        // Created fresh for each activity instance; they then live for the whole screen and are
        // reused by every request.
        params = new HashMap<String, String>();
        paramsNext = new HashMap<String, String>();
        jsonObject = new JSONObject();
        jsonNext = new JSONObject();

        return_btn = findViewById(R.id.return_btn);
        step1_img = findViewById(R.id.step1_img);
        step1_merchant_name = findViewById(R.id.step1_merchant_name);
        step1_merchant_name_jc = findViewById(R.id.step1_merchant_name_jc);
        step1_select_industry = findViewById(R.id.step1_select_industry);
        step1_select_address = findViewById(R.id.step1_select_address);
        step1_input_address = findViewById(R.id.step1_input_address);
        step1_next = findViewById(R.id.step1_next);
        activity_rootview = findViewById(R.id.activity_rootview);
        tv_zhongdian = findViewById(R.id.tv_zhongdian);
        line_benyue = findViewById(R.id.line_benyue);
        line_zhongdian = findViewById(R.id.line_zhongdian);
        tv_benyue = findViewById(R.id.tv_benyue);
        step1_business_type = findViewById(R.id.step1_business_type);
        step1_tips = findViewById(R.id.step1_tips);
        step1_merchant_ll = findViewById(R.id.step1_merchant_ll);
        step1_business_img = findViewById(R.id.step1_business_img);
        step1_business_no = findViewById(R.id.step1_business_no);
        step1_business_name = findViewById(R.id.step1_business_name);
        step1_business_exp = findViewById(R.id.step1_business_exp);
        step1_business_select_address = findViewById(R.id.step1_business_select_address);
        step1_business_address = findViewById(R.id.step1_business_address);
        step1_business_scope = findViewById(R.id.step1_business_scope);
        step1_business_name_jc = findViewById(R.id.step1_business_name_jc);
        step1_business_select_industry = findViewById(R.id.step1_business_select_industry);
        step1_business_ll = findViewById(R.id.step1_business_ll);
        hlm_check_ll = findViewById(R.id.hlm_check_ll);

        mUtilGetHeadImage1 = new UtilGetHeadImage(this, step1_business_img);


        return_btn.setOnClickListener(this);
        step1_next.setOnClickListener(this);
        step1_select_industry.setOnClickListener(this);
        step1_select_address.setOnClickListener(this);
        tv_zhongdian.setOnClickListener(this);
        tv_benyue.setOnClickListener(this);
        step1_business_img.setOnClickListener(this);
        step1_business_select_address.setOnClickListener(this);
        step1_business_select_industry.setOnClickListener(this);
        step1_business_type.setOnClickListener(this);

        // JSONObject.put declares JSONException, so it needs this try block even though the key is
        // a fixed string.
        try {
            jsonObject.put("childSaruLruid", childSaruLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every request uses the same pair. The user id is encrypted with a key from string
        // resource b, and the JSON payload is encrypted with the user's secret key. onSuccess
        // decrypts replies with that same secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));

        // Asks the server for any saved step-one data. The INFO branch of onSuccess fills both
        // panels from the reply.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_INFO, params, this, "INFO");

        // Hides the check section only when showFlag is exactly "1".
        if (showFlag.equals("1")) {
            hlm_check_ll.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {

        // Routes every registered click. The two industry entries share one request, as do the two
        // address entries; the reply decides which field to fill by reading companyType.
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.step1_next:
                submit();
                break;

            case R.id.step1_select_industry:
            case R.id.step1_business_select_industry:
                // Only saruLruid is refreshed, so the request also sends whatever "params" entry
                // the map already holds.
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_INDUSTRY1, params, this, "INDUSTRY1");
                break;
            case R.id.step1_select_address:
            case R.id.step1_business_select_address:
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_PROVINCE, params, this, "PROVINCE");
                break;
            // Switching tabs changes only companyType and the visible panel. Values typed into
            // either panel are kept.
            case R.id.tv_zhongdian:
                companyType = "2";
                initCheck();
                break;
            case R.id.tv_benyue:
                companyType = "1";
                initCheck();
                break;
            case R.id.step1_business_img://营业执照照片
                // Guards against double taps opening two popups.
                if (Utils.isNotFastClick()) {
                    showPopupWindow();
                }
                break;

            case R.id.step1_business_type:
                // Maps the chosen label index to the submitted code. For example, picking "事业单位"
                // at index 5 sets businessType "7"; no index produces "6".
                OptionsPickerView pvType = new OptionsPickerBuilder(HlmStep1Activity.this, (options1, option2, options3, v12) -> {
                    step1_business_type.setText(businessStr.get(options1));
                    if (options1 == 0) {
                        businessType = "1";
                    } else if (options1 == 1) {
                        businessType = "2";
                    } else if (options1 == 2) {
                        businessType = "3";
                    } else if (options1 == 3) {
                        businessType = "4";
                    } else if (options1 == 4) {
                        businessType = "5";
                    } else if (options1 == 5) {
                        businessType = "7";
                    }
                    MyLog.d(businessType + "类型");
                })
                        .setSubCalSize(18)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK)
                        .setDecorView(activity_rootview)
                        .build();

                pvType.setPicker(businessStr);//一级选择器
                pvType.show();
                break;

        }
    }


    /**
     * Shows the first-level industry picker. On confirm it stores the chosen firstLevelCode in
     * jsonObject and requests the second level as INDUSTRY2, whose reply opens the next picker in
     * onSuccess.
     */
    private void industry(ArrayList<String> industryString) {
        //条件选择器
        OptionsPickerView pvIndustry = new OptionsPickerBuilder(HlmStep1Activity.this, (options1, option2, options3, v) -> {

            // The picker index is used directly on the server list because industry1Str was built
            // from that list in the same order.
            firstLevelCode = industryData1.getManageCategoryFirstList().get(options1).getFirstLevelCode();
            try {
                jsonObject.put("firstLevelCode", firstLevelCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The whole jsonObject is re-encrypted, so any parentId or parentCityId left from
            // address picks is sent along too.
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));

            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_INDUSTRY2, params, this, "INDUSTRY2");


        })
                .setSubCalSize(18)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setTextColorCenter(Color.BLACK)
                .setDecorView(activity_rootview)
                .build();

        pvIndustry.setPicker(industryString);//一级选择器
        pvIndustry.show();
    }

    /**
     * Validates the visible panel in screen order and stops at the first missing value with a
     * toast. Only when every check passes does it fill jsonNext and post NEXT; the reply is
     * handled in onSuccess.
     */
    private void submit() {

        if (companyType.equals("1")) {
            String merchantName = step1_merchant_name.getText().toString().trim();
            if (TextUtils.isEmpty(merchantName)) {
                Toast.makeText(this, "请输入商户全称", Toast.LENGTH_SHORT).show();
                return;
            }

            String merchantName_jc = step1_merchant_name_jc.getText().toString().trim();
            if (TextUtils.isEmpty(merchantName_jc)) {
                Toast.makeText(this, "请输入商户简称", Toast.LENGTH_SHORT).show();
                return;
            }

            String industry_name = step1_select_industry.getText().toString().trim();
            // The pickers' placeholder texts "请选择" and "请选择省市区" count as empty, so a field still
            // showing its placeholder fails the check.
            if (TextUtils.isEmpty(industry_name) || industry_name.equals("请选择")) {
                Toast.makeText(this, "请选择所属行业", Toast.LENGTH_SHORT).show();
                return;
            }

            String select_address = step1_select_address.getText().toString().trim();
            if (TextUtils.isEmpty(select_address) || select_address.equals("请选择省市区")) {
                Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
                return;
            }

            String input_address = step1_input_address.getText().toString().trim();
            if (TextUtils.isEmpty(input_address)) {
                Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                return;
            }


            try {
                jsonNext.put("merchantName", merchantName);                         //商户全称
                jsonNext.put("merchantShortName", merchantName_jc);                 //商户简称
                // The check above tests only the displayed text; the code actually sent is
                // whatever secondLevelCode holds from the prefill or the last picker confirmation.
                jsonNext.put("tradeType", secondLevelCode);                         //所属行业
                jsonNext.put("areaId", areaId);                     //商户区域
                jsonNext.put("address", input_address);                             //详细地址
                jsonNext.put("type", type);                         //代理商（1）或商户（2）信息标志
                // A literal is sent instead of the companyType field, so the value always matches
                // the branch taken.
                jsonNext.put("companyType", "1");           //商户类型 1无需提交营业执照 2需提交营业执照
                jsonNext.put("childSaruLruid", childSaruLruid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            paramsNext.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            paramsNext.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonNext), userData.getSecretKey()));

            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP1, paramsNext, this, "NEXT");


        } else {

            // Licence branch. The number, name, term, address and scope come from the BUSINESS
            // reply after a licence photo, or from the INFO prefill, which is why most messages
            // ask the user to photograph the licence.
            String business_no = step1_business_no.getText().toString().trim();
            if (TextUtils.isEmpty(business_no)) {
                Toast.makeText(this, "请拍摄营业执照识别执照号", Toast.LENGTH_SHORT).show();
                return;
            }

            String businessName = step1_business_name.getText().toString().trim();
            if (TextUtils.isEmpty(businessName)) {
                Toast.makeText(this, "请拍摄营业执照识别企业名称", Toast.LENGTH_SHORT).show();
                return;
            }

            String business_exp = step1_business_exp.getText().toString().trim();
            if (TextUtils.isEmpty(business_exp)) {
                Toast.makeText(this, "请拍摄营业执照识别经营期限", Toast.LENGTH_SHORT).show();
                return;
            }

            String select_address = step1_business_select_address.getText().toString().trim();
            if (TextUtils.isEmpty(select_address) || select_address.equals("请选择省市区")) {
                Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
                return;
            }

            String input_address = step1_business_address.getText().toString().trim();
            if (TextUtils.isEmpty(input_address)) {
                Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                return;
            }

            String business_scope = step1_business_scope.getText().toString().trim();
            if (TextUtils.isEmpty(business_scope)) {
                Toast.makeText(this, "请拍摄营业执照识别经营范围", Toast.LENGTH_SHORT).show();
                return;
            }

            String merchantName_jc = step1_business_name_jc.getText().toString().trim();
            if (TextUtils.isEmpty(merchantName_jc)) {
                Toast.makeText(this, "请输入商户简称", Toast.LENGTH_SHORT).show();
                return;
            }

            String industry_name = step1_business_select_industry.getText().toString().trim();
            if (TextUtils.isEmpty(industry_name) || industry_name.equals("请选择")) {
                Toast.makeText(this, "请选择所属行业", Toast.LENGTH_SHORT).show();
                return;
            }

            String business_type_name = step1_business_type.getText().toString().trim();
            if (TextUtils.isEmpty(business_type_name) || business_type_name.equals("请选择")) {
                Toast.makeText(this, "请选择企业类型", Toast.LENGTH_SHORT).show();
                return;
            }


            try {
                // businessId holds the licence reference returned by the upload or the prefill; it
                // may be empty if neither supplied one.
                jsonNext.put("businessLicenseUrl", businessId);
                jsonNext.put("businessLicenseNo", business_no);
                jsonNext.put("businessScope", business_scope);
                jsonNext.put("businessTerm", business_exp);
                jsonNext.put("merchantName", businessName);                         //商户全称
                jsonNext.put("merchantShortName", merchantName_jc);                 //商户简称
                jsonNext.put("tradeType", secondLevelCode);                         //所属行业
                jsonNext.put("areaId", areaId);                     //商户区域
                jsonNext.put("address", input_address);                             //详细地址
                // businessType is set by the type picker or by the prefill, which turns the server
                // value into a string.
                jsonNext.put("businessType", businessType);
                jsonNext.put("type", type);                         //代理商（1）或商户（2）信息标志
                jsonNext.put("companyType", "2");           //商户类型 1无需提交营业执照 2需提交营业执照
                jsonNext.put("childSaruLruid", childSaruLruid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            paramsNext.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            paramsNext.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonNext), userData.getSecretKey()));

            // Same endpoint and callback name as the no-licence branch; the server tells the two
            // apart by companyType.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP1, paramsNext, this, "NEXT");

        }


    }


    /**
     * Shows a modal loading dialog before each request. onSuccess, onFailure and onError each
     * dismiss it when it is showing.
     */
    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String callbackName) {

        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }

        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {

            // First-level industries. The name list is rebuilt in the server list's order so
            // picker indexes map straight back to industryData1.
            if (callbackName.equals("INDUSTRY1")) {
                String des1_obj = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(des1_obj)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(des1_obj);
                industryData1 = new Gson().fromJson(des1_obj, IndustryData1.class);

                // Cleared before refilling so repeated taps don't pile up duplicate names.
                industry1Str.clear();
                for (int i = 0; i < industryData1.getManageCategoryFirstList().size(); i++) {
                    industry1Str.add(industryData1.getManageCategoryFirstList().get(i).getFirstLevelName());
                }

                industry(industry1Str);


            } else if (callbackName.equals("INDUSTRY2")) {
                // Second-level industries for the chosen first-level code. Confirming a choice
                // sets secondLevelCode and writes the name into the industry field of whichever
                // panel companyType selects.
                String des1_obj = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(des1_obj)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(des1_obj);
                industryData2 = new Gson().fromJson(des1_obj, IndustryData2.class);

                industry2Str.clear();
                for (int i = 0; i < industryData2.getManageCategorySecondList().size(); i++) {
                    industry2Str.add(industryData2.getManageCategorySecondList().get(i).getSecondLevelName());
                }

                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerBuilder(HlmStep1Activity.this, (options1, option2, options3, v) -> {


                    // Same index-to-list mapping as the first level; the name shown comes from the
                    // same entry, so code and label stay paired.
                    secondLevelCode = industryData2.getManageCategorySecondList().get(options1).getSecondLevelCode();

                    if (companyType.equals("1")) {
                        step1_select_industry.setText(industryData2.getManageCategorySecondList().get(options1).getSecondLevelName());
                    } else {
                        step1_business_select_industry.setText(industryData2.getManageCategorySecondList().get(options1).getSecondLevelName());
                    }


                })
                        .setSubCalSize(18)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK)
                        .setDecorView(activity_rootview)
                        .build();

                pvOptions.setPicker(industry2Str);
                pvOptions.show();


            } else if (callbackName.equals("PROVINCE")) {
                String des1_obj = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(des1_obj)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(des1_obj);
                provinceData = new Gson().fromJson(des1_obj, ProvinceData.class);

                provinceStr.clear();
                for (int i = 0; i < provinceData.getProList().size(); i++) {
                    provinceStr.add(provinceData.getProList().get(i).getAreaName());
                }

                //条件选择器
                OptionsPickerView pvArea = new OptionsPickerBuilder(HlmStep1Activity.this, (options1, option2, options3, v) -> {

                    // The numeric id is turned into a string by concatenation with an empty
                    // string.
                    String s = "" + provinceData.getProList().get(options1).getId();
                    province = provinceData.getProList().get(options1).getAreaName();
                    try {
                        jsonObject.put("parentId", s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));

                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CITY, params, this, "CITY");

                })
                        .setSubCalSize(18)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK)
                        .setDecorView(activity_rootview)
                        .build();

                pvArea.setPicker(provinceStr);
                pvArea.show();

            } else if (callbackName.equals("CITY")) {
                String des1_obj = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(des1_obj)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(des1_obj);
                cityData = new Gson().fromJson(des1_obj, CityData.class);

                cityStr.clear();
                for (int i = 0; i < cityData.getCityList().size(); i++) {
                    cityStr.add(cityData.getCityList().get(i).getAreaName());
                }


                //条件选择器
                OptionsPickerView pvAreaCity = new OptionsPickerBuilder(HlmStep1Activity.this, (options1, option2, options3, v) -> {

                    String s = "" + cityData.getCityList().get(options1).getId();
                    city = cityData.getCityList().get(options1).getAreaName();
                    try {
                        jsonObject.put("parentCityId", s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));

                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_AREA, params, this, "AREA");

                })
                        .setSubCalSize(18)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK)
                        .setDecorView(activity_rootview)
                        .build();

                pvAreaCity.setPicker(cityStr);
                pvAreaCity.show();


            } else if (callbackName.equals("AREA")) {
                String des1_obj = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(des1_obj)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(des1_obj);
                areaData = new Gson().fromJson(des1_obj, AreaData.class);

                areaStr.clear();
                for (int i = 0; i < areaData.getAreaList().size(); i++) {
                    areaStr.add(areaData.getAreaList().get(i).getAreaName());
                }


                //条件选择器
                OptionsPickerView pvAreaArea = new OptionsPickerBuilder(HlmStep1Activity.this, (options1, option2, options3, v) -> {

                    areaId = "" + areaData.getAreaList().get(options1).getId();
                    area = areaData.getAreaList().get(options1).getAreaName();

                    if (companyType.equals("1")) {
                        // province and city are set only by the earlier pickers in this chain.
                        // After a prefill alone they still hold their initial values.
                        step1_select_address.setText(province + city + area);
                    } else {
                        step1_business_select_address.setText(province + city + area);
                    }


                })
                        .setSubCalSize(18)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK)
                        .setDecorView(activity_rootview)
                        .build();

                pvAreaArea.setPicker(areaStr);
                pvAreaArea.show();

            } else if (callbackName.equals("NEXT")) {
                String des1_obj = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(des1_obj);
                Intent intent = new Intent(HlmStep1Activity.this, HlmStep2Activity.class);
                intent.putExtra("type", type);
                intent.putExtra("childSaruLruid", childSaruLruid);
                intent.putExtra("companyType", companyType);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 101);


            } else if (callbackName.equals("INFO")) {
                String des1_obj = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(des1_obj)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(des1_obj);
                HlmMerchantData hlmMerchantData = new Gson().fromJson(des1_obj, HlmMerchantData.class);

                step1_merchant_name.setText(hlmMerchantData.getMerchantName());
                step1_merchant_name_jc.setText(hlmMerchantData.getMerchantShortName());
                step1_select_industry.setText(TextUtils.isEmpty(hlmMerchantData.getSecondLevelName()) ? "请选择" : hlmMerchantData.getSecondLevelName());
                // The saved address is shown as province, city and area names joined. Only the
                // province name decides between that and the placeholder.
                step1_select_address.setText(TextUtils.isEmpty(hlmMerchantData.getAreaProvBusiness()) ? "请选择省市区" : (hlmMerchantData.getAreaProvBusiness() + hlmMerchantData.getAreaCityBusiness() + hlmMerchantData.getAreaBusiness()));
                step1_input_address.setText(hlmMerchantData.getAddress());

                // Restores the hidden codes that go with the displayed names, so a prefilled form
                // can be submitted without reopening the pickers.
                secondLevelCode = hlmMerchantData.getSecondLevelCode();

                step1_business_no.setText(hlmMerchantData.getBusinessLicenseNo());
                step1_business_exp.setText(hlmMerchantData.getBusinessTerm());
                step1_business_select_address.setText(TextUtils.isEmpty(hlmMerchantData.getAreaProvBusiness()) ? "请选择省市区" : (hlmMerchantData.getAreaProvBusiness() + hlmMerchantData.getAreaCityBusiness() + hlmMerchantData.getAreaBusiness()));
                step1_business_address.setText(hlmMerchantData.getAddress());
                step1_business_scope.setText(hlmMerchantData.getBusinessScope());
                step1_business_select_industry.setText(TextUtils.isEmpty(hlmMerchantData.getSecondLevelName()) ? "请选择" : hlmMerchantData.getSecondLevelName());

                areaId = "" + hlmMerchantData.getAreaBusinessId();

                businessId = hlmMerchantData.getBusinessLicenseUrl();
                businessType = "" + hlmMerchantData.getBusinessType();
                step1_business_type.setText(hlmMerchantData.getBusinessTypeName());
                step1_business_name.setText(hlmMerchantData.getMerchantName());
                step1_business_name_jc.setText(hlmMerchantData.getMerchantShortName());
                // The licence image is requested only when a URL is present, so an empty value
                // leaves the current image in place.
                if (!TextUtils.isEmpty(hlmMerchantData.getBusinessLicenseUrl())) {
                    Glide.with(HlmStep1Activity.this).load(hlmMerchantData.getBusinessLicenseUrl()).into(step1_business_img);
                }

            } else if (callbackName.equals("BUSINESS")) {
                if (resultData.getResultCode().equals("0000")) {
                    String des1_obj = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                    if (TextUtils.isEmpty(des1_obj)) {
                        Utils.signOut(this);
                        Utils.showNormalToast("登录超时，请重新登录");
                        return;
                    }
                    MyLog.d(des1_obj);
                    CameraCardData cameraData = new Gson().fromJson(des1_obj, CameraCardData.class);

                    // The image is first set from businessString and then replaced by the Glide
                    // load of the returned reference.
                    Bitmap bitmap = Utils.convertStringToIcon(businessString);
                    step1_business_img.setImageBitmap(bitmap);
                    businessId = cameraData.getTokenId();
                    Glide.with(this).load(businessId).into(step1_business_img);

                    step1_business_no.setText(cameraData.getBusinessLicenseNo());
                    step1_business_name.setText(cameraData.getMerchantName());
                    step1_business_exp.setText(cameraData.getBusinessTerm());
                    step1_business_scope.setText(cameraData.getBusinessScope());
                    step1_business_address.setText(cameraData.getAddress());


                } else {
                    businessId = "";
                    businessString = "";
                    Utils.showNormalToast(resultData.getResultMsg());
                }
            }

        } else {
            // A failed upload clears the licence reference and image data, so submit cannot send a
            // stale licence reference.
            if (callbackName.equals("BUSINESS")) {
                businessId = "";
                businessString = "";
            }
            Utils.showNormalToast(resultData.getResultMsg());
        }

    }

    /**
     * Network failure: close the loader and show the generic connection message.
     */
    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * Same handling as onFailure, for an error response.
     */
    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("requestCode:" + requestCode + "---resultCode:" + resultCode);
        // When step two succeeds, this screen passes RESULT_OK to its own caller and closes, so
        // the flow unwinds back through both steps.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {

            // The picked image is decoded at full resolution and shown at once, before the server
            // has read it.
            Uri uri = data.getData();
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            step1_business_img.setImageBitmap(bitmap);

            // The compressed bytes are Base64-encoded; businessString keeps that text for the
            // BUSINESS reply handler.
            byte[] compressImageToByteArray = Utils.compressImageToByteArray2(bitmap);
            businessString = Base64.encodeBytes(compressImageToByteArray);

            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            // Put into the shared map, so this key stays in the map and goes with every later
            // lookup request too.
            params.put("businessLicense", businessString);

            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_BUSINESS, params, HlmStep1Activity.this, "BUSINESS");


        } else if (requestCode == 113 && resultCode == RESULT_OK) {
            // The capture helper turns the result into a local file path; an empty path or a
            // missing file means nothing is uploaded.
            String imagePath = mUtilGetHeadImage1.teamDealActivityResult(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                if (file.exists()) {

                    // In this path businessString keeps the file path, not the Base64 text, which
                    // is held in a local variable instead.
                    businessString = imagePath;
                    Uri uri = Uri.fromFile(new File(businessString));
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    byte[] compressImageToByteArray = Utils.compressImageToByteArray2(bitmap);
                    String s = Base64.encodeBytes(compressImageToByteArray);

                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("businessLicense", s);

                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_BUSINESS, params, HlmStep1Activity.this, "BUSINESS");
                }
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results so PermissionsUtils can complete the camera permission check
        // started from the photo popup.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Dims or restores the whole window by setting its alpha: 0.7 while the photo popup is open, 1
     * when it closes.
     */
    public void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    /**
     * Shows a bottom sheet with camera, gallery and cancel options. The camera option first checks
     * camera permissions and then starts the capture helper. The gallery option opens an image
     * picker under request code 100. Every option closes the sheet first, and the dismiss listener
     * restores the window alpha.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_hlm_step4_photo, null);
        //处理popWindow 显示内容
        final PopupWindow mPopWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        // A background drawable is set so outside touches can dismiss the popup. It is replaced by
        // the rounded white background further down.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);//外部是否可以点击

        TextView cancle = (TextView) contentView.findViewById(R.id.cancle);
        TextView camera = (TextView) contentView.findViewById(R.id.camera);
        TextView pick = (TextView) contentView.findViewById(R.id.pick);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermissons() {
                        mUtilGetHeadImage1.captureImageInitialization();
                    }

                    @Override
                    public void forbitPermissons() {
                        Utils.showNormalToast("请授予权限,再尝试打开");
                    }
                };
                // The capture starts only when the permissions pass; if they are refused, a toast
                // asks the user to grant them.
                PermissionsUtils.getInstance().chekPermissions(HlmStep1Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);
            }
        });
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // ACTION_PICK limited to images; the chosen image comes back under request code
                // 100.
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, 100);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        mPopWindow.setTouchable(true);
        // The window is dimmed before the popup appears and brightened again in onDismiss, so
        // every way of closing it restores the alpha.
        backgroundAlpha(0.7f);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // 在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        Drawable drawable = getResources().getDrawable(R.drawable.white_solid_radius);
        mPopWindow.setBackgroundDrawable(drawable);
        //设置位置
        View rootview = getWindow().getDecorView();

        // Anchored to the bottom of the decor view with no offset.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }


    /**
     * @param uri 选择一张图片，可能有很大的分辨率，如 3000*3000，根据呈现到屏幕上的图片的大小，
     *            缩放得到一个合适的Bitmap对象，避免直接使用手机相机拍照得到的uri来获取bitmap太大导致内存不足
     *            这边处理可以防止OOM，对性能有些影响，对分辨率影响不大
     */
    private Bitmap ImageSizeCompress(Uri uri) {
        //1、根据屏幕的大小计算缩放的比例
        //2、获取缩放得到的bitmap
        //3、返回
        InputStream in1 = null;
        // Two streams are needed because the bounds pass reads through the first one.
        InputStream in2 = null;
        try {
            in1 = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            options.inJustDecodeBounds = true;// 获取原始图片大小
            BitmapFactory.decodeStream(in1, null, options);
            int width = options.outWidth;
            int height = options.outHeight;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // The scale is the larger of the width and height ratios, rounded up. For example, a
            // 3000x4000 image on a 1080x2340 screen gives ceil(2.78)=3 and ceil(1.71)=2, so scale
            // 3.
            int scale = (int) Math.max(Math.ceil(width / (float) screenWidth), Math.ceil(height / (float) screenHeight));
            // A scale of 1 or less keeps the default sampling, so images smaller than the screen
            // decode at full size.
            if (scale > 1) {  //大于1才缩小
                options.inSampleSize = scale;
            }
            options.inJustDecodeBounds = false;

            // The second pass re-opens the URI and decodes the real pixels with the computed
            // sample size.
            in2 = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in2, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in1 != null) {
                    in1.close();
                }
                if (in2 != null) {
                    in2.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // Reached only when opening or decoding throws, so callers get null on any failure.
        return null;
    }

    /**
     * Decodes the file, scales it to fit inside 480x640 while keeping its aspect ratio, compresses
     * it and returns the Base64 text.
     */
    private String photo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        options.inJustDecodeBounds = false;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each ratio is the factor that would make that side fit exactly; the smaller one is used
        // for both axes so the whole image fits.
        float scaleWidght = ((float) 480) / w;
        float scaleHeight = ((float) 640) / h;
        // For a 4000x3000 image the ratios are 0.12 and about 0.213, so 0.12 wins and the result
        // is 480x360. For 3000x4000 both are 0.16, giving 480x640.
        if (scaleHeight < scaleWidght) {
            scaleWidght = scaleHeight;
        }
        matrix.postScale(scaleWidght, scaleWidght);
        // 创建新的图片
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        // The full-size bitmap is recycled once the scaled copy exists; only resizeBitmap is used
        // after this point.
        bitmap.recycle();
        byte[] bytes = Utils.compressImageToByteArray2(resizeBitmap);
        return Base64.encodeBytes(bytes);
    }


}
