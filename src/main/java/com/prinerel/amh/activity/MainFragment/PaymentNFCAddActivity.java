/*
 * Lets a logged-in user choose a card type and an opening region, then tap an NFC tag so that card
 * data is written to it and the tag is bound to the account. initView loads the cached user and
 * requests the province list. The region row opens a province picker whose choice requests cities,
 * and the CITY response opens a city picker that sets cityId; the type row requests types, and the
 * TYPE response opens a picker that sets typeId. Foreground dispatch sends tag intents through
 * onNewIntent to processIntent. When city and type are set, it posts APPLY, writes the tag string
 * returned by the server, then posts BIND; a successful BIND finishes the activity with RESULT_OK.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.whty.dumpjar.impl.TyNfcLib;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.FacePayData;
import com.prinerel.amh.Bean.NFCTypeData;
import com.prinerel.amh.Bean.PaymentCityData;
import com.prinerel.amh.Bean.PaymentProvinceData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseNFCActivity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;
import com.newland.mtype.util.ISOUtils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the MyCallBacks target for every request it sends and tells the responses apart by the
 * string passed as the last argument of PostWithFormData: "PROVINCE", "CITY", "TYPE", "APPLY" or
 * "BIND".
 */
public class PaymentNFCAddActivity extends BaseNFCActivity implements MyCallBacks, View.OnClickListener {

    //设备获取
    private NfcAdapter mNfcAdapter;
    /**
     * Built in onStart to point back at this same activity class; the code reads tags only in
     * onNewIntent.
     */
    private PendingIntent mPendingIntent;
    /**
     * Kept after processIntent because the APPLY branch writes to this tag only after the server
     * replies, which is a later callback.
     */
    private Tag androidTag;

    private LoadingDialog dialog;
    private UserData userData; //用户信息
    private PaymentProvinceData paymentProvinceData;  //省份实体类
    private ArrayList<String> cityStr = new ArrayList<String>();   //城市数组
    private ArrayList<String> provinceStr = new ArrayList<String>();  //省份数组
    private ArrayList<String> typeStr = new ArrayList<String>();   //类型数组
    /**
     * Shared by the province, city, apply and bind requests; each request overwrites the "params"
     * entry before it is sent. The first province request carries only saruLruid because no
     * "params" entry exists yet.
     */
    private HashMap<String, String> params;   //传递数据集合
    /**
     * Kept apart from params so that the type request carries only saruLruid and never a leftover
     * encrypted "params" entry.
     */
    private HashMap<String, String> paramsType;   //传递数据集合

    private String province;  //省份名称
    private String provinceId;  //省份id
    /**
     * Set only by the city picker. A new province choice does not clear it, so the previous city
     * stays selected until another city is picked.
     */
    private String cityId;   //城市id
    private String type;   //页面类型
    /**
     * Read from the launching intent; processIntent writes it directly to the tag when no city or
     * type has been chosen.
     */
    private String tag;   //Tag标识符
    /**
     * Set only by the type picker; together with cityId it gates the next button and selects the
     * APPLY path in processIntent.
     */
    private String typeId;   //类型ID
    private NFCTypeData nfcTypeData;   //类型获取数据
    /**
     * Reused for the whole screen: the province picker adds provinceId, and processIntent adds the
     * tag fields before encrypting it, so earlier keys stay in it.
     */
    private JSONObject jsonObject;  //json请求参数
    private JSONObject bindObject;  //绑定参数

