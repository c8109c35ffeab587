/*
 * Collects a payment of the amount passed in the intent. It loads the signed-in user, fetches the
 * user's cards and the available fee tiers, lets the user pick a card and a tier, and on submit
 * posts an encrypted order whose result opens a web page or a face-binding screen. Every request
 * goes through OkHttpUtils with this activity as callback and a string tag, and onSuccess
 * dispatches on that tag. Flows are chained responses: TRK then XYK for cards, TYPE then RATE for
 * fees, and FACE_ISBIND then FACE_PAY or FACE_CODE for face payment. The selected card, type,
 * cpiNo and lng_lat live in fields written by clicks, responses and the location callback, and are
 * read at submit time.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.FacePayData;
import com.prinerel.amh.Bean.MyCardListData;
import com.prinerel.amh.Bean.PaymentData;
import com.prinerel.amh.Bean.PaymentTypeData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MyFragment.InsertCardActivity;
import com.prinerel.amh.adapter.PaymentCardListAdapter;
import com.prinerel.amh.adapter.PaymentTypeAdapter;
import com.prinerel.amh.utils.BaiduLocationBacks;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the HTTP callback and the location callback, so responses and location fixes arrive
 * on the same instance and update the same fields.
 */
public class PaymentCardListActivity extends BaseActivity implements MyCallBacks , BaiduLocationBacks {

    /**
     * type and cpiNo start at the values the jingxuan button sets. cardNum, cardName and cardPhone
     * stay null until a card is clicked or defaulted, and lng_lat stays null until the first
     * location fix.
     */
    private String amount,paymentType,FaceOrCardType,lng_lat,cardNum,cardName,cardPhone,type = "1",cpiNo = "O110303";
    private TextView payment_amount,payment_rate,payment_card_name;
    private ImageView return_btn, payment_jingxuan, payment_youzhi;

