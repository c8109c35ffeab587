/*
 * Runs the settlement-account step of a multi-step merchant flow. On start it posts an INFO
 * request and fills the form, the image previews and the stored token ids from the reply. The user
 * then picks one of three account modes (cardType "1", "2" or "3"). They capture a bank card, both
 * sides of an ID card, an opening-bank permit and an authorization letter; each image is uploaded
 * and the server's tokenId is kept for the submit body. Region is chosen through chained PROVINCE
 * → CITY → AREA requests, and bank and branch through DG_LIST and HlmStep3SearchActivity. Every
 * request reports back through the MyCallBacks methods, where onSuccess branches on the tag string
 * given with the request. A successful SUBMIT opens HlmStep4Activity under code 101, and an OK
 * result from it finishes this screen too.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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

import bd_ocr.FileUtil;
import bd_ocr.camera.CameraActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.AreaData;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.CityData;
import com.prinerel.amh.Bean.HlmMerchantData;
import com.prinerel.amh.Bean.ProvinceData;
import com.prinerel.amh.Bean.QueryBankData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.Step3CardListData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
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
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyCallBacks so that it can pass itself to every OkHttpUtils call; onLoadingBefore,
 * onSuccess, onFailure and onError are the only places where request replies are handled.
 */
public class HlmStep3Activity extends BaseActivity implements View.OnClickListener, MyCallBacks {
    /**
     * Request code for the ID-card front capture. onActivityResult also matches the literal codes
     * 99, 100, 101 and 113, so new codes must not collide with any of these.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_CAMERA_BACK = 103;
    private static final int REQUEST_CODE_BANKCARD = 110;
    /**
     * Read from the intent extra "type". It picks between two step-image drawables in initView, is
     * sent as "type" in every submit body, and is forwarded to steps 2 and 4.
     */
    private String type;
    /**
     * Starts as "" and is replaced by the intent extra in initView. It goes into the INFO request
     * and every submit body, and is used as the phoneNo query value of the letter-download URL.
     */
    private String childSaruLruid = "";
    private UserData userData;
    /**
     * One form map shared by the INFO request, every image upload and the submit. Uploads only add
     * their own key, so image keys pile up until submit or submit1 calls clear() before building
     * the final body.
     */
    private HashMap<String, String> params;
    private ImageView return_btn;
    private ImageView step3_img, step3_cardno_camera, step3_business_dg_img, step3_business_sqh_img, step3_idcard_front, step3_idcard_back;
    private EditText step3_cardno, step3_name;
    private TextView step3_card_name, step3_address, step3_idcard, step3_business_sqh_download, step3_business_dg_address, step3_business_dg_card_name, step3_business_dg_card_zh, step3_business_dg_name, step3_business_dg_num, step3_business_dg, step3_business_dsfr, step3_business_dsffr, step3_card_account;
    private RelativeLayout activity_rootview;
    private Button step3_back, step3_next;
    /**
     * paramsCity carries the province, city and area requests; paramsType carries the bank-list
     * and card-bank queries. Neither map is cleared, so a later call still holds the previous
     * "params" entry until it is overwritten.
     */
    private HashMap<String, String> paramsCity, paramsType;
    /**
     * jsonObject is the submit body and also carries childSaruLruid for INFO; it is never
     * recreated, so keys from earlier attempts stay. jsonCity builds up parentId (from the
     * province pick) and then parentCityId (from the city pick) across the region chain.
     */
    private JSONObject jsonObject, jsonCity;
    /**
     * areaId comes from INFO (getAreaBankId) or the area picker. cnapsNo comes from INFO or from
     * the branch search result under code 99. province and city are only held until the area pick
     * joins them into the address text.
     */
    private String area, province, city, cnapsNo, areaId;
    private ProvinceData provinceData;
    private CityData cityData;
    private AreaData areaData;
    /**
     * Reply to the DG_LIST request; the bank picker's selection index points into its parent list.
     */
    private Step3CardListData cardListData;
    /**
     * Set only by a successful INFO reply. showDialog reads the letter example image from it, so
     * the example stays empty until INFO has answered.
     */
    private HlmMerchantData hlmMerchantData;
    /**
     * Picker label lists. Each is cleared and refilled in the same order as the server list, so a
     * picker index can be used directly on the matching data list.
     */
    private ArrayList<String> cityStr = new ArrayList<>();
    private ArrayList<String> provinceStr = new ArrayList<>();
    private ArrayList<String> areaStr = new ArrayList<>();
    private ArrayList<String> cardStr = new ArrayList<>();
    /**
     * The *String fields hold Base64 image data used for the local preview. cardId, businessId,
     * sqhId, forntId and backId hold the server tokenId or stored URL that submit sends. cardId
     * starts as "", so the "请拍摄结算卡照片" check fails until INFO or a BANK upload sets it.
     */
    private String idCardString, idCardBackString, bankString, sqhString, businessString, cardId = "", businessId, sqhId, forntId, backId;
    /**
     * Shown in onLoadingBefore and dismissed at the start of each reply callback, so only one
     * loading dialog is visible for overlapping requests.
     */
    private LoadingDialog dialog;
    //摄像头模式图片工具类
    private UtilGetHeadImage mUtilGetHeadImage1;
    /**
     * mUtilGetHeadImage1 is bound to the permit image view and mUtilGetHeadImage2 to the letter
     * image view. cameraType decides which one handles a code-113 result.
     */
    private UtilGetHeadImage mUtilGetHeadImage2;
    /**
     * companyType comes from the intent. When it is "1", the next button uses submit1 and the
     * business section stays hidden; any other value uses submit with cardType.
     */
    private String cameraType = "1", companyType = ""; //cameratype 1拍摄开户行 2拍摄授权函
    /**
     * Row groups that initCheck shows or hides for each cardType tab.
     */
    private LinearLayout step3_business_dg_ll, step3_business_ll, step3_business_dg_tips, step3_business_dsffr_ll1, step3_business_dsffr_ll3, step3_card_account_ll, step3_merchant_ll;
    /**
     * parentId is the bank id chosen in the DG_LIST picker or loaded by INFO, and the branch
     * search refuses to open while it is empty. cardType is "1", "2" or "3" from the three tabs;
     * it selects the submit branch and the accountType sent. The default "2" matches the layout
     * initView sets up.
     */
    private String parentId, cardType = "2";


