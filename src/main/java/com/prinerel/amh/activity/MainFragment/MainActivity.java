/*
 * Runs the app's main screen after login: it restores the stored user, registers that user with
 * JPush and the Unicorn SDK, and switches between five tab fragments that all live in the layout
 * at once. On start it posts three encrypted form requests, for update, notices and image notices,
 * with itself as the callback, and onSuccess tells the replies apart by the tag string sent with
 * each request. Replies are decrypted with the user's secret key and turned into update, notice or
 * red-bag dialogs. Closing a notice dialog posts a READ request that reuses the shared params map
 * and jsonImg object.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.AppVersionData;
import com.prinerel.amh.Bean.NotifyData;
import com.prinerel.amh.Bean.NotifyImgData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.account.LoginActivity;
import com.prinerel.amh.utils.Constants;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.CustomAlertDialogCreater;
import com.prinerel.amh.views.MainNoticeDialog;
import com.prinerel.amh.views.MainRedbagDialog;
import com.prinerel.amh.views.PlanNoticeDialog;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.util.HashMap;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyCallBacks so that every OkHttpUtils request started here reports back to onSuccess,
 * onError, onFailure and onLoadingBefore; only onSuccess does any work.
 */
public class MainActivity extends BaseActivity implements MyCallBacks {
    /**
     * Slots are 0 main, 1 shop, 2 share, 3 agent and 4 my. onClick depends on this order, which is
     * not the order in which the button fields are declared.
     */
    private Fragment[] mFragments = new Fragment[5];
    private UserData userData;
    private JSONObject jsonObject;
    /**
     * Body for every READ request. Each dialog click overwrites its notifyId key before encrypting
     * it, so it only ever holds the most recent id.
     */
    private JSONObject jsonImg;
    /**
     * One map shared by the startup requests and all later READ requests; every READ handler
     * rewrites both of its entries before posting.
     */
    private HashMap<String, String> params;
    private LinearLayout main_btn_ll,
            shop_btn_ll,
            agent_btn_ll,
            my_btn_ll,
            share_btn_ll;
    private ImageView
            main_btn,
            shop_btn,
            agent_btn,
            my_btn,
            share_btn;
    private TextView
            main_tv,
            shop_tv,
            agent_tv,
            my_tv,
            share_tv;
    private FragmentTransaction mFragmentTransaction;
    FragmentManager mFragmentManger;
    /**
     * Set for 2000 ms after the first back press; a second press inside that window finishes the
     * activity.
     */
    private Boolean isExit = false;
    private static final int MSG_SET_ALIAS = 1001;
    private NfcAdapter mNfcAdapter;


