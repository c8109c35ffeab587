/*
 * Shows one promoter's details: name and phone from the intent, a status image, two counts, and a
 * monthly performance list, with entries to edit the promoter or open web pages. initView reads
 * the stored user and takes phone, name, type and isDel from the intent. It then posts the
 * encrypted salesmanCode to the details endpoint, and onSuccess decrypts the reply into expandData
 * to fill the images, counts and adapter. type "1" hides the edit button and the control label.
 * When the edit screen returns RESULT_OK, this screen passes RESULT_OK back and finishes, which
 * makes the caller reload.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.ExpandDetailsData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.ExpandDetailsAdapter;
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
 * 推广详情
 */
public class ExpandDetailsActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn, expand_details_img, expand_details_fx, expand_details_rule;
    private LinearLayout expand_details_user_ll, expand_details_product_ll;
    private TextView expand_details_name, details_fx, expand_details_phone, expand_details_user, expand_details_product;
    private UserData userData;
    /**
     * Filled from intent extras; phone carries the promoter's salesman code, and type and isDel
     * are passed on to the adapter and the edit screen.
     */
    private String phone, name, type, isDel, product;
    private RecyclerView recyclerView;
    private ExpandDetailsAdapter adapter;
    private ExpandDetailsData expandData;
    private HashMap<String, String> params;
    /**
     * jsonObject is the body of the details request; jsonAdapter is reused for every row tap, so
     * each put overwrites the previous row's values.
     */
    private JSONObject jsonObject, jsonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_details);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object data = SPUtils.get(this, "userData", "", "userData");
        // Only null is checked here, so a stored string is always handed to Gson; a null userData
        // still leads to sign-out.
        if (data != null) {
            userData = new Gson().fromJson(data.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        //获取推广账号信息
        phone = getIntent().getStringExtra("phone");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        isDel = getIntent().getStringExtra("isDel");

        return_btn = findViewById(R.id.return_btn);
        expand_details_name = findViewById(R.id.expand_details_name);
        expand_details_phone = findViewById(R.id.expand_details_phone);
        expand_details_rule = findViewById(R.id.expand_details_rule);
        expand_details_user = findViewById(R.id.expand_details_user);
        expand_details_product = findViewById(R.id.expand_details_product);
        expand_details_img = findViewById(R.id.expand_details_img);
        expand_details_fx = findViewById(R.id.expand_details_fx);
        details_fx = findViewById(R.id.details_fx);
        recyclerView = findViewById(R.id.recyclerView);
        expand_details_user_ll = findViewById(R.id.expand_details_user_ll);
        expand_details_product_ll = findViewById(R.id.expand_details_product_ll);

        return_btn.setOnClickListener(this);
        expand_details_user_ll.setOnClickListener(this);
        expand_details_product_ll.setOnClickListener(this);
        expand_details_rule.setOnClickListener(this);
        expand_details_name.setText(name);
        expand_details_phone.setText(phone);

        // With type "1" the edit entry is hidden, so onClick never reaches the DELETE screen for
        // such callers.
        if (type.equals("1")) {
            expand_details_rule.setVisibility(View.GONE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The adapter receives type so rows can be shown according to the caller's mode.
        adapter = new ExpandDetailsAdapter(type);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        params = new HashMap<String, String>();
        jsonObject = new JSONObject();
        jsonAdapter = new JSONObject();
        // A JSONException from put is only printed, and the request is still sent with whatever
        // the object holds.
        try {
            jsonObject.put("salesmanCode", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // Two keys are in use: the user id is encrypted with the resource key, and the JSON body
        // is encrypted with the user's secret key. For phone "A1" the body is
        // {"salesmanCode":"A1"} before encryption.
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_EXPAND_DETAILS, params, this, "");

        // A tap builds {"phoneNo": phone, "monthDate": row date} and opens the performance-detail
        // page with it, encrypted as a query parameter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                jsonAdapter.put("phoneNo", phone);
                // this.adapter is used because the lambda parameter named adapter shadows the
                // field.
                jsonAdapter.put("monthDate", this.adapter.getData().get(position).getDate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent mIntent = new Intent(ExpandDetailsActivity.this, BridgeWebViewActivity.class);
            mIntent.putExtra("name", "业绩明细");
            // Both query values are encrypted like the list request, the id with the resource key
            // and the params with the user's secret key.
            mIntent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/v2/group/salesman/showPopuDtlList?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) + "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(jsonAdapter), userData.getSecretKey()));
            startActivity(mIntent);
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.expand_details_rule: {
                //跳转编辑页面
                Intent mIntent = new Intent(ExpandDetailsActivity.this, ExpandInsertActivity.class);
                // Opens the shared insert screen in DELETE mode with this promoter's name, code
                // and delete flag, and waits for its result under code 1.
                mIntent.putExtra("expandType", "DELETE");
                mIntent.putExtra("name", name);
                mIntent.putExtra("phone", phone);
                mIntent.putExtra("isDel", isDel);
                startActivityForResult(mIntent, 1);
            }
            break;
            //查看推广用户
            case R.id.expand_details_user_ll:
                //新建查看推广用户页面
                Intent mIntent3 = new Intent(ExpandDetailsActivity.this, BridgeWebViewActivity.class);
                mIntent3.putExtra("name", "推广用户");
                // The salesman code goes into phoneCode as received, while saruLruid is encrypted.
                mIntent3.putExtra("url", ServerApiUtils.SERVER_API_URL + "/v1/group/salesman/salesmanSaruInfoH5?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) + "&phoneCode=" + phone);
                startActivity(mIntent3);
                break;
            //查看推广机器
            case R.id.expand_details_product_ll:
                //新建查看推广机器页面
                Intent mIntent4 = new Intent(ExpandDetailsActivity.this, BridgeWebViewActivity.class);
                mIntent4.putExtra("name", "推广机器");
                mIntent4.putExtra("url", ServerApiUtils.SERVER_API_URL + "/v1/group/salesman/salesmanProductInfoH5?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) + "&phoneCode=" + phone);
                startActivity(mIntent4);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit that succeeded closes this screen with RESULT_OK, so ExpandActivity's
        // onActivityResult reposts its list request.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String responseDecode, String data) {
        ResultData mResult = new Gson().fromJson(responseDecode, ResultData.class);
        // Only code "0000" is decrypted; any other code has its resultMsg shown as a toast.
        if (mResult.getResultCode().equals("0000")) {
            String result = ThreeDES.decryptThreeDESECB(mResult.getResultMsg(), userData.getSecretKey());
            if (!TextUtils.isEmpty(result)) {
                MyLog.d(result);
                expandData = new Gson().fromJson(result, ExpandDetailsData.class);
                // The status image is loaded from a value in jsonBasics.
                Glide.with(this).load(expandData.getJsonBasics().getDelFlagImg()).into(expand_details_img);
                // The control section is touched only when isControlStr is non-empty. Then type
                // "1" hides the label, and other types show the label, the control image and its
                // text.
                if (!TextUtils.isEmpty(expandData.getJsonBasics().getIsControlStr())) {
                    if (type.equals("1")) {
                        details_fx.setVisibility(View.GONE);
                    } else {
                        details_fx.setVisibility(View.VISIBLE);
                        expand_details_fx.setVisibility(View.VISIBLE);
                        Glide.with(this).load(expandData.getJsonBasics().getIsControl()).into(expand_details_fx);
                        details_fx.setText(expandData.getJsonBasics().getIsControlStr());
                    }
                }

                // Appending "" turns both getter results into strings, so setText receives text.
                expand_details_user.setText(expandData.getJsonBasics().getSaleruValid() + "");
                expand_details_product.setText(expandData.getJsonBasics().getSaleruReward() + "");
                //设置适配器数据
                adapter.setNewInstance(expandData.getPerformanceList());
            } else {
                // An empty decrypt result is treated as an expired login, as in ExpandActivity.
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
            }
        } else {
            Utils.showNormalToast(mResult.getResultMsg());
        }
    }

    /**
     * Errors and failures are ignored, leaving the intent's name and phone with an empty list and
     * default counts.
     */
    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
