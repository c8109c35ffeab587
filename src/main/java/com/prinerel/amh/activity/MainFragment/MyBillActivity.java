/*
 * Shows the user's bill for a month: a total amount, a list of orders, and a picker over the last
 * six months. initView loads the stored user, then posts month "0" to the bill endpoint; each
 * picker selection overwrites "month" in the shared params1 object and posts again. Every request
 * shows the LoadingDialog in onLoadingBefore, and onSuccess, onFailure and onError dismiss it.
 * onSuccess decrypts the reply with the user's secret key into MyBillData, which both the adapter
 * and the item click handler read. Tapping an order opens MyBillDetailsActivity with its order
 * number and transaction type.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.MyBillData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.MyBillAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillActivity extends BaseActivity implements MyCallBacks {


    private ImageView return_btn;
    private TextView bill_date;

    private ListView bill_list;
    /**
     * Formats dates as "yyyy-MM"; get6Month uses it, so initView must set it before the picker
     * opens.
     */
    private SimpleDateFormat sdf;

    /**
     * Rebuilt by each get6Month call; the picker callback reads from it by the selected index, so
     * it always matches the options on screen.
     */
    private ArrayList<String> list;
    private HashMap<String, String> params;
    /**
     * JSON request body kept as a field, so picker selections can update "month" in place before
     * it is encrypted again.
     */
    private JSONObject params1;
    private UserData userData;
    private TextView bill_amount;
    private MyBillData billData;
    private LoadingDialog dialog;
    private LinearLayout not_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        Object user = SPUtils.get(this, "userData", "", "userData");
        if (user != null) {
            userData = new Gson().fromJson(user.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        return_btn = findViewById(R.id.return_btn);
        not_details = findViewById(R.id.not_details);
        bill_date = findViewById(R.id.bill_date);
        bill_amount = findViewById(R.id.bill_amount);
        bill_list = findViewById(R.id.bill_list);

        return_btn.setOnClickListener(this);
        bill_date.setOnClickListener(this);

        sdf = new SimpleDateFormat("yyyy-MM");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 0);
        Date m = cal.getTime();

        params = new HashMap<>();
        params1 = new JSONObject();
        try {
            // The first request sends "0" rather than a "yyyy-MM" string; later requests send the
            // picked month text.
            params1.put("month", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // The body is encrypted with the user's secret key and saruLruid with the R.string.b key,
        // as for every request here.
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(params1), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_BILL, params, this, "");
        bill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyBillActivity.this, MyBillDetailsActivity.class);
                // billData is set by onSuccess, and the list rows come from the same object, so
                // position indexes getOrderListVOList directly.
                intent.putExtra("order", billData.getOrderListVOList().get(position).getBcconOrdernum());
                intent.putExtra("type", billData.getOrderListVOList().get(position).getTransType());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; this switch then handles the two views that use this activity
        // as their listener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.bill_date:
                //条件选择器
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = list.get(options1).toString();
                        bill_date.setText(tx);
                        try {
                            params1.put("month", tx);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(params1), userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_BILL, params, MyBillActivity.this, "");
                    }
                }).setSubCalSize(20).setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE)
                        .setTextColorCenter(Color.BLACK).build();

                // Each opening rebuilds the six options from the current time, so the picker list
                // and the list field stay the same object.
                pvOptions.setPicker(get6Month());//添加数据
                pvOptions.show();
                break;
        }

    }

    public ArrayList<String> get6Month() {
        list = new ArrayList<>();
        // Step i subtracts i months from now, so i = 0 to 5 yields the current month and the five
        // before it, newest first; Calendar.add moves the year back across January.
        for (int i = 0; i < 6; i++) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -i);
            Date m = cal.getTime();
            System.out.println(sdf.format(m));
            list.add(sdf.format(m));
        }
        return list;
    }

    @Override
    public void onLoadingBefore(Request request) {
        // The dialog can't be dismissed by touching outside, so it stays until one of the three
        // reply callbacks closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(result, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            String msg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // A success code with an empty decrypted payload is read as an expired session, so the
            // user is signed out before any parsing.
            if (TextUtils.isEmpty(msg)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(msg);
            billData = gson.fromJson(msg, MyBillData.class);
            // The total is formatted with Utils.formatDouble4 behind a fixed label.
            bill_amount.setText("交易总额 ￥" + Utils.formatDouble4(billData.getSumAmount()));
            // The placeholder is toggled both ways, since the month can change and a later reply
            // may have orders where an earlier one had none.
            if (billData.getOrderListVOList().size() == 0) {
                not_details.setVisibility(View.VISIBLE);
            } else {
                not_details.setVisibility(View.GONE);
            }
            bill_list.setAdapter(new MyBillAdapter(this, billData));

        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        // Network failures and HTTP errors show the same connection-failure text once the dialog
        // is closed.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
