/*
 * Screen where the user enters a card-reader transaction amount and, after a chain of server
 * checks, is sent to the card-reader payment screen. On creation it loads the stored user,
 * encrypts the user id and a JSON "type" payload with ThreeDES, and posts two requests: a card
 * list that fills the bank label and an input record. Submitting checks the amount, then each
 * successful reply in onSuccess posts the next request with the same params, tagged AUTH, POS,
 * ISREGIST, ISBINDCARD and ISBINDSN in that order. Failure codes on a step open an identity popup,
 * a bind popup or a bind-card screen instead, and every terminal branch dismisses the shared
 * loading dialog.
 */
package com.prinerel.amh.activity.MainFragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MyCardListData;
import com.prinerel.amh.Bean.MyInfoData;
import com.prinerel.amh.Bean.MyPosData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MyFragment.PosBindActivity;
import com.prinerel.amh.newLand.medemo.NewLandActivity;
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

/**
 * Implements MyCallBacks so this activity receives every OkHttpUtils result; the string tag passed
 * with each post comes back as the type argument of onSuccess and picks the branch that handles
 * it.
 */
public class MPosInputActivity extends BaseActivity implements MyCallBacks{

    private TextView mpos_input_bank,input_receive;

    private EditText mpos_input_input;

    private Button mpos_input_submit;

    private LoadingDialog dialog;

    private ImageView return_btn;

    private LinearLayout payment_input_tips;

    /**
     * jsonObject carries type 2 and is what params wraps; jsonRecord carries type 3 and is used
     * only for the input-record request.
     */
    private JSONObject jsonObject,jsonRecord;

    /**
     * params is built once in initView and reused unchanged for the card list and for every step
     * of the submit chain; paramsRecord is sent only with the input-record request.
     */
    private HashMap<String, String> params,paramsRecord;

    /**
     * Trimmed amount text from the last submit; the ISBINDSN step parses it again and forwards it
     * to the payment screen, so it has to be set before that step runs.
     */
    private String input;

    /**
     * Filled by the AUTH step; showAuth reads the account name and certificate number from it for
     * face and bank-card verification, which is only reached after AUTH has succeeded.
     */
    private MyInfoData myInfoData;

    private UserData userData;

