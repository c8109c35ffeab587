/*
 * Shows agent trade statistics by reading the signed-in user from shared preferences, filling
 * three summary texts from intent extras and drawing a six-month curve of zeros. It then posts the
 * encrypted user id to the trade-statistics endpoint. The OkHttpUtils callbacks drive the rest:
 * onLoadingBefore shows the loading dialog, and onSuccess decrypts the reply with the user's
 * secret key, fills the list and redraws the curve. onFailure and onError only close the dialog
 * and show a connection toast. The callbacks rely on userData and dialog, which initView sets
 * before it sends the request.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.StatisticsDeviceData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.StatisticsDeviceAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.CurveTradeView;
import com.prinerel.amh.views.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class StatisticsTradeActivity extends BaseActivity implements MyCallBacks {

    private TextView statistics_trade_benyue;
    private TextView statistics_trade_jinri;
    private TextView statistics_trade_zuori;
    private CurveTradeView trade_curveView;
    private ListView statistics_trade_list;
    private LoadingDialog dialog;
    private UserData userData;
    private HashMap<String, String> params;
    private StatisticsDeviceData deviceData;

    private String month;
    private String jinri;
    private String zuori;

    /**
     * Counts handed to the curve once the server answers; it holds six entries after one
     * successful response.
     */
    private ArrayList<Integer> numList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_trade);
        initView();
    }

    private void initView() {

        NoticeUtils.setStatusTextColor(true, this);

        dialog = new LoadingDialog(this);
        // An empty or unparsable stored value leaves userData null, so the activity signs out and
        // returns before any view or request is set up.
        Object saruLoginData = SPUtils.get(this, "userData", "", "userData");

        if (saruLoginData != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(String.valueOf(saruLoginData), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        // A missing extra is null, and setText then shows empty text for that summary.
        month = getIntent().getStringExtra("month");
        jinri = getIntent().getStringExtra("jinri");
        zuori = getIntent().getStringExtra("zuori");


        findViewById(R.id.return_btn).setOnClickListener(this);
        statistics_trade_jinri = findViewById(R.id.statistics_trade_jinri);
        statistics_trade_benyue = findViewById(R.id.statistics_trade_benyue);
        statistics_trade_zuori = findViewById(R.id.statistics_trade_zuori);
        trade_curveView = findViewById(R.id.trade_curveView);
        statistics_trade_list = findViewById(R.id.statistics_trade_list);


        statistics_trade_benyue.setText(month);
        statistics_trade_jinri.setText(jinri);
        statistics_trade_zuori.setText(zuori);


        // Six zeros, one per label from get6Month, draw a flat placeholder curve until the server
        // data arrives.
        ArrayList<Integer> integers = new ArrayList<>();

        integers.add(0);
        integers.add(0);
        integers.add(0);
        integers.add(0);
        integers.add(0);
        integers.add(0);

        trade_curveView.updateDate(integers, get6Month(),"");

        params = new HashMap<>();
        // The user id is 3DES-encrypted with the key in R.string.b, while the reply is decrypted
        // with the user's own secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));

        OkHttpUtils
                .getInstance()
                .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_TRADE, params, this, "");

    }

    /**
     * Each pass takes a fresh Calendar at the current time and steps back i months, so Calendar
     * handles year rollover. For example, in March it yields "10", "11", "12", "01", "02", "03":
     * two-digit month numbers with no year.
     */
    public static ArrayList<String> get6Month() {
        //the last six months, oldest first, ending with the current month
        ArrayList<String> month = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        for (int i = 5; i >= 0; i--) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -i);
            Date date = cal.getTime();
            System.out.println(sdf.format(date));
            month.add(sdf.format(date));
        }
        return month;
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
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String tag) {
        // Every callback closes the dialog that onLoadingBefore opened, so the spinner ends on any
        // outcome.
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Gson mGson = new Gson();

        ResultData resultData = mGson.fromJson(response, ResultData.class);

        // Only code "0000" means resultMsg holds an encrypted payload; any other code has its
        // resultMsg shown directly as a toast.
        if (resultData.getResultCode().equals("0000")) {

            String decryptThreeDESECB = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());

            // An empty decryption result is treated as an expired session, so the user is signed
            // out and shown a toast.
            if (TextUtils.isEmpty(decryptThreeDESECB)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(decryptThreeDESECB);
            Gson mGson1 = new Gson();
            deviceData = mGson1.fromJson(decryptThreeDESECB, StatisticsDeviceData.class);

            statistics_trade_list.setAdapter(new StatisticsDeviceAdapter(this,deviceData));
            // Sets the list's height from its children after the adapter is attached.
            Utils.setListViewHeightBasedOnChildren(statistics_trade_list);

            // Values are appended from Add5 down to Add0 and paired by position with get6Month's
            // labels, oldest first.
            numList.add((int)deviceData.getSaruAdd5());
            numList.add((int)deviceData.getSaruAdd4());
            numList.add((int)deviceData.getSaruAdd3());
            numList.add((int)deviceData.getSaruAdd2());
            numList.add((int)deviceData.getSaruAdd1());
            numList.add((int)deviceData.getSaruAdd0());


            trade_curveView.updateDate(numList, get6Month(),"");


        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // A transport failure and an error response both end in the same connection-failure toast.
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
