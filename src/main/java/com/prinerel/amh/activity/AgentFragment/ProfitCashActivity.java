/*
 * Lets the user withdraw profit from one of several accounts. On creation it reads the amount and
 * type extras, shows the amount, and posts an "ACCOUNT" request whose encrypted params carry that
 * type; the response fills a grid of accounts and preselects the first. The params map and
 * jsonObject are shared and changed across requests: on submit, "type" is replaced by the chosen
 * balance and accountType before the "CASH" request. For type "AGENT", a bind check tagged
 * "ISBINDCARD" runs first, and only its success leads to the cash request, while any other result
 * opens PosBindCardActivity. A successful withdrawal sets RESULT_OK for the caller and closes the
 * screen.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ProfitCashData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MainFragment.AuthIdCardActivity;
import com.prinerel.amh.activity.MainFragment.PosBindCardActivity;
import com.prinerel.amh.adapter.ProfitCashAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;
import com.prinerel.amh.views.NoScrollGridView;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分润提现
 */
public class ProfitCashActivity extends BaseActivity implements View.OnClickListener, MyCallBacks {

    private ImageView return_btn;
    private TextView profit_cash_amount, profit_cash_record, profit_cash_bank, profit_cash_tips, profite_xieyi;
    private NoScrollGridView grid_profite_account;
    private Button profit_cash_submit;
    private CheckBox check_profit;

    /**
     * accountType and cash_money hold the selected account's values; they are set from the first
     * entry on the ACCOUNT response and again on each grid tap, and stay null if the list is empty
     * and nothing is tapped.
     */
    private String amount, type, cash_money, accountType;
    private ProfitCashAdapter adapter;

