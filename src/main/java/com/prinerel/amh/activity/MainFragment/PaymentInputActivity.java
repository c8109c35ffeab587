/*
 * Collects a transaction amount, runs a server-side question check on it, confirms the user's
 * verification state, and then opens the card list screen with that amount. initView loads the
 * stored user, sends an input record post and attaches a watcher that corrects the amount as it is
 * typed. submit posts the amount with the tag QUESTIONS, and onSuccess routes each reply by its
 * tag through QUESTIONS, CHECK and AUTH, showing the question popup, the failure popup or the
 * verification popup along the way. Request bodies are ThreeDES-encrypted with the user's secret
 * key. Answers picked in the question popup arrive through click1 into riskMap, which the popup's
 * submit button reads.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinerel.amh.Bean.MyInfoData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.RiskData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.RiskListAdapter;
import com.prinerel.amh.utils.Constants;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易金额输入页面
 */

public class PaymentInputActivity extends BaseActivity implements MyCallBacks,RiskListAdapter.AdapterCallBack {

    private LoadingDialog dialog;
    /**
     * Decoded from the "userData" preference in initView; it supplies the id and the secret key
     * for every encrypted request.
     */
    private UserData userData;
    /**
     * The trimmed amount captured by submit and later sent as the "amount" extra when AUTH
     * succeeds, so it holds whatever was submitted last.
     */
    private String input;
    /**
     * params holds only the encrypted saruLruid and is reused for every AUTH request;
     * paramsRecord, questionsParams and checkParams each back one endpoint and are overwritten on
     * each send.
     */
    private HashMap<String, String> params,paramsRecord,questionsParams,checkParams;
    private MyInfoData myInfoData;
    /**
     * "1" caps the amount at 1000 in the watcher and any other value caps it at 100000; it is
     * forwarded as the "paymentType" extra.
     */
    private String paymentType = "0";
    private ImageView return_btn;
    private EditText payment_input;
    /**
     * jsonObject carries transAmount, jsonCheck the answer string and jsonRecord the record type;
     * each is reused, and put replaces the previous value.
     */
    private JSONObject jsonObject, jsonCheck,jsonRecord;
    private View line_yidong, line_shualian, line_xiaoe;
    private TextView tv_yidong, tv_shualian, tv_xiaoe, payment_name;
    /**
     * The questions decoded from a non-success QUESTIONS reply; click1 and the popup's submit
     * button compare riskMap's size against this list's size.
     */
    private ArrayList<RiskData> riskData;
    /**
     * Maps a question position to the chosen answer position. A question picked twice keeps only
     * its last choice, so the map's size counts the answered questions. It is cleared on every
     * CHECK reply.
     */
    private HashMap<Integer, Integer> riskMap;
    private LinearLayout payment_input_tips, payment_type_ll;
    private Button payment_input_submit, risk_submit;
    /**
     * type starts from the "type" extra, is switched between "NOCARD" and "FACE" by the tabs, and
     * is forwarded as "FaceOrCardType"; answer is rebuilt from riskMap on each submit in the
     * question popup.
     */
    private String type, answer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_payment_input);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, PaymentInputActivity.this);
        dialog = new LoadingDialog(this);
        Object userDataInfo = SPUtils.get(this, "userData", "", "userData");
        if (userDataInfo != null) userData = new Gson().fromJson(userDataInfo.toString(), UserData.class);
        // Without a stored user no request can be built, so the screen signs out and skips the
        // rest of setup.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        return_btn = (ImageView) findViewById(R.id.return_btn);

        payment_input_tips = (LinearLayout) findViewById(R.id.payment_input_tips);
        tv_yidong = (TextView) findViewById(R.id.tv_yidong);
        tv_shualian = (TextView) findViewById(R.id.tv_shualian);
        line_yidong = findViewById(R.id.line_yidong);
        line_shualian = findViewById(R.id.line_shualian);
        tv_xiaoe = (TextView) findViewById(R.id.tv_xiaoe);
        line_xiaoe = findViewById(R.id.line_xiaoe);
        payment_input = (EditText) findViewById(R.id.payment_input);
        payment_input_submit = (Button) findViewById(R.id.payment_input_submit);
        payment_type_ll = (LinearLayout) findViewById(R.id.payment_type_ll);
        payment_name = (TextView) findViewById(R.id.payment_name);
        payment_input_submit.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        tv_yidong.setOnClickListener(this);
        tv_xiaoe.setOnClickListener(this);
        tv_shualian.setOnClickListener(this);
        payment_input_tips.setOnClickListener(this);
        params = new HashMap<>();
        paramsRecord = new HashMap<>();
        riskMap = new HashMap<>();
        questionsParams = new HashMap<>();
        checkParams = new HashMap<>();
        jsonObject = new JSONObject();
        jsonCheck = new JSONObject();
        jsonRecord = new JSONObject();
        // The encrypted id kept for AUTH requests is encrypted with the string resource key, not
        // with the user's secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        type = getIntent().getStringExtra("type");
        // The "type" extra picks the record type: "FACE" sends "5" and hides the tab row, and any
        // other value sends "4".
        if (type.equals("FACE")) {
            payment_type_ll.setVisibility(View.GONE);
            payment_name.setText("刷脸收款");
            try {
                jsonRecord.put("type", "5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paramsRecord.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            paramsRecord.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonRecord), userData.getSecretKey()));
            // The tag "" matches no branch in onSuccess, so the reply to this record post is not
            // acted on.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_INPUT_RECORD, paramsRecord, PaymentInputActivity.this, "");
        } else {
            try {
                jsonRecord.put("type", "4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paramsRecord.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            paramsRecord.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonRecord), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_INPUT_RECORD, paramsRecord, PaymentInputActivity.this, "");
        }
        // Focuses the amount field and asks for the keyboard to be shown as soon as the window
        // appears.
        showSoftInputFromWindow(payment_input);
        payment_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Calling setText inside this callback fires the watcher again for the new text,
                // so each correcting branch returns right after it and leaves the remaining checks
                // to the nested call.
                if (!TextUtils.isEmpty(charSequence)) {
                    payment_input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    payment_input_submit.setBackgroundResource(R.drawable.login_btn);
                    // A leading zero may only be followed by a dot: "05" becomes "0", while "0.5"
                    // passes.
                    if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                        if (!charSequence.toString().substring(1, 2).equals(".")) {
                            payment_input.setText(charSequence.subSequence(0, 1));
                            payment_input.setSelection(1);
                            return;
                        }
                    }
                    // A leading dot becomes "0." with the cursor after it, so parseDouble below
                    // never sees a bare ".".
                    if (charSequence.toString().startsWith(".")) {
                        payment_input.setText("0.");
                        payment_input.setSelection(2);
                        return;
                    }
                    if (charSequence.toString().contains(".")) {
                        // Keeps at most two decimals. For "12.345" the dot is at index 2 and
                        // 6-1-2=3 is more than 2, so the text is cut at index 2+2+1, giving
                        // "12.34".
                        if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                            charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 2 + 1);
                            payment_input.setText(charSequence);
                            payment_input.setSelection(charSequence.length());
                        }
                    }

                    // Over the cap, the last character is dropped. With paymentType "1", appending
                    // "5" to "1000" gives 10005 > 1000, so the text reverts to "1000"; only this
                    // branch shows a toast.
                    if (paymentType.equals("1")) {
                        if (Double.parseDouble(charSequence.toString()) > 1000) {
                            Utils.showNormalToast("收款金额不能大于1000");
                            payment_input.setText(payment_input.getText().toString().substring(0, payment_input.length() - 1));
                            payment_input.setSelection(payment_input.getText().length());
                            return;
                        }
                    } else {
                        // Every other payment type is capped at 100000 with the same trim and no
                        // message.
                        if (Double.parseDouble(charSequence.toString()) > 100000) {
                            payment_input.setText(payment_input.getText().toString().substring(0, payment_input.length() - 1));
                            payment_input.setSelection(payment_input.getText().length());
                            return;
                        }
                    }
                } else {

                    // An empty field is aligned left and the submit button gets its normal
                    // background; the filled background is set above whenever text exists.
                    payment_input.setGravity(Gravity.LEFT);
                    payment_input_submit.setBackgroundResource(R.drawable.btn_normal_bg);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                PaymentInputActivity.this.finish();
                break;
            case R.id.payment_input_submit:
                submit();
                break;
            // Opens the rate page in the web view and passes the encrypted id as a query
            // parameter.
            case R.id.payment_input_tips:
                Intent intent11 = new Intent(PaymentInputActivity.this, BridgeWebViewActivity.class);
                intent11.putExtra("type", "rate");
                intent11.putExtra("name", "等级提升");
                intent11.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/homePicCtr/myRate?" + "1=1" + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent11);
                break;
            // The capped tab sets paymentType to "1" and clears the field, so an amount typed
            // under the higher cap is not kept, since the watcher checks only on change.
            case R.id.tv_xiaoe:
                paymentType = "1";
                type = "NOCARD";
                payment_input.setText("");
                tv_yidong.setTextColor(getResources().getColor(R.color.content_txt_color));
                tv_shualian.setTextColor(getResources().getColor(R.color.content_txt_color));
                tv_xiaoe.setTextColor(getResources().getColor(R.color.new_content));
                line_yidong.setVisibility(View.GONE);
                line_shualian.setVisibility(View.GONE);
                line_xiaoe.setVisibility(View.VISIBLE);
                break;
            // The default tab restores paymentType "0" and type "NOCARD"; here the current amount
            // stays in the field.
            case R.id.tv_yidong:
                paymentType = "0";
                type = "NOCARD";
                tv_yidong.setTextColor(getResources().getColor(R.color.new_content));
                tv_xiaoe.setTextColor(getResources().getColor(R.color.content_txt_color));
                tv_shualian.setTextColor(getResources().getColor(R.color.content_txt_color));
                line_yidong.setVisibility(View.VISIBLE);
                line_xiaoe.setVisibility(View.GONE);
                line_shualian.setVisibility(View.GONE);
                break;
            // The face tab sends its record post with type "5" and then switches type to "FACE";
            // paymentType is left as it was.
            case R.id.tv_shualian:
                try {
                    jsonRecord.put("type", "5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paramsRecord.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                paramsRecord.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonRecord), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_INPUT_RECORD, paramsRecord, PaymentInputActivity.this, "");
                type = "FACE";
                payment_input.setText("");
                tv_shualian.setTextColor(getResources().getColor(R.color.new_content));
                tv_yidong.setTextColor(getResources().getColor(R.color.content_txt_color));
                tv_xiaoe.setTextColor(getResources().getColor(R.color.content_txt_color));
                line_yidong.setVisibility(View.GONE);
                line_shualian.setVisibility(View.VISIBLE);
                line_xiaoe.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Focus is requested on the amount field and on the given field; the soft input mode keeps the
     * keyboard shown whenever the window has focus.
     */
    public void showSoftInputFromWindow(EditText editText) {
        payment_input.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void hideSoftInputFromWindow(EditText editText) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists.
        if (imm.isActive() && this.getCurrentFocus() != null) {
            if (this.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(this
                                .getCurrentFocus().getWindowToken(),
                        imm.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The first step of the chain: it checks the amount and posts it to the risk questions
     * endpoint with the tag QUESTIONS, and onSuccess handles the rest.
     */
    private void submit() {
        hideSoftInputFromWindow(payment_input);
        input = payment_input.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(PaymentInputActivity.this, "请输入交易金额", Toast.LENGTH_SHORT).show();
            return;
        }else{
            // Amounts under 50 are refused, so an accepted amount runs from 50 up to the watcher's
            // cap for the current paymentType.
            if(Float.parseFloat(input)<50){
                Utils.showNormalToast("最小金额不能低于50元");
                return;
            }
            try {
                jsonObject.put("transAmount", input);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            questionsParams.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            // The amount JSON is encrypted with the user's secret key, while the id uses the
            // resource key, as in the other requests.
            questionsParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_RISK_QUESTIONS, questionsParams, PaymentInputActivity.this, "QUESTIONS");
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String json, String tag) {
        // Replies are sent on by tag; result messages are ThreeDES-decrypted with the user's
        // secret key, and in AUTH and QUESTIONS an empty decryption is treated as an expired
        // login.
        ResultData resultData = new Gson().fromJson(json, ResultData.class);
        if (tag.equals("AUTH")) {
            // In AUTH, certState 1 forwards the amount, paymentType and type to the card list and
            // closes this screen; any other state opens the verification popup.
            if (resultData.getResultCode().equals("0000")) {
                String params = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if(TextUtils.isEmpty(params)){
                    Utils.signOut(PaymentInputActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(params);
                myInfoData = new Gson().fromJson(params, MyInfoData.class);
                if (myInfoData.getCertState() == 1) {
                    Intent intent = new Intent(PaymentInputActivity.this, PaymentCardListActivity.class);
                    intent.putExtra("amount", input);
                    intent.putExtra("paymentType", paymentType);
                    intent.putExtra("FaceOrCardType", type);
                    startActivity(intent);
                    PaymentInputActivity.this.finish();
                } else {
                    showPopupWindow();
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("QUESTIONS")) {
            // In QUESTIONS, "0000" skips the questions and goes straight to AUTH with the field
            // params, since the local params below exists only inside the else block. "9990" signs
            // out, and any other code carries the encrypted question list.
            if (resultData.getResultCode().equals("0000")) {
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INFO, params, PaymentInputActivity.this, "AUTH");
            }else if("9990".equals(resultData.getResultCode())){
                Utils.signOut(PaymentInputActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            } else {
                String params = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(params)) {
                    Utils.signOut(PaymentInputActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(params);
                riskData = new Gson().fromJson(params, new TypeToken<ArrayList<RiskData>>() {
                }.getType());
                showRisk(riskData);
            }
        } else if (tag.equals("CHECK")) {
            // In CHECK, the answers are cleared for the next round in either case; "0000" goes on
            // to AUTH and any other code shows the failure popup. this.params is needed because
            // the local params hides the field.
            riskMap.clear();
            if (resultData.getResultCode().equals("0000")) {
                String params = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(params);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INFO, this.params, PaymentInputActivity.this, "AUTH");
            } else {
                String params = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(params);
                showFail();
            }
        }
    }

    /**
     * Dims the whole activity window by setting its alpha; the popups use 0.7 while open and
     * restore 1.0 when dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * The verification prompt for users whose certState is not 1; the focusable flag, the
     * background drawable and outside touch let a tap outside dismiss it.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(PaymentInputActivity.this).inflate(R.layout.popup_auth, null);
        final PopupWindow mPopWindow1 = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mPopWindow1.setContentView(contentView);
        ImageView auth = (ImageView) contentView.findViewById(R.id.popup_auth);
        ImageView close = (ImageView) contentView.findViewById(R.id.popup_close);
        auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Location service must be on. The state then picks the next step, all with
                // request code 1: 3 opens the face check with name and cert number, 0 the ID card
                // and 2 the bank card; any other state only dismisses the popup.
                if (Utils.isLocServiceEnable(PaymentInputActivity.this)) {
                    mPopWindow1.dismiss();
                    if (myInfoData.getCertState() == 3) {
                        Intent intent = new Intent(PaymentInputActivity.this, AuthFaceActivity.class);
                        intent.putExtra("name", myInfoData.getAccountName());
                        intent.putExtra("num", myInfoData.getSaruCertNo());
                        startActivityForResult(intent, 1);
                    } else if (myInfoData.getCertState() == 0) {
                        Intent intent = new Intent(PaymentInputActivity.this, AuthIdCardActivity.class);
                        intent.putExtra("authType", "");
                        startActivityForResult(intent, 1);
                    } else if (myInfoData.getCertState() == 2) {
                        Intent intent = new Intent(PaymentInputActivity.this, AuthBankCardActivity.class);
                        intent.putExtra("name", myInfoData.getAccountName());
                        intent.putExtra("num", myInfoData.getSaruCertNo());
                        intent.putExtra("type", "auth");
                        startActivityForResult(intent, 1);
                    }
                } else {
                    Utils.showNormalToast("请打开手机定位");
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow1.dismiss();
            }
        });
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        mPopWindow1.setOutsideTouchable(true);
        mPopWindow1.setTouchable(true);
        backgroundAlpha(0.7f);
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        // Returning false leaves every touch to the popup's default handling.
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        View view = getWindow().getDecorView();
        // Shown over the decor view, 150 pixels above centre.
        mPopWindow1.showAtLocation(view, Gravity.CENTER, 0, -150);
    }

    /**
     * The question popup is 92% of Constants.displayWidth wide and the full display height tall;
     * the adapter reports each pick through click1.
     */
    private void showRisk(ArrayList<RiskData> riskData) {
        View contentView = LayoutInflater.from(PaymentInputActivity.this).inflate(R.layout.popup_risk, null);
        final PopupWindow mPopWindow1 = new PopupWindow(
                contentView,
                (int) (Constants.displayWidth * 0.92), Constants.displayHeight,
                true);
        mPopWindow1.setContentView(contentView);
        ImageView risk_cancel = (ImageView) contentView.findViewById(R.id.risk_cancel);
        // Kept in a field so that click1 can change its background once every question is
        // answered.
        risk_submit = (Button) contentView.findViewById(R.id.risk_submit);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(PaymentInputActivity.this));
        RiskListAdapter riskListAdapter = new RiskListAdapter(riskData, PaymentInputActivity.this,PaymentInputActivity.this);
        recyclerView.setAdapter(riskListAdapter);
        // With no item animator, rows rebound after a pick show no change animation.
        recyclerView.setItemAnimator(null);
        risk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow1.dismiss();
            }
        });
        risk_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting needs an answer for every question, otherwise the tap does nothing.
                // Answer positions are joined in riskMap's iteration order: {0=2, 1=0} builds
                // ",2,0", and substring(1) sends "2,0".
                if(riskMap.size() == riskData.size()){
                    mPopWindow1.dismiss();
                    answer = "";
                    for (Map.Entry entry : riskMap.entrySet()) {
                        answer = answer + "," + entry.getValue();
                    }
                    MyLog.d(answer.substring(1));
                    try {
                        jsonCheck.put("answer", answer.substring(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    checkParams.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    checkParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonCheck), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_RISK_CHECK_ANSWER, checkParams, PaymentInputActivity.this, "CHECK");
                }
            }
        });
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        mPopWindow1.setOutsideTouchable(true);
        mPopWindow1.setTouchable(true);
        backgroundAlpha(0.7f);
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        View view = getWindow().getDecorView();
        // Centred over the decor view with no offset.
        mPopWindow1.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Shown when CHECK returns a code other than "0000"; its single image dismisses it and
     * restores the window alpha.
     */
    private void showFail() {
        View contentView = LayoutInflater.from(PaymentInputActivity.this).inflate(R.layout.popup_risk_fail, null);
        final PopupWindow mPopWindow1 = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mPopWindow1.setContentView(contentView);
        ImageView risk_fail = (ImageView) contentView.findViewById(R.id.risk_fail);
        risk_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow1.dismiss();
            }
        });
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        mPopWindow1.setOutsideTouchable(true);
        mPopWindow1.setTouchable(true);
        backgroundAlpha(0.7f);
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        View view = getWindow().getDecorView();
        mPopWindow1.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Left empty: a failed request changes nothing on screen and shows no message.
     */
    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onError(Response response) {

    }

    /**
     * Called by RiskListAdapter for each choice: riskPosition indexes riskData and itemPosition
     * indexes that question's answers. Overwriting the key keeps the count of answered questions
     * exact, so the button turns active only when every question has a choice.
     */
    @Override
    public void click1(int riskPosition, int itemPosition) {
        MyLog.d(riskData.get(riskPosition).getAnswers().get(itemPosition));
        riskMap.put(riskPosition, itemPosition);
        if(riskMap.size() == riskData.size()){
            risk_submit.setBackgroundResource(R.drawable.risk_select_solid_radius);
        }
        for (Map.Entry entry : riskMap.entrySet()) {
            MyLog.d(entry.getKey() + "---" + entry.getValue());
        }
    }
}
