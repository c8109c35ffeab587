/*
 * Runs the bank-card step of a verification flow, which either submits a new settlement card or
 * updates an existing one. On first window focus it shows a modal tip popup whose button unlocks
 * after a three-second countdown. It then loads provinces and requests location permission, which
 * leads to a location fix and a server lookup of the current city. The card photo comes back from
 * the camera activity and is uploaded for recognition. Every request posts form data with this
 * activity as callback and a string tag, and onSuccess dispatches on that tag.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import bd_ocr.FileUtil;
import bd_ocr.camera.CameraActivity;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.AuthGetCityData;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.CityData;
import com.prinerel.amh.Bean.ProvinceData;
import com.prinerel.amh.Bean.QueryBankData;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives HTTP results through MyCallBacks (onLoadingBefore, both onSuccess overloads, onFailure,
 * onError) and location fixes through BaiduLocationBacks; both kinds of result end up posting or
 * handling requests tagged by string.
 */
public class AuthBankCardActivity extends BaseActivity implements MyCallBacks, BaiduLocationBacks {

    private ImageView return_btn, bank_img;
    private Button auth_bankcard_submit;
    /**
     * Tells the camera result apart from request code 1, which onActivityResult uses for the
     * face-verification activity started after a successful submit.
     */
    private final static int REQUEST_CODE_BANKCARD = 110;
    private UserData userData;
    /**
     * Shared request body: onSuccess(BDLocation) adds "lng_lat" and the province picker adds
     * "parentId", so keys accumulate; e.g. a city request made after a location fix carries both
     * keys.
     */
    private JSONObject jsonObject;
    private TextView bank_adress, bank_name, card_btn;
    private PopupWindow mPopWindow1;
    private ProvinceData provinceData;
    private ArrayList<String> cityStr = new ArrayList<>();
    private ArrayList<String> provinceStr = new ArrayList<>();
    private EditText bank_num;
    /**
     * id is the city id sent on submit; num is the caller's "num" extra passed on to
     * AuthFaceActivity, while onClick and submit use a local num holding the typed card number.
     */
    private String id, num, name, bankString, orderId, type;
    private String seqId;
    /**
     * params is reused for the province query, the card photo upload and the city-id lookup, so
     * earlier entries such as "uionCard" stay in the map for later posts.
     */
    private HashMap<String, String> params, paramsType, submitParams, cityParams;
    private LoadingDialog dialog;
    private LinearLayout auth_bank_camera;
    private TextView auth_bank_name, auth_bank_tips;
    private String cityId, cityName, province;
    private AuthGetCityData authGetCity;

    /**
     * Makes the tip popup appear only on the first focus gain, not every time the window regains
     * focus.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_bankcard);
        initView();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup is shown here rather than in onCreate because showAtLocation needs the decor
        // view to be attached to a window.
        if (hasFocus && flag) {
            showAuth();
            flag = false;
        }
    }

    /**
     * Countdown value written by the timer thread and read by the handler; it starts at 3.
     */
    private int seconds;

