/*
 * Shows one day's statistics detail, the caller's own figure and a per-agent list, for customers,
 * devices or trades as chosen by the "type" extra. initView fills the header from the "num",
 * "date" and "week" extras, encrypts a {"countDate": date} body and posts it to the endpoint that
 * matches type. onLoadingBefore shows the loading dialog, and onSuccess, onFailure or onError
 * dismiss it. onSuccess decrypts the reply with the user's secret key and fills the list, the
 * empty-state layout, the user's own count and the user's image.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.StatisticsDetailsItemData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.StatisticsDetailsItemAdapter;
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
 * 按日期查询的客户、设备或交易统计明细
 */
public class StatisticsDetailsItemActivity extends BaseActivity implements MyCallBacks {
    private LoadingDialog dialog;
    private UserData userData;
    private HashMap<String, String> params;
    /**
     * Holds the request body; it is written only in initView, before encryption.
     */
    private JSONObject jsonObject;
    private ImageView return_btn;
    /**
     * Expected to be "CUSTOMER", "DEVICE" or "TRADE"; any other value leaves the header label
     * unset and sends no request, and a null value throws at the comparison.
     */
    private String type;
    /**
     * The total arrives as a string; it must parse as a float, or initView throws.
     */
    private String num;
    private String date;
    /**
     * Optional; when it is empty, the title shows the date alone.
     */
    private String week;
    private ImageView details_item_my_img;
    private TextView details_item_my_num;
    private TextView details_item_title;
    private TextView details_item_name;
    private TextView details_item_num;
    private ListView details_item_list;
    private LinearLayout not_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_details_item);
        initView();
    }

    /**
     * Reads the user, builds the encrypted params, binds views, fills the header and starts the
     * request for the chosen type; with no saved user it signs out and returns first.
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
        type=getIntent().getStringExtra("type");
        num=getIntent().getStringExtra("num");
        date=getIntent().getStringExtra("date");
        week=getIntent().getStringExtra("week");
        params=new HashMap<>();
        jsonObject=new JSONObject();
        try{
            jsonObject.put("countDate",date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These are the same form fields the other statistics screens send: the user id encrypted
        // with string resource b, and the JSON body encrypted with the user's secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
        return_btn = findViewById(R.id.return_btn);
        return_btn.setOnClickListener(this);
        details_item_my_img = findViewById(R.id.details_item_my_img);
        details_item_my_num = findViewById(R.id.details_item_my_num);
        details_item_title = findViewById(R.id.details_item_title);
        details_item_name = findViewById(R.id.details_item_name);
        details_item_num = findViewById(R.id.details_item_num);
        not_list = findViewById(R.id.not_list);
        details_item_list = findViewById(R.id.details_item_list);
        // Totals above 10000 are shown in units of 万: num "25000" becomes formatDouble4(2.5)
        // followed by 万, while "10000" is shown unchanged.
        if (Float.parseFloat(num)>10000){
            details_item_num.setText(Utils.formatDouble4(Float.parseFloat(num)/10000) + "万");
        }else{
            details_item_num.setText(num);
        }
        if (TextUtils.isEmpty(week)){
            details_item_title.setText(date);
        }else{
            details_item_title.setText(date + " " + week);
        }
        // All three types share the same params; only the endpoint and the label differ. The
        // CUSTOMER endpoint is the one StatisticsCustomerDtlActivity calls, but here the body
        // carries countDate instead of agentLevel.
        if (type.equals("CUSTOMER")){
            details_item_name.setText("新增总数");
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_CUSTOMER_DTL, params, this, "");
        }else if (type.equals("DEVICE")){
            details_item_name.setText("激活总数");
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_DEVICE_DTL, params, this, "");
        }else if (type.equals("TRADE")){
            details_item_name.setText("总交易数");
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_STATISTICS_TRADE_DTL, params, this, "");
        }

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
        // Only "0000" carries an encrypted payload in resultMsg; other codes show resultMsg as the
        // error toast.
        if (resultData.getResultCode().equals("0000")){
            String json=ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
            // An empty decryption result is taken as an expired login, and the user is signed out.
            if (TextUtils.isEmpty(json)){
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(json);
            StatisticsDetailsItemData statisticsDetailsItemData=new Gson().fromJson(json,StatisticsDetailsItemData.class);
            // Unlike the customer screen, the adapter is set even for an empty list, and the
            // empty-state view is hidden again when rows exist.
            if (statisticsDetailsItemData.getAgentList().size()==0){
                not_list.setVisibility(View.VISIBLE);
            }else{
                not_list.setVisibility(View.GONE);
            }
            details_item_list.setAdapter(new StatisticsDetailsItemAdapter(this,statisticsDetailsItemData));
            // The user's own count follows the same 万 rule as the header, but divides by 10000.00
            // so the quotient is a double: 12345 shows formatDouble4(1.2345) followed by 万.
            details_item_my_num.setText(statisticsDetailsItemData.getMyJson().getNum() > 10000 ?
                    Utils.formatDouble4(statisticsDetailsItemData.getMyJson().getNum() / 10000.00) + "万" : statisticsDetailsItemData.getMyJson().getNum() +"");
            Glide.with(this).load(statisticsDetailsItemData.getMyJson().getImgUrl()).into(details_item_my_img);
        }else{
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        // A network failure and an error response both dismiss the dialog and show the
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
