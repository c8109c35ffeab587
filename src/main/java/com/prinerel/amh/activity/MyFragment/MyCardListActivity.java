/*
 * Shows the signed-in user's cards on one screen: a single card in one tab and a swipeable card
 * list in the other, both loaded from the same card-list endpoint with different encrypted "type"
 * bodies. Every request goes through OkHttpUtils with this activity as the callback and a tag, and
 * onSuccess dispatches on that tag. Creation loads the single card ("JSK"). Each resume chains
 * "TRK" into "XYK", which merges both lists into the adapter. Adding, verifying, deleting or
 * rebinding a card reloads the affected part when the result comes back.
 */
package com.prinerel.amh.activity.MyFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.AuthGetCityData;
import com.prinerel.amh.Bean.MyCardListData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MainFragment.AuthBankCardActivity;
import com.prinerel.amh.activity.MainFragment.PosStep3Activity;
import com.prinerel.amh.adapter.MyCardListAdapter;
import com.prinerel.amh.utils.BaiduLocationBacks;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.PermissionsUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.DialogHelper;
import com.prinerel.amh.views.LoadingDialog;
import com.prinerel.amh.views.SwipeListLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, network callback, adapter row callback and location callback, so
 * all flows meet in the overloaded onSuccess methods.
 */
public class MyCardListActivity extends BaseActivity implements MyCallBacks, MyCardListAdapter.CardCallBack, BaiduLocationBacks {
    /**
     * Prebuilt form bodies: type2 requests the single card (type "2"); type3 is refilled for each
     * location lookup.
     */
    HashMap<String, String> type2, type3;
    private ImageView return_btn, insert_img, jiesuanka_img;
    private TextView tv_jiesuanka, tv_xinyongka, jiesuanka_update, insert_card, jiesuanka_num, jiesuanka_name, card_name;
    private ListView card_list;
    private View line_jiesuanka, line_xinyongka;
    private LinearLayout jiesuanka_ll, xianyongka_ll, card_choose_ll;
    private UserData userData;
    private String type, lng_lat;
    /**
     * Form body for the card-list request with type "3", used for the "TRK" step.
     */
    private HashMap<String, String> params;
    /**
     * Form body for the card-list request with type "1", sent only after a "TRK" response arrives.
     */
    private HashMap<String, String> paramsType;
    /**
     * json3 and billJson are reused fields, so each new location or bill click overwrites the
     * previous lng_lat or cardNum in place.
     */
    private JSONObject json2, json3, json4, billJson;
    private AuthGetCityData authGetCity;
    /**
     * Parsed results per tag; xykData holds the merged list the adapter shows, and row positions
     * in click1 to click3 index into it.
     */
    private MyCardListData jskData;
    private MyCardListData xykData;
    private MyCardListData trkData;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_list);
        initView();
    }

    /**
     * Builds every request body up front so later callbacks only post them; it must run before
     * onResume, which posts params.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        // Without stored user data there is no key to encrypt with, so the screen signs out before
        // binding any view or sending anything.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        // A type of "1" hides the tab bar and changes the title; any other value keeps both tabs.
        type = getIntent().getStringExtra("type");
        return_btn = findViewById(R.id.return_btn);
        tv_jiesuanka = findViewById(R.id.tv_jiesuanka);
        line_jiesuanka = findViewById(R.id.line_jiesuanka);
        tv_xinyongka = findViewById(R.id.tv_xinyongka);
        line_xinyongka = findViewById(R.id.line_xinyongka);
        jiesuanka_img = findViewById(R.id.jiesuanka_img);
        jiesuanka_name = findViewById(R.id.jiesuanka_name);
        jiesuanka_num = findViewById(R.id.jiesuanka_num);
        jiesuanka_update = findViewById(R.id.jiesuanka_update);
        jiesuanka_ll = findViewById(R.id.jiesuanka_ll);
        card_list = findViewById(R.id.card_list);
        insert_card = findViewById(R.id.insert_card);
        xianyongka_ll = findViewById(R.id.xianyongka_ll);
        insert_img = findViewById(R.id.insert_img);
        card_choose_ll = findViewById(R.id.card_choose_ll);
        card_name = findViewById(R.id.card_name);
        return_btn.setOnClickListener(this);
        tv_jiesuanka.setOnClickListener(this);
        tv_xinyongka.setOnClickListener(this);
        jiesuanka_update.setOnClickListener(this);
        insert_card.setOnClickListener(this);
        insert_img.setOnClickListener(this);
        card_choose_ll.setVisibility(type.equals("1") ? View.GONE : View.VISIBLE);
        card_name.setText(type.equals("1") ? "信用卡管家" : "我的卡包");
        card_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When the user starts dragging the list, every layout held in sets is closed with
                // animation and dropped from the set.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && sets.size() > 0) {
                    for (SwipeListLayout layout : sets) {
                        layout.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(layout);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        params = new HashMap<>();
        paramsType = new HashMap<>();
        JSONObject jsonType = new JSONObject();
        try {
            jsonType.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        type3 = new HashMap<>();
        json3 = new JSONObject();
        billJson = new JSONObject();
        type2 = new HashMap<>();
        json2 = new JSONObject();
        try {
            json2.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        json4 = new JSONObject();
        try {
            json4.put("type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each body pairs the id, encrypted with the app resource key, with the JSON params
        // encrypted with the user's own secret key; responses are decrypted with that same secret
        // key.
        paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsType.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonType), userData.getSecretKey()));
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(json4), userData.getSecretKey()));
        type2.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        type2.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(json2), userData.getSecretKey()));
        // Only the single-card request is sent here; the list requests start from onResume, which
        // runs right after creation.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST, type2, this, "JSK");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            // The two tabs toggle text colour, underline and content panel as mirror images; no
            // request is made on switch.
            case R.id.tv_jiesuanka:
                tv_jiesuanka.setTextColor(getResources().getColor(R.color.new_content));
                tv_xinyongka.setTextColor(getResources().getColor(R.color.content_txt_color));
                line_jiesuanka.setVisibility(View.VISIBLE);
                line_xinyongka.setVisibility(View.GONE);
                jiesuanka_ll.setVisibility(View.VISIBLE);
                xianyongka_ll.setVisibility(View.GONE);
                break;
            case R.id.tv_xinyongka:
                tv_xinyongka.setTextColor(getResources().getColor(R.color.new_content));
                tv_jiesuanka.setTextColor(getResources().getColor(R.color.content_txt_color));
                line_xinyongka.setVisibility(View.VISIBLE);
                line_jiesuanka.setVisibility(View.GONE);
                jiesuanka_ll.setVisibility(View.GONE);
                xianyongka_ll.setVisibility(View.VISIBLE);
                break;
            // Rebinding starts a location fix; the result goes to onSuccess(BDLocation), then
            // "GET_CITY", then AuthBankCardActivity with request code 2.
            case R.id.jiesuanka_update: //解绑结算卡并重新绑定：先定位，GET_CITY 返回后打开
                Utils.initLocationOption(getApplicationContext(), this);
                break;
            case R.id.insert_card: //添加信用卡
                Intent intent1 = new Intent(MyCardListActivity.this, InsertCardActivity.class);
                // Request code 1 is shared with the verify flow in click2; both lead to a list
                // reload in onActivityResult.
                startActivityForResult(intent1, 1);
                break;
            case R.id.insert_img:
                // Ignored until the "JSK" response has filled jskData, since the target URL comes
                // from it.
                if (jskData == null) {
                    break;
                }
                Intent intent2 = new Intent(MyCardListActivity.this, BridgeWebViewActivity.class);
                intent2.putExtra("name", "管理专家");
                intent2.putExtra("url", jskData.getCardUrl() + "?saruLruid="+ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent2);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 (card added or verified) reloads the list chain; code 2 (card rebound) reloads
        // only the single card. Cancelled results change nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST, params, this, "TRK");
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST, type2, this, "JSK");
        }
    }

    @Override
    public void onSuccess(String response, String type) {
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            String decrypt_DES = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decrypted body on any list tag is treated as an expired session: sign out
            // and show a toast.
            if (type.equals("XYK")) {
                if (TextUtils.isEmpty(decrypt_DES)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(decrypt_DES);
                    xykData = new Gson().fromJson(decrypt_DES, MyCardListData.class);
                    // Appends the "TRK" cards after the type-1 cards, so adapter positions count
                    // the type-1 cards first; this relies on the "TRK" response having set trkData
                    // just before.
                    xykData.getCreditCardInfoVOList().addAll(trkData.getCreditCardInfoVOList());
                    card_list.setAdapter(new MyCardListAdapter(this, xykData, this));
                    // Resizes the ListView to fit all rows, since it sits inside a scrolling
                    // layout.
                    Utils.setListViewHeightBasedOnChildren(card_list);
                }
            } else if (type.equals("TRK")) {
                if (TextUtils.isEmpty(decrypt_DES)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(decrypt_DES);
                    trkData = new Gson().fromJson(decrypt_DES, MyCardListData.class);
                    // Chains the type-1 request only after the type-3 list is parsed, which
                    // guarantees the XYK merge order.
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST, paramsType, this, "XYK");
                }
            } else if (type.equals("JSK")) {
                if (TextUtils.isEmpty(decrypt_DES)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else {
                    MyLog.d(decrypt_DES);
                    jskData = new Gson().fromJson(decrypt_DES, MyCardListData.class);
                    Glide.with(this).load(jskData.getCardImg()).into(insert_img);
                    // Only the first entry is shown; an empty list leaves the previous text in
                    // place.
                    if (jskData.getCreditCardInfoVOList().size() > 0) {
                        String jiesuanka = jskData.getCreditCardInfoVOList().get(0).getCardNum();
                        //只显示卡号后四位
                        if (jiesuanka != null && jiesuanka.length() > 4) {
                            // Keeps the last four digits, e.g. "123456789" has length 9,
                            // substring(5, 9) gives "6789" and the label reads "**** **** ****
                            // 6789". Numbers of four or fewer characters are appended whole.
                            String showCardNoEnd4 = jiesuanka.substring(jiesuanka.length() - 4, jiesuanka.length());
                            jiesuanka_num.setText("**** **** **** " + showCardNoEnd4);
                        } else {
                            jiesuanka_num.setText("**** **** **** " + jiesuanka);
                        }
                        jiesuanka_name.setText(jskData.getCreditCardInfoVOList().get(0).getCardName());
                        Utils.cardImg(jskData.getCreditCardInfoVOList().get(0).getCardName(), jiesuanka_img);
                    }
                }
            } else if (type.equals("GET_CITY")) {
                MyLog.d(decrypt_DES);
                authGetCity = new Gson().fromJson(decrypt_DES, AuthGetCityData.class);
                // A null parse is treated as an expired session; a device with location services
                // off gets a prompt instead of the rebind screen.
                if (authGetCity == null) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                } else if (Utils.isLocServiceEnable(MyCardListActivity.this)) {
                    Intent intent = new Intent(MyCardListActivity.this, AuthBankCardActivity.class);
                    intent.putExtra("type", "update");
                    intent.putExtra("cityId", authGetCity.getCityId() + "");
                    // Province and city are joined by two tab characters for display, while the
                    // numeric id is passed as a string.
                    intent.putExtra("cityName", authGetCity.getProvinceName() + "\t\t" + authGetCity.getCityName());
                    startActivityForResult(intent, 2);
                } else {
                    Utils.showNormalToast("请打开手机定位");
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST, params, this, "TRK");
            }
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onError(Response response) {

    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.d("onResume");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST, params, this, "TRK");
    }

    @Override
    public void click1(final int position) { //删除
        MyLog.d(position + "下标");
        DialogHelper.getTwoButtonDialog(this, "温馨提示", "是否删除交易卡", "确认", "", "取消", "", v -> {
            // swipeListLayout is reached as a static member of the adapter's ViewHolder, not
            // through this row's view.
            MyCardListAdapter.ViewHolder.swipeListLayout.setStatus(SwipeListLayout.Status.Close, true);
            HashMap<String, String> paramsDelete = new HashMap<>();
            JSONObject jsonPosition = new JSONObject();
            try {
                jsonPosition.put("cardNum", xykData.getCreditCardInfoVOList().get(position).getCardNum());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paramsDelete.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            paramsDelete.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonPosition), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_CARD_LIST_DELETE, paramsDelete, this, "DELETE");
        }, v -> {
            if (sets.size() > 0) {
                for (SwipeListLayout layout : sets) {
                    layout.setStatus(SwipeListLayout.Status.Close, true);
                    sets.remove(layout);
                }
            }
        });
    }

    @Override
    public void click2(int position) { //去认证
        MyLog.d(position + "去认证下标");
        Intent intent = new Intent(this, PosStep3Activity.class);
        intent.putExtra("cardNum", xykData.getCreditCardInfoVOList().get(position).getCardNum());
        intent.putExtra("phone", xykData.getCreditCardInfoVOList().get(position).getPhoneNo());
        intent.putExtra("cpiNo", xykData.getCreditCardInfoVOList().get(position).getCpiNo());
        intent.putExtra("procSn", "");
        intent.putExtra("name", "信用卡认证");
        intent.putExtra("type", "6");
        startActivityForResult(intent, 1);
    }

    @Override
    public void click3(int position) { //我的账单
        MyLog.d(position + "下标");
        try {
            billJson.put("cardNum", xykData.getCreditCardInfoVOList().get(position).getCardNum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (xykData != null) {
            if (xykData.getCreditCardInfoVOList().get(position).getIsRepay() == 1) {
                Intent intent1 = new Intent(this, BridgeWebViewActivity.class);
                intent1.putExtra("type", "cardList");
                intent1.putExtra("name", "信用卡管理");
                intent1.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/myCardManage/cardManage" +
                        "?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) +
                        "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(billJson), userData.getSecretKey()));
                startActivity(intent1);
            } else {
                Intent intent1 = new Intent(this, BridgeWebViewActivity.class);
                intent1.putExtra("type", "cardList");
                intent1.putExtra("name", "设置账单");
                intent1.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/myCardManage/cardAddBill" +
                        "?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) +
                        "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(billJson), userData.getSecretKey()));
                startActivity(intent1);
            }
        }
    }

    @Override
    public void onSuccess(BDLocation location) {
        double latitude = location.getLatitude();   //获取纬度信息
        double longitude = location.getLongitude(); //获取经度信息
        float radius = location.getRadius();    //获取定位精度
        String coorType = location.getCoorType(); //获取经纬度坐标类型
        int errorCode = location.getLocType();
        // The pair is longitude first, e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9".
        lng_lat = longitude + "," + latitude;
        String address = location.getProvince() + location.getCity();
        MyLog.d(latitude + "---" + longitude + "---" + errorCode + "---" + address);
        /**GET_CITY*/
        try {
            json3.put("lng_lat", lng_lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        type3.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        type3.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(json3), userData.getSecretKey()));
        // The reply comes back to onSuccess under "GET_CITY", which opens the rebind screen.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_GET_CITY_ID, type3, this, "GET_CITY");
    }

    /**
     * A single static set shared by every instance of this activity; the scroll listener, the
     * cancel button in click1 and the adapter's close call are the only closers shown here.
     */
    public static Set<SwipeListLayout> sets = new HashSet<>();
}
