/*
 * Shows device statistics: today, yesterday and month counts passed as extras, the user's own
 * device breakdown, a list of rows and a seven-day curve. initView fills in the counts, draws a
 * seven-point zero curve, then posts the encrypted user id. onSuccess decrypts the reply, fills
 * the breakdown texts and list, redraws the curve with the server's seven daily values, and writes
 * the breakdown percentages into the static RoundRateView.strPercent. getDate and getPastDate
 * build the "MM-dd" labels for the curve. The loading dialog is shown in onLoadingBefore and
 * dismissed in each response callback.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.prinerel.amh.views.CurveView;
import com.prinerel.amh.views.LoadingDialog;
import com.prinerel.amh.views.RoundRateView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

/***
 * 设备统计
 */
public class StatisticsDeviceActivity extends BaseActivity implements MyCallBacks{

    private LoadingDialog dialog;
    private UserData userData;
    private HashMap<String, String> params;
    /**
     * The today, yesterday and month counts come straight from intent extras and are shown as text
     * unchanged.
     */
    private String today;
    private String yesToday;
    private String month;
    private TextView statistics_device_jinri;
    private TextView statistics_device_zuori;
    private TextView statistics_device_benyue;
    private CurveView device_curveView;

    private RoundRateView statistics_device_mycount;
    private TextView statistics_device_wjh;
    private TextView statistics_device_ls;
    private TextView statistics_device_jhwy;
    private TextView statistics_device_hy;
    private ListView statistics_device_list;

