/*
 * Home screen fragment of the app. On activity creation it loads the stored user record, binds the
 * views and sends several form POSTs through OkHttpUtils, each tagged with a string such as
 * "TYPE1", "NEWS" or "AUTH". Every response comes back to onSuccess, which picks a branch by that
 * tag. Each branch checks for result code "0000", decrypts resultMsg with the user's secret key,
 * and then fills a grid, the list, the news ticker, the banner or the WeChat icon, or refreshes
 * the certification state. The POS entries use two requests in a row: a FIRST_* request, then a
 * STEP_* request whose answer picks the screen to open. initView must run before any click or
 * callback, because it sets userData, state, params, paramsType1 and params1, which everything
 * later reads or reuses.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinerel.amh.Bean.BannerData;
import com.prinerel.amh.Bean.MainImgListData;
import com.prinerel.amh.Bean.MyInfoData;
import com.prinerel.amh.Bean.NewsData;
import com.prinerel.amh.Bean.PosStepData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.Bean.WechatBannerData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MyFragment.MyCardListActivity;
import com.prinerel.amh.adapter.MainGrid1Adapter;
import com.prinerel.amh.adapter.MainGrid2Adapter;
import com.prinerel.amh.adapter.MainListAdapter;
import com.prinerel.amh.adapter.PaymentGridAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.BannerImageLoader;
import com.prinerel.amh.views.NoScrollGridView;
import com.prinerel.amh.views.SimpleComponent;
import com.prinerel.amh.views.VerticalTextview;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMain extends Fragment implements View.OnClickListener, MyCallBacks, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Declared but never assigned or read in the code shown here.
     */
    private PaymentGridAdapter adapter;
    private NoScrollGridView main_grid1;
    private NoScrollGridView main_grid2;
    private ListView main_list;
    private LinearLayout main_dq_ll,main_hlm_ll;
    private LinearLayout main_dpos_ll, main_face_ll, main_nocard_ll, main_mpos_ll, main_nfc_ll, main_bill_ll, main_all_ll, main_message;
    private Banner banner;
    private LinearLayout banner_ll, grid_ll;
    private ImageView main_wechat,main_product_tips;
    /**
     * Set by the TYPE1 response; the main_grid1 click listener looks up the tapped item by its
     * position in this object's homepic list.
     */
    private MainImgListData imgListData1;
    /**
     * Set by the TYPE2 response and read by position in the main_grid2 click listener.
     */
    private MainImgListData imgListData2;
    /**
     * Set by the TYPE3 response; main_list shows at most its first three items, and main_all_ll
     * passes the whole object on to the full list screen.
     */
    private MainImgListData imgListData3;
    /**
     * params holds only the encrypted saruLruid and is shared by the NEWS, AUTH, BANNER and WECHAT
     * requests and by later AUTH reloads; paramsType1 is first used for TYPE1 and is then reused
     * and changed by both POS flows.
     */
    private HashMap<String, String> params, paramsType1, paramsType2, paramsType3;
    /**
     * Kept as a field, unlike the TYPE2 and TYPE3 bodies, because the POS responses overwrite its
     * "type" key and encrypt it again into paramsType1.
     */
    private JSONObject params1;
    private ArrayList<BannerData> bannerDatas;
    private ImageView main_dq_tips, main_mpos_tips, main_dpos_tips;
    private UserData userData;
    private MyInfoData myInfoData;
    /**
     * Certification state: -1 before initView reads the stored user, then the stored certState,
     * later replaced by each AUTH response; the gated entries only open when it equals 1.
     */
    private int state = -1;
    private WechatBannerData bannerData;//微信群
    private SharedPreferences sharedPreferences;//引导页
    private Guide guide;//引导页弹框
    private VerticalTextview main_news_tv;//最新快讯
    /**
     * Each NEWS response appends its titles here, and the whole list is then handed to the
     * vertical ticker.
     */
    private ArrayList<String> titleList = new ArrayList<>();
    private String lng_lat;//经纬度
    private SwipeRefreshLayout id_swipe_main;
    /**
     * The "what" code that onRefresh posts and mHandler checks for.
     */
    private static final int REFRESH_COMPLETE1 = 576;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child views are looked up later in
        // initView through getActivity().
        return inflater.inflate(R.layout.fragment_main_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here rather than in onCreateView because it finds views through the
        // activity, whose hierarchy contains this fragment's inflated layout by this point.
        initView();
    }

    /**
     * Reads the user, binds every view and listener, hides products by flag, then sends seven
     * requests in a row: three image lists, news, certification state, banner and WeChat. The
     * responses come back to onSuccess in any order. The click listeners set at the end read data
     * that those responses fill in.
     */
    private void initView() {
        // The stored JSON is read with "" as the default; Gson returns null for an empty string,
        // so a missing record leaves userData null and leads to sign-out below.
        Object object = SPUtils.get(getActivity(), "userData", "", "userData");
        if (object != null) {
            userData = new Gson().fromJson(object.toString(), UserData.class);
        }
        // With no user the method returns at once, so no view, listener or request map is set up
        // and every field stays null.
        if (userData == null) {
            Utils.signOut(getActivity());
            return;
        }
        // Starting value for the certification gates until the AUTH response below replaces it.
        state = userData.getCertState();
        main_grid1 = getActivity().findViewById(R.id.main_grid1);
        main_grid2 = getActivity().findViewById(R.id.main_grid2);
        main_list = getActivity().findViewById(R.id.main_list);
        main_bill_ll = getActivity().findViewById(R.id.main_bill_ll);
        main_all_ll = getActivity().findViewById(R.id.main_all_ll);
        main_news_tv = getActivity().findViewById(R.id.main_news_tv);
        main_wechat = getActivity().findViewById(R.id.main_wechat);
        main_message = getActivity().findViewById(R.id.main_message);
        main_product_tips = getActivity().findViewById(R.id.main_product_tips);
        id_swipe_main = getActivity().findViewById(R.id.id_swipe_main);
        // A pull gesture only reaches onRefresh, which hides the spinner again and reloads
        // nothing.
        id_swipe_main.setOnRefreshListener(this);
        main_dq_ll = getActivity().findViewById(R.id.main_dq_ll);
        main_dpos_ll = getActivity().findViewById(R.id.main_dpos_ll);
        main_face_ll = getActivity().findViewById(R.id.main_face_ll);
        main_nocard_ll = getActivity().findViewById(R.id.main_nocard_ll);
        main_mpos_ll = getActivity().findViewById(R.id.main_mpos_ll);
        main_nfc_ll = getActivity().findViewById(R.id.main_nfc_ll);
        main_hlm_ll = getActivity().findViewById(R.id.main_hlm_ll);
        banner_ll = getActivity().findViewById(R.id.banner_ll);
        grid_ll = getActivity().findViewById(R.id.grid_ll);
        banner = getActivity().findViewById(R.id.banner);
        main_mpos_tips = getActivity().findViewById(R.id.main_mpos_tips);
        main_dq_tips = getActivity().findViewById(R.id.main_dq_tips);
        main_dpos_tips = getActivity().findViewById(R.id.main_dpos_tips);

        main_dq_ll.setOnClickListener(this);
        main_dpos_ll.setOnClickListener(this);
        main_face_ll.setOnClickListener(this);
        main_nocard_ll.setOnClickListener(this);
        main_mpos_ll.setOnClickListener(this);
        main_nfc_ll.setOnClickListener(this);
        main_bill_ll.setOnClickListener(this);
        main_all_ll.setOnClickListener(this);
        main_wechat.setOnClickListener(this);
        main_message.setOnClickListener(this);
        main_product_tips.setOnClickListener(this);
        main_hlm_ll.setOnClickListener(this);

        //首页产品展示控制
        if (userData.getShowFlagV3().substring(0, 1).equals("0")) {
            // getShowFlagV3 is read as one character per product: index 0 is main_dq_ll, 1
            // main_nocard_ll, 2 main_hlm_ll, 3 main_mpos_ll, and "0" hides that entry. For
            // example, "1011" hides only the no-card entry. Because substring(3, 4) is taken, the
            // string must be at least four characters long.
            main_dq_ll.setVisibility(View.GONE);
        }
        if (userData.getShowFlagV3().substring(1, 2).equals("0")) {
            main_nocard_ll.setVisibility(View.GONE);
        }
        if(userData.getShowFlagV3().substring(2, 3).equals("0")){
           main_hlm_ll.setVisibility(View.GONE);
        }
        if (userData.getShowFlagV3().substring(3, 4).equals("0")) {
            main_mpos_ll.setVisibility(View.GONE);
        }

        //Banner点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            // The position is used as an index into bannerDatas; it matches because the BANNER
            // branch builds the image list in the same order as that list.
            @Override
            public void OnBannerClick(int position) {
                // Banners with an empty jump URL do nothing when tapped.
                if (TextUtils.isEmpty(bannerDatas.get(position).getJumpUrl()))
                    return;
                Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("name", "热门活动");
                // The encrypted id is appended with "&", so jumpUrl is expected to already contain
                // a query string. The same pattern is used for every web URL built in this class.
                intent.putExtra("url", bannerDatas.get(position).getJumpUrl() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                MyLog.d(position + "--------");
            }
        });

        // The three image list requests differ only in the "type" value inside the encrypted body
        // (6, 7 and 3) and in the tag (TYPE1, TYPE2, TYPE3) that sends each response to its own
        // branch.
        paramsType1 = new HashMap<>();
        params1 = new JSONObject();
        try {
            params1.put("type", "6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // saruLruid is encrypted with the key held in the string resource b, while the JSON body
        // is encrypted with the per-user secret key that onSuccess also uses to decrypt answers.
        paramsType1.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsType1.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(params1), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_IMG_LIST, paramsType1, this, "TYPE1");
        paramsType2 = new HashMap<>();
        JSONObject params2 = new JSONObject();
        try {
            params2.put("type", "7");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsType2.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsType2.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(params2), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_IMG_LIST, paramsType2, this, "TYPE2");
        paramsType3 = new HashMap<>();
        JSONObject params3 = new JSONObject();
        try {
            params3.put("type", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsType3.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsType3.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(params3), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_IMG_LIST, paramsType3, this, "TYPE3");
        // One shared map carries only the encrypted saruLruid for the next four requests and for
        // later AUTH reloads.
        params = new HashMap<>();
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        //获取最新资讯列表
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_NEWS, params, this, "NEWS");
        //最新认证状态
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INFO, params, this, "AUTH");
        //获取滚动条图片
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_BANNER, params, this, "BANNER");
        // Fetches the WeChat group image and link; main_wechat is made visible only when this
        // succeeds.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_WECHAT_BANNER, params, this, "WECHAT");


        //main_grid1点击事件
        main_grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Two items are recognised by their exact display names and open native screens, but
            // only when state is 1; otherwise a toast asks the user to finish real-name
            // verification first. Every other item opens its picPath as a web page.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (imgListData1.getHomepicList().get(i).getName().equals("信用卡管家")) {
                    if (state != -1 && state == 1) {
                        Intent intent = new Intent(getActivity(), MyCardListActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else {
                        Utils.showNormalToast("请先完成实名认证");
                    }
                    return;
                } else if (imgListData1.getHomepicList().get(i).getName().equals("碰一碰")) {
                    if (state != -1 && state == 1) {
                        startActivity(new Intent(getActivity(), PaymentNFCActivity.class));
                    } else {
                        Utils.showNormalToast("请先完成实名认证");
                    }
                    return;
                }
                // picPath is used as a URL here; items with no path ignore the tap.
                if (!TextUtils.isEmpty(imgListData1.getHomepicList().get(i).getPicPath())) {
                    Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                    intent.putExtra("type", "main");
                    intent.putExtra("name", imgListData1.getHomepicList().get(i).getName());
                    intent.putExtra("url", imgListData1.getHomepicList().get(i).getPicPath() + "&flag=1&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent);
                }
            }
        });

        //main_grid2点击事件
        main_grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the tapped second row item's picPath in the bridge web view. Unlike the first
            // grid, no "type" extra and no "&flag=1" are added.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (!TextUtils.isEmpty(imgListData2.getHomepicList().get(i).getPicPath())) {
                    Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                    intent.putExtra("name", imgListData2.getHomepicList().get(i).getName());
                    intent.putExtra("url", imgListData2.getHomepicList().get(i).getPicPath() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent);
                }
            }
        });

        //    main_list点击事件
        main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The index comes from the adapter, which holds at most the first three items, and
                // those are the same as the first three entries of imgListData3, so the lookup
                // lines up.
                if (!TextUtils.isEmpty(imgListData3.getHomepicList().get(i).getPicPath())) {
                    Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                    intent.putExtra("name", imgListData3.getHomepicList().get(i).getName());
                    intent.putExtra("url", imgListData3.getHomepicList().get(i).getPicPath() + "&flag=1&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 引导页
     */
    private void initGuide() {
        //初始化 GuideBuilder
        final GuideBuilder builder = new GuideBuilder();
        // Highlights the electronic-signature entry with a half-dimmed mask (alpha 150) and
        // rounded, padded corners. With auto-dismiss off, touching the mask does not close the
        // guide; only the component's callback does.
        builder.setTargetView(main_dq_ll)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPaddingTop(10)
                .setAutoDismiss(false)
                .setHighTargetPaddingBottom(10);
        // Both visibility callbacks are empty; nothing happens when the guide opens or closes.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        // The component's callback stores YD=false, so the next TYPE1 response passes
        // showGuide=false to the grid adapter and the guide is not offered again.
        builder.addComponent(new SimpleComponent(() -> {
            // sharedPreferences is assigned in the TYPE1 branch before the adapter that can call
            // initGuide is created, so it is set by the time this runs; commit() writes
            // synchronously.
            sharedPreferences.edit().putBoolean("YD", false).commit();
            guide.dismiss();
        }));
        // guide is assigned before show() so that the callback above can reach it to dismiss it.
        guide = builder.createGuide();
        guide.show(getActivity());
    }

    /**
     * When the fragment becomes visible again, it reloads the certification state so the gates use
     * a current value. This relies on params set by initView.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INFO, params, this, "AUTH");
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The electronic-signature, big-POS and tap-to-pay
        // entries are debounced by Utils.isNotFastClick, while the others start their screen on
        // every tap.
        switch (view.getId()) {
            case R.id.main_product_tips:
                //查看我的产品
                showDialog();
                break;
            case R.id.main_dq_ll:
                //电签
                if (Utils.isNotFastClick()) {
                    if (state != -1 && state == 1) {
                        // This only adds a plain "type" form field; the map still carries the
                        // saruLruid and encrypted params entries from initView or from an earlier
                        // POS step, and the reply arrives as FIRST_DQ.
                        paramsType1.put("type", "4");
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP_FIRST, paramsType1, this, "FIRST_DQ");
                    } else {
                        Utils.showNormalToast("请先完成实名认证");
                    }
                }
                break;
            case R.id.main_dpos_ll:
                //大pos
                if (Utils.isNotFastClick()) {
                    // Unlike the electronic-signature entry, big POS has no certification check;
                    // its reply arrives as FIRST_DPOS.
                    paramsType1.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType1.put("type", "5");
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP_FIRST, paramsType1, this, "FIRST_DPOS");
                }
                break;
            case R.id.main_face_ll:
                //刷脸
                Intent intent = new Intent(getActivity(), PaymentInputActivity.class);
                // Face and no-card payments share PaymentInputActivity and are told apart only by
                // this "type" extra.
                intent.putExtra("type", "FACE");
                startActivity(intent);
                break;
            case R.id.main_nocard_ll:
                //无卡
                Intent intentnoCard = new Intent(getActivity(), PaymentInputActivity.class);
                intentnoCard.putExtra("type", "NOCARD");
                startActivity(intentnoCard);
                break;
            case R.id.main_mpos_ll:
                //mPos
                startActivity(new Intent(getActivity(), MPosInputActivity.class));
                break;
            case R.id.main_nfc_ll:
                //碰一碰
                if (Utils.isNotFastClick()) {
                    if (state != -1 && state == 1) {
                        startActivity(new Intent(getActivity(), PaymentNFCActivity.class));
                    } else {
                        Utils.showNormalToast("请先完成实名认证");
                    }
                }
                break;
            case R.id.main_hlm_ll:
                startActivity(new Intent(getActivity(), HlmMainActivity.class));
                break;
            case R.id.main_bill_ll:
                startActivity(new Intent(getActivity(), MyBillActivity.class));
                break;
            case R.id.main_all_ll:
                Intent intentall = new Intent(getActivity(), MainAllListActivity.class);
                // The whole TYPE3 result is passed here, while the home list shows at most three
                // items. The value is null until the TYPE3 response has arrived.
                intentall.putExtra("data", imgListData3);
                intentall.putExtra("name", "热门活动");
                startActivity(intentall);
                break;
            case R.id.main_wechat:
                //企业微信群
                Intent intentwechat = new Intent(getActivity(), BridgeWebViewActivity.class);
                intentwechat.putExtra("type", "apply");
                intentwechat.putExtra("name", "微信社群");
                // bannerData is set by the WECHAT response, the same response that makes this icon
                // visible.
                intentwechat.putExtra("url", bannerData.getJumpUrl());
                startActivity(intentwechat);
                break;
            case R.id.main_message:
                startActivity(new Intent(getActivity(), MessageCountActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity reloads the certification state, whatever the request or result
        // code.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INFO, params, this, "AUTH");
    }

    /**
     * No loading indicator is shown before requests.
     */
    @Override
    public void onLoadingBefore(Request request) {

    }

    /**
     * Each branch follows the same pattern: parse ResultData, continue only on "0000", and decrypt
     * resultMsg with the user's secret key. In most branches an empty decryption signs the user
     * out with a login-timeout toast. On other codes, most branches toast the raw resultMsg; the
     * FIRST_*, BANNER and WECHAT branches ignore them silently.
     */
    @Override
    public void onSuccess(String result, String type) {
        if (type.equals("FIRST_DQ")) {
            //电签初始化信息
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            // The FIRST_DQ branch has no check for an empty decryption; it goes straight to
            // parsing.
            if (resultData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(decrypt);
                // These assignments overwrite static endpoint paths in ServerApiUtils for the
                // whole process. URL_API_MAIN_POS_STEP is read just below, and any other code that
                // reads these fields after this point sees the new values.
                ServerApiUtils.URL_API_MAIN_POS_STEP = "/v1/xyfposChannel/xyfSteps";
                ServerApiUtils.URL_API_MAIN_POS_STEP2 = "/v1/xyfposChannel/xyfRegister";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SENDCODE = "/v1/xyfposChannel/xyfSms";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SUBCODE = "/v1/xyfposChannel/xyfSmsSure";
                ServerApiUtils.URL_API_MAIN_POS_STEP4 = "/v1/xyfposChannel/xyfBind";
                // Flag "1" goes on to the step query below, flag "0" shows the product image page,
                // and any other value does nothing.
                PosStepData posStepData = new Gson().fromJson(decrypt, PosStepData.class);
                //第一步请求初始化信息
                if (posStepData.getFlag().equals("1")) {
                    //POS机办理
                    try {
                        // Overwrites the TYPE1 JSON body's type with 4 and encrypts it again into
                        // paramsType1, together with a plain flag=1, so the STEP_DQ request
                        // carries type 4 in both the form and the encrypted body.
                        params1.put("type", "4");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsType1.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType1.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(params1), userData.getSecretKey()));
                    paramsType1.put("flag", "1");
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP, paramsType1, this, "STEP_DQ");
                } else if (posStepData.getFlag().equals("0")) {
                    // imgUrl comes from the decrypted step data and is shown under the
                    // electronic-signature title.
                    Intent intent = new Intent(getActivity(), PosImgActivity.class);
                    intent.putExtra("imgUrl", posStepData.getImgUrl());
                    intent.putExtra("title", "电签");
                    startActivity(intent);
                }
            }
        } else if (type.equals("FIRST_DPOS")) {
            //大pos初始化信息
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            // Same flow as FIRST_DQ, but with type 5, the big-POS title, and STEP_DPOS as the
            // follow-up tag.
            if (resultData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(decrypt);
                ServerApiUtils.URL_API_MAIN_POS_STEP = "/v1/xyfposChannel/xyfSteps";
                ServerApiUtils.URL_API_MAIN_POS_STEP2 = "/v1/xyfposChannel/xyfRegister";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SENDCODE = "/v1/xyfposChannel/xyfSms";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SUBCODE = "/v1/xyfposChannel/xyfSmsSure";
                ServerApiUtils.URL_API_MAIN_POS_STEP4 = "/v1/xyfposChannel/xyfBind";
                PosStepData posStepData = new Gson().fromJson(decrypt, PosStepData.class);
                // Flag "1" re-encrypts params1 with type 5 and asks for the big-POS step; flag "0"
                // opens the image page.
                if (posStepData.getFlag().equals("1")) {
                    try {
                        params1.put("type", "5");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsType1.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType1.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(params1), userData.getSecretKey()));
                    paramsType1.put("flag", "1");
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP, paramsType1, this, "STEP_DPOS");
                } else if (posStepData.getFlag().equals("0")) {
                    Intent intent = new Intent(getActivity(), PosImgActivity.class);
                    intent.putExtra("imgUrl", posStepData.getImgUrl());
                    intent.putExtra("title", "大POS");
                    startActivity(intent);
                }
            }
        } else if (type.equals("STEP_DQ")) {
            // The step value decides the next screen. "0" opens the link in the web view, "1" to
            // "3" open PosStep1 to PosStep3 with cpiNo, and "4" opens PosStep4 without it. "5"
            // opens PosStep5 with procSn when jumpState is "0", otherwise the web link. Any other
            // value does nothing.
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption is treated as an expired session: the user is signed out and
                // the branch stops.
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                PosStepData posStepData = new Gson().fromJson(decrypt, PosStepData.class);
                // For example, a decrypted {"step":"1","cpiNo":...} opens PosStep1Activity with
                // type "4", the electronic-signature certification title, and that cpiNo.
                if (posStepData.getStep().equals("0")) {
                    Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                    intent.putExtra("type", "step");
                    intent.putExtra("name", "电签");
                    intent.putExtra("url", posStepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent);
                } else if (posStepData.getStep().equals("1")) {
                    //认证
                    Intent intent = new Intent(getActivity(), PosStep1Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("name", "电签认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("2")) {
                    //补充
                    Intent intent = new Intent(getActivity(), PosStep2Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("name", "电签认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("3")) {
                    //短信验证
                    Intent intent = new Intent(getActivity(), PosStep3Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("name", "电签认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("4")) {
                    //绑定
                    Intent intent = new Intent(getActivity(), PosStep4Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("name", "电签认证");
                    startActivity(intent);
                } else if (posStepData.getStep().equals("5")) {
                    // jumpState "0" stays in the app at the activation screen; any other value,
                    // including one the server sends as not "0", opens the server's link.
                    if (posStepData.getJumpState().equals("0")) {
                        //开通
                        Intent intent = new Intent(getActivity(), PosStep5Activity.class);
                        intent.putExtra("type", "4");
                        intent.putExtra("name", "电签认证");
                        intent.putExtra("procSn", posStepData.getProcSn());
                        startActivity(intent);
                    } else {
                        //跳链接
                        Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                        intent.putExtra("type", "step");
                        intent.putExtra("name", "电签");
                        intent.putExtra("url", posStepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        startActivity(intent);
                    }
                }
            } else {
                // Non-success results are shown as the raw resultMsg, without decrypting it.
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (type.equals("STEP_DPOS")) {
            // Mirrors STEP_DQ screen for screen; only the "type" extra ("5") and the big-POS
            // titles differ.
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decrypt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decrypt);
                PosStepData posStepData = new Gson().fromJson(decrypt, PosStepData.class);
                if (posStepData.getStep().equals("0")) {
                    Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                    intent.putExtra("type", "step");
                    intent.putExtra("name", "大POS");
                    intent.putExtra("url", posStepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent);
                } else if (posStepData.getStep().equals("1")) {
                    //认证
                    Intent intent = new Intent(getActivity(), PosStep1Activity.class);
                    // type "5" tells the shared PosStep screens that this is the big-POS flow
                    // rather than electronic signature ("4").
                    intent.putExtra("type", "5");
                    intent.putExtra("name", "大POS认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("2")) {
                    //补充
                    Intent intent = new Intent(getActivity(), PosStep2Activity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("name", "大POS认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("3")) {
                    //短信验证
                    Intent intent = new Intent(getActivity(), PosStep3Activity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("name", "大POS认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("4")) {
                    //绑定
                    Intent intent = new Intent(getActivity(), PosStep4Activity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("name", "大POS认证");
                    startActivity(intent);
                } else if (posStepData.getStep().equals("5")) {
                    if (posStepData.getJumpState().equals("0")) {
                        //开通
                        Intent intent = new Intent(getActivity(), PosStep5Activity.class);
                        intent.putExtra("type", "5");
                        intent.putExtra("name", "大POS认证");
                        intent.putExtra("procSn", posStepData.getProcSn());
                        startActivity(intent);
                    } else {
                        //跳链接
                        Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                        intent.putExtra("type", "step");
                        intent.putExtra("name", "大POS");
                        intent.putExtra("url", posStepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        startActivity(intent);
                    }
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (type.equals("TYPE1")) {
            //第一行展示
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            // First grid row: an empty list hides the whole grid container, and any other result
            // shows it again.
            if (resultData.getResultCode().equals("0000")) {
                String decryp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryp)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decryp);
                imgListData1 = new Gson().fromJson(decryp, MainImgListData.class);
                // getHomepicList must be non-null here; size() is called on it directly.
                if (imgListData1.getHomepicList().size() == 0) {
                    grid_ll.setVisibility(View.GONE);
                } else {
                    grid_ll.setVisibility(View.VISIBLE);
                }
                //增加按钮新提示
                sharedPreferences = getActivity().getSharedPreferences("FirstYD", Context.MODE_PRIVATE);
                // YD defaults to true, so the first time (before the guide's callback writes
                // false) the adapter is told to offer the guide.
                Boolean showGuide = sharedPreferences.getBoolean("YD", true);
                // The adapter receives initGuide as a callback, so it decides when the guide
                // opens, while this class decides whether it may.
                main_grid1.setAdapter(new MainGrid1Adapter(getActivity(), imgListData1, () -> initGuide(), showGuide));
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (type.equals("TYPE2")) {
            //第二行图片
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decryp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryp)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decryp);
                imgListData2 = new Gson().fromJson(decryp, MainImgListData.class);
                main_grid2.setAdapter(new MainGrid2Adapter(getActivity(), imgListData2));
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (type.equals("TYPE3")) {
            //热门活动
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decryp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryp)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("TYPE3:" + decryp);
                imgListData3 = new Gson().fromJson(decryp, MainImgListData.class);
                // An empty list only hides the "see all" entry; the list view still gets an empty
                // adapter below.
                if (imgListData3.getHomepicList().size() == 0) {
                    main_all_ll.setVisibility(View.GONE);
                }
                ArrayList<MainImgListData.HomepicListBean> homepicListBeans = new ArrayList<>();
                // At most three items appear on the home page. For example, 5 items give a list of
                // entries 0, 1 and 2, and all 5 stay reachable through main_all_ll.
                if (imgListData3.getHomepicList().size() > 3) {
                    for (int i = 0; i < 3; i++) {
                        homepicListBeans.add(imgListData3.getHomepicList().get(i));
                    }
                    main_list.setAdapter(new MainListAdapter(getActivity(), homepicListBeans));
                } else {
                    // The cast requires getHomepicList to actually return an ArrayList; any other
                    // List type throws ClassCastException here.
                    main_list.setAdapter(new MainListAdapter(getActivity(), (ArrayList<MainImgListData.HomepicListBean>) imgListData3.getHomepicList()));
                }
                // Called after the adapter is set, so the ListView height is computed from the one
                // to three rows now shown.
                Utils.setListViewHeightBasedOnChildren(main_list);
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (type.equals("AUTH")) {
            //获取最新认证状态
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            // AUTH updates only state; userData and its stored certState are left as they are.
            if (resultData.getResultCode().equals("0000")) {
                String decryp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryp)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("my数据:" + decryp);
                myInfoData = new Gson().fromJson(decryp, MyInfoData.class);
                // From here on, the card-manager, tap-to-pay and electronic-signature gates use
                // this value instead of the stored one.
                state = myInfoData.getCertState();
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (type.equals("NEWS")) {
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decryp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryp)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("news:" + decryp);
                NewsData newsData = new Gson().fromJson(decryp, NewsData.class);
                // Titles are appended to the field list, so a second NEWS response would add to
                // the earlier titles rather than replace them.
                for (int i = 0; i < newsData.getAppMessageVOList().size(); i++) {
                    titleList.add(newsData.getAppMessageVOList().get(i).getMsContent());
                }
                // An empty reply still gives the ticker one placeholder line, so it always has
                // something to scroll.
                if (titleList.size() == 0) {
                    titleList.add("暂无最新快讯");
                }
                main_news_tv.setTextList(titleList);
                // Each line stays still for 3000 ms, and the switch between lines is animated over
                // 300 ms.
                main_news_tv.setText(13, 5, Color.parseColor("#353535"));
                main_news_tv.setTextStillTime(3000);
                main_news_tv.setAnimTime(300);
                main_news_tv.startAutoScroll();
                // Tapping any ticker line opens the message screen; the position is not used.
                main_news_tv.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        startActivity(new Intent(getActivity(), MessageCountActivity.class));
                    }
                });
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (type.equals("BANNER")) {
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decryp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryp)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("banner:" + decryp);
                Type listType = new TypeToken<ArrayList<BannerData>>() {
                }.getType();
                bannerDatas = new Gson().fromJson(decryp, listType);
                // The first banner entry also carries the bindDianqian, bindDpos and bindMpos
                // flags; "1" shows the matching tip badge, and the badges are never hidden again
                // here.
                if (bannerDatas.size() > 0) {
                    if (bannerDatas.get(0).getBindDianqian().equals("1")) {
                        main_dq_tips.setVisibility(View.VISIBLE);
                    }
                    if (bannerDatas.get(0).getBindDpos().equals("1")) {
                        main_dpos_tips.setVisibility(View.VISIBLE);
                    }
                    if (bannerDatas.get(0).getBindMpos().equals("1")) {
                        main_mpos_tips.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no banners the container is hidden, but the banner below is still
                    // started with an empty image list.
                    banner_ll.setVisibility(View.GONE);
                }
                // Images keep the same order as bannerDatas, which lets OnBannerClick use the
                // position as an index.
                List<String> list = new ArrayList<>();
                for (int i = 0; i < bannerDatas.size(); i++) {
                    list.add(bannerDatas.get(i).getImgUrl());
                }
                // The banner changes image every 5000 ms and starts playing at once.
                banner.setImageLoader(new BannerImageLoader());
                banner.setImages(list);
                banner.isAutoPlay(true);
                banner.setDelayTime(5000);
                banner.start();
            }
        } else if (type.equals("WECHAT")) {
            //微信群
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decryp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decryp)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("wechat:" + decryp);
                bannerData = new Gson().fromJson(decryp, WechatBannerData.class);
                // The icon is shown before loading, and the local main_wechat drawable serves as
                // both the placeholder and the error image, so a failed load still shows an icon.
                main_wechat.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(bannerData.getImgUrl()).placeholder(R.drawable.main_wechat).error(R.drawable.main_wechat).into(main_wechat);
            }
        }

    }

    /**
     * 展示大图片
     */
    private void showDialog() {
        // Shows the product tips popup, dims the activity window to 0.7 while it is open, and
        // restores full opacity when it is dismissed in any way.
        View popupWidowView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_main_tips, null);
        // The popup is created focusable, so it takes key input and back presses while it is open.
        PopupWindow mPopWindow1 = new PopupWindow(popupWidowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(popupWidowView);
        ImageView main_close = popupWidowView.findViewById(R.id.main_close);
        main_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow1.dismiss();
            }
        });
        // Setting a background drawable together with outside touchable lets a tap outside the
        // popup dismiss it, which then runs the listener that restores the alpha.
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow1.setOutsideTouchable(true);
        mPopWindow1.setTouchable(true);
        // The window is dimmed before the popup is shown; the dismiss listener below undoes it.
        backgroundAlpha(0.7f);
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Returning false passes every touch on to the popup's normal handling, so outside taps
        // still dismiss it.
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //返回值说明，当点击不是PopUpWindow本身时，不触发OnDismiss,这里我们可以缺省为false，则点击外部即可隐藏
                return false;
            }
        });
        View parentView = getView();
        // The popup is centred over this fragment's root view and moved 80 pixels up.
        mPopWindow1.showAtLocation(parentView, Gravity.CENTER, 0, -80);
    }

    /**
     * Sets the alpha of the whole activity window, so every fragment in it is dimmed, not only
     * this one.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Pull-to-refresh reloads nothing. It posts REFRESH_COMPLETE1 with no delay, and the handler
     * then hides the spinner.
     */
    @Override
    public void onRefresh() {
        //结束下拉刷新
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE1, 0);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only REFRESH_COMPLETE1 is handled; other message codes are ignored.
            if (msg.what == REFRESH_COMPLETE1) {
                id_swipe_main.setRefreshing(false);
            }
        }
    };

    /**
     * Error responses are ignored here; the screen keeps whatever it already shows.
     */
    @Override
    public void onError(Response response) {

    }

    /**
     * Failed requests are ignored as well, so sections whose request fails keep their layout
     * defaults.
     */
    @Override
    public void onFailure(Request request, Exception e) {

    }
}