    /**
     * Read once when the activity object is constructed; it is checked only in the ISBINDSN step,
     * just before the card-reader screen is launched.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//获取默认蓝牙适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpos_input);
        initView();
    }

    /**
     * Loads the saved user first because every request below needs its id and secret key; without
     * a user it signs out and returns before any view is bound or any request is sent.
     */
    private void initView() {

        NoticeUtils.setStatusTextColor(true,this);

        dialog = new LoadingDialog(this);

        // The user is stored as a JSON string, which Gson turns back into UserData.
        Object userObject = SPUtils.get(this,"userData","","userData");

        if (userObject!=null) {
            userData = new Gson().fromJson(userObject.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        payment_input_tips = (LinearLayout) findViewById(R.id.payment_input_tips);
        return_btn = (ImageView) findViewById(R.id.return_btn);
        mpos_input_bank = (TextView) findViewById(R.id.mpos_input_bank);
        mpos_input_input =  (EditText) findViewById(R.id.mpos_input_input);
        mpos_input_submit = (Button) findViewById(R.id.mpos_input_submit);
        input_receive = (TextView) findViewById(R.id.input_receive);
        mpos_input_submit.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        input_receive.setOnClickListener(this);
        payment_input_tips.setOnClickListener(this);
        // Called after the views are bound so focus lands on the amount field when the screen
        // opens.
        showSoftInputFromWindow(mpos_input_input);

        // Non-empty text centres the amount and switches the submit button to its active
        // background; clearing the field puts both back.
        mpos_input_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mpos_input_input.setGravity(Gravity.CENTER);
                    mpos_input_submit.setBackgroundResource(R.drawable.login_btn);
                }else {
                    mpos_input_input.setGravity(Gravity.LEFT);
                    mpos_input_submit.setBackgroundResource(R.drawable.btn_normal_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}

        });

        params = new HashMap<>();

        paramsRecord = new HashMap<>();

        jsonObject = new JSONObject();

        jsonRecord = new JSONObject();

        // A JSONException here is only printed; the request below is sent either way.
        try {
            jsonObject.put("type","2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonRecord.put("type","3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The user id is encrypted with a key taken from a string resource, while the JSON payload
        // is encrypted with the user's own secret key; onSuccess decrypts replies with that same
        // secret key.
        params.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
        params.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
        // The JSK tag routes the reply to the branch that fills mpos_input_bank.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MY_CARD_LIST,params,this,"JSK");

        paramsRecord.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsRecord.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsonRecord), userData.getSecretKey()));
        // The empty tag matches no success branch in onSuccess, so a 0000 reply to this request is
        // not acted on; other codes still reach the toast branches.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_INPUT_RECORD, paramsRecord, this,"");

    }

    /**
     * 显示软键盘
     * @param mEditText
     */
    public void showSoftInputFromWindow(EditText mEditText){
        // Focus is requested on the amount field and again on the passed field; with
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE the keyboard is shown once the window has focus.
        mpos_input_input.requestFocus();
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        //设置软键盘的模式：总是显示软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 隐藏软键盘
     * @param mEditText
     */
    public void hideSoftInputFromWindow(EditText mEditText){
        // Hides the keyboard through the window token of whatever view currently has focus;
        // nothing happens when the input method is inactive or no view is focused.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isActive()&&getCurrentFocus()!=null){
            if (getCurrentFocus().getWindowToken()!=null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id selects this screen's own action.
        super.onClick(v);
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.mpos_input_submit:
                submit();
                break;
            case R.id.input_receive:
                Intent intent = new Intent(this, BridgeWebViewActivity.class);
                intent.putExtra("type","receive");
                intent.putExtra("name","MPOS领取");
                // The encrypted saruLruid is appended to the page URL, encrypted with the same
                // resource key as the request form data; type, name and url go to
                // BridgeWebViewActivity as extras.
                intent.putExtra("url",ServerApiUtils.SERVER_API_URL+"/html/saleruProduct/mpos?1=1&goodId=1&saruLruid="+ ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            case  R.id.payment_input_tips:
                Intent intent2 = new Intent(MPosInputActivity.this, BridgeWebViewActivity.class);
                intent2.putExtra("type","rate");
                intent2.putExtra("name","等级提升");
                intent2.putExtra("url",ServerApiUtils.SERVER_API_URL+"/html/homePicCtr/myRate?1=1&saruLruid="+ ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard, then checks the text: empty or non-numeric input shows a toast, "120"
     * shows the minimum-amount toast, while "150" or "200.5" post the AUTH request. Only AUTH is
     * sent here; every later step is posted from onSuccess.
     */
    private void submit(){
        hideSoftInputFromWindow(mpos_input_input);
        input = mpos_input_input.getText().toString().trim();
        if (TextUtils.isEmpty(input)){
            Toast.makeText(this,"请输入交易金额",Toast.LENGTH_SHORT).show();
        }else {
            float amount;
            try {
                amount = Float.parseFloat(input);
            } catch (NumberFormatException e) {
                Toast.makeText(this,"请输入交易金额",Toast.LENGTH_SHORT).show();
                return;
            }
            // The limit is compared as a float, so 149.99 is rejected and 150 passes.
            if (amount<150){
                Utils.showNormalToast("最小金额不能低于150元");
            }else {
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INFO, params, this, "AUTH");
            }
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Runs before each request; because the submit chain posts one request per reply, the
        // dialog stays up across steps and the isShowing check keeps it from being shown twice.
        // Only a terminal branch, onFailure or onError dismisses it.
        if (null != dialog && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onSuccess(String json, String type) {
        // Every reply is parsed as ResultData first: resultCode picks the outcome and type names
        // the request that produced it. On 0000 the payload in resultMsg is ThreeDES-encrypted
        // with the user's secret key.
        ResultData resultData = new Gson().fromJson(json, ResultData.class);
        if (resultData.getResultCode().equals("0000")){
            if (type.equals("AUTH")) {
                String result =ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                // An empty decrypted result is treated as an expired login: the user is signed out
                // and told to log in again.
                if (TextUtils.isEmpty(result)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(result);
                myInfoData = new Gson().fromJson(result, MyInfoData.class);
                // Only certState 1 continues to POS; any other state closes the dialog and opens
                // the identity popup with that state as its code, which showAuth maps to the face,
                // ID-card or bank-card screen.
                if (myInfoData.getCertState()==1){
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_AUTH_POS, params, this, "POS");
                }else {
                    if (null!=dialog&&dialog.isShowing()){
                        if (null!=dialog){
                            dialog.dismiss();
                        }
                    }
                    showAuth("auth",myInfoData.getCertState());
                }
            }else if (type.equals("POS")) {
                // The POS, ISREGIST and ISBINDCARD steps only log their decrypted result; moving
                // on to the next step depends solely on the 0000 code.
                String result =ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                MyLog.d(result);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_ISREGIST, params, this, "ISREGIST");
            } else if (type.equals("ISREGIST")) {
                String result =ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                MyLog.d(result);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_ISBINDCARD, params, this, "ISBINDCARD");
            } else if (type.equals("ISBINDCARD")) {
                String result =ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                MyLog.d(result);
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_ISBINDSN, params, this, "ISBINDSN");
            }else if (type.equals("ISBINDSN")) {
                String result =ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                MyLog.d(result);

                if (null!=dialog&&dialog.isShowing()){
                    if (null!=dialog){
                        dialog.dismiss();
                    }
                }

                // The last step's result describes the user's card reader and decides whether the
                // payment screen may open.
                final MyPosData myPosData = new Gson().fromJson(result,MyPosData.class);

                // With procState "6" and a non-zero procActAmt, the amount must equal it exactly:
                // procActAmt 299 with input "299" continues, while input "300" puts the required
                // amount into the field and toasts it so the user submits again. Other states go
                // straight to the launch checks.
                if (myPosData.getProcState().equals("6")&&myPosData.getProcActAmt()!=0){
                    if(Float.parseFloat(input)==myPosData.getProcActAmt()){//符合的
                        // Launching needs location service and then Bluetooth enabled; it passes
                        // the amount text and procName to NewLandActivity and finishes this
                        // screen.
                        if (Utils.isLocServiceEnable(MPosInputActivity.this)) {
                            if (bluetoothAdapter.isEnabled()){
                                Intent intent = new Intent(MPosInputActivity.this, NewLandActivity.class);
                                intent.putExtra("amount",input);
                                intent.putExtra("procName",myPosData.getProcName());
                                startActivity(intent);
                                finish();
                            }else {
                                Utils.showNormalToast("蓝牙未打开");
                            }
                        }else {
                            Utils.showNormalToast("请打开手机定位");
                        }
                    }else {
                        mpos_input_input.setText(""+myPosData.getProcActAmt());
                        Utils.showNormalToast("激活金额为："+myPosData.getProcActAmt()+"元" );
                    }
                }else {
                    if (Utils.isLocServiceEnable(MPosInputActivity.this)){
                        if (bluetoothAdapter.isEnabled()){
                            Intent intent = new Intent(MPosInputActivity.this, NewLandActivity.class);
                            intent.putExtra("amount",input);
                            intent.putExtra("procName",myPosData.getProcName());
                            startActivity(intent);
                            finish();
                        }else {
                            Utils.showNormalToast("蓝牙未打开");
                        }
                    }else {
                        Utils.showNormalToast("请打开手机定位");
                    }
                }
            }else if (type.equals("JSK")) {
                String result =ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());

                MyLog.d(result);

                if (null!=dialog&&dialog.isShowing()){
                    if (null!=dialog){
                        dialog.dismiss();
                    }
                }
                // An empty card-list result is also treated as an expired login.
                if (TextUtils.isEmpty(result)){
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }else {
                    MyCardListData myCardListData = new Gson().fromJson(result,MyCardListData.class);
                    // Only the first card in the list is shown; an empty list leaves the label as
                    // laid out.
                    if (myCardListData.getCreditCardInfoVOList().size()>0) {

                        String number = myCardListData.getCreditCardInfoVOList().get(0).getCardNum();
                        // A number such as "6222021234567890" shows as the card name plus
                        // "(7890)"; a number of four characters or fewer is shown whole.
                        if (number!=null&&number.length()>4){
                            String card = number.substring(number.length() - 4, number.length());
                            mpos_input_bank.setText(myCardListData.getCreditCardInfoVOList().get(0).getCardName() + "(" + card + ")");
                        }else {
                            mpos_input_bank.setText(myCardListData.getCreditCardInfoVOList().get(0).getCardName() + "(" + number + ")");
                        }
                    }
                }
            }
        }else if(resultData.getResultCode().equals("1002")){
            // Code 1002 on the POS step opens the identity popup with code 0, the ID-card screen;
            // on any other step the undecrypted resultMsg is shown as a toast.
            if (null!=dialog&&dialog.isShowing()){
                if (null!=dialog){
                    dialog.dismiss();
                }
            }
            if (type.equals("POS")) {
               showAuth("auth",0);
            }else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }else if(resultData.getResultCode().equals("1001")){
            // Code 1001 on POS opens the identity popup with code 3 (face verification), on
            // ISBINDSN it asks the user to bind a card reader, on ISBINDCARD it opens
            // PosBindCardActivity, and otherwise toasts resultMsg.
            if (null!=dialog&&dialog.isShowing()){
                if (null!=dialog){
                    dialog.dismiss();
                }
            }
            if (type.equals("POS")) {
                showAuth("auth",3);
            }else if (type.equals("ISBINDSN")){
                showPopupWindow("绑定刷卡器", "您尚未绑定刷卡器，请先绑定 或联系上级获取机器", "取消", "去绑定");
            }else if (type.equals("ISBINDCARD")){
                Intent intent1 = new Intent(MPosInputActivity.this, PosBindCardActivity.class);
                startActivity(intent1);
            }else {
               Utils.showNormalToast(resultData.getResultMsg());
            }
        }else {
            // Any other code ends the chain: the dialog closes and resultMsg is shown.
            if (null!=dialog&&dialog.isShowing()){
                if (null!=dialog){
                    dialog.dismiss();
                }
            }
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A failed request ends the chain with the dialog closed and the connect_fail toast, so no
        // loading indicator is left behind.
        if (null!=dialog&&dialog.isShowing()){
            if (null!=dialog){
                dialog.dismiss();
            }
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        // A non-successful HTTP response ends the chain the same way as a failed request.
        if (null!=dialog&&dialog.isShowing()){
            if (null!=dialog){
                dialog.dismiss();
            }
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     */
    public void backgroundAlpha(float bgAlpha)
    {
        // Sets the alpha of the whole activity window; popups dim it to 0.7 and their dismiss
        // listeners restore 1, so a popup must be closed through dismiss for the screen to return
        // to full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Two-button prompt, used here only when no card reader is bound: the submit button dismisses
     * it and opens showAuth in bind mode, cancel only dismisses. The true constructor argument
     * makes the popup focusable.
     */
    private void showPopupWindow(String name, String con, String cancle, String submit) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_tips,null);
        final PopupWindow mPopWindow1 = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(contentView);

        TextView popup_name = (TextView) contentView.findViewById(R.id.popup_name);
        TextView popup_context = (TextView) contentView.findViewById(R.id.popup_context);
        TextView popup_cancle = (TextView) contentView.findViewById(R.id.popup_cancle);
        TextView popup_submit = (TextView) contentView.findViewById(R.id.popup_submit);

        popup_name.setText(name);
        popup_context.setText(con);
        popup_cancle.setText(cancle);
        popup_submit.setText(submit);

        popup_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow1.dismiss();
                showAuth("bind",0);
            }
        });

        popup_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow1.dismiss();

            }
        });

        // A background drawable lets touches outside the popup dismiss it; the white_solid_radius
        // drawable set below replaces this one.
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());

        mPopWindow1.setOutsideTouchable(true);

        mPopWindow1.setTouchable(true);

        backgroundAlpha(0.7f);  //0.0-1.0
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                backgroundAlpha(1f);
            }
        });
        // Returning false lets every touch be handled normally by the popup.
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopWindow1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_solid_radius));
        // Centred over the activity's decor view.
        mPopWindow1.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,0);

    }

    /**
     * In "bind" mode the image is swapped and tapping it opens PosBindActivity and finishes this
     * screen. Otherwise a tap needs location service and picks the screen by code: 3 face, 0 ID
     * card, 2 bank card, all started with request code 1; other codes only dismiss the popup.
     */
    private void showAuth(final String type, final int code){
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_auth,null);
        final PopupWindow mPopWindow1 = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(contentView);

        ImageView popup_auth = (ImageView) contentView.findViewById(R.id.popup_auth);
        ImageView popup_close = (ImageView) contentView.findViewById(R.id.popup_close);

        if (type.equals("bind")){
            popup_auth.setImageResource(R.drawable.pos_bind_tips);
        }

        popup_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (type.equals("bind")){
                   mPopWindow1.dismiss();
                   Intent intent = new Intent(MPosInputActivity.this, PosBindActivity.class);
                   startActivity(intent);
                   finish();
               }else {
                   // With location off the popup stays open and a toast asks the user to enable
                   // it.
                   if (Utils.isLocServiceEnable(MPosInputActivity.this)) {
                       mPopWindow1.dismiss();
                       if (code == 3) {
                           Intent intent = new Intent(MPosInputActivity.this, AuthFaceActivity.class);
                           intent.putExtra("name",myInfoData.getAccountName());
                           intent.putExtra("num",myInfoData.getSaruCertNo());
                           startActivityForResult(intent, 1);
                       } else if (code == 0) {
                           //身份证
                           Intent intent = new Intent(MPosInputActivity.this, AuthIdCardActivity.class);
                           intent.putExtra("authType","");
                           startActivityForResult(intent,1);
                       } else if (code == 2) {
                           Intent intent = new Intent( MPosInputActivity.this, AuthBankCardActivity.class);
                           intent.putExtra("name", myInfoData.getAccountName());
                           intent.putExtra("num", myInfoData.getSaruCertNo());
                           intent.putExtra("type","auth");
                           startActivityForResult(intent, 1);
                       }
                   }else {
                       Utils.showNormalToast("请打开手机定位");
                   }
               }
            }
        });

        popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow1.dismiss();
            }
        });

        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());

        mPopWindow1.setOutsideTouchable(true);

        mPopWindow1.setTouchable(true);

        backgroundAlpha(0.7f);  //0.0-1.0
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                backgroundAlpha(1f);
            }
        });
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Shown 150 pixels above the centre of the decor view.
        mPopWindow1.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,-150);
    }
}
