/*
 * Collects a province, city and terminal type for a payment, then submits it and opens the
 * resulting page. initView loads the province list under the tag "PROVINCE"; tapping the address
 * view shows those provinces in a picker, and choosing one posts "CITY", whose reply opens a
 * second picker for the city. Tapping the type view posts "TYPE", and its reply opens a picker of
 * type names. Submit is allowed only once a city and a type are chosen; it posts "FACE_PAY", whose
 * reply opens TestWebActivity with the decoded code_url.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCityActivity extends BaseActivity implements MyCallBacks
{
    /**
     * Picker labels; each is rebuilt from its reply in the same order as the server list, so a
     * picker index is also an index into that list.
     */
    private ArrayList<String> cityStr = new ArrayList<>();
    private ArrayList<String> provinceStr = new ArrayList<>();
    private ArrayList<String> typeStr = new ArrayList<>();

    /**
     * Kept from the PROVINCE reply so the province picker can turn a chosen index back into a code
     * and a name.
     */
    private PaymentProvinceData paymentProvinceData;
    /**
     * Kept from the TYPE reply for the same index-to-code lookup in the type picker.
     */
    private NFCTypeData nfcTypeData;

    private ImageView return_btn;
    private TextView face_amount;
    private TextView face_city_adress;
    private TextView face_city_type;
    private TextView face_submit;

    /**
     * Shared form map: saruLruid is set in initView and again before each encrypted post, and
     * params holds the latest encrypted body, whichever request set it.
     */
    private HashMap<String, String> params;
    private HashMap<String, String> paramsType;
    /**
     * One JSON body shared by the city request and the submit request, so the provinceId put when
     * a province is chosen is still there at submit time.
     */
    private JSONObject jsonObject;
    private LoadingDialog dialog;
    private UserData userData;

    /**
     * The province name is kept only to build the address label once a city is chosen.
     */
    private String province;
    private String provinceId;
    /**
     * cityId and typeId stay null until picked, and submit checks both with TextUtils.isEmpty.
     */
    private String cityId;
    private String typeId;

    private String cardnum;
    private String amount;
    private String bankName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_city);
        initView();
    }

    private void initView()
    {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);

        Object userData01 = SPUtils.get(this, "userData", "", "userData");
        if (userData01 != null)
        {
            userData = new Gson().fromJson(userData01.toString(), UserData.class);
        }
        // Returning right after signing out means the rest of the class only runs with a non-null
        // userData.
        if (userData == null)
        {
            Utils.signOut(this);
            return;
        }

        cardnum = getIntent().getStringExtra("cardnum");
        amount = getIntent().getStringExtra("amount");
        bankName = getIntent().getStringExtra("bankName");

        return_btn = (ImageView) findViewById(R.id.return_btn);
        face_amount = (TextView) findViewById(R.id.face_amount);
        face_city_adress = (TextView) findViewById(R.id.face_city_adress);
        face_city_type = (TextView) findViewById(R.id.face_city_type);
        face_submit = (TextView) findViewById(R.id.face_submit);

        face_city_adress.setOnClickListener(this);
        face_city_type.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        face_submit.setOnClickListener(this);

        // The amount is shown as passed in, with a currency sign in front; it is converted only
        // when the request is built at submit.
        face_amount.setText("￥" + amount);
        params = new HashMap<>();
        jsonObject = new JSONObject();
        // The province request carries only saruLruid and no params body.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_PROVINCE, params, this, "PROVINCE");
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.return_btn:
                finish();
                break;
            case R.id.face_city_adress:
                // The picker is built anew on every tap from provinceStr, which stays empty until
                // the PROVINCE reply has arrived.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(FaceCityActivity.this, new OnOptionsSelectListener()
                {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v)
                    {
                        // options1 indexes provinceStr, which was filled in the same order as
                        // getProvinceList, so the same index yields the code; adding "" turns the
                        // code into a String.
                        String provinceCode = paymentProvinceData.getProvinceList().get(options1).getProvinceCode() + "";
                        province = paymentProvinceData.getProvinceList().get(options1).getProvinceName();
                        provinceId = provinceCode;
                        try
                        {
                            jsonObject.put("provinceId", provinceId);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // Choosing a province at once requests its cities; the city picker opens
                        // from onSuccess when that reply comes back.
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_CITY, params, FaceCityActivity.this, "CITY");
                    }
                }).setSubCalSize(20)//确定和取消文字大小
                        .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                        .setCancelColor(Color.BLUE)//取消按钮文字颜色
                        .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                        .build();
                pvOptions.setPicker(provinceStr);
                pvOptions.show();
                break;
            case R.id.face_city_type:
                // Sent with params as it stands: only saruLruid before any province is chosen, and
                // otherwise the latest encrypted body as well.
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_FACE_TYPE, params, this, "TYPE");
                break;
            case R.id.face_submit:
                // cityId is set only by the city picker and typeId only by the type picker, so
                // both choices are needed; provinceId came in with the city choice.
                if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(typeId))
                {
                    try
                    {
                        jsonObject.put("cardNum", cardnum);
                        // Same scaling as on the bind-card screen: "12.34" is sent as "1234", and
                        // digits past two decimals are dropped.
                        jsonObject.put("amount", String.valueOf(new BigDecimal(amount.trim()).movePointRight(2).intValue()));
                        jsonObject.put("provinceId", provinceId);
                        jsonObject.put("cityId", cityId);
                        jsonObject.put("flag", "1");
                        jsonObject.put("tmType", typeId);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_FACE_PAY_SUB, params, this, "FACE_PAY");
                } else
                {
                    Utils.showNormalToast("请选择");
                }
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request)
    {
        dialog.setCanceledOnTouchOutside(false);
        // A blocking dialog that stays up until whichever callback answers dismisses it.
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String from)
    {
        if (dialog.isShowing() && dialog != null)
        {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        // Only "0000" counts as success; any other code shows resultMsg and none of the tag
        // branches runs.
        if (resultData.getResultCode().equals("0000"))
        {
            if (from.equals("PROVINCE"))
            {
                String temp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decrypt result is treated as an expired session, so the user is signed
                // out and shown the login-timeout toast.
                if (TextUtils.isEmpty(temp))
                {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(temp);
                paymentProvinceData = new Gson().fromJson(temp, PaymentProvinceData.class);
                // Cleared first so that a repeated reply does not append duplicate names.
                provinceStr.clear();
                for (int i = 0; i < paymentProvinceData.getProvinceList().size(); i++)
                {
                    provinceStr.add(paymentProvinceData.getProvinceList().get(i).getProvinceName());
                }

            } else if (from.equals("CITY"))
            {
                String temp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(temp))
                {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(temp);
                final PaymentCityData paymentCityData = new Gson().fromJson(temp, PaymentCityData.class);
                // Rebuilt for each province, so the list holds only the cities of the last
                // province chosen.
                cityStr.clear();
                for (int i = 0; i < paymentCityData.getCityList().size(); i++)
                {
                    cityStr.add(paymentCityData.getCityList().get(i).getCityName());
                }

                // paymentCityData is final so that the listener can map the chosen index back to a
                // city code.
                final OptionsPickerView pwOptions = new OptionsPickerBuilder(FaceCityActivity.this, new OnOptionsSelectListener()
                {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v)
                    {
                        String code = paymentCityData.getCityList().get(options1).getCityCode() + "";
                        String city = paymentCityData.getCityList().get(options1).getCityName();
                        // The label joins the saved province name and the city name with two tabs.
                        face_city_adress.setText(province + "\t\t" + city);
                        // Setting cityId is what unlocks submit; provinceId was already put into
                        // jsonObject when the province was chosen.
                        cityId = code;
                    }
                }).setSubCalSize(20)//确定和取消文字大小
                        .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                        .setCancelColor(Color.BLUE)//取消按钮文字颜色
                        .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                        .build();
                pwOptions.setPicker(cityStr);
                pwOptions.show();
            } else if (from.equals("TYPE"))
            {
                String temp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(temp))
                {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(temp);
                nfcTypeData = new Gson().fromJson(temp, NFCTypeData.class);
                typeStr.clear();
                // Each TYPE reply replaces the list, and a new picker is shown every time.
                for (int i = 0; i < nfcTypeData.getTmTypeVOList().size(); i++)
                {
                    typeStr.add(nfcTypeData.getTmTypeVOList().get(i).getName());
                }

                OptionsPickerView pwOptions02 = new OptionsPickerBuilder(FaceCityActivity.this, new OnOptionsSelectListener()
                {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v)
                    {
                        String code = nfcTypeData.getTmTypeVOList().get(options1).getCode() + "";
                        String name = nfcTypeData.getTmTypeVOList().get(options1).getName();
                        face_city_type.setText(name);
                        // typeId is later sent as tmType at submit.
                        typeId = code;
                    }
                }).setSubCalSize(20)//确定和取消文字大小
                        .setSubmitColor(Color.BLUE)//确定按钮文字颜色
                        .setCancelColor(Color.BLUE)//取消按钮文字颜色
                        .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                        .build();
                pwOptions02.setPicker(typeStr);
                pwOptions02.show();
            } else if (from.equals("FACE_PAY"))
            {
                String temp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(temp))
                {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(temp);
                FacePayData facePayData = new Gson().fromJson(temp, FacePayData.class);
                try
                {
                    MyLog.d(URLDecoder.decode(facePayData.getCode_url(), "UTF-8"));
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                Intent intent = new Intent(FaceCityActivity.this, TestWebActivity.class);
                try
                {
                    // The decoded code_url is passed as "html_val", and finish runs only if
                    // starting the activity does not throw.
                    intent.putExtra("html_val", URLDecoder.decode(facePayData.getCode_url(), "UTF-8"));
                    startActivity(intent);
                    finish();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } else
        {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e)
    {
        if (dialog.isShowing() && dialog != null)
        {
            dialog.dismiss();
        }
        // Transport failure and error response share the same handling: close the dialog and show
        // connect_fail.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response)
    {
        if (dialog.isShowing() && dialog != null)
        {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

}
