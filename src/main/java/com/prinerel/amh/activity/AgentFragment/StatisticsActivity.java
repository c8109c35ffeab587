/*
 * Shows an agent's customer, device and trade figures for today, yesterday, the month and overall,
 * fetched with one encrypted request when the screen opens. initView loads the saved user, wires
 * the clicks and posts the request. The MyCallBacks methods show a loading dialog, hide it on
 * every outcome, and on success decrypt the reply into statisticsData and fill the views. Each
 * shown value is scaled by a per-user multiplier read from preferences. Tapping a row opens a
 * details screen only once statisticsData has been filled, because the click handler reads its
 * values.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.StatisticsData;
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
import com.prinerel.amh.views.LoadingDialog;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class StatisticsActivity extends BaseActivity implements MyCallBacks {

    /**
     * Saved login read in initView; its secret key decrypts the reply, so onSuccess depends on it
     * having been set.
     */
    private UserData userData;
    /**
     * Modal loading dialog, shown by onLoadingBefore and dismissed by whichever of the three
     * result callbacks runs.
     */
    private LoadingDialog dialog;
    /**
     * Form body for the single request; it holds only the encrypted saruLruid.
     */
    private HashMap<String,String> params;
    /**
     * Null until a successful reply has been parsed; onClick relies on this to ignore taps that
     * come before the data.
     */
    private StatisticsData statisticsData;

    private ImageView return_btn;
    private LinearLayout statistics_customer_ll,statistics_device_ll,statistics_trade_ll;
    private TextView statistics_customer_jinri,statistics_customer_zuori,statistics_customer_benyue;
    private TextView statistics_device_jinri,statistics_device_zuori,statistics_device_benyue;
    private TextView statistics_trade_jinri,statistics_trade_zuori,statistics_trade_benyue;
    private TextView statistics_customer_count,statistics_device_count,statistics_trade_count;
    private TextView statistics_trade_tips1,statistics_trade_tips2,statistics_trade_tips3,statistics_trade_tips;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        initView();
    }

    /**
     * Must run after setContentView so that findViewById resolves. If no saved user can be parsed,
     * the user is signed out and the method returns before any listener or request is set up, so
     * every view field stays null.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog=new LoadingDialog(this);
        // The saved user is stored as JSON; with the empty-string default Gson yields null, which
        // leads to the sign-out below.
        Object o = SPUtils.get(this,"userData","","userData");
        if (o != null){
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        if (userData == null){
            Utils.signOut(this);
            return;
        }
        // The activity itself listens for the back button and the three rows; see onClick.
        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.statistics_customer_ll).setOnClickListener(this);
        findViewById(R.id.statistics_device_ll).setOnClickListener(this);
        findViewById(R.id.statistics_trade_ll).setOnClickListener(this);
        statistics_customer_jinri = (TextView)findViewById(R.id.statistics_customer_jinri);
        statistics_customer_zuori = (TextView)findViewById(R.id.statistics_customer_zuori);
        statistics_customer_benyue = (TextView)findViewById(R.id.statistics_customer_benyue);
        statistics_customer_count = (TextView)findViewById(R.id.statistics_customer_count);

        statistics_device_jinri = (TextView)findViewById(R.id.statistics_device_jinri);
        statistics_device_zuori = (TextView)findViewById(R.id.statistics_device_zuori);
        statistics_device_benyue = (TextView)findViewById(R.id.statistics_device_benyue);
        statistics_device_count = (TextView)findViewById(R.id.statistics_device_count);

        statistics_trade_benyue = (TextView)findViewById(R.id.statistics_trade_benyue);
        statistics_trade_jinri = (TextView)findViewById(R.id.statistics_trade_jinri);
        statistics_trade_zuori = (TextView)findViewById(R.id.statistics_trade_zuori);
        statistics_trade_count = (TextView)findViewById(R.id.statistics_trade_count);
        statistics_trade_tips =(TextView)findViewById(R.id.statistics_trade_tips);
        statistics_trade_tips1 =(TextView)findViewById(R.id.statistics_trade_tips1);
        statistics_trade_tips2 =(TextView)findViewById(R.id.statistics_trade_tips2);
        statistics_trade_tips3 =(TextView)findViewById(R.id.statistics_trade_tips3);

        // The user id is encrypted with a key from string resource b before sending, and the reply
        // comes back to this activity's MyCallBacks methods.
        params=new HashMap<>();
        params.put("saruLruid", ThreeDES.encryptThreeDESECB( userData.getSaruLruid(),getResources().getString(R.string.b)));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS, params, this, "");


    }

    /**
     * All three rows start StatisticsDetailsActivity with the same five figures, each turned into
     * a string by concatenation with an empty string; only the type extra differs (CUSTOMER,
     * DEVICE or TRADE). A tap before a successful reply does nothing, because statisticsData is
     * still null.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.statistics_customer_ll:
                if (statisticsData != null){
                    Intent intent = new Intent(this,StatisticsDetailsActivity.class);
                    intent.putExtra("cusMonth",""+statisticsData.getSaruAddMonth());
                    intent.putExtra("cusCount",""+statisticsData.getSaruAddTotal());
                    intent.putExtra("devMonth",""+statisticsData.getProcAddMonth());
                    // devCount carries getProcActTotal, the same figure that goes unscaled into
                    // statistics_device_count's calculation.
                    intent.putExtra("devCount",""+statisticsData.getProcActTotal());
                    intent.putExtra("traMonth",""+statisticsData.getTradeAddMonth());
                    intent.putExtra("type","CUSTOMER");
                    startActivity(intent);

                }

                break;
            case R.id.statistics_device_ll:
                if (statisticsData != null){
                    Intent intent = new Intent(this,StatisticsDetailsActivity.class);
                    intent.putExtra("cusMonth",""+statisticsData.getSaruAddMonth());
                    intent.putExtra("cusCount",""+statisticsData.getSaruAddTotal());
                    intent.putExtra("devMonth",""+statisticsData.getProcAddMonth());
                    intent.putExtra("devCount",""+statisticsData.getProcActTotal());
                    intent.putExtra("traMonth",""+statisticsData.getTradeAddMonth());
                    intent.putExtra("type","DEVICE");
                    startActivity(intent);
                }
                break;
            case R.id.statistics_trade_ll:
                if (statisticsData != null){
                    Intent intent = new Intent(this,StatisticsDetailsActivity.class);
                    intent.putExtra("cusMonth",""+statisticsData.getSaruAddMonth());
                    intent.putExtra("cusCount",""+statisticsData.getSaruAddTotal());
                    intent.putExtra("devMonth",""+statisticsData.getProcAddMonth());
                    intent.putExtra("devCount",""+statisticsData.getProcActTotal());
                    intent.putExtra("traMonth",""+statisticsData.getTradeAddMonth());
                    intent.putExtra("type","TRADE");
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Outside touches cannot close the dialog, so it stays up until a result callback dismisses
     * it.
     */
    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The reply parses to a ResultData whose code 0000 marks success. On success resultMsg holds
     * the statistics JSON, encrypted with the user's secret key. Otherwise resultMsg is a message
     * shown as a toast.
     */
    @Override
    public void onSuccess(String result, String method) {
        if(dialog.isShowing()&&null!=dialog)
        {
            dialog.dismiss();
        }
        ResultData data = new Gson().fromJson(result,ResultData.class);
        if ( data.getResultCode().equals("0000")){
            String s = ThreeDES.decryptThreeDESECB(data.getResultMsg(),userData.getSecretKey());
            // An empty decryption result is treated as an expired session: the user is signed out
            // and a login-timeout toast is shown.
            if(TextUtils.isEmpty(s))
            {
                Utils.signOut(StatisticsActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
            }else {
                MyLog.d(s);

                statisticsData = new Gson().fromJson(s, StatisticsData.class);

                // Each count is multiplied by an int read from preferences, keyed huoban for
                // customers, zhongduan for devices and jiaoyi for trades, default 1. The fourth
                // argument is the username saved under user_info. With the default 1 the server
                // value shows unchanged; with 3, a count of 4 shows as 12.
                statistics_customer_jinri.setText(""+statisticsData.getSaruAddToday() * (int) SPUtils.get(this,"huoban",1,""+SPUtils.get(this,"username","","user_info")));
                statistics_customer_zuori.setText(""+statisticsData.getSaruAddYestoday() * (int) SPUtils.get(this,"huoban",1,""+SPUtils.get(this,"username","","user_info")));
                statistics_customer_benyue.setText(""+statisticsData.getSaruAddMonth() * (int) SPUtils.get(this,"huoban",1,""+SPUtils.get(this,"username","","user_info")));
                statistics_customer_count.setText(""+statisticsData.getSaruAddTotal() * (int) SPUtils.get(this,"huoban",1,""+SPUtils.get(this,"username","","user_info")));
                statistics_device_jinri.setText(""+statisticsData.getProcAddToday() * (int) SPUtils.get(this,"zhongduan",1,""+SPUtils.get(this,"username","","user_info")));
                statistics_device_zuori.setText(""+statisticsData.getProcAddYestoday() * (int) SPUtils.get(this,"zhongduan",1,""+SPUtils.get(this,"username","","user_info")));
                statistics_device_benyue.setText(""+statisticsData.getProcAddMonth() * (int) SPUtils.get(this,"zhongduan",1,""+SPUtils.get(this,"username","","user_info")));
                statistics_device_count.setText(""+statisticsData.getProcActTotal()* (int) SPUtils.get(this,"zhongduan",1,""+SPUtils.get(this,"username","","user_info")));


                // large totals are shown in units of ten thousand
                if (statisticsData.getTransAmtTotal() >10000){

                    // The branch rests on getTransAmtTotal alone, yet it switches all four trade
                    // views and their unit labels together. Example: a total of 25000 and a month
                    // trade of 35000 with multiplier 1 give 35000/10000d*1 = 3.5, which is passed
                    // to formatDouble4.
                    statistics_trade_tips.setText("万");
                    statistics_trade_tips1.setText("万");
                    statistics_trade_tips2.setText("万");
                    statistics_trade_tips3.setText("万");
                    statistics_trade_benyue.setText(""+Utils.formatDouble4(statisticsData.getTradeAddMonth()/10000d* (int) SPUtils.get(this,"jiaoyi",1,""+SPUtils.get(this,"username","","user_info"))));
                    statistics_trade_jinri.setText(""+Utils.formatDouble4(statisticsData.getTradeAddToday()/10000d* (int) SPUtils.get(this,"jiaoyi",1,""+SPUtils.get(this,"username","","user_info"))));
                    statistics_trade_zuori.setText(""+Utils.formatDouble4(statisticsData.getTradeAddYestoday()/10000d* (int) SPUtils.get(this,"jiaoyi",1,""+SPUtils.get(this,"username","","user_info"))));
                    // The count view shows getTradeAddMonthUp, scaled the same way as the other
                    // three trade figures.
                    statistics_trade_count.setText(Utils.formatDouble4(statisticsData.getTradeAddMonthUp()/10000d* (int) SPUtils.get(this,"jiaoyi",1,""+SPUtils.get(this,"username","","user_info"))));
                }else{
                    // At a total of 10000 or less the unit labels keep their layout text. Each
                    // amount is cast to double, multiplied by the jiaoyi value and formatted
                    // without division, so 3500 with multiplier 2 is formatted from 7000.0.
                    statistics_trade_benyue.setText(Utils.formatDouble4((double) statisticsData.getTradeAddMonth()* (int) SPUtils.get(this,"jiaoyi",1,""+SPUtils.get(this,"username","","user_info"))));
                    statistics_trade_jinri.setText(Utils.formatDouble4((double) statisticsData.getTradeAddToday()* (int) SPUtils.get(this,"jiaoyi",1,""+SPUtils.get(this,"username","","user_info"))));
                    statistics_trade_zuori.setText(Utils.formatDouble4((double) statisticsData.getTradeAddYestoday()* (int) SPUtils.get(this,"jiaoyi",1,""+SPUtils.get(this,"username","","user_info"))));
                    statistics_trade_count.setText(Utils.formatDouble4((double) statisticsData.getTradeAddMonthUp()* (int) SPUtils.get(this,"jiaoyi",1,""+SPUtils.get(this,"username","","user_info"))));
                }




            }

        }else {
            Utils.showNormalToast(data.getResultMsg());
        }
    }

    /**
     * A network failure and an error response both dismiss the dialog and show the connect_fail
     * toast. statisticsData is left as it was, so the rows stay inert if no reply has ever
     * succeeded.
     */
    @Override
    public void onFailure(Request request, Exception e) {
        if(dialog.isShowing()&&null!=dialog)
        {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if(dialog.isShowing()&&null!=dialog)
        {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
