/*
 * Shows one merchant's stored application details and lets the user edit four payment rates. On
 * creation it posts an encrypted "INFO" request for the merchant named by the childSaruLruid
 * intent extra and fills the text fields from the decrypted reply. Two image tabs switch between
 * the info panel and the rate panel. Saving validates the four rates, converts them from percent
 * to fractions and posts them as "SUBMIT"; a success closes the screen. Both requests share one
 * params map and one JSONObject, so the rate request also carries the child id already put in at
 * load time.
 */
package com.prinerel.amh.activity.MainFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.prinerel.amh.views.LoadingDialog;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HlmMerchantInfoActivity extends BaseActivity implements View.OnClickListener, MyCallBacks {

    private ImageView return_btn,hlm_info_img,hlm_rate_img;
    private TextView hlm_merchant_name,hlm_merchant_name_jc,hlm_adress,hlm_industry,hlm_name,hlm_cert;
    private TextView hlm_phone,hlm_card_no,hlm_card_name,hlm_amount_month,hlm_amount_count,hlm_success_ysf;
    private EditText rate_ali,rate_wechat,rate_ysf_s,rate_ysf_l;

    private LinearLayout hlm_info_ll,hlm_rate_ll;
    private Button hlm_update_rate;

    private LoadingDialog dialog;
    private UserData userData;
    private HashMap<String, String> params;
    private JSONObject jsonObject;

    /**
     * Set from the launching intent; it picks which merchant is loaded and updated, and it is sent
     * in both requests.
     */
    private String childSaruLruid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_merchant_info);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        Object id = SPUtils.get(this, "userData", "", "userData");

        if (id != null) {
            userData = new Gson().fromJson(id.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        params = new HashMap<>();
        jsonObject = new JSONObject();

        // The extra is read once here and kept for the submit request as well.
        childSaruLruid = getIntent().getStringExtra("childSaruLruid");

        return_btn = (ImageView) findViewById(R.id.return_btn);
        hlm_info_img = (ImageView) findViewById(R.id.hlm_info_img);
        hlm_rate_img = (ImageView) findViewById(R.id.hlm_rate_img);

        rate_ali = (EditText) findViewById(R.id.rate_ali);
        rate_wechat = (EditText) findViewById(R.id.rate_wechat);
        hlm_success_ysf = (TextView) findViewById(R.id.hlm_success_ysf);
        rate_ysf_s = (EditText) findViewById(R.id.rate_ysf_s);
        rate_ysf_l = (EditText) findViewById(R.id.rate_ysf_l);

        hlm_update_rate = (Button) findViewById(R.id.hlm_update_rate);
        hlm_rate_ll = (LinearLayout) findViewById(R.id.hlm_rate_ll);

        hlm_merchant_name = (TextView) findViewById(R.id.hlm_merchant_name);
        hlm_merchant_name_jc = (TextView) findViewById(R.id.hlm_merchant_name_jc);
        hlm_adress = (TextView) findViewById(R.id.hlm_adress);
        hlm_industry = (TextView) findViewById(R.id.hlm_industry);
        hlm_name = (TextView) findViewById(R.id.hlm_name);
        hlm_cert = (TextView) findViewById(R.id.hlm_cert);
        hlm_phone = (TextView) findViewById(R.id.hlm_phone);
        hlm_card_no = (TextView) findViewById(R.id.hlm_card_no);
        hlm_card_name = (TextView) findViewById(R.id.hlm_card_name);
        hlm_amount_month = (TextView) findViewById(R.id.hlm_amount_month);
        hlm_amount_count = (TextView) findViewById(R.id.hlm_amount_count);
        hlm_info_ll = (LinearLayout) findViewById(R.id.hlm_info_ll);

        hlm_success_ysf.setText("云闪付<1000元费率");
        // Focus starts on the first rate field even though the info panel's visibility is left to
        // the layout.
        rate_ali.requestFocus();
        hlm_info_img.setOnClickListener(this);
        hlm_rate_img.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        hlm_update_rate.setOnClickListener(this);

        // Only the child id goes into the body here; the same JSONObject later gets the rate keys
        // added on submit.
        try {
            jsonObject.put("childSaruLruid", childSaruLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), this.getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // The "INFO" tag routes this reply to the branch that fills the views, so field contents
        // stay empty until it arrives.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_INFO, params, this, "INFO");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.hlm_info_img:
                // The tabs are exclusive: selecting one swaps both icons and shows its panel while
                // hiding the other.
                hlm_info_img.setImageResource(R.drawable.hlm_info_select);
                hlm_rate_img.setImageResource(R.drawable.hlm_rate_normal);
                hlm_info_ll.setVisibility(View.VISIBLE);
                hlm_rate_ll.setVisibility(View.GONE);
                break;
            case R.id.hlm_rate_img:
                hlm_info_img.setImageResource(R.drawable.hlm_info_normal);
                hlm_rate_img.setImageResource(R.drawable.hlm_rate_select);
                hlm_info_ll.setVisibility(View.GONE);
                hlm_rate_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.hlm_update_rate:
                submit();
                break;
        }
    }

    /**
     * Each field must be non-empty after trimming, checked in screen order; the first empty one
     * stops with its own toast.
     */
    private void submit() {
        String ali = rate_ali.getText().toString().trim();
        if (TextUtils.isEmpty(ali)){
            Toast.makeText(this, "支付宝费率不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String wechat = rate_wechat.getText().toString().trim();
        if (TextUtils.isEmpty(wechat)){
            Toast.makeText(this, "微信费率不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String ysf_s = rate_ysf_s.getText().toString().trim();
        if (TextUtils.isEmpty(ysf_s)){
            Toast.makeText(this, "云闪付小额费率不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String ysf_l = rate_ysf_l.getText().toString().trim();
        if (TextUtils.isEmpty(ysf_l)){
            Toast.makeText(this, "云闪付大额费率不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The parse inside this log call also acts as the number check: if any field is not a
        // float, it throws before the JSONObject is changed and nothing is sent.
        try {
            MyLog.d(Float.parseFloat(ali)/100 + "--" + Float.parseFloat(wechat)/100 + "--" + Float.parseFloat(ysf_s)/100 + "--" + Float.parseFloat(ysf_l)/100);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "费率格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // The user types percentages, and the server gets fractions: for example "0.38" is divided
        // by 100 and sent as the string for about 0.0038.
        try {
            jsonObject.put("aliRate", "" + Float.parseFloat(ali)/100);
            jsonObject.put("wechatRate", "" + Float.parseFloat(wechat)/100);
            jsonObject.put("quickRateLess1000", "" + Float.parseFloat(ysf_s)/100);
            jsonObject.put("quickRateOver1000", "" + Float.parseFloat(ysf_l)/100);
            // Put again so the body always names the merchant, even if the INFO request failed
            // before the field was first set.
            jsonObject.put("childSaruLruid", childSaruLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same params map from the INFO request is reused; both keys are overwritten, so only
        // this new body is sent.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), this.getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // The rate update goes to the step-5 endpoint under the "SUBMIT" tag.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP5, params, this, "SUBMIT");
    }

    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String method) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // Replies are told apart only by the tag given when the request was posted.
        if (method.equals("SUBMIT")){
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // The decrypted text is logged but not parsed; result code "0000" alone counts as
                // success, after which the screen closes.
                String Step = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(Step);
                Utils.showNormalToast("修改成功");
                finish();
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }else if (method.equals("INFO")){
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String Info = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // Unlike SUBMIT, an empty decrypted INFO payload is taken as an expired session
                // and signs the user out.
                if (TextUtils.isEmpty(Info)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(Info);
                HlmMerchantData data = new Gson().fromJson(Info, HlmMerchantData.class);
                hlm_merchant_name.setText(data.getMerchantName());
                hlm_merchant_name_jc.setText(data.getMerchantShortName());
                hlm_adress.setText(data.getAddress());
                hlm_industry.setText(data.getSecondLevelName());
                hlm_name.setText(data.getLegalPersonName());
                hlm_cert.setText(data.getLegalPersonCertNo());
                hlm_phone.setText(data.getLegalPersonPhone());
                hlm_card_no.setText(data.getAccountNo());
                // The card-name field shows the legal person's name; the data object exposes no
                // separate account-holder name here.
                hlm_card_name.setText(data.getLegalPersonName());
                hlm_amount_month.setText("" + data.getTradeAmountOf30Day());
                hlm_amount_count.setText("" + data.getTradeAmount());
                // Stored fractions are shown as percentages by multiplying by 100.0, the reverse
                // of submit, so 0.0038 is shown as about 0.38, possibly with floating-point
                // digits.
                rate_ali.setText("" + 100.0 * data.getAliRate());
                rate_wechat.setText("" + 100.0 * data.getWechatRate());
                rate_ysf_s.setText("" + 100.0 * data.getQuickRateLess1000());
                rate_ysf_l.setText("" + 100.0 * data.getQuickRateOver1000());
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }

    }

    /**
     * Network failure and error responses only dismiss the dialog and show the connection message,
     * leaving the screen and any typed rates in place.
     */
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
}
