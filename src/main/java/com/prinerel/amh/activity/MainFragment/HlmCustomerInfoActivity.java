/*
 * Shows one merchant's profile, including contact, card, industry, four rates and review status,
 * from a single encrypted request. initView loads the saved user, binds the text views and posts a
 * JSON body whose childSaruLruid is the user's own saruLruid, tagged "INFO". onSuccess decrypts
 * the reply with the user's secret key and copies the fields into the views; nothing is requested
 * again after that.
 */
package com.prinerel.amh.activity.MainFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.HlmMerchantData;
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

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款商户
 */
public class HlmCustomerInfoActivity extends BaseActivity implements MyCallBacks {
    
    private HashMap<String, String> params;
    private JSONObject jsonObject;
    private String childSaruLruid = "";
    private ImageView return_btn;
    /**
     * All filled once in onSuccess; hlm_ysf_tv is a label set in initView rather than from server
     * data.
     */
    private TextView hlm_status, hlm_merchant_name, hlm_adress, hlm_industry, hlm_name, hlm_phone, hlm_card_no, hlm_card_name, hlm_wechat_rate, hlm_ali_rate, hlm_ysf_tv, hlm_ysf_s_rate, hlm_ysf_l_rate;
    private UserData userData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_customer_info);

        initView();
    }
    
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
            
        }
        if (userData == null) {
            Utils.signOut(this);
            // Returning here leaves params and the views unset, and sends no request.
            return;
        }
        
        params = new HashMap<>();
        jsonObject = new JSONObject();
        return_btn = (ImageView) findViewById(R.id.return_btn);
        hlm_status = (TextView) findViewById(R.id.hlm_status);
        hlm_merchant_name = (TextView) findViewById(R.id.hlm_merchant_name);
        hlm_adress = (TextView) findViewById(R.id.hlm_adress);
        hlm_industry = (TextView) findViewById(R.id.hlm_industry);
        hlm_name = (TextView) findViewById(R.id.hlm_name);
        hlm_phone = (TextView) findViewById(R.id.hlm_phone);
        hlm_card_no = (TextView) findViewById(R.id.hlm_card_no);
        hlm_card_name = (TextView) findViewById(R.id.hlm_card_name);
        hlm_wechat_rate = (TextView) findViewById(R.id.hlm_wechat_rate);
        hlm_ali_rate = (TextView) findViewById(R.id.hlm_ali_rate);
        hlm_ysf_tv = (TextView) findViewById(R.id.hlm_ysf_tv);
        hlm_ysf_s_rate = (TextView) findViewById(R.id.hlm_ysf_s_rate);
        hlm_ysf_l_rate = (TextView) findViewById(R.id.hlm_ysf_l_rate);

        // The label text is fixed in code instead of coming from the layout.
        hlm_ysf_tv.setText("云闪付<1000元费率");
        // Routed to onClick, which finishes the activity for this id.
        return_btn.setOnClickListener(this);

        try {
            // The logged-in user's own saruLruid goes in as childSaruLruid, so the screen always
            // shows that user's merchant record.
            jsonObject.put("childSaruLruid", userData.getSaruLruid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same scheme as the other list screens: resource key b for the user id and the user's
        // secret key for the params JSON.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_INFO, params, this, "INFO");
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view.getId() == R.id.return_btn) {
            finish();
        }
    }

    @Override
    public void onSuccess(String response, String flag) {
        // The flag is checked before parsing, so replies tagged with any other flag are ignored
        // entirely.
        if (flag.equals("INFO")) {
            ResultData resultData = new Gson().fromJson(response, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String res = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption result signs the user out and shows a re-login toast.
                if (TextUtils.isEmpty(res)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(res);
                HlmMerchantData data = new Gson().fromJson(res, HlmMerchantData.class);

                hlm_merchant_name.setText(data.getMerchantName());
                hlm_adress.setText(data.getAddress());
                hlm_industry.setText(data.getSecondLevelName());
                // The same getter fills both hlm_name and hlm_card_name.
                hlm_name.setText(data.getLegalPersonName());
                hlm_phone.setText(data.getLegalPersonPhone());
                hlm_card_no.setText(data.getAccountNo());
                hlm_card_name.setText(data.getLegalPersonName());
                // Each rate is multiplied by 100.0 and turned into text with the default double
                // format, e.g. 0.5 becomes "50.0".
                hlm_ali_rate.setText(data.getAliRate()*100.0 + "");
                hlm_wechat_rate.setText(data.getWechatRate()*100.0 + "");
                hlm_ysf_s_rate.setText(data.getQuickRateLess1000()*100.0 + "");
                hlm_ysf_l_rate.setText(data.getQuickRateOver1000()*100.0 + "");
                // Only status 0 shows the under-review text in the default color; any other value
                // shows the approved text in green (#52C41A).
                if (data.getStatus() == 0) {
                    hlm_status.setText("正在审核");
                } else {
                    hlm_status.setText("已通过");
                    hlm_status.setTextColor(Color.parseColor("#52C41A"));
                }

            } else {
                // The server's resultMsg is shown as it is whenever resultCode is not "0000".
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }
    
    /**
     * Empty callbacks: network errors leave the fields blank and show no message.
     */
    @Override
    public void onError(Response response) {
        
    }
    
    @Override
    public void onFailure(Request request, Exception e) {
        
    }

    @Override
    public void onLoadingBefore(Request request) {

    }
}