    /**
     * Disables the popup button and ticks once a second through the handler; e.g. 3 becomes 2 at 1
     * s ("(2S)"), 1 at 2 s, and 0 at 3 s, when the button is re-enabled. card_btn must already be
     * set, so only showAuth calls this.
     */
    private void getCodeAgainLoadingOver() {
        card_btn.setEnabled(false);
        card_btn.setText("我已知晓 (3S)");
        card_btn.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        card_btn.setBackgroundResource(R.drawable.card_btn_normal);
        seconds = 3;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                seconds--;
                handler.sendEmptyMessage(TIME_TICK);
            }
        };
        timer = new Timer();
        // First tick after 1000 ms, then every 1000 ms, so the button unlocks about three seconds
        // after the popup shows.
        timer.schedule(timerTask, 1000, 1000);
    }

    private Timer timer;
    private TimerTask timerTask;
    private final int TIME_TICK = 1;

    /**
     * 弹窗按钮倒计时，结束后按钮可点击
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIME_TICK) {
                // At zero the task is cancelled and the button restored. A tick that has taken
                // seconds below zero falls into the next branch and changes nothing.
                if (seconds == 0) {
                    timerTask.cancel();
                    card_btn.setEnabled(true);
                    card_btn.setTextColor(Color.parseColor("#6470F6"));
                    card_btn.setBackgroundResource(R.drawable.card_btn);
                    card_btn.setText("我已知晓");
                } else if (seconds < 0) {
                    return;
                } else {
                    card_btn.setText("我已知晓 (" + seconds + "S)");
                }
            }
        }
    };

    /**
     * Loads the stored user first; without it the page signs out and returns before any view is
     * bound, so later handlers assume userData is set. The "type" extra must be present, because
     * it is compared with equals here, in onClick and in submit.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        name = getIntent().getStringExtra("name");
        num = getIntent().getStringExtra("num");
        cityId = getIntent().getStringExtra("cityId");
        cityName = getIntent().getStringExtra("cityName");
        orderId = getIntent().getStringExtra("orderId");
        seqId = getIntent().getStringExtra("seqId");
        type = getIntent().getStringExtra("type");
        // Starts with the caller's city id; the GET_CITY response replaces it only when cityId is
        // empty, and a picker choice always replaces it.
        id = cityId;
        params = new HashMap<>();
        paramsType = new HashMap<>();
        submitParams = new HashMap<>();
        cityParams = new HashMap<>();
        jsonObject = new JSONObject();
        return_btn = findViewById(R.id.return_btn);
        bank_img = findViewById(R.id.bank_img);
        bank_num = findViewById(R.id.bank_num);
        bank_name = findViewById(R.id.bank_name);
        bank_adress = findViewById(R.id.bank_adress);
        auth_bank_name = findViewById(R.id.auth_bank_name);
        auth_bank_tips = findViewById(R.id.auth_bank_tips);
        auth_bank_camera = findViewById(R.id.auth_bank_camera);
        bank_adress.setText(cityName);
        auth_bankcard_submit = findViewById(R.id.auth_bankcard_submit);
        auth_bankcard_submit.setOnClickListener(this);
        bank_img.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        bank_name.setOnClickListener(this);
        bank_adress.setOnClickListener(this);
        mUtilGetHeadImage = new UtilGetHeadImage(this, bank_img);
        // "update" mode only changes the title and hint; submit uses "auth" to choose the auth
        // endpoint, and anything else goes to the update endpoint.
        if (type.equals("update")) {
            auth_bank_name.setText("修改结算卡");
            bank_num.setHint("请输入结算卡号");
        }


        // 查询省
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // The PROVINCE response fills provinceStr and provinceData, which the address picker
        // reads; the picker has nothing to show until it arrives.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_PROVINCE, params, this, "PROVINCE");

        // Once granted, location starts and the fix arrives in onSuccess(BDLocation); refusing
        // closes the page.
        PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_LOCATION, permissionsResult);

    }

    /**
     * Location-permission outcome used by initView; the camera button builds its own separate
     * callback.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            Utils.initLocationOption(getApplicationContext(), AuthBankCardActivity.this);
            MyLog.d("定位权限通过!");
        }

        @Override
        public void forbitPermissons() {
            Utils.showNormalToast("定位权限不通过!");
            // 不授权则关闭页面
            finish();
        }
    };

    private UtilGetHeadImage mUtilGetHeadImage;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionsUtils can call passPermissons or forbitPermissons for
        // the pending check.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                // In update mode Back just closes; in the auth flow it reopens AuthIdCardActivity
                // with an empty authType before closing.
                if (type.equals("update")) {
                    finish();
                } else {
                    Intent intent = new Intent(this, AuthIdCardActivity.class);
                    intent.putExtra("authType", "");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.bank_img:
                // Debounced; after camera permission, CameraActivity gets an output file path and
                // a "bankCard" content type, and its photo string returns through onActivityResult
                // under REQUEST_CODE_BANKCARD.
                if (Utils.isNotFastClick()) {
                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            Intent intent = new Intent(AuthBankCardActivity.this, CameraActivity.class);
                            intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType", "bankCard");
                            startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);
                }
                break;
            case R.id.auth_bankcard_submit:
                submit();
                break;

            case R.id.bank_name:
                //请输入银行卡号
                String num = bank_num.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    // An empty number field only shows a prompt to photograph the card; no bank
                    // query is sent.
                    Toast.makeText(this, "拍摄结算卡正面", Toast.LENGTH_SHORT).show();
                } else {
                    //查询所属银行
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cardNum", num);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same scheme as every request here: saruLruid is encrypted with a resource
                    // key, and the JSON body with the user's secret key.
                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_QUERY_BANK, paramsType, this, "QUERY_CARD");
                }
                break;

            case R.id.bank_adress:

                // options1 indexes provinceData.getProList() directly, which works because
                // provinceStr is built from that list in the same order. Choosing a province
                // records its name for the address text and requests its cities.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(AuthBankCardActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        String ids = provinceData.getProList().get(options1).getId() + "";
                        province = provinceData.getProList().get(options1).getAreaName();
                        try {
                            jsonObject.put("parentId", ids);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        cityParams.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        cityParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CITY, cityParams, AuthBankCardActivity.this, "CITY");
                    }
                })
                        .setSubCalSize(20)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK)
                        .build();
                // Single-level picker; options2 and options3 go unused by the listener.
                pvOptions.setPicker(provinceStr);
                pvOptions.show();

                break;

        }
    }

    //提交验证数据
    private void submit() {
        String num = bank_num.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            Toast.makeText(this, "银行卡号不能为空，请输入储蓄卡卡号", Toast.LENGTH_SHORT).show();
        } else if (bank_name.getText().toString().trim().equals("请选择")) {
            Toast.makeText(this, "请选择归属银行", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(bankString)) {
            Toast.makeText(this, "请拍摄结算卡照片", Toast.LENGTH_SHORT).show();
        } else {
            if (type.equals("auth")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cardNum", num);
                    jsonObject.put("cardCityId", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitParams.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                submitParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_AUTH_SUBMIT, submitParams, this, "SUBMIT");
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("cardNum", num);
                    jsonObject.put("cityId", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                submitParams.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                submitParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST_UPDATE, submitParams, this, "UPDATE");
            }

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 110 is the camera. Code 1 is the face activity, whose OK result is passed back to
        // this page's caller before closing.
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                bankString = data.getStringExtra("photoStr");
                // 储蓄卡图片
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                // The photo is sent as "uionCard" in plain form fields next to saruLruid, not
                // inside the encrypted params JSON.
                params.put("uionCard", bankString);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_AUTH_BANK, params, this, "BANK");

            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        ResultData resultData;
        if (tag.equals("BANK")) {
            resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String resultStr = resultData.getResultMsg();
                String key = userData.getSecretKey();
                String str = ThreeDES.decryptThreeDESECB(resultStr, key);
                if (TextUtils.isEmpty(str)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(str);
                CameraCardData cameraCardData = new Gson().fromJson(str, CameraCardData.class);
                // The recognized account number fills the card field, and the uploaded photo
                // string is decoded back into the card image.
                bank_num.setText(cameraCardData.getAccNo());
                bank_img.setImageBitmap(Utils.convertStringToIcon(bankString));

            } else {
                // Clearing bankString makes submit refuse until a new photo is recognized.
                bankString = "";
                Utils.showNormalToast(resultData.getResultMsg());

            }
        } else if (tag.equals("QUERY_CARD")) {
            resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {

                String resultStr = resultData.getResultMsg();
                String key = userData.getSecretKey();
                String str = ThreeDES.decryptThreeDESECB(resultStr, key);
                if (TextUtils.isEmpty(str)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(str);
                QueryBankData queryBankData = new Gson().fromJson(str, QueryBankData.class);
                bank_name.setText(queryBankData.getBankName());
            } else {
                Utils.showNormalToast(resultData.getResultMsg());

            }

        } else if (tag.equals("SUBMIT")) {
            resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // On success, the face-verification step gets the caller's name and ID number; its
                // result comes back under request code 1.
                String str = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(str);
                Intent intent = new Intent(this, AuthFaceActivity.class);
                // 姓名
                intent.putExtra("name", name);
                // 身份证号
                intent.putExtra("num", num);
                startActivityForResult(intent, 1);

            } else {
                Utils.showNormalToast(resultData.getResultMsg());

            }
        } else if (tag.equals("UPDATE")) {
            resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                Utils.showNormalToast("修改成功");
                setResult(Activity.RESULT_OK);
                finish();

            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("PROVINCE")) {
            resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String str = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(str)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(str);
                provinceData = new Gson().fromJson(str, ProvinceData.class);

                // Cleared first so a repeated PROVINCE response does not append duplicate names.
                provinceStr.clear();

                for (int i = 0; i < provinceData.getProList().size(); i++) {
                    provinceStr.add(provinceData.getProList().get(i).getAreaName());
                }

            } else {
                Utils.showNormalToast(resultData.getResultMsg());

            }

        } else if (tag.equals("CITY")) {
            resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String str = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(str)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(str);
                CityData cityData = new Gson().fromJson(str, CityData.class);

                cityStr.clear();

                for (int j = 0; j < cityData.getCityList().size(); j++) {
                    cityStr.add(cityData.getCityList().get(j).getAreaName());
                }
                // A new picker is built for each CITY response; choosing a city sets id and shows
                // "province\t\tcity". The cityName local shadows the field.
                OptionsPickerView pvOptions2 = new OptionsPickerBuilder(AuthBankCardActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        String ids = cityData.getCityList().get(options1).getId() + "";
                        String cityName = cityData.getCityList().get(options1).getAreaName();
                        bank_adress.setText(province + "\t\t" + cityName);

                        id = ids;
                        MyLog.d(id+"");
                    }
                })
                        .setSubCalSize(20)
                        .setSubmitColor(Color.BLUE)
                        .setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK)
                        .build();
                pvOptions2.setPicker(cityStr);
                pvOptions2.show();

            } else {
                Utils.showNormalToast(resultData.getResultMsg());

            }

        } else if (tag.equals("GET_CITY")) {
            // 获取城市id
            resultData = new Gson().fromJson(result, ResultData.class);
            // Fills the address from the server's reverse lookup of the location; id is taken from
            // it only when the caller gave no city.
            if (resultData.getResultCode().equals("0000")) {
                String str = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(str)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(str);
                authGetCity = new Gson().fromJson(str, AuthGetCityData.class);
                if (TextUtils.isEmpty(cityId)) { // 调用方已给出城市时不覆盖
                    id = authGetCity.getCityId() + "";
                    bank_adress.setText(authGetCity.getProvinceName() + "\t\t" + authGetCity.getCityName());
                }

            } else {
                Utils.showNormalToast(resultData.getResultMsg());

            }

        }

    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Network failure and error responses both just close the dialog and show the
        // connection-failure toast; nothing is retried.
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

    @Override
    public void onSuccess(BDLocation bdLocation) {
        double latitude = bdLocation.getLatitude(); //获取纬度信息
        double longitude = bdLocation.getLongitude(); //获取经度信息
        float radius = bdLocation.getRadius(); //获取定位精度
        String coorType = bdLocation.getCoorType();//获取经纬度坐标类型
        int errorCode = bdLocation.getLocType(); //获取定位类型、定位错误返回码
        lng_lat = longitude + "," + latitude;
        String city = bdLocation.getProvince() + bdLocation.getCity();
        MyLog.d(latitude + "---" + longitude + "---" + errorCode + "---" + city);

        try {
            jsonObject.put("lng_lat", lng_lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_GET_CITY_ID, params, this, "GET_CITY");

    }

    private String lng_lat;


    /**
     * Inflates the tip layout into a popup centred 150 px above the middle and dims the activity
     * to 0.3 until dismissal, then starts the countdown. Only card_btn dismisses it.
     */
    private void showAuth() {
        // 弹窗
        //1.构造一个PopupWindow，参数依次是加载的View，宽高
        View view = LayoutInflater.from(this).inflate(R.layout.popup_card_tips, null);
        mPopWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //2.设置PopupWindow的View
        mPopWindow1.setContentView(view);
        //3.设置弹窗按钮和背景
        card_btn = view.findViewById(R.id.card_btn);
        card_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认
                mPopWindow1.dismiss();
            }
        });
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        //4.设置其他属性
        mPopWindow1.setOutsideTouchable(false);
        // The popup is built focusable, then set non-focusable here; outside touches do not close
        // it.
        mPopWindow1.setFocusable(false);
        mPopWindow1.setTouchable(true);
        backgroundAlpha(0.3f);
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(1.0f);
            }
        });
        // 设置好参数之后再show
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's own views as usual.
                return false;
            }
        });

        View rootView = getWindow().getDecorView();
        mPopWindow1.showAtLocation(rootView, Gravity.CENTER, 0, -150);

        getCodeAgainLoadingOver();
    }

    /**
     * Sets the window alpha from 0.0 to 1.0; the popup's dismiss listener restores 1.0.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {//弹窗显示时不分发触摸事件
        if (mPopWindow1 != null && mPopWindow1.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (mPopWindow1 != null && mPopWindow1.isShowing()) {
            return;
        }
        finish();

    }
}
