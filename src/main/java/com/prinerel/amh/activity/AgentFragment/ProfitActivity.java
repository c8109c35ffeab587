/*
 * Shows an agent's profit totals and a day or month list of profit entries fetched from the
 * server. On creation it loads the stored user, fills today's and total figures from intent extras
 * scaled by a stored per-user integer, and posts the day request; the month request is sent only
 * the first time the month tab is picked. Responses come back through the MyCallBacks methods
 * tagged "DAY" or "MONTH", are decrypted with the user's secret key, and are parsed into dayData
 * or monthData. One adapter is rebuilt or repointed to whichever set matches the current type.
 * Tapping a row opens ProfitDetailsActivity, and the cash row opens ProfitCashActivity; when that
 * screen returns success, the day data is reloaded.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ProfiteDayMonth;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.ProfitDayMonthAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class ProfitActivity extends BaseActivity implements MyCallBacks {

    private LoadingDialog dialog;
    private ImageView return_btn, profit_day, profit_month;
    private LinearLayout not_details;
    private TextView profit_count, profit_jinri, profit_cash;
    private ListView profit_list;
    private HashMap<String, String> params;
    private UserData userData;
    /**
     * Holds "day" or "month" and decides which cached data set row taps and the adapter use; it
     * starts as "day" because only the day request is sent on creation.
     */
    private String type = "day";
    private ProfitDayMonthAdapter adapter;
    /**
     * Both stay null until their response decrypts and parses; onClick checks dayData before using
     * it, and a null monthData is what triggers the month request.
     */
    private ProfiteDayMonth dayData, monthData;
    /**
     * Raw string extras from the launching screen, parsed with Double.parseDouble in initView, so
     * they must be present and numeric or parsing throws.
     */
    private String all, today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);
        initView();
    }

    private void initView() {
        dialog = new LoadingDialog(this);

        // The stored value is a JSON string of UserData; if it is absent or parses to null the
        // user is signed out and setup stops before any view is bound or request sent.
        Object userData2 = SPUtils.get(this, "userData", "", "userData");
        if (null != userData2) {
            userData = new Gson().fromJson(userData2.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        all = getIntent().getStringExtra("all");
        today = getIntent().getStringExtra("today");
        profit_count = (TextView) findViewById(R.id.profit_count);
        profit_jinri = (TextView) findViewById(R.id.profit_jinri);
        profit_cash = (TextView) findViewById(R.id.profit_cash);

        profit_day = (ImageView) findViewById(R.id.profit_day);
        profit_month = (ImageView) findViewById(R.id.profit_month);

        profit_list = (ListView) findViewById(R.id.profit_list);
        not_details = (LinearLayout) findViewById(R.id.not_details);

        findViewById(R.id.return_btn).setOnClickListener(this);
        findViewById(R.id.profit_cash_ll).setOnClickListener(this);
        profit_day.setOnClickListener(this);
        profit_month.setOnClickListener(this);

        // Both figures multiply the passed amount by an integer read from the "jiaoyi" preference
        // in a file named by the stored username, defaulting to 1. Example: today "12.5" with a
        // stored 2 gives 25.0 before formatDouble4 formats it.
        profit_jinri.setText(Utils.formatDouble4(Double.parseDouble(today) * ((Integer) SPUtils.get(ProfitActivity.this, "jiaoyi", 1, "" + SPUtils.get(ProfitActivity.this, "username", "", "user_info"))).intValue()) + "");
        profit_count.setText(Utils.formatDouble4(Double.parseDouble(all) * ((Integer) SPUtils.get(ProfitActivity.this, "jiaoyi", 1, "" + SPUtils.get(ProfitActivity.this, "username", "", "user_info"))).intValue()) + "");

        params = new HashMap<>();
        // The same params map, carrying only the encrypted saruLruid, serves the day request, the
        // month request and the refresh in onActivityResult.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));

        // The tag "DAY" comes back as requstCode in onSuccess and selects the parsing branch
        // there.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_DAY, params, this, "DAY");

        profit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProfitActivity.this, ProfitDetailsActivity.class);
                // position indexes the list of the current type, matching the data the adapter was
                // last given.
                if (type.equals("day")) {
                    intent.putExtra("createDate", dayData.getProfitList().get(position).getCreateDate());
                    intent.putExtra("type", "DAY");
                    // Day rows send the shown date with the week name appended, while month rows
                    // send only the shown date.
                    intent.putExtra("amount", dayData.getProfitList().get(position).getAmount());
                    //拼接日期与星期
                    intent.putExtra("date", dayData.getProfitList().get(position).getCreateDateShow() + " " + dayData.getProfitList().get(position).getWeek());
                } else {
                    intent.putExtra("createDate", monthData.getProfitList().get(position).getCreateDate());
                    intent.putExtra("type", "MONTH");
                    intent.putExtra("amount", monthData.getProfitList().get(position).getAmount());
                    intent.putExtra("date", monthData.getProfitList().get(position).getCreateDateShow());
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.profit_cash_ll:
                // The cash screen opens only after day data has arrived; it gets the balance
                // scaled by the same stored multiplier and request code 1, which onActivityResult
                // checks.
                if (dayData != null) {
                    Intent intent = new Intent(this, ProfitCashActivity.class);
                    intent.putExtra("amount", "" + Utils.formatDouble4(dayData.getBalance() * ((Integer) SPUtils.get(ProfitActivity.this, "jiaoyi", 1, "" + SPUtils.get(ProfitActivity.this, "username", "", "user_info"))).intValue()));
                    intent.putExtra("type", "AGENT");
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.profit_day:
                type = "day";
                // An existing adapter is reused by swapping its type and data; otherwise one is
                // built if day data is ready, and if neither holds, the list fills when the DAY
                // response arrives.
                if (adapter != null) {
                    adapter.type = type;
                    adapter.mDatas = dayData;
                    adapter.notifyDataSetChanged();
                } else if (dayData != null) {
                    adapter = new ProfitDayMonthAdapter(this, dayData, "day");
                    profit_list.setAdapter(adapter);
                }
                // The empty-state view is toggled only when day data exists, so before the
                // response it keeps its previous visibility.
                if (dayData != null) {
                    if (dayData.getProfitList().size() == 0) {
                        not_details.setVisibility(View.VISIBLE);
                    } else {
                        not_details.setVisibility(View.GONE);
                    }
                }
                profit_month.setImageResource(R.drawable.profit_month_normal);
                profit_day.setImageResource(R.drawable.profit_day_select);
                break;
            case R.id.profit_month:
                type = "month";
                // Month data is fetched once; later taps reuse the cached monthData and repoint
                // the adapter instead of sending another request.
                if (monthData == null) {
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MONTH, params, this, "MONTH");
                } else {
                    adapter.type = type;
                    adapter.mDatas = monthData;
                    adapter.notifyDataSetChanged();
                    if (monthData.getProfitList().size() == 0) {
                        not_details.setVisibility(View.VISIBLE);
                    } else {
                        not_details.setVisibility(View.GONE);
                    }
                }
                profit_month.setImageResource(R.drawable.profit_month_select);
                profit_day.setImageResource(R.drawable.profit_day_normal);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the cash screen; RESULT_OK there means a withdrawal went through, so
        // the day data and balance are fetched again.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                //日
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_DAY, params, this, "DAY");
            }
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // The loading dialog is shown before each request and dismissed in whichever of onSuccess,
        // onFailure or onError runs.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String data, String requstCode) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(data, ResultData.class);
        // "0000" marks success, and resultMsg then holds ciphertext; any other code shows
        // resultMsg as a toast and leaves the cached data unchanged.
        if (resultData.getResultCode().equals("0000")) {
            if (requstCode.equals("DAY")) {
                String resultData2 = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption result is treated as an expired login: the user is signed
                // out and told to log in again.
                if (TextUtils.isEmpty(resultData2)) {
                    Utils.signOut(ProfitActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(resultData2);
                    dayData = new Gson().fromJson(resultData2, ProfiteDayMonth.class);
                    // The balance text is refreshed on every day response, whichever tab is
                    // showing.
                    profit_cash.setText("" + Utils.formatDouble4(dayData.getBalance() * ((Integer) SPUtils.get(ProfitActivity.this, "jiaoyi", 1, "" + SPUtils.get(ProfitActivity.this, "username", "", "user_info"))).intValue()));
                    // The day list replaces the adapter only while the day tab is active, so a
                    // refresh made on the month tab leaves the month list in place; dayData is
                    // still cached for a later tap on the day tab.
                    if (type.equals("day")) {
                        if (dayData.getProfitList().size() == 0) {
                            not_details.setVisibility(View.VISIBLE);
                        } else {
                            not_details.setVisibility(View.GONE);
                        }

                        adapter = new ProfitDayMonthAdapter(this, dayData, "day");
                        profit_list.setAdapter(adapter);
                    }
                }
            } else {
                // Every tag other than "DAY" lands here; only "MONTH" is sent with a different
                // tag.
                String resultData2 = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(resultData2)) {
                    Utils.signOut(ProfitActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(resultData2);
                    monthData = new Gson().fromJson(resultData2, ProfiteDayMonth.class);
                    if (monthData.getProfitList().size() == 0) {
                        not_details.setVisibility(View.VISIBLE);
                    } else {
                        not_details.setVisibility(View.GONE);
                    }

                    // Month data always replaces the adapter, since the month request is sent only
                    // from the month tab.
                    adapter = new ProfitDayMonthAdapter(this, monthData, "month");
                    profit_list.setAdapter(adapter);
                }
            }
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // Failure and error both only close the dialog and show the connection message; cached
        // data and views stay as they were.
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
