/*
 * Runs the second step of a product flow: it shows the settlement card on record and lets the user
 * photograph a new card or change it before moving on. On start it loads the stored user, posts
 * the encrypted flow parameters under tag "STEP" and fills in the card name and number from the
 * reply. Every network reply comes back through onSuccess, which branches on the tag its request
 * was sent with. A camera photo is posted under "BANK", and each location fix sends a "GET_CITY"
 * lookup whose result the change-card button needs. Submit posts "STEP2" and opens step 3 on
 * success; the params map, jsonObject and userData are shared by all requests.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bd_ocr.FileUtil;
import bd_ocr.camera.CameraActivity;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.AuthGetCityData;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.PosStepData;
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
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PosStep2Activity extends BaseActivity implements MyCallBacks, View.OnClickListener, BaiduLocationBacks {

    /**
     * Request code for the camera screen; the change-card screen uses the literal 2, so
     * onActivityResult tells the two results apart by these values.
     */
    private static final int REQUEST_CODE_BANKCARD = 110;
    private ImageView return_btn;
    private TextView pos_step2_title, pos_step2_update, pos_step2_bankName, pos_step2_bankNo;
    private ImageView pos_step2_card;
    private Button pos_step2_submit;
    private LoadingDialog dialog;
    private UserData userData;
    /**
     * Form fields reused across requests; only submit clears it, so a later request can still
     * carry a key an earlier one put, such as "uionCard".
     */
    private HashMap<String, String> params;
    private LinearLayout pos_step2_card_ll;
    /**
     * Flow data from the last "STEP" reply; it stays null until that reply arrives, and submit
     * does nothing while it is null or its flag is empty.
     */
    private PosStepData stepData;
    /**
     * bankString holds the photo string returned by the camera screen; while it is empty, submit
     * asks for a photo instead of posting.
     */
    private String type, name, bankString, procSn, cpiNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_step2);
        initView();
    }

    private void initView() {
        //状态栏文字颜色
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The stored user is JSON read from preferences; without it the screen signs out and
        // returns before location or any request starts, so the later callbacks only run with
        // userData set.
        Object lastUserData = SPUtils.get(this, "userData", "", "userData");
        if (lastUserData != null) {
            userData = new Gson().fromJson(lastUserData.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);    //清空本地数据--回到登录页面
            return;
        }
        // Registers this activity for location results; each fix lands in onSuccess(BDLocation),
        // which requests the city id.
        Utils.initLocationOption(getApplicationContext(), this);    //初始化百度定位
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        procSn = getIntent().getStringExtra("procSn");
        cpiNo = getIntent().getStringExtra("cpiNo");
        params = new HashMap<>();
        // Built once and refilled before each request; put replaces the same three keys, so the
        // body only ever holds type, procSn and cpiNo.
        jsonObject = new JSONObject();
        return_btn = (ImageView) findViewById(R.id.return_btn);
        return_btn.setOnClickListener(this);
        pos_step2_title = (TextView) findViewById(R.id.pos_step2_title);
        pos_step2_bankName = (TextView) findViewById(R.id.pos_step2_bankName);
        pos_step2_bankNo = (TextView) findViewById(R.id.pos_step2_bankNo);
        pos_step2_update = (TextView) findViewById(R.id.pos_step2_update);
        pos_step2_card_ll = (LinearLayout) findViewById(R.id.pos_step2_card_ll);
        pos_step2_card = (ImageView) findViewById(R.id.pos_step2_card);
        pos_step2_card.setOnClickListener(this);
        pos_step2_submit = (Button) findViewById(R.id.pos_step2_submit);
        pos_step2_submit.setOnClickListener(this);
        pos_step2_update.setOnClickListener(this);
        pos_step2_title.setText(name);

        // A separate map and JSON for the city request, so location callbacks never change the
        // fields in params.
        type3 = new HashMap<>();
        json3 = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("procSn", procSn);
            jsonObject.put("cpiNo", cpiNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with a resource key, while the flow JSON is encrypted with the
        // user's own secret key; the same pair is rebuilt in submit and after the change-card
        // screen returns.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b))); //三重des加密
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));  //流程参数，3des加密
        // First "STEP" request; its reply sets stepData, which submit depends on.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEPS, params, PosStep2Activity.this, "STEP");
    }

    /**
     * 运行时权限处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so the callback given to chekPermissions in onClick learns whether
        // the camera permission was granted or denied.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pos_step2_card:   //拍摄银行卡照片
                // isNotFastClick keeps a quick double tap from starting the permission check and
                // camera twice.
                if (Utils.isNotFastClick()) {
                    PermissionsUtils.IPermissionsResult iPermissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            // 设置相机配置
                            Intent intent = new Intent(PosStep2Activity.this, CameraActivity.class);
                            // The camera writes to the app's save file and is told the content
                            // type "bankCard"; its result returns with REQUEST_CODE_BANKCARD.
                            intent.putExtra("outputFilePath",
                                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType", "bankCard");
                            startActivityForResult(intent, REQUEST_CODE_BANKCARD);
                        }

                        @Override
                        public void forbitPermissons() {
                            // 不允许权限，进行提示
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_CAMERA, iPermissionsResult);
                }
                break;
            case R.id.pos_step2_submit: //提交
                submit();
                break;
            case R.id.pos_step2_update: //修改银行卡
                // Changing the card needs location turned on and a city from the GET_CITY reply;
                // until that reply arrives, the tap only shows a toast.
                if (Utils.isLocServiceEnable(this)) {
                    if (authGetCity == null) {
                        Utils.showNormalToast("正在获取位置信息，请稍后再试");
                        break;
                    }
                    Intent intent = new Intent(PosStep2Activity.this, AuthBankCardActivity.class);
                    intent.putExtra("type", "update");
                    intent.putExtra("cityId", "" + authGetCity.getCityId());
                    // The city id is sent as a string by joining it to "", and the name as
                    // province and city separated by two tabs.
                    intent.putExtra("cityName", (authGetCity.getProvinceName() + "\t\t" + authGetCity.getCityName()));
                    // Request code 2; an OK result from this screen makes the flow data load
                    // again.
                    startActivityForResult(intent, 2);
                } else {
                    Utils.showNormalToast("请打开手机定位");
                }
                break;
            case R.id.return_btn:
                finish();
                break;
        }
    }

    private void submit() {
        // 流程数据未返回时不提交
        if (stepData != null && !TextUtils.isEmpty(stepData.getFlag())) {
            // A missing flag blocks submit silently, while a missing photo shows a prompt.
            if (TextUtils.isEmpty(bankString)) {
                Utils.showNormalToast("请拍摄结算卡照片");
            } else {
                // Clearing drops a leftover "uionCard" so only the user id and flow params reach
                // the submit endpoint.
                params.clear();
                try {
                    jsonObject.put("type", type);
                    jsonObject.put("procSn", procSn);
                    jsonObject.put("cpiNo", cpiNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b))); //三重des加密
                params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));  //流程参数，3des加密
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEP2, params, PosStep2Activity.this, "STEP2");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera return with data is used; a cancelled capture leaves bankString
        // as it was.
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
            // 请求码为扫描银行卡，且正确执行
            if (null != data) {
                bankString = data.getStringExtra("photoStr");
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                // The photo string is sent as is under "uionCard", together with the encrypted
                // user id and any "params" entry still left in the map.
                params.put("uionCard", bankString);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_AUTH_BANK, params, PosStep2Activity.this, "BANK");
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // After the change-card screen succeeds, the same "STEP" request runs again so the
            // card name and number show the change.
            try {
                jsonObject.put("type", type);
                jsonObject.put("procSn", procSn);
                jsonObject.put("cpiNo", cpiNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b))); //三重des加密
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));  //流程参数，3des加密
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEPS, params, PosStep2Activity.this, "STEP");
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // The loading dialog can't be closed by an outside touch; success, failure and error
        // callbacks each dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (dialog.isShowing()) {
            if (null != dialog) dialog.dismiss();
        }

        if (tag.equals("BANK")) {   //识别结算卡
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            // "0000" marks success for every tag; any other code shows resultMsg as received,
            // without decrypting it.
            if (resultData.getResultCode().equals("0000")) {
                String msg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decrypted message is taken as an expired login: the user is signed out
                // and parsing stops.
                if (TextUtils.isEmpty(msg)) {
                    Utils.signOut(this);    //清空本地数据--回到登录页面
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                } else {
                    MyLog.d(msg);
                }
                CameraCardData cameraCardData = new Gson().fromJson(msg, CameraCardData.class); //识别结果

                // The preview is drawn from the photo string kept in bankString, not from the
                // recognition reply.
                pos_step2_card.setImageBitmap(Utils.convertStringToIcon(bankString));
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("STEP")) {    //产品流程
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String msg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(msg);
                if (TextUtils.isEmpty(msg)) {
                    Utils.signOut(this);    //清空本地数据--回到登录页面
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                // Setting stepData here is what lets submit go ahead.
                stepData = new Gson().fromJson(msg, PosStepData.class);
                pos_step2_bankNo.setText(stepData.getCardNo());
                pos_step2_bankName.setText(stepData.getCardName());
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("STEP2")) {   //提交结算卡
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // The reply is decrypted only for logging; any "0000" reply moves on to step 3.
                String msg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(msg);
                // Step 3 receives the same four extras this screen got, and finish removes this
                // screen from the back stack.
                Intent intent = new Intent(PosStep2Activity.this, PosStep3Activity.class);
                intent.putExtra("type", type);
                intent.putExtra("name", name);
                intent.putExtra("procSn", procSn);
                intent.putExtra("cpiNo", cpiNo);
                startActivity(intent);
                finish();
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("GET_CITY")) {    //获取城市id
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // Unlike BANK and STEP, an empty decrypted message here is not treated as an
                // expired login.
                String msg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(msg);
                // Setting authGetCity enables the change-card button; each later reply replaces
                // it.
                authGetCity = new Gson().fromJson(msg, AuthGetCityData.class);
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing()) {
            if (null != dialog) dialog.dismiss();
        }
        // Network failures and error responses both close the dialog and show the same
        // connection-failure text.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()) {
            if (null != dialog) dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * Request map for the city lookup, paired with json3 and filled only in the location callback.
     */
    HashMap<String, String> type3;
    private JSONObject json3;
    private JSONObject jsonObject;  //产品流程请求参数
    private String lng_lat;    //经纬度
    /**
     * Null until the first GET_CITY reply; the change-card button checks it.
     */
    private AuthGetCityData authGetCity;
    /**
     * 定位成功回调
     **/
    @Override
    public void onSuccess(BDLocation bdLocation) {
        double latitude = bdLocation.getLatitude();    //获取纬度信息
        double longitude = bdLocation.getLongitude();    //获取经度信息
        float radius = bdLocation.getRadius();    //获取定位精度
        String coorType = bdLocation.getCoorType();
        //获取经纬度坐标类型
        int errorCode = bdLocation.getLocType();
        // Longitude comes first: a fix at latitude 39.9, longitude 116.4 gives "116.4,39.9".
        lng_lat = longitude + "," + latitude;
        String province = bdLocation.getProvince();
        String city = bdLocation.getCity();
        String addr = province + city;
        MyLog.d(latitude + "---" + longitude + "---" + errorCode + "---" + addr);
        try {
            // The key is replaced on every fix, so json3 holds only the latest position.
            json3.put("lng_lat", lng_lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        type3.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        type3.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(json3), userData.getSecretKey()));
        // Every fix sends a new GET_CITY request, and the latest reply decides the city passed to
        // the change-card screen.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_GET_CITY_ID, type3, PosStep2Activity.this, "GET_CITY");
    }
}
