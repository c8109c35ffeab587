/*
 * Fetches and shows the details of one POS order whose number arrives as the "order" intent extra.
 * initView first restores the saved UserData; without it the user is signed out and nothing else
 * runs. It then posts a form with the encrypted user id and the encrypted JSON {"bcconOrdernum":
 * order}, with this activity as the MyCallBacks receiver. onSuccess decrypts the reply with the
 * same per-user secret key and copies the PosOrderData fields into the ten text views and the
 * signature image.
 */
package com.prinerel.amh.activity.MainFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.PosOrderData;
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
 * MyCallBacks lets OkHttpUtils report the single order request back here; the empty tag sent with
 * the request is never checked in onSuccess.
 */
public class PosOrderActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn;
    private String order;
    private TextView order_tv1;
    private TextView order_tv2;
    private TextView order_tv3;
    private TextView order_tv4;
    private TextView order_tv5;
    private TextView order_tv6;
    private TextView order_tv7;
    private TextView order_tv8;
    private TextView order_tv9;
    private TextView order_tv10;
    private ImageView order_img;
    private HashMap<String, String> params;
    private JSONObject jsonObject;
    /**
     * Restored from SharedPreferences in initView; its secret key both encrypts the request and
     * decrypts the reply, so it must stay set until onSuccess runs.
     */
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_order);
        initView();
    }

    private void initView() {
        //设置状态栏字体为暗色
        NoticeUtils.setStatusTextColor(true, PosOrderActivity.this);

        // 读取本地保存的用户信息
        Object userDataString = SPUtils.get(PosOrderActivity.this, "userData", "", "userData");
        // Only null is rejected here; an empty stored string makes Gson return null, which the
        // next check turns into a sign-out.
        if (userDataString != null) {
            userData = new Gson().fromJson(userDataString.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(PosOrderActivity.this);
            // Returning early leaves the views unbound and sends no request, so onSuccess never
            // runs without userData.
            return;
        }

        order = getIntent().getStringExtra("order");

        return_btn = findViewById(R.id.return_btn);
        order_tv1 = findViewById(R.id.order_tv1);
        order_tv2 = findViewById(R.id.order_tv2);
        order_tv3 = findViewById(R.id.order_tv3);
        order_tv4 = findViewById(R.id.order_tv4);
        order_tv5 = findViewById(R.id.order_tv5);
        order_tv6 = findViewById(R.id.order_tv6);
        order_tv7 = findViewById(R.id.order_tv7);
        order_tv8 = findViewById(R.id.order_tv8);
        order_tv9 = findViewById(R.id.order_tv9);
        order_tv10 = findViewById(R.id.order_tv10);
        order_img = findViewById(R.id.order_img);

        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        params = new HashMap<>();
        jsonObject = new JSONObject();
        try {
            jsonObject.put("bcconOrdernum", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with a key from the string resources, while the JSON payload is
        // encrypted with the per-user secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_ORDER, params, this, "");
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String result, String tag) {
        ResultData resultData = new Gson().fromJson(result, ResultData.class);
        // "0000" is the only code treated as success; any other code shows the server's resultMsg
        // as a toast as it stands.
        if (resultData.getResultCode().equals("0000")) {
            String encryptResult = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result is treated as an expired login: the user is signed out
            // and told to log in again.
            if (TextUtils.isEmpty(encryptResult)) {
                Utils.signOut(PosOrderActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
            } else {
                MyLog.d(encryptResult);
                PosOrderData posOrderData = new Gson().fromJson(encryptResult, PosOrderData.class);
                order_tv1.setText(posOrderData.getMerchantName());
                order_tv2.setText(posOrderData.getMerchantNo());
                order_tv3.setText(posOrderData.getTerminalNo());
                order_tv4.setText(posOrderData.getOperatorNo());
                order_tv5.setText(posOrderData.getIsSure());
                order_tv6.setText(posOrderData.getCardNum());
                order_tv7.setText(posOrderData.getBatchNo());
                order_tv8.setText(posOrderData.getReferNo());
                order_tv9.setText(posOrderData.getData());
                // The amount is shown as returned with a ￥ prefix, e.g. "12.50" becomes "￥12.50".
                order_tv10.setText("￥" + posOrderData.getAmount());
                Glide.with(this).load(posOrderData.getSignUrl()).into(order_img);
            }
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
