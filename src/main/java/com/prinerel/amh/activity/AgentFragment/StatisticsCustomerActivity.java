/*
 * Shows an agent's customer breakdown: three figures passed in by the opener, a seven-day curve, a
 * ring of four category counts and a list of agents by level. initView shows the passed figures
 * and a flat curve at once, then posts an encrypted request. onSuccess decrypts the reply into
 * customerData, then fills the counts, list and curve and sets the ring's shared percentages.
 * Tapping a list row opens StatisticsCustomerDtlActivity for that row's agent level.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.StatisticsCustomerData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.StatisticsCustomerAdapter;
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

public class StatisticsCustomerActivity extends BaseActivity implements MyCallBacks {

    /**
     * Saved login; its secret key decrypts the reply in onSuccess.
     */
    private UserData userData;
    private LoadingDialog dialog;
    private HashMap<String,String> params;

    /**
     * The curve's seven values, appended in onSuccess in the order of the labels from getDate.
     */
    private ArrayList<Integer> numList = new ArrayList<>();
    private ArrayList<String> dateList = new ArrayList<>();
    private String today,yesToday,month;
    /**
     * Set only by onSuccess. The list has no adapter before then, and its item clicks index into
     * this object's agent list.
     */
    private StatisticsCustomerData customerData;
    private ImageView return_btn;
    private LinearLayout statistics_customer_zong_ll,statistics_customer_sheng_ll,statistics_customer_shi_ll;
    private TextView statistics_customer_jinri,statistics_customer_zuori,statistics_customer_benyue,statistics_customer_zong_num;
    private TextView statistics_customer_sheng_num,statistics_customer_shi_num,statistics_customer_wrz,statistics_customer_ls;
    private TextView statistics_customer_wjy,statistics_customer_hy;
    private CurveView curveView;
    private RoundRateView statistics_customer_mycount;
    private ListView statistics_customer_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_customer);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog=new LoadingDialog(this);
        Object o = SPUtils.get(this,"userData","","userData");
        if (o != null){
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        if (userData == null){
            Utils.signOut(this);
            return;
        }
        // The three extras are shown as given; a missing extra comes back null and leaves its
        // TextView empty.
        today = getIntent().getStringExtra("today");
        yesToday = getIntent().getStringExtra("yesToday");
        month = getIntent().getStringExtra("month");
        findViewById(R.id.return_btn).setOnClickListener(this);
        statistics_customer_jinri = (TextView)findViewById(R.id.statistics_customer_jinri);
        statistics_customer_zuori = (TextView)findViewById(R.id.statistics_customer_zuori);
        statistics_customer_benyue = (TextView)findViewById(R.id.statistics_customer_benyue);
        curveView = (CurveView)findViewById(R.id.curveView);
        statistics_customer_mycount = (RoundRateView)findViewById(R.id.statistics_customer_mycount);
        statistics_customer_wrz = (TextView)findViewById(R.id.statistics_customer_wrz);
        statistics_customer_ls = (TextView)findViewById(R.id.statistics_customer_ls);

        statistics_customer_wjy = (TextView)findViewById(R.id.statistics_customer_wjy);
        statistics_customer_hy = (TextView)findViewById(R.id.statistics_customer_hy);
        statistics_customer_list = (ListView)findViewById(R.id.statistics_customer_list);

        statistics_customer_jinri.setText(today);
        statistics_customer_zuori.setText(yesToday);
        statistics_customer_benyue.setText(month);

        // empty curve until the request returns
        ArrayList<Integer> dateList = new ArrayList<>();
        // Seven zeros, one for each label from getDate(8). This local list shadows the field of
        // the same name.
        dateList.add(0);
        dateList.add(0);
        dateList.add(0);
        dateList.add(0);
        dateList.add(0);
        dateList.add(0);
        dateList.add(0);

        curveView.updateDate(dateList,getDate(8),"人");

        params=new HashMap<>();
        // Same encrypted-id request as the summary screen, but to the customer statistics
        // endpoint.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB( userData.getSaruLruid(),getResources().getString(R.string.b)));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_CUSTOMER, params, this, "");
        statistics_customer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getAgentList directly, so the adapter's rows are taken to
                // follow that list's order.
                Intent intent = new Intent(StatisticsCustomerActivity.this,StatisticsCustomerDtlActivity.class);
                intent.putExtra("level",""+customerData.getAgentList().get(position).getAgentLevel());
                startActivity(intent);
            }
        });
    }
    /**
     * Returns recentDayNum - 1 labels: i runs from 1 to recentDayNum - 1, each label is i days
     * back, and the reverse puts the oldest first. So getDate(8) yields seven MM-dd labels, from
     * seven days ago through yesterday, matching the curve's seven values.
     */
    public static ArrayList<String> getDate(int recentDayNum) {
        ArrayList<String> list = new ArrayList<>();
        for(int i = 1; i < recentDayNum; i++) {
            list.add(getPastDate(i));
        }
        Collections.reverse(list);
        return  list;
    }
    /**
     * Goes back past days by setting DAY_OF_YEAR. A default Calendar is lenient, so stepping below
     * day 1 rolls into the previous year. The result is formatted as month-day in the default
     * locale.
     */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date today = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        String result = format.format(today);
        Log.e(null,result);
        return result;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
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

    /**
     * Same protocol as the summary screen: code 0000 means resultMsg holds encrypted JSON, an
     * empty decryption signs the user out, and any other code shows resultMsg as a toast.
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
            if(TextUtils.isEmpty(s))
            {
                Utils.signOut(StatisticsCustomerActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
            }else {
                MyLog.d(s);
                customerData = new Gson().fromJson(s, StatisticsCustomerData.class);

                statistics_customer_mycount.setText(""+customerData.getCountALL());
                statistics_customer_wrz.setText(""+customerData.getCount1());
                statistics_customer_wjy.setText(""+customerData.getCount2());
                statistics_customer_ls.setText(""+customerData.getCount3());
                statistics_customer_hy.setText(""+customerData.getCount4());
                statistics_customer_list.setAdapter(new StatisticsCustomerAdapter(this,customerData));
                // Resizes the ListView to fit all its rows after the adapter is set, so the list
                // can sit inside the page's scrolling layout.
                Utils.setListViewHeightBasedOnChildren(statistics_customer_list);

                // Added from getSaruAdd6 down to getSaruAdd0, so Add6 pairs with the oldest label
                // and Add0 with the last one.
                numList.add(customerData.getSaruAdd6());
                numList.add(customerData.getSaruAdd5());
                numList.add(customerData.getSaruAdd4());
                numList.add(customerData.getSaruAdd3());
                numList.add(customerData.getSaruAdd2());
                numList.add(customerData.getSaruAdd1());
                numList.add(customerData.getSaruAdd0());
                curveView.updateDate(numList,getDate(8),"人");

                // The ring's percentages go into RoundRateView's static strPercent, which every
                // instance shares. With no customers in the four categories, each slice gets 26.
                // Otherwise each share is its count*100/count, raised by 1 when above zero: counts
                // 1, 2, 3, 4 give 10, 20, 30, 40, then 11, 21, 31, 41. Zero shares stay 0.
                int count = customerData.getCount1() + customerData.getCount2() + customerData.getCount3() + customerData.getCount4();
                if (count ==0){
                    RoundRateView.strPercent = new double[]{26,26,26,26};
                }else {
                    double one = customerData.getCount1() *100/count;
                    if (one >0){
                        one +=1;
                    }
                    double two = customerData.getCount2() *100/count;
                    if (two >0){
                        two +=1;
                    }
                    double three = customerData.getCount3() *100/count;
                    if (three >0){
                        three +=1;
                    }
                    double four = customerData.getCount4() *100/count;
                    if (four >0){
                        four +=1;
                    }
                    RoundRateView.strPercent = new double[]{ one,two,three,four};
                }
            }

        }else {
            Utils.showNormalToast(data.getResultMsg());
        }
    }

    /**
     * A network failure and an error response both dismiss the dialog and show connect_fail. The
     * zero curve and the passed-in figures stay on screen.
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