    private ListView payment_list;
    private LinearLayout payment_add_ll,payment_type_ll;
    private Button payment_submit;
    private LoadingDialog dialog;
    private UserData userData;
    /**
     * params and jsonObject are reused. jsonObject starts as {"type":"1"} for the TYPE and XYK
     * queries; face submit later removes type and adds card and payment fields, so the encrypted
     * params value always reflects the last put. paramsTRK carries {"type":"3"} and is resent
     * unchanged whenever cards are refreshed.
     */
    private HashMap<String, String> params,paramsTRK,paymentMap;
    private JSONObject jsonObject,TRKJson,paymentJson;
    /**
     * trkData holds the type 3 card list, which is appended to cardListData when the XYK response
     * arrives; ListView positions index that merged list.
     */
    private MyCardListData cardListData, trkData;
    private PaymentCardListAdapter adapter;
    private RecyclerView recyclerView;
    private PaymentTypeAdapter paymentTypeAdapter;
    /**
     * Holds the last TYPE response; positions in the tier RecyclerView index its fastTypeList.
     */
    private PaymentTypeData paymentTypeData;
    /**
     * Reused for every RATE query: saruLruid is set once, while cpiNo, amount and the encrypted
     * params are overwritten on each tier change.
     */
    private JSONObject rateJson;
    private HashMap<String,String> rateParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_card_list);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);

        dialog = new LoadingDialog(this);
        // The user record is stored as a JSON string. Without it the activity signs out and
        // returns before any view, listener or request is set up.
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        //百度地图
        Utils.initLocationOption(getApplicationContext(), this);

        // amount is a decimal yuan string, shown with ￥ and later converted to cents.
        // FaceOrCardType must be non-null, and paymentType must be non-null whenever the mode is
        // not FACE, because equals is called on them below.
        amount = getIntent().getStringExtra("amount");
        paymentType = getIntent().getStringExtra("paymentType");
        FaceOrCardType = getIntent().getStringExtra("FaceOrCardType");
        return_btn = findViewById(R.id.return_btn);
        payment_amount = findViewById(R.id.payment_amount);
        payment_rate = findViewById(R.id.payment_rate);
        payment_jingxuan = findViewById(R.id.payment_jingxuan);
        payment_youzhi = findViewById(R.id.payment_youzhi);
        payment_list = findViewById(R.id.payment_list);
        payment_add_ll = findViewById(R.id.payment_add_ll);
        payment_submit = findViewById(R.id.payment_submit);
        payment_type_ll = findViewById(R.id.payment_type_ll);
        payment_card_name = findViewById(R.id.payment_card_name);
        recyclerView = findViewById(R.id.recyclerView);

        payment_amount.setText("￥" + amount);
        // Face mode and small-amount card mode (paymentType 1) hide the tier selector and fix
        // cpiNo, while paymentType 0 keeps the selector and the default cpiNo. The TYPE response
        // is requested in every mode and, when its list is non-empty, replaces type and cpiNo with
        // the first tier's values.
        if(FaceOrCardType.equals("FACE")){
            cpiNo = "O110606";
            payment_type_ll.setVisibility(View.GONE);
            payment_card_name.setText("刷脸收款");
        }else {
            if(paymentType.equals("1")) {
                payment_type_ll.setVisibility(View.GONE);
                payment_card_name.setText("小额收款");
                cpiNo = "O110505";
            }
        }


        payment_submit.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        payment_add_ll.setOnClickListener(this);
        payment_jingxuan.setOnClickListener(this);
        payment_youzhi.setOnClickListener(this);
        params = new HashMap<>();
        paramsTRK = new HashMap<>();
        rateParams = new HashMap<>();
        paymentMap = new HashMap<>();
        jsonObject = new JSONObject();
        TRKJson = new JSONObject();
        rateJson = new JSONObject();
        paymentJson = new JSONObject();
        // type 1 is the filter sent with both the TYPE query and the XYK card query.
        try {
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TRKJson = new JSONObject();
        try {
            TRKJson.put("type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //查询支持的交易卡
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));

        paramsTRK.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsTRK.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(TRKJson), userData.getSecretKey()));
        // TRK is sent first and its success handler sends XYK. The two card lists therefore arrive
        // in that order, and trkData is filled before it is merged.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST, paramsTRK, this, "TRK");

        //查询交易金额档次
        //交易金额档次TYPE
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_NOCARD_TYPE, params, this, "TYPE");
        rateParams.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // Clicking a row marks it in the adapter and copies that card's number, name and phone
        // into the fields read by submit and by the face-binding screen.
        payment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
                cardNum = cardListData.getCreditCardInfoVOList().get(position).getCardNum();
                cardName = cardListData.getCreditCardInfoVOList().get(position).getCardName();
                cardPhone = cardListData.getCreditCardInfoVOList().get(position).getPhoneNo();
                MyLog.d(cardNum);
            }
        });
        // Tier chips flow left to right and wrap onto new lines, centred vertically within each
        // line.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        //方向 主轴为水平方向，起点在左端
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        //设置是否换行
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setAlignItems(AlignItems.CENTER);
        //水平方向子项的对齐方式
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);

        recyclerView.setLayoutManager(flexboxLayoutManager);
        paymentTypeAdapter = new PaymentTypeAdapter();
        recyclerView.setAdapter(paymentTypeAdapter);
        // With no item animator, the full notifyDataSetChanged after each selection redraws
        // without change animations.
        recyclerView.setItemAnimator(null);
        // type becomes the tier's status11 as a string and cpiNo its msName. The rate is requested
        // again so the savings label matches the new tier.
        paymentTypeAdapter.setOnItemClickListener((adapter1, view, position) -> {
            type = paymentTypeData.getFastTypeList().get(position).getStatus11()+"";
            cpiNo = paymentTypeData.getFastTypeList().get(position).getMsName();
            paymentTypeAdapter.setSelection(position);
            paymentTypeAdapter.notifyDataSetChanged();

            try {
                rateJson.put("cpiNo", cpiNo);
                // Converts yuan to cents: "12.34" becomes 1234 and "100" becomes 10000. Extra
                // digits are truncated, so "12.345" gives 1234.5 and then 1234. A non-numeric
                // amount throws NumberFormatException, which this JSONException catch does not
                // handle.
                rateJson.put("amount", String.valueOf(new BigDecimal(amount.trim()).movePointRight(2).intValue()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            rateParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(rateJson), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_RATE_MONEY, rateParams, this, "RATE");
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Buttons registered in initView are handled here; the list rows and tier chips have their
        // own listeners.
        switch (view.getId()){
            case R.id.payment_add_ll:
                // Request code 1 is matched in onActivityResult to refresh the card list after a
                // card is added.
                startActivityForResult(new Intent(this,InsertCardActivity.class),1);
                break;
            case R.id.return_btn:
                finish();
                break;
            // The jingxuan and youzhi buttons each set a fixed type and cpiNo pair, swap the
            // selected images and request the rate again, just as a tier chip click does.
            case R.id.payment_jingxuan:
                type = "1";
                cpiNo = "O110303";
                payment_youzhi.setImageResource(R.drawable.youzhi_normal);
                payment_jingxuan.setImageResource(R.drawable.jingxuan_select);

                try {
                    rateJson.put("cpiNo", cpiNo);
                    rateJson.put("amount", String.valueOf(new BigDecimal(amount.trim()).movePointRight(2).intValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                rateParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(rateJson), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_RATE_MONEY, rateParams, this, "RATE");
                break;
            case R.id.payment_youzhi:
                type = "2";
                cpiNo = "O110404";
                payment_youzhi.setImageResource(R.drawable.youzhi_select);
                payment_jingxuan.setImageResource(R.drawable.jingxuan_normal);

                try {
                    rateJson.put("cpiNo", cpiNo);
                    rateJson.put("amount", String.valueOf(new BigDecimal(amount.trim()).movePointRight(2).intValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                rateParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(rateJson), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_RATE_MONEY, rateParams, this, "RATE");
                break;
            case R.id.payment_submit:
                // Submit needs a selected card. The first card is selected automatically when the
                // merged list is non-empty, so this toast appears only when there are no cards.
                if(TextUtils.isEmpty(cardNum)) {
                    Utils.showNormalToast("请添加交易卡");
                    return;
                }
                // Face mode first asks FACE_ISBIND about the card, and type is removed so that
                // request carries only cardNum. A 0000 answer continues to FACE_PAY; any other
                // code continues to FACE_CODE.
                if(FaceOrCardType.equals("FACE")){
                    try {
                        jsonObject.remove("type");
                        jsonObject.put("cardNum", cardNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MyLog.d(jsonObject.toString());
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_FACE_ISBIND, params, this, "FACE_ISBIND");
                }else {
                    // paymentType 0 sends the chosen tier's type with the order and paymentType 1
                    // omits it. Any other paymentType sends nothing.
                    if(paymentType.equals("0")) {
                        try {
                            paymentJson.put("cardNum",cardNum);
                            paymentJson.put("amount",String.valueOf(new BigDecimal(amount.trim()).movePointRight(2).intValue()));
                            // lng_lat is null until the first location fix arrives.
                            paymentJson.put("lng_lat", lng_lat);
                            paymentJson.put("type", type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        paymentMap.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        paymentMap.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(paymentJson), userData.getSecretKey()));
                        // A successful answer opens codeUrl in BridgeWebViewActivity, and this
                        // activity stays on the back stack.
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_DE, paymentMap, this,"PAYMENT_DE");
                    }else if(paymentType.equals("1")){
                        try {
                            paymentJson.put("cardNum", cardNum);
                            paymentJson.put("amount",String.valueOf(new BigDecimal(amount.trim()).movePointRight(2).intValue()));
                            paymentJson.put("lng_lat", lng_lat);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        paymentMap.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        paymentMap.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(paymentJson), userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_XE, paymentMap, this, "PAYMENT_XE");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //重新请求信用卡
        if(requestCode == 1 && resultCode == RESULT_OK) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST, paramsTRK, this, "TRK");
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Every request shows this same dialog. The first response or failure dismisses it, even
        // while another request such as TYPE is still pending.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String ok, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // Only resultCode 0000 carries a payload, in resultMsg, decrypted with the user's secret
        // key. An empty decryption is treated as an expired login for every tag except
        // FACE_ISBIND, which ignores the payload.
        ResultData rd = new Gson().fromJson(ok, ResultData.class);
        if (rd.getResultCode().equals("0000")) {
            String data = ThreeDES.decryptThreeDESECB(rd.getResultMsg(), userData.getSecretKey());
            MyLog.d(data);
            if(tag.equals("XYK")) {
                if (TextUtils.isEmpty(data)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    cardListData = new Gson().fromJson(data, MyCardListData.class);
                    // The TRK cards are appended after the XYK cards. For example, 2 XYK cards and
                    // 1 TRK card give a 3-row list with the TRK card at position 2.
                    cardListData.getCreditCardInfoVOList().addAll(trkData.getCreditCardInfoVOList());
                    adapter = new PaymentCardListAdapter(this, cardListData);
                    payment_list.setAdapter(adapter);
                    Utils.setListViewHeightBasedOnChildren(payment_list);
                    //设置默认
                    if (cardListData.getCreditCardInfoVOList().size() > 0) {
                        // Position 0 is selected by default, so submit works without a click
                        // whenever at least one card exists.
                        adapter.setSeclection(0);
                        adapter.notifyDataSetChanged();
                        cardNum = cardListData.getCreditCardInfoVOList().get(0).getCardNum();
                        cardName = cardListData.getCreditCardInfoVOList().get(0).getCardName();
                        cardPhone = cardListData.getCreditCardInfoVOList().get(0).getPhoneNo();
                    }
                }
            }else if(tag.equals("TRK")){
                if (TextUtils.isEmpty(data)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(data);
                    trkData = new Gson().fromJson(data, MyCardListData.class);
                    // The XYK query reuses params, which at this point holds the type 1 filter.
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST, params, this, "XYK");
                }
            }else if(tag.equals("PAYMENT_DE")){
                if (TextUtils.isEmpty(data)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    // codeUrl from the response is loaded by BridgeWebViewActivity under the
                    // "payment" type with a fixed title.
                    PaymentData paymentData = new Gson().fromJson(data, PaymentData.class);
                    Intent intent = new Intent(this, BridgeWebViewActivity.class);
                    intent.putExtra("type","payment");
                    intent.putExtra("name","移动收款");
                    intent.putExtra("url", paymentData.getCodeUrl());
                    startActivity(intent);
                }
            }else if(tag.equals("PAYMENT_XE")){
                if (TextUtils.isEmpty(data)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    PaymentData paymentData = new Gson().fromJson(data, PaymentData.class);
                    Intent intent = new Intent(this, BridgeWebViewActivity.class);
                    intent.putExtra("type","payment");
                    intent.putExtra("name","小额收款");
                    intent.putExtra("url", paymentData.getCodeUrl());
                    startActivity(intent);
                }
            }else if(tag.equals("FACE_ISBIND")){
                // jsonObject already holds cardNum from submit. Amount in cents, location, flag
                // and tmType are added before the order goes to the face pay endpoint.
                try {
                    jsonObject.put("cardNum", cardNum);
                    jsonObject.put("amount",String.valueOf(new BigDecimal(amount.trim()).movePointRight(2).intValue()));
                    jsonObject.put("lng_lat", lng_lat);
                    jsonObject.put("flag", "1");
                    jsonObject.put("tmType", "0100");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_FACE_PAY_SUB, params, this,"FACE_PAY");

            }else if(tag.equals("FACE_CODE")){
                if (TextUtils.isEmpty(data)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    // The orderNo from this response, together with the card, amount and location,
                    // is handed to FaceBindCardActivity. This activity then finishes, so back does
                    // not return here.
                    FacePayData facePayData = new Gson().fromJson(data, FacePayData.class);
                    Utils.showNormalToast("短信发送成功");
                    Intent intent = new Intent(this, FaceBindCardActivity.class);
                    intent.putExtra("amount",amount);
                    intent.putExtra("cardnum",cardNum);
                    intent.putExtra("bankName",cardName);
                    intent.putExtra("phone",cardPhone);
                    intent.putExtra("lng_lat",lng_lat);
                    intent.putExtra("orderNo",facePayData.getOrderNo());
                    startActivity(intent);
                    finish();
                }
            }else if(tag.equals("FACE_PAY")){
                if (TextUtils.isEmpty(data)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                // code_url is URL-decoded and passed as html_val to TestWebActivity. The decode is
                // repeated for logging and for the launch, whose catch covers any exception, so a
                // failed decode leaves this screen open.
                FacePayData facePayData = new Gson().fromJson(data, FacePayData.class);
                try {
                    MyLog.longMsg("sdbplus", URLDecoder.decode(facePayData.getCode_url(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    MyLog.d(URLDecoder.decode(facePayData.getCode_url(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(this, TestWebActivity.class);
                try {
                    intent.putExtra("html_val", URLDecoder.decode(facePayData.getCode_url(), "UTF-8"));
                    startActivity(intent);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(tag.equals("RATE")){
                if (TextUtils.isEmpty(data)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                // data is parsed as a decimal and formatted by formatDouble4 for the savings
                // label, which is made visible on the first successful rate.
                payment_rate.setVisibility(View.VISIBLE);
                payment_rate.setText("提升等级，可省¥" + Utils.formatDouble4(Double.parseDouble(data)));
            }else if(tag.equals("TYPE")){
                if (TextUtils.isEmpty(data)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                // Fills the tier chips and, when any exist, selects the first one and requests its
                // rate, exactly as a chip click would.
                paymentTypeData = new Gson().fromJson(data, PaymentTypeData.class);
                paymentTypeAdapter.setNewInstance(paymentTypeData.getFastTypeList());
                if (paymentTypeData.getFastTypeList().size() > 0) {
                    type = paymentTypeData.getFastTypeList().get(0).getStatus11()+"";
                    cpiNo = paymentTypeData.getFastTypeList().get(0).getMsName();
                    paymentTypeAdapter.setSelection(0);
                    paymentTypeAdapter.notifyDataSetChanged();

                    try {
                        rateJson.put("cpiNo", cpiNo);
                        rateJson.put("amount", String.valueOf(new BigDecimal(amount.trim()).movePointRight(2).intValue()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    rateParams.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(rateJson), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_RATE_MONEY, rateParams, this, "RATE");
                }
            }
        } else if(tag.equals("FACE_ISBIND")) {
            // A non-0000 answer to FACE_ISBIND sends the card to FACE_CODE instead; that request's
            // success opens the binding screen.
            try {
                jsonObject.put("cardNum", cardNum);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MyLog.d(jsonObject.toString());
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_FACE_CODE, params, this, "FACE_CODE");
        }else if(tag.equals("RATE")){

        }else {
            // Other failures show the server's resultMsg as it is, while RATE failures above are
            // ignored without a message.
            Utils.showNormalToast(rd.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Network failures and error responses only dismiss the dialog and show a toast. No
        // chained request is retried, so a failed TRK also leaves the card list unloaded.
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onSuccess(BDLocation bdLocation) {
        // lng_lat is written longitude first: longitude 116.4 and latitude 39.9 give "116.4,39.9".
        // The error code and the province and city are only logged.
        double lat = bdLocation.getLatitude();
        double lng = bdLocation.getLongitude();
        float radius = bdLocation.getRadius();
        String coorType = bdLocation.getCoorType();
        int errorCode = bdLocation.getLocType();
        lng_lat = lng+","+lat;
        //获取地址
        String locat = bdLocation.getProvince() + bdLocation.getCity();
        MyLog.d(lat+"---"+lng+"---"+errorCode+"---"+locat);
    }
}