    private HashMap<String, String> params;
    /**
     * Built once and then changed in place: it starts with "type" for the account request, and
     * later loses "type" and gains "balance" and "accountType" before each cash request.
     */
    private JSONObject jsonObject;
    private UserData userData;
    private ProfitCashData cashData;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_cash);
        initView();
    }

    private void initView() {
        dialog = new LoadingDialog(this);
        NoticeUtils.setStatusTextColor(true, ProfitCashActivity.this);

        // The stored user JSON is required; without it the user is signed out and no view or
        // request is set up.
        Object userData2 = SPUtils.get(this, "userData", "", "userData");
        if (null != userData2) {
            userData = new Gson().fromJson(userData2.toString(), UserData.class);
        }
        if (null == userData) {
            Utils.signOut(this);
            return;
        }
        amount = getIntent().getStringExtra("amount");
        type = getIntent().getStringExtra("type");
        return_btn = (ImageView) findViewById(R.id.return_btn);
        profit_cash_amount = (TextView) findViewById(R.id.profit_cash_amount);
        profit_cash_record = (TextView) findViewById(R.id.profit_cash_record);
        grid_profite_account = (NoScrollGridView) findViewById(R.id.grid_profite_account);
        profit_cash_bank = (TextView) findViewById(R.id.profit_cash_bank);
        profit_cash_submit = (Button) findViewById(R.id.profit_cash_submit);
        check_profit = (CheckBox) findViewById(R.id.check_profit);
        profite_xieyi = (TextView) findViewById(R.id.profite_xieyi);
        profit_cash_tips = (TextView) findViewById(R.id.profit_cash_tips);

        profit_cash_amount.setText(amount);

        profit_cash_submit.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        profite_xieyi.setOnClickListener(this);
        profit_cash_record.setOnClickListener(this);

        params = new HashMap<>();
        jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // saruLruid is encrypted with the key from resource b, while the JSON payload is encrypted
        // with the user's own secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB("" + jsonObject, userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_PROFIT_CASH_ACCOUNT, params, this, "ACCOUNT");

        grid_profite_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes cashData's account list; the tips text joins the
                // account's three tip fields with line breaks.
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
                accountType = cashData.getAccountList().get(position).getAccountType();
                cash_money = cashData.getAccountList().get(position).getBalance() + "";
                profit_cash_tips.setText(cashData.getAccountList().get(position).getTips1() + "\n" + cashData.getAccountList().get(position).getTips2() + "\n" + cashData.getAccountList().get(position).getTips3());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.profit_cash_submit:
                // For AGENT the cash request is sent only later, from the ISBINDCARD success
                // branch; this check request overwrites only saruLruid, so params still carries
                // the payload from the previous request.
                if (type.equals("AGENT")) {
                    //判断是否绑定POS机
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_ISBINDCARD, params, this, "ISBINDCARD");
                } else {
                    // The agreement box must be ticked; otherwise a toast is shown and no request
                    // is sent.
                    if (check_profit.isChecked()) {
                        // put replaces earlier values, so repeated submits send the latest
                        // selection. Example: a selected balance of 88.0 is sent as the string
                        // "88.0".
                        jsonObject.remove("type");
                        try {
                            jsonObject.put("balance", cash_money);
                            jsonObject.put("accountType", accountType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        params.put("params", ThreeDES.encryptThreeDESECB("" + jsonObject, userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_PROFIT_CASH, params, this, "CASH");
                    } else {
                        Utils.showNormalToast("请阅读并同意合作协议！");
                    }
                }
                break;
            case R.id.profite_xieyi:
                Intent intent = new Intent(this, BridgeWebViewActivity.class);
                intent.putExtra("type", "xieyi");
                intent.putExtra("name", "合作协议");
                // The agreement page URL carries the encrypted saruLruid as a query parameter.
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/homePicCtr/cooperrative" + "?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            case R.id.profit_cash_record:
                startActivity(new Intent(this, ProfitCashBillActivity.class));
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String data, String requstCode) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(data, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            if (requstCode.equals("ACCOUNT")) {
                // An empty decryption result is treated as an expired login: the user is signed
                // out and told to log in again.
                String resultData2 = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(resultData2)) {
                    Utils.signOut(ProfitCashActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(resultData2);
                    cashData = new Gson().fromJson(resultData2, ProfitCashData.class);
                    adapter = new ProfitCashAdapter(this, cashData);
                    grid_profite_account.setAdapter(adapter);
                    profit_cash_bank.setText(cashData.getBankCard());
                    // With an empty account list nothing is preselected, so a submit would send
                    // whatever cash_money and accountType already hold.
                    if (cashData.getAccountList().size() > 0) {
                        accountType = cashData.getAccountList().get(0).getAccountType();
                        cash_money = cashData.getAccountList().get(0).getBalance() + "";
                        profit_cash_tips.setText(cashData.getAccountList().get(0).getTips1() + "\n" + cashData.getAccountList().get(0).getTips2() + "\n" + cashData.getAccountList().get(0).getTips3());

                        adapter.setSeclection(0);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (requstCode.equals("CASH")) {
                //不用解密
                Utils.showNormalToast("提现成功");
                // RESULT_OK is what ProfitActivity checks under request code 1 to reload its
                // balance and day list.
                setResult(RESULT_OK);
                finish();
            } else if (requstCode.equals("ISBINDCARD")) {
                // The bind check passed, so the same agreement rule and payload building as the
                // non-AGENT submit apply here before the cash request.
                if (check_profit.isChecked()) {
                    jsonObject.remove("type");
                    try {
                        jsonObject.put("balance", cash_money);
                        jsonObject.put("accountType", accountType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB("" + jsonObject, userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_PROFIT_CASH, params, this, "CASH");
                } else {
                    Utils.showNormalToast("请阅读并同意合作协议！");
                }
            }
        } else {
            // Any non-success result of the bind check is taken to mean no card is bound; the bind
            // screen opens and the server message is not shown.
            if (requstCode.equals("ISBINDCARD")) {
                //不用解密
                startActivity(new Intent(this, PosBindCardActivity.class));
            } else if (requstCode.equals("CASH")) {
                // A withdrawal refused with code 9991 opens the identity screen with authType
                // "cash" under request code 1; other refusal codes show the server message.
                if (resultData.getResultCode().equals("9991")) { //实名认证
                    Intent intent = new Intent(this, AuthIdCardActivity.class);
                    intent.putExtra("authType", "cash");
                    startActivityForResult(intent, 1);
                } else {
                    Utils.showNormalToast(resultData.getResultMsg());
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // Failure and error both only close the dialog and show the connection message; the
        // selection and payload stay as they were, so the user can submit again.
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
