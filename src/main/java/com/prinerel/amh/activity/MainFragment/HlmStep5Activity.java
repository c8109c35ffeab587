/*
 * Collects the rates for the fifth registration step, submits them, and opens the returned page in
 * BridgeWebViewActivity. The caller supplies type, childSaruLruid and companyType as intent
 * extras; companyType only picks the illustration, while the other two go into the request. submit
 * validates three typed percentages, converts each to a fraction and posts them encrypted under
 * the "SUBMIT" tag. onLoadingBefore shows a loading dialog that every callback dismisses. On a
 * successful reply the screen reports RESULT_OK and closes, so the caller can move on.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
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

public class HlmStep5Activity extends BaseActivity implements View.OnClickListener, MyCallBacks {
    private ImageView return_btn;
    private EditText rate_ali, rate_wechat, rate_ysf_s, rate_ysf_l;
    private TextView hlm_success_ysf;
    private Button step5_submit;
    private String type, companyType;
    private UserData userData;
    /**
     * Overwritten by the intent extra in initView, which leaves null when the caller passes none.
     */
    private String childSaruLruid = "";
    private HashMap<String, String> params;
    private JSONObject jsonObject;
    /**
     * Shown by onLoadingBefore and dismissed in onSuccess, onFailure and onError, so it stays up
     * only while a request is in flight.
     */
    private LoadingDialog dialog;
    private ImageView step5_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_step5);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        Object o = SPUtils.get(this, "userData", "", "userData");
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        } else {
            Utils.signOut(this);
        }
        params = new HashMap<>();
        jsonObject = new JSONObject();
        type = getIntent().getStringExtra("type");
        childSaruLruid = getIntent().getStringExtra("childSaruLruid");
        companyType = getIntent().getStringExtra("companyType");

        return_btn = findViewById(R.id.return_btn);
        rate_ali = findViewById(R.id.rate_ali);
        rate_wechat = findViewById(R.id.rate_wechat);
        hlm_success_ysf = findViewById(R.id.hlm_success_ysf);
        rate_ysf_s = findViewById(R.id.rate_ysf_s);
        rate_ysf_l = findViewById(R.id.rate_ysf_l);
        step5_submit = findViewById(R.id.step5_submit);
        step5_img = findViewById(R.id.step5_img);
        // Sets the small-amount label text in code, replacing whatever the layout holds.
        hlm_success_ysf.setText("云闪付≤1000元费率");

        return_btn.setOnClickListener(this);
        step5_submit.setOnClickListener(this);
        // Puts focus on the first field that submit validates.
        rate_ali.requestFocus();
        // companyType "1" selects the agent illustration and any other value the business one;
        // equals is called on the extra, so the caller must supply it.
        if (companyType.equals("1")) {
            step5_img.setImageResource(R.drawable.hlm_agent_step5);
        } else {
            step5_img.setImageResource(R.drawable.hlm_busi_agent_step5);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.step5_submit:
                submit();
                break;
        }
    }

    private void submit() {
        String ali = rate_ali.getText().toString().trim();
        if (TextUtils.isEmpty(ali)) {
            Toast.makeText(HlmStep5Activity.this, "支付宝费率不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String wechat = rate_wechat.getText().toString().trim();
        if (TextUtils.isEmpty(wechat)) {
            Toast.makeText(HlmStep5Activity.this, "微信费率不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String quickS = rate_ysf_s.getText().toString().trim();
        if (TextUtils.isEmpty(quickS)) {
            Toast.makeText(HlmStep5Activity.this, "云闪付小额费率不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Parses all three inputs once, only to catch bad number formats before any JSON is built,
        // so an entry like "0.3a" stops with a format toast and nothing is sent.
        try {
            MyLog.d(Float.parseFloat(ali) / 100 + "--" + Float.parseFloat(wechat) / 100 + "--" + Float.parseFloat(quickS) / 100 + "--" + Float.parseFloat("0.6") / 100);
        } catch (NumberFormatException e) {
            Toast.makeText(HlmStep5Activity.this, "费率格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Each entry is a percentage turned into a fraction and sent as a Float string: typing
            // 0.5 sends "0.005", while 0.05 gives a value below 0.001 that Float.toString writes
            // in E notation, about 5.0E-4.
            jsonObject.put("aliRate", "" + Float.parseFloat(ali) / 100);
            jsonObject.put("wechatRate", "" + Float.parseFloat(wechat) / 100);
            jsonObject.put("quickRateLess1000", "" + Float.parseFloat(quickS) / 100);
            // The over-1000 rate is always sent as 0.6 divided by 100, whatever is typed in
            // rate_ysf_l.
            jsonObject.put("quickRateOver1000", "" + Float.parseFloat("0.6") / 100);
            jsonObject.put("type", type);
            jsonObject.put("childSaruLruid", childSaruLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the same scheme as the search screen: the user id is encrypted with resource key
        // b and the JSON with the user's secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP5, params, HlmStep5Activity.this, "SUBMIT");
    }

    /**
     * Touching outside the dialog cannot dismiss it, so it stays until a callback closes it.
     */
    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String type) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        if (type.equals("SUBMIT")) {
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // The decrypted reply is used as the page URL handed to the web view.
                String res = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(res);
                Intent intent = new Intent(HlmStep5Activity.this, BridgeWebViewActivity.class);
                intent.putExtra("name", "汇来米");
                intent.putExtra("url", res);
                startActivity(intent);
                // RESULT_OK tells the caller this step finished; the web view is started first, so
                // it sits above the caller once this screen closes.
                setResult(RESULT_OK);
                finish();
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }

        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // Transport failures and error responses both end with the same connection-failure toast,
        // leaving the form filled for another try.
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK coming back for request code 101 is passed on to this screen's caller, and
        // this screen then closes as well.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

}
