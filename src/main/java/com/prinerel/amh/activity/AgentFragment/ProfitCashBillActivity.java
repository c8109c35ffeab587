/*
 * Shows the logged-in user's profit withdrawal bills. On create it reads the stored user, then
 * posts one form request carrying the encrypted user id. The reply is decrypted with the user's
 * secret key and either fills the list through CashBillAdapter or reveals an empty-state view. If
 * no stored user can be parsed, the user is signed out before any view is bound or any request is
 * sent.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.CashBillData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.CashBillAdapter;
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

/**
 分润提现账单
 */

public class ProfitCashBillActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn;
    private ListView cash_bill_list;
    private LinearLayout not_details;

    /**
     * Parsed from shared preferences in initView. onSuccess needs its secret key to decrypt the
     * reply, so the request is sent only after this is set.
     */
    private UserData userData;
    private HashMap<String,String> params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_cash_bill);

        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true,this);

        // The stored value is a JSON string under the key "userData". A null result leaves
        // userData null, which leads to sign-out.
        Object object = SPUtils.get(ProfitCashBillActivity.this, "userData", "","userData");
        if (object != null){
            userData = new Gson().fromJson(object.toString(),UserData.class);
        }
        if (userData == null){
            Utils.signOut(this);
            return;
        }

        params = new HashMap<>();
        return_btn = findViewById(R.id.return_btn);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        not_details = findViewById(R.id.not_details);
        cash_bill_list = findViewById(R.id.cash_bill_list);

        //提现
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));

        // The tag is empty because this screen sends a single request. The reply arrives in this
        // activity's onSuccess, onFailure or onError.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_PROFIT_CASH_DETAILS,params,this,"");

    }


    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String result, String tag) {
        ResultData resultData = new Gson().fromJson(result,ResultData.class);
        // "0000" is the success code. For any other code, resultMsg is shown to the user as plain
        // text instead of being decrypted.
        if (resultData.getResultCode().equals("0000")){
            String json = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
            // An empty decrypt result is taken as an expired login: the user is signed out and
            // told to log in again.
            if (TextUtils.isEmpty(json)){
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(json);
            CashBillData cashBillData = new Gson().fromJson(json,CashBillData.class);

            // With zero entries, not_details is shown and the list is left without an adapter.
            if (cashBillData.getList().size() == 0){
                not_details.setVisibility(View.VISIBLE);
            }else {
                CashBillAdapter adapter = new CashBillAdapter(ProfitCashBillActivity.this,cashBillData);
                cash_bill_list.setAdapter(adapter);
            }

        }else{
            Utils.showNormalToast(resultData.getResultMsg());
        }

    }

    /**
     * Network failures and error responses are ignored, so the screen stays blank with no message.
     */
    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onError(Response response) {

    }
}
