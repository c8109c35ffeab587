/*
 * Lets a signed-in agent search its team's customers, pick one or fall back to a typed phone
 * number, verify that phone with an SMS code, and then open whichever merchant onboarding step the
 * server reports. Every request goes through OkHttpUtils with this activity as the MyCallBacks
 * listener, and onSuccess branches on the string tag. A SEARCH reply fills the list, and a CODE
 * reply starts a 60-second resend countdown. A CODE_SUBMIT reply sends the STEP request, and a
 * STEP reply opens HlmStep1–5Activity or a web detail page. childSaruLruid, set by a list tap or
 * by the phone fallback, is carried into every later screen.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.HlmStepData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.SearchData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.account.ResetActiviy;
import com.prinerel.amh.adapter.HlmAgentListAdapter;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HlmAgentListActivity extends BaseActivity implements View.OnClickListener, MyCallBacks {

    private LoadingDialog dialog;
    private ImageView return_btn;
    private EditText search_info;
    private TextView search_btn;
    private RecyclerView recyclerView;
    private UserData userData;
    private HlmAgentListAdapter mAdapter;
    private SearchData searchData;
    private Button hlm_agent_list_next;
    private EditText hlm_agent_phone,hlm_agent_code;
    private TextView hlm_agent_send_code,hlm_agent_tips;
    private HashMap<String, String> params;
    private JSONObject jsonObject;
    /**
     * Customer id taken from the tapped row. It stays null until a row is tapped, and the submit
     * branch of onClick replaces an empty value with the typed phone number.
     */
    private String childSaruLruid;

    /**
     * Seconds left in the resend window. The Timer thread decrements it and the handler reads it
     * on the main thread.
     */
    private int seconds;
    private Timer timer;
    private TimerTask timerTask;
    private final int TIME_TICK = 1;
    /**
     * Created on the main thread, so the TimerTask posts TIME_TICK here instead of touching the
     * button from the timer thread.
     */
    private Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_TICK:
                    // Starting from 60, the 60th tick brings the count to 0 about sixty seconds
                    // after the send. The task is then cancelled and the button becomes usable
                    // again.
                    if (seconds == 0) {
                        timerTask.cancel();
                        hlm_agent_send_code.setEnabled(true);
                        hlm_agent_send_code.setBackgroundResource(R.color.color_f);
                        hlm_agent_send_code.setText("重发验证码");
                    } else if (seconds < 0) {
                        return;
                    }else {
                        hlm_agent_send_code.setText("重发验证码("+ seconds + ")");
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_agent_list);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // When no user JSON is stored, or it parses to null, the user is signed out and no views
        // are wired. Every later handler relies on userData being set.
        Object userJson = SPUtils.get(HlmAgentListActivity.this, "userData", "", "userData");
        if (userJson != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(userJson.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(HlmAgentListActivity.this);
            return;
        }
        params = new HashMap<String, String>();
        jsonObject = new JSONObject();
        return_btn = findViewById(R.id.return_btn);
        search_info = findViewById(R.id.search_info);
        search_btn = findViewById(R.id.search_btn);
        recyclerView = findViewById(R.id.recyclerView);
        hlm_agent_list_next = findViewById(R.id.hlm_agent_list_next);
        hlm_agent_phone = findViewById(R.id.hlm_agent_phone);
        hlm_agent_code = findViewById(R.id.hlm_agent_code);
        hlm_agent_send_code = findViewById(R.id.hlm_agent_send_code);
        hlm_agent_tips = findViewById(R.id.hlm_agent_tips);
        // The cursor stays hidden until the search box is tapped.
        search_info.setCursorVisible(false);
        search_info.setOnClickListener(v -> search_info.setCursorVisible(true));
        return_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        hlm_agent_list_next.setOnClickListener(this);
        hlm_agent_send_code.setOnClickListener(this);
        hlm_agent_tips.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with the signed-in user's own saruLruid.
        mAdapter = new HlmAgentListAdapter(userData.getSaruLruid());
        recyclerView.setAdapter(mAdapter);
        // With no item animator, the full rebind after each selection redraws rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        mAdapter.setEmptyView(LayoutInflater.from(HlmAgentListActivity.this).inflate(R.layout.maintain_list_not_details, null));
        // A row tap marks the selection and reads its saruLruid from searchData by position. The
        // tap therefore relies on the list having been filled from that same searchData by a
        // SEARCH reply.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.setSelection(position);
            mAdapter.notifyDataSetChanged();
            childSaruLruid = searchData.getCustomerInfoVOList().get(position).getSaruLruid();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            // Sends the typed phone and SMS code for checking. A "0000" reply to CODE_SUBMIT makes
            // onSuccess send the STEP request.
            case R.id.hlm_agent_list_next:
                String phone = hlm_agent_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                String code = hlm_agent_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)){
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no row selected, the phone number itself is used as childSaruLruid for the
                // STEP request and the later screens.
                if (TextUtils.isEmpty(childSaruLruid)) {
                    childSaruLruid = phone;
                }
                HashMap<String, String> hashMapCode = new HashMap<>();
                JSONObject jsonCode = new JSONObject();
                try {
                    jsonCode.put("phoneNo", phone);
                    jsonCode.put("smsCode", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // saruLruid is encrypted with the string resource b, while the JSON params use the
                // user's own secret key. SEARCH, STEP and the web URLs use the same pairing.
                hashMapCode.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                hashMapCode.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonCode), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_SMSCODE, hashMapCode, this, "CODE_SUBMIT");
                break;
            case R.id.hlm_agent_send_code:
                // Spaces are removed before ResetActiviy.isMobileNO checks the number. The body is
                // encrypted with the string resource a and carries no saruLruid.
                String phoneNo = hlm_agent_phone.getText().toString().replace(" ", "");
                if (ResetActiviy.isMobileNO(phoneNo)) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("phone", phoneNo);
                        json.put("type", "02");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hashMap.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(json), getResources().getString(R.string.a)));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_OBTAIN_PHONE_VERIFY, hashMap, this, "CODE");
                } else {
                    Utils.showNormalToast("请输入正确的手机号码");
                }
                break;
            case R.id.hlm_agent_tips:
                Intent intent1 = new Intent(this, BridgeWebViewActivity.class);
                intent1.putExtra("name", "查看进件准备");
                // The tutorial page receives the user's encrypted saruLruid as a query parameter.
                intent1.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/huilaimi/tutorial?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent1);
                break;
            case R.id.search_btn:
                submit();
                break;
        }
    }

    /**
     * The typed phone or name is stored as "remarks" in the shared jsonObject, and the SEARCH
     * reply replaces the adapter's list.
     */
    private void submit() {
        String search = search_info.getText().toString().trim();
        if (TextUtils.isEmpty(search)){
            Toast.makeText(this, "请输入手机号或姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            jsonObject.put("remarks", search);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_TEAM_CUSTOMER_SEARCH, params, this, "SEARCH");
    }

    /**
     * 获取验证码后开始倒计时
     */
    private void getCodeAgainLoadingOver() {
        // Called only after a successful CODE reply. It disables the button and schedules a
        // TimerTask that first runs after one second and then every second, each run decrementing
        // seconds and posting TIME_TICK.
        hlm_agent_send_code.setEnabled(false);
        hlm_agent_send_code.setText("重发验证码(60)");
        hlm_agent_send_code.setBackgroundResource(R.color.color_f);
        seconds = 60;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                seconds--;
                handler.sendEmptyMessage(TIME_TICK);
            }
        };
        timer = new Timer();
        // Each call makes a new Timer and TimerTask. The button stays disabled until the count
        // reaches zero, so the button cannot start a second countdown while one is running.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        // Every reply path closes the loading dialog before handling the result.
        if (dialog.isShowing() && dialog != null){
            dialog.dismiss();
        }
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(result, ResultData.class);
        // "0000" is the success code. Any other code shows resultMsg as a toast.
        if (resultData.getResultCode().equals("0000")){
            if (tag.equals("CODE_SUBMIT")){
                try {
                    // type and childSaruLruid are added to the same jsonObject that submit filled,
                    // so the STEP body also carries the last search text under "remarks".
                    jsonObject.put("type", "1");
                    jsonObject.put("childSaruLruid", childSaruLruid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP, params, this, "STEP");
            }else if (tag.equals("SEARCH")){
                // SEARCH and STEP replies carry their payload in resultMsg, encrypted with the
                // user's secret key.
                String decryptJson = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(decryptJson);
                Gson gson1 = new Gson();
                searchData = gson1.fromJson(decryptJson, SearchData.class);
                mAdapter.setNewInstance(searchData.getCustomerInfoVOList());
            }else if (tag.equals("STEP")){
                String decryptJson = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(decryptJson);
                Gson gson1 = new Gson();
                HlmStepData hlmStepData = gson1.fromJson(decryptJson, HlmStepData.class);
                // Steps "1" to "5" each open the matching HlmStep activity with type "1" and
                // childSaruLruid, then finish this screen. Only step 1 passes an empty showFlag
                // and turns an empty companyType into "1". Any other step value leaves the user on
                // this screen.
                if (hlmStepData.getStep().equals("1")){
                    Intent intent = new Intent(this, HlmStep1Activity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("showFlag", "");
                    intent.putExtra("companyType", !TextUtils.isEmpty(hlmStepData.getCompanyType()) ? hlmStepData.getCompanyType() : "1");
                    intent.putExtra("childSaruLruid", childSaruLruid);
                    startActivity(intent);
                    finish();
                }else if (hlmStepData.getStep().equals("2")){
                    Intent intent = new Intent(this, HlmStep2Activity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("companyType", hlmStepData.getCompanyType());
                    intent.putExtra("childSaruLruid", childSaruLruid);
                    startActivity(intent);
                    finish();
                }else if (hlmStepData.getStep().equals("3")){
                    Intent intent = new Intent(this, HlmStep3Activity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("companyType", hlmStepData.getCompanyType());
                    intent.putExtra("childSaruLruid", childSaruLruid);
                    startActivity(intent);
                    finish();
                }else if (hlmStepData.getStep().equals("4")){
                    Intent intent = new Intent(this, HlmStep4Activity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("companyType", hlmStepData.getCompanyType());
                    intent.putExtra("childSaruLruid", childSaruLruid);
                    startActivity(intent);
                    finish();
                }else if (hlmStepData.getStep().equals("5")){
                    Intent intent = new Intent(this, HlmStep5Activity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("companyType", hlmStepData.getCompanyType());
                    intent.putExtra("childSaruLruid", childSaruLruid);
                    startActivity(intent);
                    finish();
                }else if (hlmStepData.getStep().equals("0")){
                    // 进入进件详情
                    JSONObject json = new JSONObject();
                    try {
                        json.put("childSaruLruid", childSaruLruid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Step "0" opens the web detail page instead. childSaruLruid goes into the
                    // query string as params encrypted with the user's secret key.
                    Intent intent2 = new Intent(this, BridgeWebViewActivity.class);
                    intent2.putExtra("name", "进件详情");
                    intent2.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/huilaimi/merchantDetails?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) +
                            "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(json), userData.getSecretKey()));
                    startActivity(intent2);
                    finish();
                }
            }else if (tag.equals("CODE")){
                Utils.showNormalToast("发送成功");
                // The countdown starts only after the server accepts the send request.
                getCodeAgainLoadingOver();
            }
        }else {
            Utils.showNormalToast(resultData.getResultMsg());
            // A failed CODE reply puts back the original label and enables the button.
            if (tag.equals("CODE")){
                hlm_agent_send_code.setEnabled(true);
                hlm_agent_send_code.setText("获取验证码");
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A failed request closes the dialog and shows the connect_fail text, whatever the tag
        // was.
        if (dialog.isShowing() && dialog != null){
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        // An error response is handled the same way as a failed request.
        if (dialog.isShowing() && dialog != null){
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

}
