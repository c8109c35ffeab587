/*
 * Drives identity-card verification for the logged-in user, whose data is read from shared
 * preferences and without which the user is signed out. Startup fetches the province list and asks
 * for location permission; a location fix asks the server for the user's city, and the user can
 * override it through a province picker and then a city picker. Front and back photos come from
 * CameraActivity and are posted for recognition, and the front reply fills the name and number
 * fields. Submit runs the SDK ID-card check and posts its result with the city id, and a success
 * reply opens AuthBankCardActivity. Every server reply arrives in onSuccess(String, String) and is
 * routed by tag, while params and jsonObject are shared and reused by several of those requests.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bd_ocr.FileUtil;
import bd_ocr.camera.CameraActivity;

import com.alibaba.mtl.appmonitor.AppMonitorDelegate;
import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.AuthGetCityData;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.CityData;
import com.prinerel.amh.Bean.ProvinceData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.BaiduLocationBacks;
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
import com.prinerel.facewill.sdkmanage.RealMeFaceAuthManager;
import com.prinerel.facewill.sdkmanage.result.IDCardAuthFailResult;
import com.prinerel.facewill.sdkmanage.result.IDCardAuthSuccessResult;
import com.prinerel.facewill.sdkmanage.result.ResultCallback;
import com.prinerel.facewill.settings.IDcardVerifySettings;
import com.prinerel.facewill.settings.Timeout;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户身份验证界面
 */
public class AuthIdCardActivity extends BaseActivity implements MyCallBacks, BaiduLocationBacks {

    /**
     * Request codes that let onActivityResult tell a front capture (102) from a back capture
     * (103).
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_CAMERA_BACK = 103;

    private UtilGetHeadImage mUtilGetHeadImage;

    private LinearLayout idcard_input_ll;
    private ImageView return_btn, idcard_front, idcard_back;
    private TextView idcard_adress, idcard_num;
    private EditText idcard_name;
    /**
     * Set to "z" by a tap on the front image and to "f" by a tap on the back image.
     */
    private String idcardStr;

    /**
     * Both lists are cleared and refilled from server replies and feed the pickers, so their order
     * must match the server lists that a picker index is mapped back into.
     */
    private ArrayList<String> cityStr = new ArrayList<String>();
    private ArrayList<String> provinceStr = new ArrayList<String>();
    /**
     * Province name chosen in the first picker; the city picker puts it in front of the city name
     * in the address text.
     */
    private String province;
    private Button auth_idcard_submit;
    private LoadingDialog dialog;
    private UserData userData;
    private AuthGetCityData authGetCity;
    /**
     * Shared form map for the PROVINCE, CITY, FRONT, BACK and GET_CITY requests. Keys are only
     * ever put, never removed, so after a front capture "shenfenz" stays in the map and goes out
     * with every later request that uses it.
     */
    private HashMap<String, String> params;
    /**
     * Used only by the SUBMIT request, so it carries none of the keys collected in params.
     */
    private HashMap<String, String> submitParams;
    /**
     * Shared request body: the location callback puts lng_lat and the province picker puts
     * parentId. Both keys then travel together in every later encrypted "params" value.
     */
    private JSONObject jsonObject;
    /**
     * City id sent as saruCityId and as the cityId extra. The GET_CITY reply sets it first, and a
     * city picked later overwrites it.
     */
    private String id;
    private ProvinceData provinceData;
    private String lng_lat;
    /**
     * Photo strings returned by CameraActivity. A rejected recognition resets them to "", and
     * submit needs both to be non-empty.
     */
    private String idCardString, idCardBackString;
    /**
     * Taken from the "authType" intent extra; the value "cash" makes submit return RESULT_OK
     * without any verification.
     */
    private String authType;
    private JSONObject jsonObjectBack;
    /**
     * Ids from the SDK's success result, sent in the SUBMIT body and then passed to the bank-card
     * screen.
     */
    private String seqId, orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView may sign the user out and leave userData null; the check below then stops
        // before asking for location.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_idcard);

        initView();
        if (userData == null) {
            return;
        }