    private LinearLayout nfc_add_type_ll;  //类别选择
    private LinearLayout nfc_add_adress_ll;  //地区选择
    private LinearLayout nfc_add_info_ll;  //信息页面
    private LinearLayout nfc_add_img_ll;  //NFC页面
    private ImageView return_btn;  //返回按钮
    private Button nfc_add_next;  //下一步
    private TextView nfc_add_type;   //卡类别
    private TextView nfc_add_adress;   //开通地区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_nfc_add);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent); //读取分发过来的意图
    }

    /**
     * Handles a tag-discovery intent. With a city and type chosen, it asks the server for the data
     * to write (APPLY). Otherwise it writes the tag string from the launching intent at once and,
     * if the SDK reports success, binds the tag (BIND).
     */
    private void processIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        MyLog.d("processIntent " + intent);
        androidTag = intent.getParcelableExtra(android.nfc.NfcAdapter.EXTRA_TAG);
        // Both IDs must be non-empty to take the server path; otherwise control falls to the
        // direct-write branch.
        if (androidTag != null && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(typeId)) {   //互通卡
            MyLog.d(androidTag.toString() + "--------" + ISOUtils.hexString(androidTag.getId()) + "------" + androidTag.getTechList().toString());
            //请求服务器获取信息
            try {
                // procSn is the tag UID as a hex string, the same value later sent alone in the
                // bind request.
                jsonObject.put("procSn", ISOUtils.hexString(androidTag.getId()));
                jsonObject.put("tmType", typeId);
                jsonObject.put("cityId", cityId);
                jsonObject.put("provinceId", provinceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyLog.d("" + jsonObject);
            // saruLruid is encrypted with a key from resources, while the JSON payload is
            // encrypted with the user's own secret key.
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_APPLY, params, this, "APPLY");
        } else {
            // Only the return value "100" is treated as a successful write; any other string shows
            // the failure toast and sends nothing.
            String ret = TyNfcLib.getSdk().writeUnionPayData(androidTag, tag);
            MyLog.d(ret);
            if ("100".equals(ret)) {
                Utils.showNormalToast("银联数据写入成功!");
                //绑定请求
                bindObject = new JSONObject();
                try {
                    bindObject.put("procSn", ISOUtils.hexString(androidTag.getId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(bindObject), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_NFC_BIND, params, this, "BIND");
            } else {
                //银联写入失败，提示失败
                Utils.showNormalToast("银联数据写入失败!");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stays null on devices without NFC, so onResume, onPause and the next button all check
        // for null before using it.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (null == mNfcAdapter) {
            Toast.makeText(this, "该设备不支持NFC功能", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!mNfcAdapter.isEnabled()) {
            Toast.makeText(this, "请在系统设置中先启用NFC功能", Toast.LENGTH_SHORT).show();
        }
        // Created even when NFC is switched off, so dispatch can start once the user enables it
        // and the activity resumes.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), PendingIntent.FLAG_MUTABLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dispatch is active only between onResume and onPause. With null filters and tech lists,
        // every discovered tag is routed to this activity while it is in the foreground.
        if (null != mNfcAdapter)
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null); //获得焦点
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mNfcAdapter)
            mNfcAdapter.disableForegroundDispatch(this);   //失去焦点
    }

    //页面初始化
    private void initView() {
        //银联产品初始化
        try {
            // A failed SDK init is only logged; later writeUnionPayData calls still go through
            // TyNfcLib.getSdk().
            TyNfcLib.getSdk().init(this);
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.d("初始化失败");
        }
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(PaymentNFCAddActivity.this);     //加载圈

        //获取用户信息
        Object data = SPUtils.get(this, "userData", "", "userData");   //提取缓存数据
        // An empty cached string is treated like a missing one, so userData stays null.
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            userData = new Gson().fromJson(data.toString(), UserData.class);   //字符串转实体类
        }
        // Returning here skips all view binding and requests, since the sign-out leaves this
        // screen.
        if (userData == null) {
            Utils.signOut(this);  //关闭所有Activity，进入登录页
            return;
        }
        type = getIntent().getStringExtra("type");
        tag = getIntent().getStringExtra("tag");
        return_btn = (ImageView) findViewById(R.id.return_btn);
        nfc_add_type = (TextView) findViewById(R.id.nfc_add_type);   //卡类别
        nfc_add_type_ll = (LinearLayout) findViewById(R.id.nfc_add_type_ll);   //类别选择
        nfc_add_adress = (TextView) findViewById(R.id.nfc_add_adress);  //地区
        nfc_add_adress_ll = (LinearLayout) findViewById(R.id.nfc_add_adress_ll);   //地区选择
        nfc_add_next = (Button) findViewById(R.id.nfc_add_next);  //下一步
        nfc_add_info_ll = (LinearLayout) findViewById(R.id.nfc_add_info_ll);   //信息页
        nfc_add_img_ll = (LinearLayout) findViewById(R.id.nfc_add_img_ll);   //图片页

        return_btn.setOnClickListener(this);
        nfc_add_type_ll.setOnClickListener(this);
        nfc_add_adress_ll.setOnClickListener(this);
        nfc_add_next.setOnClickListener(this);

        params = new HashMap<>();
        paramsType = new HashMap<>();
        jsonObject = new JSONObject();

        // The province list is requested as soon as the screen opens, so the province picker has
        // data when the region row is tapped.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        //获取开通省份
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_PROVINCE, params, this, "PROVINCE");

        // Type "2" goes straight to the tag-tapping page. Because cityId and typeId are empty
        // there, a tapped tag takes the direct-write path in processIntent.
        if (type.equals("2")) {
            nfc_add_info_ll.setVisibility(View.GONE);
            nfc_add_img_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:   //关闭按钮
                finish();
                break;
            case R.id.nfc_add_type_ll:   //卡类别
                // Re-encrypts saruLruid on every tap; the TYPE response builds and shows the
                // picker.
                paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_TYPE, paramsType, this, "TYPE");
                break;
            case R.id.nfc_add_adress_ll:   //开通地区
                //条件选择器
                OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String code = paymentProvinceData.getProvinceList().get(options1).getProvinceCode() + "";
                        province = paymentProvinceData.getProvinceList().get(options1).getProvinceName();
                        provinceId = code;
                        try {
                            // Stored in jsonObject so that the later APPLY request, built from the
                            // same object, also carries the province.
                            jsonObject.put("provinceId", provinceId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_CITY, params, PaymentNFCAddActivity.this, "CITY");
                    }
                }).setSubCalSize(20).setSubmitColor(0xff0000ff).setCancelColor(0xff0000ff).setTextColorCenter(0xFF000000).build();

                pvNoLinkOptions.setPicker(provinceStr);
                pvNoLinkOptions.show();
                break;
            case R.id.nfc_add_next:  //下一步按钮
                // Both a city and a type must be chosen before moving to the tap page.
                if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(typeId)) {
                    Utils.showNormalToast("请选择");
                    return;
                }
                if (null == mNfcAdapter) {
                    Toast.makeText(this, "该设备不支持NFC功能", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only swaps the visible page; tag intents already arrive through foreground
                // dispatch whenever the activity is resumed.
                nfc_add_info_ll.setVisibility(View.GONE);
                nfc_add_img_ll.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Shown for every request, and dismissed in onSuccess, onError and onFailure.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // Every reply is wrapped in ResultData: resultCode "0000" means success, and on success
        // resultMsg holds the payload encrypted with the user's secret key.
        ResultData result = new Gson().fromJson(response, ResultData.class);   //返回结果对象
        if (result.getResultCode().equals("0000")) {   //成功
            if (tag.equals("PROVINCE")) {   //获取省份列表
                //解密
                String params1 = ThreeDES.decryptThreeDESECB(result.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(params1)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(params1);
                paymentProvinceData = new Gson().fromJson(params1, PaymentProvinceData.class);   //字符串转实体类
                // Cleared first so that a repeated province response replaces the names instead of
                // appending duplicates.
                provinceStr.clear();
                for (int i = 0; i < paymentProvinceData.getProvinceList().size(); i++) {
                    provinceStr.add(paymentProvinceData.getProvinceList().get(i).getProvinceName());
                }
            } else if (tag.equals("CITY")) {  //城市列表获取成功
                String params1 = ThreeDES.decryptThreeDESECB(result.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(params1)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(params1);
                // Final so the picker listener can read it when a city is chosen after this method
                // has returned.
                final PaymentCityData cityData = new Gson().fromJson(params1, PaymentCityData.class);
                cityStr.clear();
                for (int i = 0; i < cityData.getCityList().size(); i++) {
                    cityStr.add(cityData.getCityList().get(i).getCityName());
                }

                //条件选择器
                OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String code = cityData.getCityList().get(options1).getCityCode() + "";
                        String type1 = cityData.getCityList().get(options1).getCityName();
                        // Shows the province and city names separated by two tabs, e.g. province
                        // "A" and city "B" display as "A\t\tB".
                        nfc_add_adress.setText(province + "\t\t" + type1);
                        cityId = code;
                    }
                }).setSubCalSize(20).setSubmitColor(0xff0000ff).setCancelColor(0xff0000ff).setTextColorCenter(0xFF000000).build();

                pvNoLinkOptions.setPicker(cityStr);
                pvNoLinkOptions.show();
            } else if (tag.equals("TYPE")) { //类型成功获取
                String params1 = ThreeDES.decryptThreeDESECB(result.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(params1)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(params1);
                nfcTypeData = new Gson().fromJson(params1, NFCTypeData.class);
                typeStr.clear();
                // Names are added in list order, so a picker index maps straight back into
                // getTmTypeVOList().
                for (int i = 0; i < nfcTypeData.getTmTypeVOList().size(); i++) {
                    typeStr.add(nfcTypeData.getTmTypeVOList().get(i).getName());
                }
                //条件选择器
                OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String code = nfcTypeData.getTmTypeVOList().get(options1).getCode() + "";
                        String type1 = nfcTypeData.getTmTypeVOList().get(options1).getName();
                        nfc_add_type.setText(type1);
                        typeId = code;
                    }
                }).setSubCalSize(20).setSubmitColor(0xff0000ff).setCancelColor(0xff0000ff).setTextColorCenter(0xFF000000).build();

                pvNoLinkOptions.setPicker(typeStr);
                pvNoLinkOptions.show();
            } else if (tag.equals("APPLY")) {  //NFC提交
                String params1 = ThreeDES.decryptThreeDESECB(result.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(params1)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(params1);
                FacePayData facePayData = new Gson().fromJson(params1, FacePayData.class);
                // Writes the server-supplied nfc_tag string to the tag stored by processIntent
                // before the request was sent.
                String ret = TyNfcLib.getSdk().writeUnionPayData(androidTag, facePayData.getNfc_tag());
                if ("100".equals(ret)) {
                    Utils.showNormalToast("银联数据写入成功!");
                    //绑定请求
                    bindObject = new JSONObject();
                    try {
                        bindObject.put("procSn", ISOUtils.hexString(androidTag.getId()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(bindObject), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_NFC_BIND, params, this, "BIND");
                } else {
                    //银联写入失败
                    Utils.showNormalToast("银联数据写入失败!");
                }
            } else if (tag.equals("BIND")) {  //绑定提交
                // BIND is the last step of both paths; its success returns RESULT_OK to the
                // caller.
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // Any code other than "0000" shows resultMsg as it arrives, without decrypting it.
            Utils.showNormalToast(result.getResultMsg());
        }
    }

    @Override
    public void onError(Response response) {   //请求失败
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // onError and onFailure both close the dialog and show the same connection-failure
        // message.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onFailure(Request request, Exception ex) {   //错误
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
