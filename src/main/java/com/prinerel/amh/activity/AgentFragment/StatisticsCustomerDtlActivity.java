/*
 * Shows a list of customer statistics for the agent level passed in the "level" extra. initView
 * reads the saved user, builds an encrypted form request and posts it with this activity as the
 * MyCallBacks listener. onLoadingBefore shows a loading dialog, and onSuccess, onFailure or
 * onError dismiss it. onSuccess decrypts the reply with the same per-user secret key used for the
 * request, then either reveals the empty-state layout or binds the list adapter. userData must be
 * set before the request, because both encryption and decryption read its key.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.StatisticsCustomerDtlData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.StatisticsCustomerDtlAdapter;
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

/***
 * 按代理等级查询的客户统计详情
 */
public class StatisticsCustomerDtlActivity extends BaseActivity implements MyCallBacks {

    /**
     * Shown in onLoadingBefore and dismissed in each of the three response callbacks.
     */
    private LoadingDialog dialog;
    /**
     * Logged-in user parsed from preferences; its secret key encrypts the request body and
     * decrypts the reply.
     */
    private UserData userData;
    private HashMap<String, String> params;
    private ImageView return_btn;
    private LinearLayout not_details;
    private ListView statistics_customer_dtl_list;
    private String level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_customer_dtl);
        initView();
    }

    /**
     * Sets up the screen and starts its only request; if no saved user exists it signs out and
     * returns before binding views or sending anything.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true,this);
        dialog=new LoadingDialog(this);
        // The user is stored as a JSON string under the "userData" key; a null result leaves
        // userData null, which triggers the sign-out below.
        Object object= SPUtils.get(this, "userData", "", "userData");
        if (object!=null){
            userData=new Gson().fromJson(object.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        level=getIntent().getStringExtra("level");
        return_btn = findViewById(R.id.return_btn);
        return_btn.setOnClickListener(this);
        not_details = findViewById(R.id.not_details);
        statistics_customer_dtl_list = findViewById(R.id.statistics_customer_dtl_list);
        params=new HashMap<>();
        // The request body is {"agentLevel": level}; org.json drops a key put with a null value,
        // so a missing extra sends {}.
        JSONObject jsobj = new JSONObject();
        try{
            jsobj.put("agentLevel", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with string resource b, while the JSON body is encrypted with
        // the per-user secret key; both go to the server as form fields.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsobj),userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_CUSTOMER_DTL, params, this, "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn://返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Touches outside the dialog do not close it, so it stays up until one of the callbacks
        // dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String tag) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        // A result code of "0000" means resultMsg holds the encrypted payload; any other code
        // treats resultMsg as plain text and shows it in the toast.
        ResultData resultData=new Gson().fromJson(response,ResultData.class);
        if (resultData.getResultCode().equals("0000")){
            String json=ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
            // An empty decryption result is treated as an expired login: the user is signed out
            // and told to log in again.
            if (TextUtils.isEmpty(json)){
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(json);
            StatisticsCustomerDtlData statisticsCustomerDtlData=new Gson().fromJson(json,StatisticsCustomerDtlData.class);
            // With no agents, the empty-state layout is shown and no adapter is set; otherwise the
            // adapter receives the whole response object and the "STATISTICS" tag.
            if (statisticsCustomerDtlData.getAgentList().size()==0){
                not_details.setVisibility(View.VISIBLE);
            }else{
                statistics_customer_dtl_list.setAdapter(new StatisticsCustomerDtlAdapter(this,statisticsCustomerDtlData,"STATISTICS"));
            }
        }else{
            Utils.showNormalToast(resultData.getResultMsg());
        }

    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        // onFailure and onError end the same way: they dismiss the dialog and show the
        // connection-failure string.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