        // The field permissionsResult is set up when the object is built, so it already exists
        // here; granting location starts the fix that leads to the GET_CITY request.
        PermissionsUtils.getInstance().chekPermissions(this,
                PermissionHelper.PERMISSIONS_IN_LOCATION, permissionsResult);
    }

    /**
     * Loads the user, binds the views and sends the first PROVINCE request. If no user is stored
     * it signs out and returns early, which leaves params, submitParams and jsonObject null.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this); //状态栏字体  沉浸
        dialog = new LoadingDialog(this);
        Object obj = SPUtils.get(this, "userData", "", "userData");
        if (obj != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(obj.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        // These are created only after a user exists; every later request relies on them.
        params = new HashMap<>();
        submitParams = new HashMap<>();
        jsonObject = new JSONObject();

        authType = getIntent().getStringExtra("authType");
        return_btn = (ImageView) findViewById(R.id.return_btn);
        idcard_front = (ImageView) findViewById(R.id.idcard_front);
        idcard_back = (ImageView) findViewById(R.id.idcard_back);
        idcard_adress = (TextView) findViewById(R.id.idcard_adress);
        idcard_name = (EditText) findViewById(R.id.idcard_name);
        idcard_num = (TextView) findViewById(R.id.idcard_num);
        idcard_input_ll = findViewById(R.id.idcard_input_ll);
        auth_idcard_submit = (Button) findViewById(R.id.auth_idcard_submit);

        // Clicks go to this activity's onClick, which calls super.onClick first and then switches
        // on the view id.
        return_btn.setOnClickListener(this);
        idcard_front.setOnClickListener(this);
        idcard_back.setOnClickListener(this);

        auth_idcard_submit.setOnClickListener(this);
        idcard_adress.setOnClickListener(this);

        mUtilGetHeadImage = new UtilGetHeadImage(this, idcard_front);

        /**
         * 加密字符串拼接
         */
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // Only saruLruid is sent here. The PROVINCE reply fills provinceData and provinceStr, so
        // the address picker has no entries until that reply has arrived.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_PROVINCE, params, this, "PROVINCE");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                // The return button finishes with RESULT_OK, the same result the "cash" path
                // gives.
                setResult(RESULT_OK);
                finish();
                break;
            // First picker: choosing a province stores its name, puts its id as parentId, and
            // posts CITY; the CITY reply then opens the city picker.
            case R.id.idcard_adress:

                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 indexes getProList() directly because provinceStr was built
                        // from that list in the same order.
                        String cityId = provinceData.getProList().get(options1).getId()+"";
                        province = provinceData.getProList().get(options1).getAreaName();
                        try {
                            jsonObject.put("parentId", cityId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // saruLruid is always encrypted with the R.string.b resource, and the
                        // params JSON with the user's own secret key.
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CITY, params, AuthIdCardActivity.this, "CITY");
                    }
                }).setSubCalSize(20)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK)
                        .build();
                pvOptions.setPicker(provinceStr);//二级选择器
                pvOptions.show();
                break;
            // Utils.isNotFastClick drops repeated taps. On a dropped tap this case returns from
            // onClick, which has the same effect as break because nothing follows the switch.
            case R.id.idcard_front:
                idcardStr = "z";
                if (Utils.isNotFastClick()) {

                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            Intent intent = new Intent(AuthIdCardActivity.this, CameraActivity.class);
                            intent.putExtra("outputFilePath",
                                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType", "IDCardFront");
                            // The result arrives in onActivityResult under REQUEST_CODE_CAMERA.
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    // The camera activity opens only once the camera permission is granted; a
                    // refusal only shows a toast.
                    PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);
                    break;
                }
                return;
            // Same flow as the front image, but with contentType "IDCardBack" and
            // REQUEST_CODE_CAMERA_BACK.
            case R.id.idcard_back:
                idcardStr = "f";
                if (Utils.isNotFastClick()) {

                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            ///身份证反面拍照
                            Intent intent = new Intent(AuthIdCardActivity.this, CameraActivity.class);
                            intent.putExtra("outputFilePath",
                                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType", "IDCardBack");
                            startActivityForResult(intent, REQUEST_CODE_CAMERA_BACK);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);
                }
                break;
            case R.id.auth_idcard_submit:
                submit();
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // An empty name means no front recognition has succeeded, because only the FRONT reply
        // fills this field.
        if (TextUtils.isEmpty(idcard_name.getText().toString().trim())) {
            Utils.showNormalToast("请识别身份证");
            return;
        }
        // A missing front or back photo string ends submit without any message.
        if (TextUtils.isEmpty(idCardString) || TextUtils.isEmpty(idCardBackString)
                || (idcard_name.getText().toString().replace(" ", "")) == null || (idcard_num.getText().toString().replace(" ", "")) == null) {
            return;
        }
        // The "cash" flow skips the SDK check and the server submission and just returns RESULT_OK
        // to the caller.
        if (authType.equals("cash")) {
            setResult(RESULT_OK);
            finish();
        } else {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // A millisecond timestamp gives each verification attempt its own order number.
            String orderNo = System.currentTimeMillis() + "";
            IDcardVerifySettings idcardVerifySettings = new IDcardVerifySettings();
            idcardVerifySettings.setAppToken(getString(R.string.app_token));
            idcardVerifySettings.setAppKey(getString(R.string.app_key));
            idcardVerifySettings.setFullName(idcard_name.getText().toString().replace(" ", ""));
            idcardVerifySettings.setIdcardNumber(idcard_num.getText().toString().replace(" ", ""));
            // The photo strings are turned back into bitmaps for the SDK, using the same helper
            // that shows them in the image views.
            idcardVerifySettings.setIdcardFront(Utils.convertStringToIcon(idCardString));
            idcardVerifySettings.setIdcardBack(Utils.convertStringToIcon(idCardBackString));
            idcardVerifySettings.setOrderId(orderNo);
            idcardVerifySettings.setTimeout(Timeout.TIMEOUT_DEFAULT);
            idcardVerifySettings.setAuthorizationInfo("");
            idcardVerifySettings.setMerUrl("");
            idcardVerifySettings.setEnvType(1);

            // The SDK result comes back through this callback: onSuccess goes on to the server
            // submission, and onFaile only shows the reason.
            RealMeFaceAuthManager.startIDcardVerify(this, AppMonitorDelegate.IS_DEBUG, idcardVerifySettings, new ResultCallback<IDCardAuthSuccessResult, IDCardAuthFailResult>() {
                /**
                 * 实名认证及活体认证成功的返回信息
                 */
                @Override
                public void onSuccess(IDCardAuthSuccessResult idCardAuthSuccessResult) {
                    if (dialog.isShowing() && dialog != null) {
                        dialog.dismiss();
                    }
                    // The SDK ids are stored in fields because the SUBMIT reply later forwards
                    // them to the bank-card screen.
                    orderId = idCardAuthSuccessResult.getVerifyOrderId();
                    seqId = idCardAuthSuccessResult.getRealmeSeqId();

                    // authGetCity is set only by a successful GET_CITY reply, which depends on a
                    // location fix. Without it the user is asked to turn on location and nothing
                    // is submitted, although the SDK check has already passed.
                    if (authGetCity == null) {
                        Utils.showNormalToast("请打开手机定位");
                        return;
                    }

                    // This local object hides the shared field, so lng_lat and parentId are not
                    // part of the submission body.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("saruCityId", id);
                        jsonObject.put("accountName", idcard_name.getText().toString().replace(" ", ""));
                        jsonObject.put("certNo", idcard_num.getText().toString().replace(" ", ""));
                        jsonObject.put("orderId", orderId);
                        jsonObject.put("seqId", seqId);
                        jsonObject.put("flag", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    submitParams.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    submitParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    // The reply comes back to onSuccess with tag "SUBMIT".
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_AUTH_IDCARD, submitParams, AuthIdCardActivity.this, "SUBMIT");
                    MyLog.d(idCardAuthSuccessResult.toString());
                }

                /**
                 * 实名认证及SDK调用失败时返回信息
                 */
                @Override
                public void onFaile(IDCardAuthFailResult idCardAuthFailResult) {
                    // Hides the loading dialog shown before the SDK call, then shows the SDK's own
                    // failure reason.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Utils.showNormalToast(idCardAuthFailResult.getReason());
                    MyLog.d(idCardAuthFailResult.toString());
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the outcome to PermissionsUtils so it can call passPermissons or forbitPermissons
        // for both the location and the camera checks.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each capture needs its own request code, RESULT_OK and non-null data.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (null != data) {
                String contentType = data.getStringExtra("contentType");
                // The photo string is stored before contentType is checked, so it is kept even
                // when no recognition request follows.
                idCardString = data.getStringExtra("photoStr");
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                // Only a matching contentType sends the image as "shenfenz" to the FRONT endpoint.
                if (!TextUtils.isEmpty(contentType) && "IDCardFront".equals(contentType)) {
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("shenfenz", idCardString);
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_AUTH_FRONT, params, this, "FRONT");
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA_BACK && resultCode == RESULT_OK) {
            if (null != data) {
                String contentType = data.getStringExtra("contentType");
                idCardBackString = data.getStringExtra("photoStr");
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                // The back image goes as "shenfenf" to the BACK endpoint.
                if (!TextUtils.isEmpty(contentType) && "IDCardBack".equals(contentType)) {
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("shenfenf", idCardBackString);
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_AUTH_BACK, params, this, "BACK");
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Any RESULT_OK under request code 1 is passed straight up to the caller.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * This override leaves out super.onBackPressed, so the back key does nothing; the screen is
     * left only through the return button or the finishing paths.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onLoadingBefore(Request request) {
        // Runs before each OkHttp request and shows a dialog that cannot be dismissed by touch.
        // Every success, failure or error callback hides it again.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String resultStr, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }

        // A successful recognition shows the photo, reveals the input area and fills name and
        // number. A rejection clears idCardString, so submit stays blocked until a new capture.
        if (tag.equals("FRONT")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(resultStr, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String result = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(result)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(result);
                    CameraCardData cameraCardData = gson.fromJson(result, CameraCardData.class);
                    idcard_front.setImageBitmap(Utils.convertStringToIcon(idCardString));
                    idcard_input_ll.setVisibility(View.VISIBLE);
                    idcard_name.setText(cameraCardData.getName());
                    idcard_num.setText(cameraCardData.getCerNo());
                }
            } else {
                idCardString = "";
                idcard_input_ll.setVisibility(View.GONE);
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("BACK")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(resultStr, ResultData.class);
            // The decrypted back result is only logged. Success shows the photo, and a rejection
            // clears idCardBackString.
            if (resultData.getResultCode().equals("0000")) {
                String result = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(result);
                idcard_back.setImageBitmap(Utils.convertStringToIcon(idCardBackString));
            } else {
                idCardBackString = "";
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("GET_CITY")) {
            ResultData resultData = new Gson().fromJson(resultStr, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String result = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(result)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(result);
                    authGetCity = new Gson().fromJson(result, AuthGetCityData.class);
                    id = authGetCity.getCityId() + "";
                    idcard_adress.setText(authGetCity.getProvinceName() + "\t\t" + authGetCity.getCityName());
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("PROVINCE")) {
            ResultData resultData = new Gson().fromJson(resultStr, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String result = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(result)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(result);
                // provinceStr is rebuilt in getProList() order so that a picker index maps back to
                // the same province.
                provinceData = new Gson().fromJson(result, ProvinceData.class);
                provinceStr.clear();
                for (int i = 0; i < provinceData.getProList().size(); i++) {
                    provinceStr.add(provinceData.getProList().get(i).getAreaName());
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("CITY")) {
            ResultData resultData = new Gson().fromJson(resultStr, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String result = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(result)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(result);
                CityData cityData = new Gson().fromJson(result, CityData.class);
                cityStr.clear();
                for (int i = 0; i < cityData.getCityList().size(); i++) {
                    cityStr.add(cityData.getCityList().get(i).getAreaName());
                }

                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // cityData is captured by the listener, so options1 indexes the same list
                        // that filled cityStr.
                        String cityId = cityData.getCityList().get(options1).getId() + "";
                        String cityName = cityData.getCityList().get(options1).getAreaName();
                        idcard_adress.setText(province + "\t\t" + cityName);

                        id = cityId;
                        MyLog.d(id + "");
                    }
                }).setSubCalSize(20)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK)
                        .build();

                pvOptions.setPicker(cityStr);//二级选择器
                pvOptions.show();
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("SUBMIT")) {
            ResultData resultData = new Gson().fromJson(resultStr, ResultData.class);
            // On success the cleaned name and number, the SDK ids, the city id and the shown
            // address go to AuthBankCardActivity with type "auth", and this screen finishes.
            if (resultData.getResultCode().equals("0000")) {
                Intent intent = new Intent(this, AuthBankCardActivity.class);
                intent.putExtra("name", idcard_name.getText().toString().replace(" ", ""));
                intent.putExtra("num", idcard_num.getText().toString().replace(" ", ""));
                intent.putExtra("orderId", orderId);
                intent.putExtra("seqId", seqId);
                intent.putExtra("type", "auth");
                intent.putExtra("cityId", id + "");
                intent.putExtra("cityName", idcard_adress.getText().toString());
                startActivity(intent);
                finish();
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Network failure and HTTP error replies are handled the same way: hide the dialog and
        // show the connect_fail message.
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
     * Location permission callback used from onCreate. Granting starts a Baidu location request
     * that reports back to onSuccess(BDLocation). Refusing closes the screen, since the city
     * lookup needs a location.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            Utils.initLocationOption(getApplicationContext(), AuthIdCardActivity.this);
            MyLog.d("定位权限通过!");
        }

        @Override
        public void forbitPermissons() {
            Utils.showNormalToast("定位权限不通过!");
            finish();
        }
    };

    @Override
    public void onSuccess(BDLocation location) {
        double latitude = location.getLatitude();    //获取纬度信息
        double longitude = location.getLongitude();    //获取经度信息
        float radius = location.getRadius();    //获取定位精度

        String coorType = location.getCoorType();
        //获取经纬度坐标类型

        int errorCode = location.getLocType();
        //获取定位类型、定位错误返回码
        lng_lat = longitude + "," + latitude;
        String address = location.getProvince() + location.getCity();    //省份和城市

        MyLog.d(latitude + "---" + longitude + "---" + errorCode + "---" + address);

        try {
            jsonObject.put("lng_lat", lng_lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The "params" entry is overwritten each time, so it always carries the current contents
        // of jsonObject.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_GET_CITY_ID, params, this, "GET_CITY");
    }
}
