/*
 * Loads the agent's gold-coin summary and history with a single encrypted request and displays
 * them. initView restores UserData, binds the views and posts only the encrypted saruLruid.
 * onSuccess decrypts the reply with the user's secretKey, fills the summary texts, and then either
 * shows the empty placeholder or sets a GoldCoinAdapter. No loading dialog is used, so the failure
 * callbacks only show a toast.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.GoldCoinData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.GoldCoinAdapter;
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

public class MyGoldCoinActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn;
    private UserData userData;

    private TextView gold_coin_jinri;
    private TextView gold_coin_count;
    private LinearLayout not_details;
    private ListView gold_coin_list;
    private TextView gold_coin_tv1;
    private TextView gold_coin_tv2;
    private TextView gold_coin_tv3;
    
    private HashMap<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_coin);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);

        // Without a restorable login the activity signs out and returns before binding views or
        // posting, so none of the callbacks run.
        Object userDataObject = SPUtils.get(this, "userData", "", "userData");
        if (userDataObject != null)
            userData = new Gson().fromJson(userDataObject.toString(), UserData.class);
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        return_btn = (ImageView) findViewById(R.id.return_btn);
        gold_coin_jinri = (TextView) findViewById(R.id.gold_coin_jinri);
        gold_coin_count = (TextView) findViewById(R.id.gold_coin_count);
        not_details = (LinearLayout) findViewById(R.id.not_details);
        gold_coin_list = (ListView) findViewById(R.id.gold_coin_list);
        gold_coin_tv1 = (TextView) findViewById(R.id.gold_coin_tv1);
        gold_coin_tv2 = (TextView) findViewById(R.id.gold_coin_tv2);
        gold_coin_tv3 = (TextView) findViewById(R.id.gold_coin_tv3);

        // The back button routes to this activity's onClick, which finishes the screen when the id
        // is return_btn.
        return_btn.setOnClickListener(this);

        params = new HashMap<>();
        // Only the encrypted account id is sent, encrypted with the app's string resource key;
        // there is no params body, unlike the device list request.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));

        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_GOLD_COIN,
                params, this, "");
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.return_btn:
                finish();
                break;
        }

    }

    @Override
    public void onSuccess(String result, String tag) {
        ResultData resultData = new Gson().fromJson(result, ResultData.class);

        // "0000" marks success; any other code shows resultMsg as it is. An empty decryption
        // result is treated as an expired session and signs the user out.
        if (resultData.getResultCode().equals("0000")) {
            String resultTxt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            if (TextUtils.isEmpty(resultTxt)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(resultTxt);
            GoldCoinData goldCoinData = new Gson().fromJson(resultTxt, GoldCoinData.class);
            gold_coin_jinri.setText(goldCoinData.getGoldToday() + "");
            gold_coin_count.setText(goldCoinData.getGoldAll() + "");
            // The three lines combine server counts into sentences, for example productNum 5 gives
            // a line saying five machines were bought.
            gold_coin_tv1.setText("我当前购机" + goldCoinData.getProductNum() + "台");
            gold_coin_tv2.setText("激活返" + goldCoinData.getCoinNum() + "金豆");
            gold_coin_tv3.setText(goldCoinData.getNextProductNum() + "台返" + goldCoinData.getNextCoinNum() + "金豆");
            // getGoldList is assumed non-null here. When it is empty the placeholder is shown and
            // the list keeps no adapter; otherwise the adapter gets the whole GoldCoinData.
            if (goldCoinData.getGoldList().size() == 0) {
                not_details.setVisibility(View.VISIBLE);
            } else {
                gold_coin_list.setAdapter(new GoldCoinAdapter(this, goldCoinData));
            }
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }


    }

    @Override
    public void onFailure(Request request, Exception e) {
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        Utils.showNormalToast(R.string.connect_fail);
    }
}
