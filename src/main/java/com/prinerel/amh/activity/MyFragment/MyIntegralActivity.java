/*
 * Shows the signed-in user's points. It reads the stored user record, posts the user's encrypted
 * id to the points endpoint, and decrypts the reply with the user's secret key to fill three
 * totals and a detail list. The activity is its own click listener and its own MyCallBacks, so
 * network results come back through onSuccess, onFailure or onError. If userData cannot be loaded,
 * the user is signed out before any view is bound.
 */
package com.prinerel.amh.activity.MyFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MyIntegralData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.MyIntegralAdapter;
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

public class MyIntegralActivity extends BaseActivity implements MyCallBacks {

    /**
     * Parsed in initView and shared by the click handlers and onSuccess; it supplies the id that
     * is sent and the key that decrypts replies.
     */
    private UserData userData;
    private ImageView return_btn;
    private ImageView my_integral_shop;
    private TextView integral_jinri;
    private TextView integral_count;
    private LinearLayout not_details;
    private ListView integral_list;
    private TextView my_integral_rule;
    private TextView integral_benyue;
    /**
     * Form fields for the points request; holds only the encrypted saruLruid.
     */
    private HashMap<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        // A missing record, or one that parses to null, leads to sign-out below.
        Object userDataJson = SPUtils.get(this, "userData", "", "userData");
        if (userDataJson != null) {
            userData = new Gson().fromJson(userDataJson.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            // Returning here leaves every view unbound and sends no request.
            return;
        }

        return_btn = (ImageView) findViewById(R.id.return_btn);
        my_integral_shop = (ImageView) findViewById(R.id.my_integral_shop);
        integral_jinri = (TextView) findViewById(R.id.integral_jinri);
        integral_count = (TextView) findViewById(R.id.integral_count);
        not_details = (LinearLayout) findViewById(R.id.not_details);
        integral_list = (ListView) findViewById(R.id.integral_list);
        my_integral_rule = (TextView) findViewById(R.id.my_integral_rule);
        integral_benyue = (TextView) findViewById(R.id.integral_benyue);

        return_btn.setOnClickListener(this);
        my_integral_shop.setOnClickListener(this);
        my_integral_rule.setOnClickListener(this);

        params = new HashMap<>();
        // The id is 3DES-ECB encrypted with the key in string resource b, the same way the web
        // page URLs in onClick are built.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));

        // The empty last argument arrives as less in onSuccess, which ignores it.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INTEGRAL, params, this, "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
//            返回按钮
            case R.id.return_btn:
                finish();
                break;
            case R.id.my_integral_shop:
                Intent shop = new Intent(this, BridgeWebViewActivity.class);
                shop.putExtra("type", "integral");
                shop.putExtra("name", "积分购物");
                // Both pages get type "integral", a title and a URL that carries the encrypted id
                // as a query parameter.
                shop.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/shoppingMall/shopCore?1=1&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(shop);
                break;
            case R.id.my_integral_rule:
                Intent rule = new Intent(this, BridgeWebViewActivity.class);
                rule.putExtra("type", "integral");
                rule.putExtra("name", "积分规则");
                rule.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/homePicCtr/jfPolicy?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(rule);
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String result, String less) {
        // The outer reply is plain JSON; resultMsg is decrypted only when the code is "0000".
        ResultData resultData = new Gson().fromJson(result, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            // This uses the per-user secret key, not resource b. An empty result is treated as an
            // expired session.
            String json = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            if (TextUtils.isEmpty(json)) {
                Utils.signOut(MyIntegralActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(json);
            MyIntegralData myIntegralData = new Gson().fromJson(json, MyIntegralData.class);

            integral_jinri.setText(Utils.formatDouble4(myIntegralData.getEffectNum()));
            integral_count.setText(Utils.formatDouble4(myIntegralData.getSumNum()));
            integral_benyue.setText(Utils.formatDouble4(myIntegralData.getThisMonthAdd()));
            // With no entries, only the empty-state layout is shown and no adapter is set.
            if (myIntegralData.getJfInfoVOList().size() == 0) {
                not_details.setVisibility(View.VISIBLE);
            } else {
                MyIntegralAdapter adapter = new MyIntegralAdapter(MyIntegralActivity.this, myIntegralData);
                integral_list.setAdapter(adapter);
            }
        } else {
            // For any other code, resultMsg is shown unchanged as the error text.
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Transport failures and error responses show the same connect_fail message and leave the
        // screen unfilled.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        Utils.showNormalToast(R.string.connect_fail);
    }
}