    /**
     * All setup, including the first INFO request, happens in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_step3);
        initView();
    }

    /**
     * Runs when this activity is started again with REORDER_TO_FRONT, for example from the back
     * button of a later step. It refreshes companyType and re-runs the INFO request so the form
     * shows what the server now stores.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //不是任务栈根时将本任务移到前台
        int intentFlags = intent.getFlags();
        // Only reorder requests move the task to the front, and only when this activity is not the
        // task root on API 19 or higher.
        if ((intentFlags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isTaskRoot()) {
                ActivityManager systemService = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                systemService.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }
        }
        // setIntent makes the next getIntent() return the new intent, so companyType reads the new
        // extras.
        setIntent(intent);
        companyType = getIntent().getStringExtra("companyType");
        try {
            jsonObject.put("childSaruLruid", childSaruLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reuses the shared params map, which may still hold image keys from earlier uploads next
        // to these two entries.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_INFO, params, HlmStep3Activity.this, "INFO");
    }

    /**
     * Restyles the three mode tabs and shows the rows for the chosen mode. "1" shows the
     * public-account block and hides the merchant rows. "2" shows the merchant rows with the
     * card-account row. Any other value shows the merchant rows, hides the card-account row and
     * shows the ID and letter rows. Only visibility and styling change; values already entered
     * remain.
     */
    private void initCheck(String type) {
        if (type.equals("1")) {
            step3_business_dg.setTextColor(getResources().getColor(R.color.new_content));
            step3_business_dg.setBackground(getResources().getDrawable(R.drawable.step3_select_radius));
            step3_business_dsfr.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
            step3_business_dsfr.setBackground(getResources().getDrawable(R.drawable.step3_normal_radius));
            step3_business_dsffr.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
            step3_business_dsffr.setBackground(getResources().getDrawable(R.drawable.step3_normal_radius));
            step3_business_ll.setVisibility(View.VISIBLE);
            step3_business_dg_ll.setVisibility(View.VISIBLE);
            step3_merchant_ll.setVisibility(View.GONE);
            step3_business_dsffr_ll1.setVisibility(View.GONE);
            step3_business_dsffr_ll3.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            step3_business_dg.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
            step3_business_dg.setBackground(getResources().getDrawable(R.drawable.step3_normal_radius));
            step3_business_dsfr.setTextColor(getResources().getColor(R.color.new_content));
            step3_business_dsfr.setBackground(getResources().getDrawable(R.drawable.step3_select_radius));
            step3_business_dsffr.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
            step3_business_dsffr.setBackground(getResources().getDrawable(R.drawable.step3_normal_radius));
            step3_business_ll.setVisibility(View.VISIBLE);
            step3_business_dg_ll.setVisibility(View.GONE);
            step3_merchant_ll.setVisibility(View.VISIBLE);
            step3_card_account_ll.setVisibility(View.VISIBLE);
            step3_business_dsffr_ll1.setVisibility(View.GONE);
            step3_business_dsffr_ll3.setVisibility(View.GONE);
        } else {
            step3_business_dg.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
            step3_business_dg.setBackground(getResources().getDrawable(R.drawable.step3_normal_radius));
            step3_business_dsfr.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
            step3_business_dsfr.setBackground(getResources().getDrawable(R.drawable.step3_normal_radius));
            step3_business_dsffr.setTextColor(getResources().getColor(R.color.new_content));
            step3_business_dsffr.setBackground(getResources().getDrawable(R.drawable.step3_select_radius));
            step3_business_ll.setVisibility(View.VISIBLE);
            step3_business_dg_ll.setVisibility(View.GONE);
            step3_merchant_ll.setVisibility(View.VISIBLE);
            step3_card_account_ll.setVisibility(View.GONE);
            step3_business_dsffr_ll1.setVisibility(View.VISIBLE);
            step3_business_dsffr_ll3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the saved user, binds views and listeners, and sends the INFO request. If no user is
     * stored, it signs out and returns before any view or map is created.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, HlmStep3Activity.this);
        dialog = new LoadingDialog(HlmStep3Activity.this);

        // The stored value is a JSON string; Gson turns it into UserData, whose saruLruid and
        // secretKey are used by every request.
        Object key = SPUtils.get(HlmStep3Activity.this, "userData", "", "userData"); // 获取key
        if (key != null) {
            String key2 = key.toString();
            userData = new Gson().fromJson(key2, UserData.class);
        }
        if (userData == null) {
            Utils.signOut(HlmStep3Activity.this);
            return;
        }
        params = new HashMap<String, String>();
        paramsCity = new HashMap<String, String>();
        paramsType = new HashMap<String, String>();
        jsonObject = new JSONObject();
        jsonCity = new JSONObject();
        // Intent extras drive the layout and request bodies below. type and companyType are
        // compared with equals() later, so they are expected to be present.
        type = getIntent().getStringExtra("type");
        childSaruLruid = getIntent().getStringExtra("childSaruLruid");
        companyType = getIntent().getStringExtra("companyType");
        return_btn = findViewById(R.id.return_btn);
        step3_img = findViewById(R.id.step3_img);
        step3_back = findViewById(R.id.step3_back);
        step3_next = findViewById(R.id.step3_next);
        activity_rootview = findViewById(R.id.activity_rootview);
        step3_cardno = findViewById(R.id.step3_cardno);
        step3_cardno_camera = findViewById(R.id.step3_cardno_camera);
        step3_card_name = findViewById(R.id.step3_card_name);
        step3_address = findViewById(R.id.step3_address);
        return_btn.setOnClickListener(this);
        step3_cardno_camera.setOnClickListener(this);
        step3_card_name.setOnClickListener(this);
        step3_address.setOnClickListener(this);
        step3_back.setOnClickListener(this);
        step3_next.setOnClickListener(this);
        try {
            jsonObject.put("childSaruLruid", childSaruLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request pattern used throughout: saruLruid goes through ThreeDES with a key from
        // R.string.b, and the JSON body goes through ThreeDES with the user's own secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_INFO, params, HlmStep3Activity.this, "INFO");

        step3_business_dg = findViewById(R.id.step3_business_dg);
        step3_business_dsfr = findViewById(R.id.step3_business_dsfr);
        step3_business_dsffr = findViewById(R.id.step3_business_dsffr);
        step3_business_ll = findViewById(R.id.step3_business_ll);
        step3_business_dg_tips = findViewById(R.id.step3_business_dg_tips);
        step3_business_dg_img = findViewById(R.id.step3_business_dg_img);
        step3_business_dg_name = findViewById(R.id.step3_business_dg_name);
        step3_business_dg_num = findViewById(R.id.step3_business_dg_num);
        step3_business_dg_card_name = findViewById(R.id.step3_business_dg_card_name);
        step3_business_dg_card_zh = findViewById(R.id.step3_business_dg_card_zh);
        step3_business_dg_address = findViewById(R.id.step3_business_dg_address);
        step3_business_dg_ll = findViewById(R.id.step3_business_dg_ll);
        step3_idcard_front = findViewById(R.id.step3_idcard_front);
        step3_idcard_back = findViewById(R.id.step3_idcard_back);
        step3_name = findViewById(R.id.step3_name);
        step3_idcard = findViewById(R.id.step3_idcard);
        step3_business_dsffr_ll1 = findViewById(R.id.step3_business_dsffr_ll1);
        step3_card_account = findViewById(R.id.step3_card_account);
        step3_card_account_ll = findViewById(R.id.step3_card_account_ll);
        step3_merchant_ll = findViewById(R.id.step3_merchant_ll);
        step3_business_sqh_img = findViewById(R.id.step3_business_sqh_img);
        step3_business_sqh_download = findViewById(R.id.step3_business_sqh_download);
        step3_business_dsffr_ll3 = findViewById(R.id.step3_business_dsffr_ll3);

        // Each helper is tied to the image view it fills after a camera capture.
        mUtilGetHeadImage1 = new UtilGetHeadImage(this, step3_business_dg_img);
        mUtilGetHeadImage2 = new UtilGetHeadImage(this, step3_business_sqh_img);

        step3_idcard_front.setOnClickListener(this);
        step3_idcard_back.setOnClickListener(this);
        step3_business_dg_address.setOnClickListener(this);
        step3_business_dg_card_name.setOnClickListener(this);
        step3_business_dg_card_zh.setOnClickListener(this);
        step3_business_dg_img.setOnClickListener(this);
        step3_business_dg_tips.setOnClickListener(this);
        step3_business_dg.setOnClickListener(this);
        step3_business_dsfr.setOnClickListener(this);
        step3_business_dsffr.setOnClickListener(this);
        step3_business_sqh_img.setOnClickListener(this);
        step3_business_sqh_download.setOnClickListener(this);
        // companyType "1" hides the card-account row and uses the two plain step drawables.
        // Otherwise the business block is shown with the merchant rows, which matches the default
        // cardType "2" layout without restyling the tabs.
        if (companyType.equals("1")) {
            step3_card_account_ll.setVisibility(View.GONE);
            if (type.equals("1")) {
                step3_img.setImageResource(R.drawable.hlm_agent_step3);
            } else {
                step3_img.setImageResource(R.drawable.hlm_customer_step3);
            }
        } else {
            step3_business_ll.setVisibility(View.VISIBLE);
            step3_business_dg_ll.setVisibility(View.GONE);
            step3_merchant_ll.setVisibility(View.VISIBLE);
            if (type.equals("1"))
                step3_img.setImageResource(R.drawable.hlm_busi_agent_step3);
            else
                step3_img.setImageResource(R.drawable.hlm_busi_customer_step3);
        }
    }

    /**
     * Dispatches every click on this screen; popups register their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_btn:
                finish();
                break;
            // The three tabs only set cardType and restyle; validation waits until the next
            // button.
            case R.id.step3_business_dg:
                cardType = "1";
                initCheck(cardType);
                break;
            case R.id.step3_business_dsfr:
                cardType = "2";
                initCheck(cardType);
                break;
            case R.id.step3_business_dsffr:
                cardType = "3";
                initCheck(cardType);
                break;
            // Both address fields start the same region chain. The AREA handler writes the result
            // to one or both fields depending on companyType.
            case R.id.step3_business_dg_address:
            case R.id.step3_address: //省市区选择
                // The first call sends only saruLruid; later calls also carry the last "params"
                // entry left by CITY or AREA.
                paramsCity.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_PROVINCE, paramsCity, HlmStep3Activity.this, "PROVINCE");
                break;
            // Brings step 2 forward with the same extras and does not finish this activity, so the
            // form is kept for a later return.
            case R.id.step3_back:
                Intent intent = new Intent(HlmStep3Activity.this, HlmStep2Activity.class);
                intent.putExtra("type", type);
                intent.putExtra("childSaruLruid", childSaruLruid);
                intent.putExtra("companyType", companyType);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            // The public account number must be filled before the bank list is fetched.
            case R.id.step3_business_dg_card_name: //选择大额
                if (TextUtils.isEmpty(step3_business_dg_num.getText().toString().trim())) {
                    Toast.makeText(this, "请输入对公账户号", Toast.LENGTH_SHORT).show();
                    return;
                }
                paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_DG_CARD_LIST, paramsType, HlmStep3Activity.this, "DG_LIST");
                break;
            // The branch search needs the chosen bank's parentId; its result returns under code 99
            // with bankName and cnapsNo.
            case R.id.step3_business_dg_card_zh://选择大额支行
                if (TextUtils.isEmpty(parentId)) {
                    Utils.showNormalToast("请先选择所属银行！");
                    return;
                }
                Intent intent1 = new Intent(HlmStep3Activity.this, HlmStep3SearchActivity.class);
                intent1.putExtra("parentId", parentId);
                startActivityForResult(intent1, 99);
                break;
            case R.id.step3_business_dg_tips: //托底大额提示语
                showTips();
                break;
            // Looks up the bank for the entered card number. The QUERY_CARD reply writes the bank
            // name into step3_card_name, which the submit checks reject while it still shows
            // "请选择".
            case R.id.step3_card_name: //查询结算卡所属银行
                String s = step3_cardno.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(this, "拍摄结算卡正面", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This local JSONObject shadows the field, so the cardNum key never enters the
                // submit body.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cardNum", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                paramsType.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_QUERY_BANK, paramsType, HlmStep3Activity.this, "QUERY_CARD");
                break;
            // Opens CameraActivity in "bankCard" mode once camera permission is granted and
            // Utils.isNotFastClick() returns true. The capture comes back under
            // REQUEST_CODE_BANKCARD with the image data in "photoStr".
            case R.id.step3_cardno_camera://拍摄结算卡照片
                if (Utils.isNotFastClick()) {
                    PermissionsUtils.IPermissionsResult permissionResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            Intent intent = new Intent(HlmStep3Activity.this, CameraActivity.class);
                            intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType", "bankCard");
                            startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(HlmStep3Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionResult);
                }
                break;
            // Same flow in "IDCardFront" mode; onActivityResult checks that the returned
            // contentType matches before uploading.
            case R.id.step3_idcard_front: //拍摄身份证正面
                if (Utils.isNotFastClick()) {
                    PermissionsUtils.IPermissionsResult permissionResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            Intent intent = new Intent(HlmStep3Activity.this, CameraActivity.class);
                            intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType", "IDCardFront");
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(HlmStep3Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionResult);
                }
                break;
            // Same flow in "IDCardBack" mode under REQUEST_CODE_CAMERA_BACK.
            case R.id.step3_idcard_back: //拍摄身份证反面
                if (Utils.isNotFastClick()) {
                    PermissionsUtils.IPermissionsResult permissionResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            Intent intent = new Intent(HlmStep3Activity.this, CameraActivity.class);
                            intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType", "IDCardBack");
                            startActivityForResult(intent, REQUEST_CODE_CAMERA_BACK);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(HlmStep3Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionResult);
                }
                break;
            // cameraType must be set before the popup opens, because results 100 and 113 read it
            // to decide between the permit and letter uploads.
            case R.id.step3_business_dg_img: //拍摄开户行
                cameraType = "1";
                if (Utils.isNotFastClick()) {
                    showPopupWindow(cameraType);
                }
                break;
            // The letter goes through the example dialog first; its button then opens the same
            // camera or gallery popup with cameraType "2".
            case R.id.step3_business_sqh_img: //拍摄授权函
                cameraType = "2";
                if (Utils.isNotFastClick()) {
                    showDialog();
                }
                break;
            // Opens a web view on the letter page, built from the server base URL, the processed
            // saruLruid and childSaruLruid as phoneNo.
            case R.id.step3_business_sqh_download: { //下载授权函
                Intent letterIntent = new Intent(HlmStep3Activity.this, BridgeWebViewActivity.class);
                letterIntent.putExtra("name", "下载授权函");
                letterIntent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/huilaimi/letter?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) + "&phoneNo=" + childSaruLruid);
                startActivity(letterIntent);
                break;
            }
            // companyType "1" always uses submit1 and ignores cardType; every other company type
            // submits by cardType.
            case R.id.step3_next:
                if (companyType.equals("1")) {
                    submit1();
                } else {
                    submit();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Passes the permission result to PermissionsUtils, which calls the passPermissons or
     * forbitPermissons callbacks given in onClick and the popups.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
//6.0权限
        PermissionsUtils.getInstance().onRequestPermissionsResult(HlmStep3Activity.this, requestCode, permissions, grantResults);
    }

    /**
     * Routes each returned activity to its upload or navigation step. Only RESULT_OK is handled;
     * cancelled captures leave the fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("requestCode3:" + requestCode + "---resultCode3:" + resultCode);
        // The ID front image is uploaded as "shenfenz"; the FRONT reply fills the name and ID
        // number from the recognition result.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String contentType = data.getStringExtra("contentType"); //识别身份证正面和反面
                idCardString = data.getStringExtra("photoStr"); //图片
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath(); //图片路径
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {  //正面
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        params.put("shenfenz", idCardString);
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_IDCARD_FORNT, params, HlmStep3Activity.this, "FRONT");
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA_BACK && resultCode == Activity.RESULT_OK) {  //身份证反面
            // The back image is uploaded as "shenfenf"; the BACK reply stores only backId and the
            // preview.
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                idCardBackString = data.getStringExtra("photoStr");
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardBack".equals(contentType)) {  //反面
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        params.put("shenfenf", idCardBackString);
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_IDCARD_BACK, params, HlmStep3Activity.this, "BACK");
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) { //银行卡
            // The bank card image goes up as "uionCard"; the BANK reply sets cardId and the card
            // number field.
            if (data != null) {
                bankString = data.getStringExtra("photoStr");
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("uionCard", bankString);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_CARD, params, HlmStep3Activity.this, "BANK");
            }
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Step 4 finished with OK, so this step passes OK to its own caller and closes.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            // Branch search result: the branch name fills the field and cnapsNo becomes
            // accountBanklinked in the submit body.
            if (data != null) {
                step3_business_dg_card_zh.setText(data.getStringExtra("bankName"));
                cnapsNo = data.getStringExtra("cnapsNo");
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) { //相册获取图片
            // Gallery pick from the popup. The image is scaled down by ImageSizeCompress, shown at
            // once, then sent as Base64 under the key that cameraType selects.
            Uri originalUri = data.getData(); //获得图片的uri
            //进行压缩
            Bitmap mBitmap = ImageSizeCompress(originalUri);
            if (cameraType.equals("1")) { //开户行压缩
                step3_business_dg_img.setImageBitmap(mBitmap);
                businessString = Base64.encodeBytes(Utils.compressImageToByteArray1(mBitmap));
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("openingBank", businessString);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_OPENING_BANK, params, HlmStep3Activity.this, "BUSINESS");
            } else if (cameraType.equals("2")) { //授权函压缩
                step3_business_sqh_img.setImageBitmap(mBitmap);
                sqhString = Base64.encodeBytes(Utils.compressImageToByteArray1(mBitmap));
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("personEmpower", sqhString);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_SQH, params, HlmStep3Activity.this, "SQH");
            }
        } else if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            // Camera capture through the helper bound to the same image view. An empty path means
            // nothing was produced, and the file must exist before photo() decodes and scales it.
            if (cameraType.equals("1")) {
                String finalFilePath = mUtilGetHeadImage1.teamDealActivityResult(requestCode, resultCode, data);
                if (TextUtils.isEmpty(finalFilePath))
                    return;
                else if (new File(finalFilePath).exists()) {
                    businessString = photo(finalFilePath);
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("openingBank", businessString);
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_OPENING_BANK, params, HlmStep3Activity.this, "BUSINESS");
                }
            } else if (cameraType.equals("2")) {
                String finalFilePath = mUtilGetHeadImage2.teamDealActivityResult(requestCode, resultCode, data);
                if (TextUtils.isEmpty(finalFilePath))
                    return;
                else if (new File(finalFilePath).exists()) {
                    sqhString = photo(finalFilePath);
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("personEmpower", sqhString);
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_SQH, params, HlmStep3Activity.this, "SQH");
                }
            }
        }
    }


    //提交信息
    private void submit() {
        // Mode "1" needs an uploaded permit (businessId), an account number, a bank and a branch
        // other than "请选择", and an area other than "请选择省市区".
        if (cardType.equals("1")) { //大额
            if (TextUtils.isEmpty(businessId)) {
                Utils.showNormalToast("请拍摄开户许可证");
                return;
            }
            if (TextUtils.isEmpty(step3_business_dg_num.getText().toString().trim())) {
                Toast.makeText(this, "请输入对公账户号", Toast.LENGTH_SHORT).show();
                return;
            }
            String s4 = step3_business_dg_card_name.getText().toString().trim();
            if (TextUtils.isEmpty(s4) || s4.equals("请选择")) {
                Toast.makeText(this, "请选择开户银行", Toast.LENGTH_SHORT).show();
                return;
            }
            String s5 = step3_business_dg_card_zh.getText().toString().trim();
            if (TextUtils.isEmpty(s5) || s5.equals("请选择")) {
                Toast.makeText(this, "请选择开户支行", Toast.LENGTH_SHORT).show();
                return;
            }
            String s2 = step3_business_dg_address.getText().toString().trim();
            if (TextUtils.isEmpty(s2) || s2.equals("请选择省市区")) {
                Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
                return;
            }


            // Clearing drops the image keys left by uploads, so the submit form carries only
            // saruLruid and params.
            params.clear();

            // All mode bodies send the same keys and differ only in accountName's source and
            // accountType. Missing ids such as sqhId may be null, and JSONObject.put with a null
            // value removes that key.
            try {
                jsonObject.put("accountName", step3_business_dg_name.getText().toString().trim()); //持卡人姓名
                jsonObject.put("accountNo", step3_business_dg_num.getText().toString().trim()); //结算账号
                jsonObject.put("accountCertno", step3_idcard.getText().toString().trim()); //身份证号
                jsonObject.put("accountAreaId", areaId); //地址id
                jsonObject.put("type", type);
                jsonObject.put("permitOpeningBankAccountUrl", businessId); //对公开户许可图片地址
                jsonObject.put("accountCertFrontUrl", forntId); //正面
                jsonObject.put("accountCertBackUrl", backId); //反面
                jsonObject.put("legalPersonEmpowerUrl", sqhId); //法人授权函地址
                jsonObject.put("accountBanklinked", cnapsNo); //联行号
                jsonObject.put("accountType", "1"); //头寸模式 1大额 2小额 3未二类户
                jsonObject.put("cardFrontUrl", cardId); //结算卡正面地址
                jsonObject.put("companyType", companyType);
                jsonObject.put("childSaruLruid", childSaruLruid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP3, params, HlmStep3Activity.this, "SUBMIT"); //执行二级入网
        } else if (cardType.equals("2")) { //小额
            // Mode "2" checks the card number, the bank name from QUERY_CARD, the area, and that a
            // card image id exists.
            if (TextUtils.isEmpty(step3_cardno.getText().toString().trim())) {
                Toast.makeText(this, "请输入结算卡号", Toast.LENGTH_SHORT).show();
                return;
            }
            String s4 = step3_card_name.getText().toString().trim();
            if (TextUtils.isEmpty(s4) || s4.equals("请选择")) {
                Toast.makeText(this, "请选择所属银行", Toast.LENGTH_SHORT).show();
                return;
            }
            String s2 = step3_address.getText().toString().trim();
            if (TextUtils.isEmpty(s2) || s2.equals("请选择省市区")) {
                Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(cardId)) {
                Toast.makeText(this, "请拍摄结算卡照片", Toast.LENGTH_SHORT).show();
                return;
            }
            params.clear();

            try {
                // accountName comes from step3_card_account, which INFO fills with the legal
                // person name.
                jsonObject.put("accountName", step3_card_account.getText().toString().trim()); //持卡人姓名
                jsonObject.put("accountNo", step3_cardno.getText().toString().trim()); //结算账号
                jsonObject.put("accountCertno", step3_idcard.getText().toString().trim()); //身份证号
                jsonObject.put("accountAreaId", areaId); //地址id
                jsonObject.put("type", type);
                jsonObject.put("permitOpeningBankAccountUrl", businessId); //对公开户许可图片地址
                jsonObject.put("accountCertFrontUrl", forntId); //正面
                jsonObject.put("accountCertBackUrl", backId); //反面
                jsonObject.put("legalPersonEmpowerUrl", sqhId); //法人授权函地址
                jsonObject.put("accountBanklinked", cnapsNo); //联行号
                jsonObject.put("accountType", "2"); //头寸模式 1大额 2小额 3未二类户
                jsonObject.put("cardFrontUrl", cardId); //结算卡正面地址
                jsonObject.put("companyType", companyType);
                jsonObject.put("childSaruLruid", childSaruLruid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP3, params, HlmStep3Activity.this, "SUBMIT"); //执行二级入网
        } else {  //托底
            // Mode "3" also needs the recognised ID name and number, from FRONT or from INFO, plus
            // an uploaded letter (sqhId).
            if (TextUtils.isEmpty(step3_name.getText().toString().trim())) {
                Toast.makeText(this, "请拍摄身份证识别", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(step3_idcard.getText().toString().trim())) {
                Toast.makeText(this, "请拍摄身份证识别", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(step3_cardno.getText().toString().trim())) {
                Toast.makeText(this, "请输入结算卡号", Toast.LENGTH_SHORT).show();
                return;
            }
            String s4 = step3_card_name.getText().toString().trim();
            if (TextUtils.isEmpty(s4) || s4.equals("请选择")) {
                Toast.makeText(this, "请选择所属银行", Toast.LENGTH_SHORT).show();
                return;
            }
            String s2 = step3_address.getText().toString().trim();
            if (TextUtils.isEmpty(s2) || s2.equals("请选择省市区")) {
                Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(cardId)) {
                Toast.makeText(this, "请拍摄结算卡照片", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(sqhId)) {
                Toast.makeText(this, "请拍摄法人授权函照片", Toast.LENGTH_SHORT).show();
                return;
            }

            params.clear();

            try {
                // In this mode accountName comes from the ID-card name field, not from the legal
                // person name.
                jsonObject.put("accountName", step3_name.getText().toString().trim()); //持卡人姓名
                jsonObject.put("accountNo", step3_cardno.getText().toString().trim()); //结算账号
                jsonObject.put("accountCertno", step3_idcard.getText().toString().trim()); //身份证号
                jsonObject.put("accountAreaId", areaId); //地址id
                jsonObject.put("type", type);
                jsonObject.put("permitOpeningBankAccountUrl", businessId); //对公开户许可图片地址
                jsonObject.put("accountCertFrontUrl", forntId); //正面
                jsonObject.put("accountCertBackUrl", backId); //反面
                jsonObject.put("legalPersonEmpowerUrl", sqhId); //法人授权函地址
                jsonObject.put("accountBanklinked", cnapsNo); //联行号
                jsonObject.put("accountType", "3"); //头寸模式 1大额 2小额 3未二类户
                jsonObject.put("cardFrontUrl", cardId); //结算卡正面地址
                jsonObject.put("companyType", companyType);
                jsonObject.put("childSaruLruid", childSaruLruid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP3, params, HlmStep3Activity.this, "SUBMIT"); //执行二级入网
        }
    }


    //网络请求前执行
    @Override
    public void onLoadingBefore(Request request) {
        // The dialog cannot be closed by an outside tap while a request runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //网络成功后执行
    @Override
    public void onSuccess(String json, String string) {
        // Each branch below follows the same pattern. It parses ResultData and treats "0000" as
        // success, then runs resultMsg through ThreeDES with the user's secret key. An empty
        // result signs out as a login timeout. A non-"0000" reply shows resultMsg as it is.
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // On failure cardId is reset to "", so the submit image check blocks until a new card
        // upload succeeds.
        if (string.equals("BANK")) { //获取结算卡信息
            ResultData bankCardData = new Gson().fromJson(json, ResultData.class);
            if (bankCardData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(bankCardData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                CameraCardData cameraCardData = new Gson().fromJson(decrypt, CameraCardData.class);
                step3_cardno_camera.setImageBitmap(Utils.convertStringToIcon(bankString));
                cardId = cameraCardData.getTokenId();
                step3_cardno.setText(cameraCardData.getAccNo()); //结算卡号
            } else {
                cardId = "";
                bankString = "";
                Utils.showNormalToast(bankCardData.getResultMsg());
            }
        } else if (string.equals("QUERY_CARD")) {
            ResultData queryCardData = new Gson().fromJson(json, ResultData.class);
            if (queryCardData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(queryCardData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                QueryBankData queryBankData = new Gson().fromJson(decrypt, QueryBankData.class);
                step3_card_name.setText(queryBankData.getBankName());
            } else {
                Utils.showNormalToast(queryCardData.getResultMsg());
            }
        } else if (string.equals("SUBMIT")) { //提交结算信息
            // A successful submit opens step 4 under code 101; the decrypted result is only
            // logged.
            ResultData baseData = new Gson().fromJson(json, ResultData.class);
            if (baseData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(baseData.getResultMsg(), userData.getSecretKey());
                MyLog.d(decrypt);
                Intent intent = new Intent(HlmStep3Activity.this, HlmStep4Activity.class);
                intent.putExtra("type", type);
                intent.putExtra("childSaruLruid", childSaruLruid);
                intent.putExtra("companyType", companyType);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 101);
            } else {
                Utils.showNormalToast(baseData.getResultMsg());
            }
        } else if (string.equals("PROVINCE")) {
            // Builds the province list and shows a picker. The selection stores the province name
            // and asks for its cities with parentId.
            ResultData baseData = new Gson().fromJson(json, ResultData.class);
            if (baseData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(baseData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                provinceData = new Gson().fromJson(decrypt, ProvinceData.class);
                provinceStr.clear();
                for (int i = 0; i < provinceData.getProList().size(); i++) {
                    provinceStr.add(provinceData.getProList().get(i).getAreaName());
                }


                // options1 indexes proList directly because provinceStr was filled from it in the
                // same order.
                OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(HlmStep3Activity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String text = provinceData.getProList().get(options1).getId() + "";
                        province = provinceData.getProList().get(options1).getAreaName();
                        try {
                            jsonCity.put("parentId", text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        paramsCity.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        paramsCity.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonCity), userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CITY, paramsCity, HlmStep3Activity.this, "CITY");
                    }
                }).setSubCalSize(18).setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE).setTextColorCenter(Color.BLACK).setDecorView(activity_rootview).build();
                pvCustomOptions.setPicker(provinceStr);
                pvCustomOptions.show();
            } else {
                Utils.showNormalToast(baseData.getResultMsg());
            }
        } else if (string.equals("CITY")) {
            // City picker. The selection adds parentCityId to jsonCity, which still holds
            // parentId, and asks for the areas.
            ResultData baseData = new Gson().fromJson(json, ResultData.class);
            if (baseData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(baseData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                cityData = new Gson().fromJson(decrypt, CityData.class);
                cityStr.clear();
                for (int i = 0; i < cityData.getCityList().size(); i++) {
                    cityStr.add(cityData.getCityList().get(i).getAreaName());
                }

                OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(HlmStep3Activity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String text = cityData.getCityList().get(options1).getId() + "";
                        city = cityData.getCityList().get(options1).getAreaName();
                        try {
                            jsonCity.put("parentCityId", text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        paramsCity.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        paramsCity.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonCity), userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_AREA, paramsCity, HlmStep3Activity.this, "AREA");
                    }
                }).setSubCalSize(18).setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE).setTextColorCenter(Color.BLACK).setDecorView(activity_rootview).build();
                pvCustomOptions.setPicker(cityStr);
                pvCustomOptions.show();
            } else {
                Utils.showNormalToast(baseData.getResultMsg());
            }
        } else if (string.equals("AREA")) {
            // Final region step. It sets areaId for the submit body and writes province+city+area
            // as one string, so "Guangdong", "Shenzhen" and "Nanshan" show as
            // "GuangdongShenzhenNanshan". For company types other than "1", both address fields
            // get the same text.
            ResultData baseData = new Gson().fromJson(json, ResultData.class);
            if (baseData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(baseData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                areaData = new Gson().fromJson(decrypt, AreaData.class);
                areaStr.clear();
                for (int i = 0; i < areaData.getAreaList().size(); i++) {
                    areaStr.add(areaData.getAreaList().get(i).getAreaName());
                }

                OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(HlmStep3Activity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        areaId = areaData.getAreaList().get(options1).getId() + "";
                        area = areaData.getAreaList().get(options1).getAreaName();
                        if (companyType.equals("1")) {
                            step3_address.setText(province + city + area);
                        } else {
                            step3_address.setText(province + city + area);
                            step3_business_dg_address.setText(province + city + area);
                        }
                    }
                }).setSubCalSize(18).setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE).setTextColorCenter(Color.BLACK).setDecorView(activity_rootview).build();
                pvCustomOptions.setPicker(areaStr);
                pvCustomOptions.show();
            } else {
                Utils.showNormalToast(baseData.getResultMsg());
            }
        } else if (string.equals("INFO")) { //获取基本信息
            // A non-"0000" INFO reply has no else branch, so the form keeps its layout defaults
            // and no toast is shown.
            ResultData baseData = new Gson().fromJson(json, ResultData.class);
            if (baseData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(baseData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                hlmMerchantData = new Gson().fromJson(decrypt, HlmMerchantData.class);
                // Stored images are loaded by URL only when present; empty fields keep their
                // layout images.
                if (!TextUtils.isEmpty(hlmMerchantData.getCardFrontUrl())) {
                    Glide.with(HlmStep3Activity.this).load(hlmMerchantData.getCardFrontUrl()).into(step3_cardno_camera);
                }
                if (!TextUtils.isEmpty(hlmMerchantData.getPermitOpeningBankAccountUrl())) {
                    Glide.with(HlmStep3Activity.this).load(hlmMerchantData.getPermitOpeningBankAccountUrl()).into(step3_business_dg_img);
                }
                if (!TextUtils.isEmpty(hlmMerchantData.getAccountCertFrontUrl())) {
                    Glide.with(HlmStep3Activity.this).load(hlmMerchantData.getAccountCertFrontUrl()).into(step3_idcard_front);
                }
                if (!TextUtils.isEmpty(hlmMerchantData.getAccountCertBackUrl())) {
                    Glide.with(HlmStep3Activity.this).load(hlmMerchantData.getAccountCertBackUrl()).into(step3_idcard_back);
                }
                if (!TextUtils.isEmpty(hlmMerchantData.getLegalPersonEmpowerUrl())) {
                    Glide.with(HlmStep3Activity.this).load(hlmMerchantData.getLegalPersonEmpowerUrl()).into(step3_business_sqh_img);
                }
                step3_name.setText(hlmMerchantData.getAccountName());
                step3_idcard.setText(hlmMerchantData.getAccountCertno());

                step3_business_dg_num.setText(hlmMerchantData.getAccountNo());
                // Missing bank and branch names fall back to "请选择", which the mode-"1" checks
                // treat as not chosen.
                step3_business_dg_card_name.setText(TextUtils.isEmpty(hlmMerchantData.getParentBankName()) ? "请选择" : hlmMerchantData.getParentBankName());
                step3_business_dg_card_zh.setText(TextUtils.isEmpty(hlmMerchantData.getChildBankName()) ? "请选择" : hlmMerchantData.getChildBankName());
                cnapsNo = hlmMerchantData.getAccountBanklinked();
                // parentId comes from the stored value joined with "", which lets the branch
                // search open for a saved bank.
                parentId = hlmMerchantData.getParentId() + "";
                step3_business_dg_address.setText(TextUtils.isEmpty(hlmMerchantData.getAreaProvBank()) ? "请选择省市区" : hlmMerchantData.getAreaProvBank() + hlmMerchantData.getAreaCityBank() + hlmMerchantData.getAreaBank());
                step3_business_dg_name.setText(hlmMerchantData.getMerchantName());


                step3_card_account.setText(hlmMerchantData.getLegalPersonName());
                step3_cardno.setText(hlmMerchantData.getAccountNo());
                // The bank name is always reset to the placeholder, so modes "2" and "3" and
                // submit1 need a new bank query before they can pass.
                step3_card_name.setText("请选择");
                step3_address.setText(!TextUtils.isEmpty(hlmMerchantData.getAreaProvBank()) ? hlmMerchantData.getAreaProvBank() + hlmMerchantData.getAreaCityBank() + hlmMerchantData.getAreaBank() : "请选择省市区");

                // Seeding the ids from stored URLs lets a saved form be resubmitted without
                // retaking any photo.
                areaId = hlmMerchantData.getAreaBankId() + "";
                cardId = hlmMerchantData.getCardFrontUrl();

                businessId = hlmMerchantData.getPermitOpeningBankAccountUrl();
                sqhId = hlmMerchantData.getLegalPersonEmpowerUrl();
                backId = hlmMerchantData.getAccountCertBackUrl();
                forntId = hlmMerchantData.getAccountCertFrontUrl();
            }
        } else if (string.equals("FRONT")) {
            // ID front recognition: the tokenId becomes forntId, and the recognised name and
            // number fill the fields that mode "3" checks.
            ResultData baseData = new Gson().fromJson(json, ResultData.class);
            if (baseData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(baseData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                CameraCardData cameraCardData = new Gson().fromJson(decrypt, CameraCardData.class);
                forntId = cameraCardData.getTokenId();
                step3_idcard_front.setImageBitmap(Utils.convertStringToIcon(idCardString));
                step3_name.setText(cameraCardData.getName());
                step3_idcard.setText(cameraCardData.getCerNo());
            } else {
                // Only the local image data is cleared on failure; forntId keeps any value from
                // INFO.
                idCardString = "";
                Utils.showNormalToast(baseData.getResultMsg());
            }
        } else if (string.equals("BACK")) {
            // The back side only gives a tokenId; no text fields change.
            ResultData baseData = new Gson().fromJson(json, ResultData.class);
            if (baseData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(baseData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                CameraCardData cameraCardData = new Gson().fromJson(decrypt, CameraCardData.class);
                backId = cameraCardData.getTokenId();
                step3_idcard_back.setImageBitmap(Utils.convertStringToIcon(idCardBackString));
            } else {
                idCardBackString = "";
                Utils.showNormalToast(baseData.getResultMsg());
            }
        } else if (string.equals("DG_LIST")) {
            // Fills the bank picker. The chosen bankId becomes parentId, which opens the branch
            // search.
            ResultData baseData = new Gson().fromJson(json, ResultData.class);
            if (baseData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(baseData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                cardListData = new Gson().fromJson(decrypt, Step3CardListData.class);
                cardStr.clear();
                for (int i = 0; i < cardListData.getParentList().size(); i++) {
                    cardStr.add(cardListData.getParentList().get(i).getBankName());
                }

                OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(HlmStep3Activity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        parentId = cardListData.getParentList().get(options1).getBankId() + "";
                        step3_business_dg_card_name.setText(cardListData.getParentList().get(options1).getBankName());
                    }
                }).setSubCalSize(18).setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE).setTextColorCenter(Color.BLACK).setDecorView(activity_rootview).build();
                pvCustomOptions.setPicker(cardStr);
                pvCustomOptions.show();
            } else {
                Utils.showNormalToast(baseData.getResultMsg());
            }
        } else if (string.equals("BUSINESS")) {
            // The preview is set from the local Base64 first and then replaced by Glide loading
            // the returned tokenId as an image address.
            ResultData bankCardData = new Gson().fromJson(json, ResultData.class);
            if (bankCardData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(bankCardData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                CameraCardData cameraCardData = new Gson().fromJson(decrypt, CameraCardData.class);
                step3_business_dg_img.setImageBitmap(Utils.convertStringToIcon(businessString));
                businessId = cameraCardData.getTokenId(); //对公开户许可图片地址
                Glide.with(HlmStep3Activity.this).load(businessId).into(step3_business_dg_img);
            } else {
                // Clearing businessId makes the mode-"1" permit check block submission.
                businessId = "";
                businessString = "";
                Utils.showNormalToast(bankCardData.getResultMsg());
            }
        } else if (string.equals("SQH")) {
            // Letter upload reply, handled the same way as the permit; a failure clears sqhId so
            // mode "3" blocks.
            ResultData bankCardData = new Gson().fromJson(json, ResultData.class);
            if (bankCardData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(bankCardData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(HlmStep3Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                CameraCardData cameraCardData = new Gson().fromJson(decrypt, CameraCardData.class);
                step3_business_sqh_img.setImageBitmap(Utils.convertStringToIcon(sqhString));
                sqhId = cameraCardData.getTokenId();
                Glide.with(HlmStep3Activity.this).load(sqhId).into(step3_business_sqh_img);
            } else {
                sqhId = "";
                sqhString = "";
                Utils.showNormalToast(bankCardData.getResultMsg());
            }
        }

    }

    //网络失败执行
    @Override
    public void onFailure(Request request, Exception e) {
        // A transport failure only closes the dialog and shows connect_fail; no state is reset.
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    //网络返回错误信息
    @Override
    public void onError(Response response) {
        // Error responses get the same handling as transport failures.
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * Submit path for companyType "1". It runs the same checks as mode "2" and sends accountType
     * "", since these company types have no mode tabs.
     */
    private void submit1() {
        if (TextUtils.isEmpty(step3_cardno.getText().toString().trim())) {
            Toast.makeText(this, "请输入结算卡号", Toast.LENGTH_SHORT).show();
            return;
        }
        String s4 = step3_card_name.getText().toString().trim();
        if (TextUtils.isEmpty(s4) || s4.equals("请选择")) {
            Toast.makeText(this, "请选择所属银行", Toast.LENGTH_SHORT).show();
            return;
        }
        String s2 = step3_address.getText().toString().trim();
        if (TextUtils.isEmpty(s2) || s2.equals("请选择省市区")) {
            Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(cardId)) {
            Toast.makeText(this, "请拍摄结算卡照片", Toast.LENGTH_SHORT).show();
            return;
        }
        params.clear();

        try {
            jsonObject.put("accountName", step3_card_account.getText().toString().trim()); //持卡人姓名
            jsonObject.put("accountNo", step3_cardno.getText().toString().trim()); //结算账号
            jsonObject.put("accountCertno", step3_idcard.getText().toString().trim()); //身份证号
            jsonObject.put("accountAreaId", areaId); //地址id
            jsonObject.put("type", type);
            jsonObject.put("permitOpeningBankAccountUrl", businessId); //对公开户许可图片地址
            jsonObject.put("accountCertFrontUrl", forntId); //正面
            jsonObject.put("accountCertBackUrl", backId); //反面
            jsonObject.put("legalPersonEmpowerUrl", sqhId); //法人授权函地址
            jsonObject.put("accountBanklinked", cnapsNo); //联行号
            jsonObject.put("accountType", ""); //头寸模式 1大额 2小额 3未二类户
            jsonObject.put("cardFrontUrl", cardId); //结算卡正面地址
            jsonObject.put("companyType", companyType);
            jsonObject.put("childSaruLruid", childSaruLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP3, params, HlmStep3Activity.this, "SUBMIT"); //执行二级入网
    }

    // 控制背景变暗的效果
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole window's alpha to dim it behind a popup; each popup restores 1f in its
        // dismiss listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Bottom sheet with camera, gallery and cancel. Camera uses the helper chosen by type, whose
     * result onActivityResult expects under code 113. Gallery starts ACTION_PICK under code 100,
     * where cameraType picks the upload.
     */
    private void showPopupWindow(final String type) {
        final View view = LayoutInflater.from(HlmStep3Activity.this).inflate(R.layout.popup_hlm_step4_photo, null);

        // 设置PopupWindow的View
        final PopupWindow mPopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);

        // A background drawable is set so outside touches can dismiss the window; it is replaced
        // by white_solid_radius just before showing.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        // 相机
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView trends = (TextView) view.findViewById(R.id.pick);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
                PermissionsUtils.IPermissionsResult permissionResult = new PermissionsUtils.IPermissionsResult() {
                    @Override
                    public void passPermissons() {
                        // 这里是获取权限成功之后的回调
                        if (type.equals("1")) {
                            mUtilGetHeadImage1.captureImageInitialization();
                        } else if (type.equals("2")) {
                            mUtilGetHeadImage2.captureImageInitialization();
                        }
                    }

                    @Override
                    public void forbitPermissons() {
                        Utils.showNormalToast("请授予权限,再尝试打开");
                    }
                };
                PermissionsUtils.getInstance().chekPermissions(HlmStep3Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionResult);
            }
        });
        //相册
        trends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 100);
            }
        });
        //取消
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });


        // The window is dimmed to 0.7 here and restored to 1 by the dismiss listener, so every
        // close path undims.
        mPopWindow.setTouchable(true);
        // 设置背景变暗
        backgroundAlpha(0.7f);
        // 监听popupwindow消失时间
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //取消popupwindow消失时，背景透明度恢复
                backgroundAlpha(1f);
            }
        });
        // Returning false lets touches reach the popup's normal handling.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 设置PopupWindow在弹窗的background
        mPopWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.white_solid_radius));
        // 设置PopupWindow的显示及位置
        mPopWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }



    /**
     * Decodes a picked image in two passes: first only the bounds, then the pixels with a sample
     * size that fits the screen. For a 4000x3000 image on a 1080x1920 screen, sizeX =
     * ceil(4000/1920) = 3 and sizeY = ceil(3000/1080) = 3, so inSampleSize is 3. BitmapFactory
     * rounds this down to a power of two. Any exception returns null.
     */
    private Bitmap ImageSizeCompress(Uri uri){
        //压缩图片到设定的宽高

        InputStream input = null;
        Bitmap bitmap = null;
        try {
            input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;// 获取原始图片大小
            BitmapFactory.decodeStream(input , null , onlyBoundsOptions);
            // The stream is spent by the bounds pass, so it is closed and reopened for the real
            // decode.
            input.close();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float hh = dm.heightPixels;// 设置高度为屏幕的高度
            float ww = dm.widthPixels;// 设置宽度为屏幕的宽度

            int originalHeight = onlyBoundsOptions.outHeight;
            int originalWidth = onlyBoundsOptions.outWidth;

            //图片的大小设置
            int sampleSize = 1;
            //根据实际设置缩放比例
            int sizeX = (int) Math.ceil(originalHeight / hh);
            int sizeY = (int) Math.ceil(originalWidth / ww);
            sampleSize = sizeX > sizeY ? sizeX : sizeY;
            if (sampleSize > 1)
                onlyBoundsOptions.inSampleSize = sampleSize;
            onlyBoundsOptions.inJustDecodeBounds = false;
            input = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            input.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally{
            try {
                if(input != null){
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return  bitmap;
    }

    /**
     * Decodes the file at full size and scales it by the smaller of 480/width and 640/height,
     * keeping the aspect ratio. A 3000x4000 image gets 0.16 and becomes 480x640; a 4000x3000 image
     * gets min(0.12, 0.213) = 0.12 and becomes 480x360. The original is recycled and the scaled
     * copy is returned as Base64.
     */
    private String photo(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        options.inJustDecodeBounds = false;

        //简单的压缩图片
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) 480) / width;
        float scaleHeight = ((float) 640) / height;
        float scale = scaleWidht < scaleHeight ? scaleWidht : scaleHeight;
        matrix.postScale(scale, scale);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        bitmap.recycle();

        return Base64.encodeBytes(Utils.compressImageToByteArray1(bitmap2));
    }

    /**
     * 我知道啦拍摄授权函
     */

    private void showDialog() {
        // Example dialog shown before the letter capture. It loads the example image from the INFO
        // data when present, and its button opens the camera or gallery popup with the current
        // cameraType.
        final View view = LayoutInflater.from(HlmStep3Activity.this).inflate(R.layout.popup_hlm_yl_tips, null);

        // 设置PopupWindow的View
        PopupWindow mPopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        // 关闭
        ImageView close = (ImageView) view.findViewById(R.id.hlm_close);
        TextView hlm_name = (TextView) view.findViewById(R.id.hlm_name);
        ImageView hlm_img = (ImageView) view.findViewById(R.id.hlm_img);
        Button hlm_photo = (Button) view.findViewById(R.id.hlm_photo);
        hlm_photo.setText("上传授权函照片");
        hlm_name.setText("法人授权函示例");
        if (hlmMerchantData != null) {
            Glide.with(HlmStep3Activity.this).load(hlmMerchantData.getLetterImgUrl()).into(hlm_img);
        }

        hlm_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
                showPopupWindow(cameraType);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });

        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        // 设置背景变暗
        backgroundAlpha(0.5f);
        // 监听popupwindow消失时间
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //取消popupwindow消失时，背景透明度恢复
                backgroundAlpha(1f);
            }
        });
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 设置PopupWindow的显示及位置
        mPopWindow.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }


    /**
     * 拍摄提醒
     */
    private void showTips() {

        // Shows a fixed tips drawable in a centred popup, placed 100 pixels above centre, with a
        // close icon.
        final View view = LayoutInflater.from(HlmStep3Activity.this).inflate(R.layout.popup_expand_tips, null);

        // 设置PopupWindow的View
        PopupWindow mPopWindow1 = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(view);

        // 关闭
        ImageView close = (ImageView) view.findViewById(R.id.expand_insert_close);

        ImageView img = view.findViewById(R.id.expand_img);

        img.setImageResource(R.drawable.hlm_tips_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow1.dismiss();
            }
        });

        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow1.setOutsideTouchable(true);
        mPopWindow1.setTouchable(true);


        // 设置背景变暗
        backgroundAlpha(0.7f);
        // 监听popupwindow消失时间
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //取消popupwindow消失时，背景透明度恢复
                backgroundAlpha(1f);
            }
        });
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 设置PopupWindow的显示及位置
        mPopWindow1.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, -100);
    }
}
