/*
 * Decides which merchant-application screen to open for the signed-in user, based on the
 * application step the server reports. The stored user record sets which entry button is shown.
 * The apply button sends an encrypted "STEP" request through OkHttpUtils, and the reply comes back
 * through the MyCallBacks methods. onSuccess decrypts that reply with the user's secret key and
 * routes to step screens 1 to 4 or to a web detail page. The mall button skips the network and
 * opens a web view directly.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.HlmStepData;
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

public class HlmMainActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn,hlm_main_agent,hlm_main_mall,hlm_main_apply;

    private LoadingDialog dialog;
    private UserData userData;
    private PopupWindow mPopWindow1;
    /**
     * Created once in initView and reused on every apply click; each request overwrites the same
     * two keys, so no stale entries build up.
     */
    private HashMap<String, String> params,paramsApply;
    private String type;
    private JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_main);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The user record is stored as a JSON string; a missing record means no session, so the
        // screen signs out instead of building views that depend on userData.
        Object id = SPUtils.get(this, "userData", "", "userData");

        if (id != null) {
            userData = new Gson().fromJson(id.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        params = new HashMap<>();
        paramsApply = new HashMap<>();
        jsonObject = new JSONObject();

        return_btn = (ImageView) findViewById(R.id.return_btn);
        hlm_main_agent = (ImageView) findViewById(R.id.hlm_main_agent);
        hlm_main_mall = (ImageView) findViewById(R.id.hlm_main_mall);
        hlm_main_apply = (ImageView) findViewById(R.id.hlm_main_apply);

        return_btn.setOnClickListener(this);
        hlm_main_mall.setOnClickListener(this);
        hlm_main_apply.setOnClickListener(this);
        hlm_main_agent.setOnClickListener(this);

        // A flag of 0 offers the apply entry; any other value offers the agent entry instead, so
        // exactly one of the two is made visible.
        if(userData.getHuilaimiAgentFlag() == 0 ){
            hlm_main_apply.setVisibility(View.VISIBLE);
        }else {
            hlm_main_agent.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.hlm_main_apply:
                try {
                    // Type "0" with an empty child id asks for the current user's own application
                    // step rather than a sub-account's.
                    jsonObject.put("type","0");
                    jsonObject.put("childSaruLruid","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The user id is encrypted with the key held in string resource b, while the JSON
                // body below uses the per-user secret key, so the server gets two values encrypted
                // under different keys.
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), this.getResources().getString(R.string.b)));
                params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                // The "STEP" tag is handed back as the method argument of onSuccess and selects
                // the branch that parses this reply.
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP, params, this, "STEP");
                break;
            case R.id.hlm_main_mall:
                Intent intent = new Intent(this, BridgeWebViewActivity.class);
                intent.putExtra("name", "汇来米商城");
                // The mall page receives the same encrypted user id as a query parameter, since no
                // form request is made for it.
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/shoppingMall/hlmShop?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), this.getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            case R.id.hlm_main_agent:
                startActivity(new Intent(this, HlmAgentActivity.class));
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Shown before every request and made non-cancellable by outside touches; each of the
        // three result callbacks dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String method) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(result, ResultData.class);
        if (method.equals("STEP")){
            // Only result code "0000" carries an encrypted payload; any other code means resultMsg
            // is plain text, shown as a toast below.
            if (resultData.getResultCode().equals("0000")) {
                String Step = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption result is treated as an expired session: the user is signed
                // out and told to log in again.
                if (TextUtils.isEmpty(Step)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(Step);
                HlmStepData data = new Gson().fromJson(Step, HlmStepData.class);
                // Default company type for step 1 when the server leaves it blank; steps 2 to 4
                // pass the server value unchanged.
                String type = "1";
                // Step values are compared as strings; a value other than "0" to "4" opens
                // nothing, and only the dialog dismissal takes effect.
                if (data.getStep().equals("1")) {
                    Intent intent = new Intent(this, HlmStep1Activity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("showFlag", "");
                    intent.putExtra("companyType", TextUtils.isEmpty(data.getCompanyType()) ? type : data.getCompanyType());
                    // Concatenating with "" turns whatever SPUtils returns into a String extra,
                    // read from the "username" key of the "user_info" store.
                    intent.putExtra("childSaruLruid", "" + SPUtils.get(this, "username", "" , "user_info"));
                    startActivity(intent);
                } else if (data.getStep().equals("2")) {
                    Intent intent = new Intent(this, HlmStep2Activity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("companyType", data.getCompanyType());
                    intent.putExtra("childSaruLruid", "" + SPUtils.get(this, "username", "" , "user_info"));
                    startActivity(intent);
                } else if (data.getStep().equals("3")) {
                    Intent intent = new Intent(this, HlmStep3Activity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("companyType", data.getCompanyType());
                    intent.putExtra("childSaruLruid", "" + SPUtils.get(this, "username", "" , "user_info"));
                    startActivity(intent);
                } else if (data.getStep().equals("4")) {
                    Intent intent = new Intent(this, HlmStep4Activity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("companyType", data.getCompanyType());
                    intent.putExtra("childSaruLruid", "" + SPUtils.get(this, "username", "" , "user_info"));
                    startActivity(intent);
                } else if (data.getStep().equals("0")){
                    Intent intent = new Intent(this, BridgeWebViewActivity.class);
                    intent.putExtra("name", "进件详情");
                    intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/huilaimi/merchantInfo?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), this.getResources().getString(R.string.b)));
                    startActivity(intent);
                }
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
        // Transport failures and HTTP errors both show the same connection-failed message, without
        // retrying.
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