    /**
     * Screen size is saved into the Constants statics and both push SDKs are set up before init()
     * runs, because init() hands user info to Unicorn straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Constants.displayWidth = displayMetrics.widthPixels;
        Constants.displayHeight = displayMetrics.heightPixels;
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Unicorn.initSdk();
        init();
        // userData stays null when init() sent the user to login, so the alias is set only for a
        // restored user.
        if (userData != null) {
            setAlias();
        }
    }


    private void setAlias() {
        // Goes through mHandler rather than calling JPush directly, so the first attempt and the
        // delayed retry from mAliasCallback share one path.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userData.getSaruLruid()));
    }

    // 设置别名的回调函数
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 is success. 6002 queues the same alias again through mHandler after 60 000
            // ms, so it retries once a minute for as long as 6002 comes back. Any other code is
            // only logged.
            switch (code) {
                case 0:
                    Log.i("aaa", "Set tag and alias success");
                    break;
                case 6002:
                    Log.i("aaa", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    //延迟60秒来调用Handler设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    Log.e("aaa", "Failed with errorCode = " + code);
            }
        }
    };
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only MSG_SET_ALIAS is acted on; msg.obj must be the alias String, and the tags are
            // passed as null.
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("aaa", "Set alias in handler.");
                    // 调用JPush API设置Alias
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i("aaa", "Unhandled msg - " + msg.what);
            }
        }
    };

    private void init() {
        // The user record is stored as a JSON string; a missing or empty value counts as logged
        // out.
        Object obj = SPUtils.get(MainActivity.this, "userData", "", "userData");
        if (obj != null && !TextUtils.isEmpty(obj.toString())) {
            userData = new Gson().fromJson(obj.toString(), UserData.class);
        } else {
            // Sends the user to login and finishes; the early return skips every view and fragment
            // setup below, which all need userData.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        MyLog.d("Main");
        Utils.pushActivity(this);

        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = userData.getSaruLruid();//设置一个用户 id，请尽量保证一致性
        userInfo.authToken = "auth-token-from-user-server";
        // realName becomes the user id, a dash, "品牌" and the brand id, for example "U1-品牌7",
        // wrapped in a one-item array by userInfoData.
        userInfo.data = userInfoData(userData.getSaruLruid() + "-" + "品牌" + userData.getBrandId()).toJSONString();
        Unicorn.setUserInfo(userInfo);

        params = new HashMap<>();
        jsonObject = new JSONObject();
        jsonImg = new JSONObject();
        try {
            // The request body carries a version field, which is sent as the string "27".
            jsonObject.put("version", String.valueOf(27));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with string resource b as the key, and the JSON body with the
        // user's own secret key; the READ requests later repeat this pairing.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // All three requests post the same params and differ only in endpoint and tag; the tag is
        // what onSuccess receives as its url argument.
        OkHttpUtils.getInstance().
                PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_UPDATE, params, this, "UPDATE");
        OkHttpUtils.getInstance().
                PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_NOTIFY, params, this, "NOTIFY");
        OkHttpUtils.getInstance().
                PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_IMG_NOTIFY, params, this, "IMG");


        main_btn = (ImageView) findViewById(R.id.main_btn);
        shop_btn = (ImageView) findViewById(R.id.shop_btn);
        agent_btn = (ImageView) findViewById(R.id.agent_btn);
        my_btn = (ImageView) findViewById(R.id.my_btn);
        share_btn = (ImageView) findViewById(R.id.share_btn);
        main_btn_ll = (LinearLayout) findViewById(R.id.main_btn_ll);
        shop_btn_ll = (LinearLayout) findViewById(R.id.shop_btn_ll);
        agent_btn_ll = (LinearLayout) findViewById(R.id.agent_btn_ll);
        my_btn_ll = (LinearLayout) findViewById(R.id.my_btn_ll);
        share_btn_ll = (LinearLayout) findViewById(R.id.share_btn_ll);
        main_tv = findViewById(R.id.main_tv);
        shop_tv = findViewById(R.id.shop_tv);
        agent_tv = findViewById(R.id.agent_tv);
        my_tv = findViewById(R.id.my_tv);
        share_tv = findViewById(R.id.share_tv);
        main_btn_ll.setOnClickListener(this);
        shop_btn_ll.setOnClickListener(this);
        agent_btn_ll.setOnClickListener(this);
        my_btn_ll.setOnClickListener(this);
        share_btn_ll.setOnClickListener(this);

        // The five fragments are declared in the layout and looked up by id, not created here. The
        // first transaction leaves only the main tab visible.
        mFragmentManger = getSupportFragmentManager();
        mFragments[0] = mFragmentManger.findFragmentById(R.id.main_fragment);
        mFragments[1] = mFragmentManger.findFragmentById(R.id.shop_fragment);
        mFragments[2] = mFragmentManger.findFragmentById(R.id.share_fragment);
        mFragments[3] = mFragmentManger.findFragmentById(R.id.agent_fragment);
        mFragments[4] = mFragmentManger.findFragmentById(R.id.my_fragment);
        mFragmentTransaction = mFragmentManger.beginTransaction();
        mFragmentTransaction.show(mFragments[0]);
        mFragmentTransaction.hide(mFragments[1]);
        mFragmentTransaction.hide(mFragments[2]);
        mFragmentTransaction.hide(mFragments[3]);
        mFragmentTransaction.hide(mFragments[4]);
        mFragmentTransaction.commit();


        //代理等级为0时不显示代理商模块
        if (userData.getAgentLevel() == 0) {
            agent_btn_ll.setVisibility(View.GONE);
        }
        switch (userData.getSaruLruid()) {
            case "1000343252":
            case "1000473533":
            case "1001433595":
            case "1000743552":
            case "1009543503":
            case "1005113501":
            case "1004693644":
            case "1000563597":
                agent_btn_ll.setVisibility(View.VISIBLE);
                break;
        }
        // Only a flag equal to "0" hides the tab; a null or empty flag leaves it visible.
        if (!TextUtils.isEmpty(userData.getMyShowFlagNew5())) {
            if (userData.getMyShowFlagNew5().equals("0")) {
                share_btn_ll.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(userData.getMyShowFlagNew6())) {
            if (userData.getMyShowFlagNew6().equals("0")) {
                shop_btn_ll.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Each click hides all five fragments and resets every icon and title colour, then shows only
     * the chosen tab in the same transaction. A view id outside the five tabs resets the icons but
     * reaches no commit.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        mFragmentTransaction = mFragmentManger.beginTransaction();
        mFragmentTransaction.hide(mFragments[0]);
        mFragmentTransaction.hide(mFragments[1]);
        mFragmentTransaction.hide(mFragments[2]);
        mFragmentTransaction.hide(mFragments[3]);
        mFragmentTransaction.hide(mFragments[4]);
        //按钮恢复未选中图片
        main_btn.setImageResource(R.drawable.fragment_main_normal);
        shop_btn.setImageResource(R.drawable.fragment_shop_normal);
        share_btn.setImageResource(R.drawable.fragment_share_normal);
        agent_btn.setImageResource(R.drawable.fragment_agent_normal);
        my_btn.setImageResource(R.drawable.fragment_my_normal);
        //按钮标题字体颜色
        main_tv.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        shop_tv.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        share_tv.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        agent_tv.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_tv.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        switch (v.getId()) {
            case R.id.main_btn_ll:
                NoticeUtils.setStatusTextColor(false, MainActivity.this);
                main_btn.setImageResource(R.drawable.fragment_main_select);
                main_tv.setTextColor(getResources().getColor(R.color.new_content));
                mFragmentTransaction.show(mFragments[0]).commit();
                break;
            case R.id.shop_btn_ll:
                NoticeUtils.setStatusTextColor(false, MainActivity.this);
                shop_btn.setImageResource(R.drawable.fragment_shop_select);
                shop_tv.setTextColor(getResources().getColor(R.color.new_content));
                mFragmentTransaction.show(mFragments[1]).commit();
                break;
            case R.id.share_btn_ll:
                NoticeUtils.setStatusTextColor(false, MainActivity.this);
                share_btn.setImageResource(R.drawable.fragment_share_select);
                share_tv.setTextColor(getResources().getColor(R.color.new_content));
                mFragmentTransaction.show(mFragments[2]).commit();
                break;
            case R.id.agent_btn_ll:
                NoticeUtils.setStatusTextColor(false, MainActivity.this);
                agent_btn.setImageResource(R.drawable.fragment_agent_select);
                agent_tv.setTextColor(getResources().getColor(R.color.new_content));
                mFragmentTransaction.show(mFragments[3]).commit();
                break;
            case R.id.my_btn_ll:
                // Only the "my" tab passes true to setStatusTextColor; every other tab passes
                // false.
                NoticeUtils.setStatusTextColor(true, MainActivity.this);
                my_btn.setImageResource(R.drawable.fragment_my_select);
                my_tv.setTextColor(getResources().getColor(R.color.new_content));
                mFragmentTransaction.show(mFragments[4]).commit();
                break;

        }
    }


    /**
     * 2次回退事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and opens a 2000 ms window; a second press inside it
        // finishes the activity. Either way the key is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit) {
                this.finish();
            } else {
                Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
                isExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    /**
     * url holds the request tag, not an address: "UPDATE", "NOTIFY" or "IMG". "READ" replies match
     * no branch, and any result code not handled below does nothing. An empty decrypted payload
     * signs the user out.
     */
    @Override
    public void onSuccess(String response, String url) {
        ResultData res = new Gson().fromJson(response, ResultData.class);
        if (url.equals("UPDATE")) {
            // Code "0000" shows a dialog with only a positive action that opens the download URL
            // in BridgeWebViewActivity. It cannot be cancelled, and the back key finishes the
            // activity.
            if (res.getResultCode().equals("0000")) {
                String json = ThreeDES.decryptThreeDESECB(res.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(json)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(json);
                AppVersionData updateData = new Gson().fromJson(json, AppVersionData.class);
                TextView tv = new TextView(MainActivity.this);
                tv.setTextSize(16);
                tv.setText("发现新版本,请立即更新使用.");
                tv.setGravity(Gravity.CENTER);
                final CustomAlertDialogCreater b = CustomAlertDialogCreater.build(MainActivity.this);
                b.setTitle("版本更新").setView(tv);
                b.setOnPositiveListener(new CustomAlertDialogCreater.DialogBtnListner() {
                    @Override
                    public void onClick(final Dialog d) {
                        Intent intent = new Intent(MainActivity.this, BridgeWebViewActivity.class);
                        intent.putExtra("type", "promotion");
                        intent.putExtra("name", "更新");
                        intent.putExtra("url", updateData.getDownLoadUrl());
                        startActivity(intent);
                    }
                });
                Dialog a = b.create();
                a.setCancelable(false);
                a.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                            return true;
                        } else {
                            return false; //默认返回 false
                        }
                    }
                });
                a.show();
            } else if (res.getResultCode().equals("1002")) {
                String json = ThreeDES.decryptThreeDESECB(res.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(json)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(json);
                AppVersionData updateData = new Gson().fromJson(json, AppVersionData.class);
                TextView tv = new TextView(MainActivity.this);
                tv.setTextSize(16);
                tv.setText("发现新版本,请立即更新使用.");
                tv.setGravity(Gravity.CENTER);
                final CustomAlertDialogCreater b = CustomAlertDialogCreater.build(MainActivity.this);
                b.setTitle("版本更新").setView(tv);
                b.setPositiveText("确认");
                b.setNegativeText("取消");
                b.setOnNegativeListener(new CustomAlertDialogCreater.DialogBtnListner() {
                    @Override
                    public void onClick(final Dialog d) {
                        d.dismiss();
                        finish();
                    }
                });
                b.setOnPositiveListener(new CustomAlertDialogCreater.DialogBtnListner() {
                    @Override
                    public void onClick(final Dialog d) {
                        Intent intent = new Intent(MainActivity.this, BridgeWebViewActivity.class);
                        intent.putExtra("type", "promotion");
                        intent.putExtra("name", "更新");
                        intent.putExtra("url", updateData.getDownLoadUrl());
                        startActivity(intent);
                    }
                });
                Dialog a = b.create();
                a.setCancelable(false);
                a.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            finish();
                            return true;
                        } else {
                            return false; //默认返回 false
                        }
                    }
                });
                a.show();
            }
        } else if (url.equals("NOTIFY")) {
            if (res.getResultCode().equals("0000")) {
                String json = ThreeDES.decryptThreeDESECB(res.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(json)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(json);
                NotifyData notifyData = new Gson().fromJson(json, NotifyData.class);
                // One PlanNoticeDialog is shown per transNoteList entry, so several can stack up.
                // Each is sized from the display, for example 1080x1920 gives 756 wide by 960
                // tall.
                for (int i = 0; i < notifyData.getTransNoteList().size(); i++) {
                    PlanNoticeDialog.Builder dialog = new PlanNoticeDialog.Builder(MainActivity.this,
                            R.style.DialogTask);
                    dialog.setMoney(notifyData.getTransNoteList().get(i).getContent());
                    // Copies the loop index into an effectively final local so the listener below
                    // can read the matching entry after the loop has moved on.
                    int finalI = i;
                    dialog.setOpenButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog1, int which) {
                            try {
                                jsonImg.put("notifyId", notifyData.getTransNoteList().get(finalI).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonImg), userData.getSecretKey()));
                            // Marks this note as read using the plan-read endpoint and the "READ"
                            // tag, whose reply onSuccess ignores.
                            OkHttpUtils.getInstance().
                                    PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PLAN_READ, params, MainActivity.this, "READ");
                            dialog1.dismiss();
                        }
                    });
                    Dialog dialog2 = dialog.create();
                    dialog2.setCanceledOnTouchOutside(false);
                    Window dialogWindow = dialog2.getWindow();
                    Display display = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();
                    p.height = (int) ((display.getHeight()) * (0.5));
                    p.width = (int) ((display.getWidth()) * (0.7));
                    dialogWindow.setAttributes(p);
                    dialog2.show();
                }
                // Message dialogs only close when tapped and send no READ request. At 55% height,
                // a 1920-pixel display gives a height of 1056.
                for (int j = 0; j < notifyData.getMessageList().size(); j++) {
                    MainNoticeDialog.Builder noticeDialog = new MainNoticeDialog.Builder(MainActivity.this, R.style.DialogTask);
                    noticeDialog.setMoney(notifyData.getMessageList().get(j).getContent());
                    noticeDialog.setOpenButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog12, int which) {
                            dialog12.dismiss();
                        }
                    });
                    Dialog noticeDialog1 = noticeDialog.create();
                    noticeDialog1.setCanceledOnTouchOutside(false);
                    Window noticeDialogWindow = noticeDialog1.getWindow();
                    Display noticeDisplay = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams params = noticeDialogWindow.getAttributes();
                    params.height = (int) ((noticeDisplay.getHeight()) * (0.55));
                    params.width = (int) ((noticeDisplay.getWidth()) * (0.7));
                    noticeDialogWindow.setAttributes(params);
                    noticeDialog1.show();
                }
            }
        } else if (url.equals("IMG")) {
            if (res.getResultCode().equals("0000")) {
                String json = ThreeDES.decryptThreeDESECB(res.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(json)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(json);
                NotifyImgData notifyData = new Gson().fromJson(json, NotifyImgData.class);
                // Each image notice becomes a MainRedbagDialog that fills the whole display height
                // and 80% of its width, for example 864 on a 1080-wide screen.
                for (int i = 0; i < notifyData.getNotifyList().size(); i++) {
                    MainRedbagDialog.Builder dialog = new MainRedbagDialog.Builder(MainActivity.this,
                            R.style.DialogTask);
                    dialog.setMoney(notifyData.getNotifyList().get(i).getContent());
                    int finalI = i;
                    // Opening first posts READ to the image-read endpoint. If the title is not
                    // empty it is used as a page URL, and the encrypted user id is appended after
                    // "&", so the title is expected to already contain a query string.
                    dialog.setOpenButton((dialog1, which) -> {
                        try {
                            jsonImg.put("notifyId", notifyData.getNotifyList().get(finalI).getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonImg), userData.getSecretKey()));
                        OkHttpUtils.getInstance().
                                PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_IMG_NOTIFY_READ, params, MainActivity.this, "READ");
                        if (!TextUtils.isEmpty(notifyData.getNotifyList().get(finalI).getTitle())) {
                            Intent intent = new Intent(MainActivity.this, BridgeWebViewActivity.class);
                            intent.putExtra("type", "mainDailog");
                            intent.putExtra("name", "");
                            intent.putExtra("url", notifyData.getNotifyList().get(finalI).getTitle()+"&saruLruid="+ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                            startActivity(intent);
                            dialog1.dismiss();
                        } else {
                            dialog1.dismiss();
                        }
                    });
                    // Closing sends the same READ request as opening but never opens a page.
                    dialog.setCloseButton((dialog13, which) -> {
                        try {
                            jsonImg.put("notifyId", notifyData.getNotifyList().get(finalI).getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonImg), userData.getSecretKey()));
                        OkHttpUtils.getInstance().
                                PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_IMG_NOTIFY_READ, params, MainActivity.this, "READ");
                        dialog13.dismiss();
                    });
                    Dialog dialog2 = dialog.create();
                    dialog2.setCanceledOnTouchOutside(false);
                    Window dialogWindow = dialog2.getWindow();
                    Display display = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams p = dialogWindow.getAttributes();
                    p.height = display.getHeight();
                    p.width = (int) ((display.getWidth()) * (0.8));
                    dialogWindow.setAttributes(p);
                    dialog2.show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




    /**
     * Builds one user-info item. key and value are always set; hidden is added only when true,
     * index only when zero or more, and label and href only when not empty.
     */
    private com.alibaba.fastjson.JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        try {
            object.put("key", key);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("value", value);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        if (hidden) {
            try {
                object.put("hidden", true);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }
        if (index >= 0) {
            try {
                object.put("index", index);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(label)) {
            try {
                object.put("label", label);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(href)) {
            try {
                object.put("href", href);
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Returns an array holding the single real_name item, with hidden false, no index and no label
     * or href.
     */
    private JSONArray userInfoData(String realName) {

        JSONArray jsonArray = new JSONArray();

        com.alibaba.fastjson.JSONObject jsonData1 = userInfoDataItem("real_name", realName, false, -1, null, null);
        jsonArray.add(jsonData1);
        return jsonArray;
    }

}