    /**
     * The last parsed response, read again for the percentage calculation in onSuccess.
     */
    private StatisticsDeviceData statisticsDeviceData;
    /**
     * The seven daily values for the curve, appended in onSuccess from saruAdd6 down to saruAdd0.
     */
    private ArrayList<Integer> numList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_device);
        initView();
    }

    /**
     * Binds views and shows the extras, then sends the request; with no saved user it signs out
     * and returns first.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true,this);
        dialog=new LoadingDialog(this);
        Object object= SPUtils.get(this, "userData", "", "userData");
        if (object!=null){
            userData=new Gson().fromJson(object.toString(), UserData.class);
        }
        if (userData==null){
            Utils.signOut(this);
            return;
        }
        today=getIntent().getStringExtra("today");
        yesToday=getIntent().getStringExtra("yesToday");
        month=getIntent().getStringExtra("month");
        findViewById(R.id.return_btn).setOnClickListener(this);
        statistics_device_jinri=findViewById(R.id.statistics_device_jinri);
        statistics_device_zuori=findViewById(R.id.statistics_device_zuori);
        statistics_device_benyue=findViewById(R.id.statistics_device_benyue);
        device_curveView=findViewById(R.id.device_curveView);
        statistics_device_mycount=findViewById(R.id.statistics_device_mycount);
        statistics_device_wjh=findViewById(R.id.statistics_device_wjh);
        statistics_device_ls=findViewById(R.id.statistics_device_ls);
        statistics_device_jhwy=findViewById(R.id.statistics_device_jhwy);
        statistics_device_hy=findViewById(R.id.statistics_device_hy);
        statistics_device_list=findViewById(R.id.statistics_device_list);

        statistics_device_jinri.setText(today);
        statistics_device_zuori.setText(yesToday);
        statistics_device_benyue.setText(month);
        // Seven zero values give the curve one point for each label from getDate(8) before any
        // response has been handled.
        ArrayList<Integer> testList=new ArrayList<>();
        testList.add(0);
        testList.add(0);
        testList.add(0);
        testList.add(0);
        testList.add(0);
        testList.add(0);
        testList.add(0);
        device_curveView.updateDate(testList,getDate(8),"台");

        // Unlike the detail screens, this request sends only the encrypted user id, with no
        // "params" field.
        params=new HashMap<>();
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_DEVICE, params, this, "");
    }

    /*
    * 获取过去 n-1 天的日期（从昨天往前），按时间先后排列
    * */
    public static  ArrayList<String> getDate(int n){
        // The loop runs for i = 1 to n-1 and excludes today, so getDate(8) yields seven labels: if
        // today is 03-10, the reversed result runs from 03-03 to 03-09.
        ArrayList<String> list=new ArrayList<>();
        for (int i = 1; i < n; i++) {
            list.add(getPastDate(i));
        }
        Collections.reverse(list); //把list中数据倒置
        return list;
    }

    /*
    * 得到过去第几天的日期
    * */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so subtracting across January 1 rolls back into the
        // previous year: with today at 01-02, past 3 gives 12-30.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date today = calendar.getTime();
        // Only the month and day are kept, so the labels never show the year.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        String result = format.format(today);
        Log.e(null,result);
        return result;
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
        // Outside touches cannot close the dialog; only a response callback dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String tag) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        ResultData resultData=new Gson().fromJson(response,ResultData.class);
        // Only "0000" carries an encrypted payload; other codes show resultMsg as the toast.
        if (resultData.getResultCode().equals("0000")){
            String json=ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
            // An empty decryption result is treated as an expired login, and the user is signed
            // out.
            if (TextUtils.isEmpty(json)){
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(json);
            statisticsDeviceData=new Gson().fromJson(json,StatisticsDeviceData.class);
            // Counts are turned into text by concatenating them with an empty string.
            statistics_device_mycount.setText(statisticsDeviceData.getMyProduct() + "");
            statistics_device_wjh.setText(statisticsDeviceData.getMyProductNotAct() + "");
            statistics_device_jhwy.setText(statisticsDeviceData.getMyProductNotUse() + "");
            statistics_device_ls.setText(statisticsDeviceData.getMyProductLost() + "");
            statistics_device_hy.setText(statisticsDeviceData.getMyProductUse() + "");

            statistics_device_list.setAdapter(new StatisticsDeviceAdapter(this,statisticsDeviceData));
            // Called after setAdapter so the height helper works from the rows of the new adapter.
            Utils.setListViewHeightBasedOnChildren(statistics_device_list);

            // Values are added from saruAdd6 to saruAdd0, so index i pairs with the i-th label
            // from getDate(8), whose first label is the earliest date. Each value is cast to int,
            // which drops any fraction.
            numList.add((int) statisticsDeviceData.getSaruAdd6());
            numList.add((int) statisticsDeviceData.getSaruAdd5());
            numList.add((int) statisticsDeviceData.getSaruAdd4());
            numList.add((int) statisticsDeviceData.getSaruAdd3());
            numList.add((int) statisticsDeviceData.getSaruAdd2());
            numList.add((int) statisticsDeviceData.getSaruAdd1());
            numList.add((int) statisticsDeviceData.getSaruAdd0());
            device_curveView.updateDate(numList,getDate(8),"台");

            // The total covers the four categories only; getMyProduct is shown on its own and is
            // not included.
            int total=(statisticsDeviceData.getMyProductNotAct() + statisticsDeviceData.getMyProductNotUse() +
                    statisticsDeviceData.getMyProductLost() + statisticsDeviceData.getMyProductUse());
            double Percent0, Percent1, Percent2, Percent3;
            // With no devices in any category, every slice gets 26.
            if (total == 0) {
                RoundRateView.strPercent = new double[]{26, 26, 26, 26};
            } else {
                // Each share is floored by integer division and then raised by 1 when it is
                // nonzero: counts 3, 0, 2 and 2 out of 7 give 43, 0, 29 and 29, so the four shares
                // can add up to more than 100.
                Percent0 = statisticsDeviceData.getMyProductNotAct() * 100 / total > 0 ?
                        statisticsDeviceData.getMyProductNotAct() * 100 / total + 1 :
                        statisticsDeviceData.getMyProductNotAct() * 100 / total;
                Percent1 = statisticsDeviceData.getMyProductNotUse() * 100 / total > 0 ?
                        statisticsDeviceData.getMyProductNotUse() * 100 / total + 1 :
                        statisticsDeviceData.getMyProductNotUse() * 100 / total;
                Percent2 = statisticsDeviceData.getMyProductLost() * 100 / total > 0 ?
                        statisticsDeviceData.getMyProductLost() * 100 / total + 1 :
                        statisticsDeviceData.getMyProductLost() * 100 / total;
                Percent3 = statisticsDeviceData.getMyProductUse() * 100 / total > 0 ?
                        statisticsDeviceData.getMyProductUse() * 100 / total + 1 :
                        statisticsDeviceData.getMyProductUse() * 100 / total;
                // strPercent is a static field, so this array is shared by every RoundRateView,
                // not only statistics_device_mycount.
                RoundRateView.strPercent = new double[]{Percent0, Percent1, Percent2, Percent3};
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
        // Both failure paths dismiss the dialog and show the connection-failure string.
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
