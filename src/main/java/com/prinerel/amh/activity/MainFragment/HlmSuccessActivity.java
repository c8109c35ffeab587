/*
 * Shows the outcome of the registration flow and fetches the account number for the merchant
 * involved. initView picks the agent or customer panel from the type extra and chooses whose id to
 * query. It then posts an encrypted request tagged "INFO" straight away, with no user action. The
 * reply is decrypted with the user's secret key, and its account number fills hlm_success_cardnum.
 * Every way out, including the system back key, reports RESULT_OK to the caller.
 */
package com.prinerel.amh.activity.MainFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class HlmSuccessActivity extends BaseActivity implements View.OnClickListener, MyCallBacks {
    private ImageView return_btn;
    private TextView hlm_success_ysf, hlm_success_settlement, hlm_success_cardnum,
            hlm_success_ali, hlm_success_wechat, hlm_success_ysf_s, hlm_success_ysf_l;
    private String type;
    private UserData userData;
    private Button success_back;
    private LinearLayout hlm_success_customer_ll, hlm_success_agent_ll;
    private HashMap<String, String> params;
    private JSONObject jsonObject;
    /**
     * Replaced in initView by the intent extra; it is read only when type is "1".
     */
    private String childSaruLruid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_success);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object o = SPUtils.get(this, "userData", "", "userData");
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        // Covers both missing storage and a parse that yields null; returning here skips view
        // setup and the request, since the request needs the user's keys.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        params = new HashMap<>();
        jsonObject = new JSONObject();
        type = getIntent().getStringExtra("type");
        childSaruLruid = getIntent().getStringExtra("childSaruLruid");

        return_btn = findViewById(R.id.return_btn);
        hlm_success_ysf = findViewById(R.id.hlm_success_ysf);
        success_back = findViewById(R.id.success_back);
        hlm_success_ysf.setText("云闪付<1000元费率");

        hlm_success_settlement = findViewById(R.id.hlm_success_settlement);
        hlm_success_cardnum = findViewById(R.id.hlm_success_cardnum);
        hlm_success_ali = findViewById(R.id.hlm_success_ali);
        hlm_success_wechat = findViewById(R.id.hlm_success_wechat);
        hlm_success_ysf_s = findViewById(R.id.hlm_success_ysf_s);
        hlm_success_ysf_l = findViewById(R.id.hlm_success_ysf_l);

        hlm_success_customer_ll = findViewById(R.id.hlm_success_customer_ll);
        hlm_success_agent_ll = findViewById(R.id.hlm_success_agent_ll);

        return_btn.setOnClickListener(this);
        success_back.setOnClickListener(this);

        // A type of "1" shows the agent panel and queries the child account from the extra; any
        // other value shows the customer panel and queries the signed-in user's own id. type must
        // be present, as equals is called on it.
        if (type.equals("1")) {
            hlm_success_customer_ll.setVisibility(View.GONE);
            hlm_success_agent_ll.setVisibility(View.VISIBLE);
            try {
                jsonObject.put("childSaruLruid", childSaruLruid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            hlm_success_customer_ll.setVisibility(View.VISIBLE);
            hlm_success_agent_ll.setVisibility(View.GONE);
            try {
                jsonObject.put("childSaruLruid", userData.getSaruLruid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The user id is encrypted with resource key b and the query with the user's secret key,
        // which also decrypts the reply in onSuccess.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_INFO, params, HlmSuccessActivity.this, "INFO");
    }

    /**
     * Pressing back reports RESULT_OK too, so the caller sees the same result however this screen
     * is left.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
            // Falls through: both buttons report RESULT_OK and close.
            case R.id.success_back:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String result, String type) {
        if (type.equals("INFO")) {
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String res = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decrypted reply is treated as an expired login, so the user is signed
                // out before any view is filled.
                if (TextUtils.isEmpty(res)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(res);
                HlmMerchantData hlmMerchantData = new Gson().fromJson(res, HlmMerchantData.class);
                // Only the account number from the reply is shown.
                hlm_success_cardnum.setText(hlmMerchantData.getAccountNo());
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    /**
     * Network failures and error responses are ignored, leaving the card number field as the
     * layout set it.
     */
    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onError(Response response) {

    }
}
