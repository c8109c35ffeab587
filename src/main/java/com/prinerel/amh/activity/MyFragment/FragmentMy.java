/*
 * Builds the "my" account tab and keeps it in step with the server. initView reads the saved user
 * JSON, finds the widgets, wires clicks and sets what is visible from per-character flag strings
 * on UserData. Profile data is fetched from URL_API_MY_INFO only when the fragment is unhidden, on
 * pull-to-refresh, or after any launched activity returns; onSuccess decrypts the reply and fills
 * the views and the shared infoData field. onClick sends each entry to a native screen or a
 * BridgeWebViewActivity URL. Entries that read infoData do nothing until the first successful
 * fetch has stored it.
 */
package com.prinerel.amh.activity.MyFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MyInfoData;
import com.prinerel.amh.Bean.PosByStages.MainNumData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.AgentFragment.ExpandDetailsActivity;
import com.prinerel.amh.activity.AgentFragment.ProfitCashActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MainFragment.AuthBankCardActivity;
import com.prinerel.amh.activity.MainFragment.AuthFaceActivity;
import com.prinerel.amh.activity.MainFragment.AuthIdCardActivity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

//我的
public class FragmentMy extends Fragment implements MyCallBacks, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Form fields for every request here; holds only the 3DES-encrypted saruLruid, set in initView
     * and set again before each refresh, and shared by the info and installment calls.
     */
    private HashMap<String, String> params = new HashMap<>();
    private LinearLayout my_yeji_ll, my_customer_ll, my_profit_ll;
    private TextView my_name, my_phone, my_profit, my_level, my_auth_state;
    private LinearLayout my_setting_ll, my_card_list_ll, my_hkb_ll, my_pos_ll;
    /**
     * Parsed from local storage in initView; supplies the encrypted id, the display flag strings,
     * the VIP state and the key that decrypts server replies.
     */
    private UserData userData;
    /**
     * Null until an info reply succeeds; replaced on each later success, so click handlers always
     * see the latest profile.
     */
    private MyInfoData infoData;
    private LinearLayout my_yuzhi_ll, my_receive_ll, my_comp_ll, my_shipinhao_ll, my_zyhkb_ll;
    private LinearLayout my_tousu_ll, my_rate_ll, my_title_bg, my_order_ll, my_mission_ll;
    private ImageView my_auth_tips, my_tx;
    private SwipeRefreshLayout id_swipe_more;
    /**
     * Message code sent by onRefresh and handled by mHandler; the value only has to match between
     * the two.
     */
    private static final int REFRESH_COMPLETE5 = 528;
    private TextView my_tips, my_yuzhi;
    private LinearLayout profit_gone_visible, customer_gone_visible, my_new_ll, my_profit_new_ll, my_card_new_ll, my_card_new1_ll;
    /**
     * Single characters cut from the flag strings; only customer is read after initView, the rest
     * only drive visibility there.
     */
    private String profit1, profit2, profit3, customer1, customer2, customer3, customer4, customer5;
    private String setting1, setting2, setting3, setting4, share1, share2, share3;
    private TextView my_level_btn, my_profit_new;
    /**
     * Starts empty so that, with no salesman flag, onSuccess takes the non-"0" avatar branch and
     * shows the salesman images.
     */
    private String customer = "";
    private LinearLayout my_download_ll, my_apply_agent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the inflated layout is already in the activity and the
        // findViewById calls on getActivity() can reach it.
        initView();
    }

    private void initView() {
        // The stored value is a JSON string, with "" as the default; only a non-empty value is
        // parsed into UserData.
        Object userDataInfo = SPUtils.get(getActivity(), "userData", "", "userData");
        if (userDataInfo != null && !TextUtils.isEmpty(userDataInfo.toString())) {
            Gson gson = new Gson();
            userData = gson.fromJson(userDataInfo.toString(), UserData.class);
        }
        // With no saved user the session is ended and the method returns before any view is looked
        // up or listener set.
        if (userData == null) {
            Utils.signOut(getActivity());
            return;
        }
        my_receive_ll = getActivity().findViewById(R.id.my_receive_ll);
        my_shipinhao_ll = getActivity().findViewById(R.id.my_shipinhao_ll);
        my_comp_ll = getActivity().findViewById(R.id.my_comp_ll);
        my_name = getActivity().findViewById(R.id.my_name);
        my_phone = getActivity().findViewById(R.id.my_phone);
        my_profit = getActivity().findViewById(R.id.my_profit);
        my_profit_ll = getActivity().findViewById(R.id.my_profit_ll);
        my_level = getActivity().findViewById(R.id.my_level);
        my_customer_ll = getActivity().findViewById(R.id.my_customer_ll);
        my_yeji_ll = getActivity().findViewById(R.id.my_yeji_ll);
        id_swipe_more = getActivity().findViewById(R.id.id_swipe_more);
        my_download_ll = getActivity().findViewById(R.id.my_download_ll);
        // The refresh listener is set as soon as the swipe layout is found; onRefresh then posts
        // to mHandler.
        id_swipe_more.setOnRefreshListener(this);
        my_card_list_ll = getActivity().findViewById(R.id.my_card_list_ll);
        my_tousu_ll = getActivity().findViewById(R.id.my_tousu_ll);
        my_rate_ll = getActivity().findViewById(R.id.my_rate_ll);

        my_mission_ll = getActivity().findViewById(R.id.my_mission_ll);
        my_apply_agent = getActivity().findViewById(R.id.my_apply_agent);
        my_auth_state = getActivity().findViewById(R.id.my_auth_state);
        my_setting_ll = getActivity().findViewById(R.id.my_setting_ll);
        my_hkb_ll = getActivity().findViewById(R.id.my_hkb_ll);
        my_tips = getActivity().findViewById(R.id.my_tips);
        my_title_bg = getActivity().findViewById(R.id.my_title_bg);
        my_pos_ll = getActivity().findViewById(R.id.my_pos_ll);
        profit_gone_visible = getActivity().findViewById(R.id.profit_gone_visible);
        customer_gone_visible = getActivity().findViewById(R.id.customer_gone_visible);
        my_yuzhi_ll = getActivity().findViewById(R.id.my_yuzhi_ll);

        my_zyhkb_ll = getActivity().findViewById(R.id.my_zyhkb_ll);
        my_yuzhi = getActivity().findViewById(R.id.my_yuzhi);
        my_level_btn = getActivity().findViewById(R.id.my_level_btn);
        my_auth_tips = getActivity().findViewById(R.id.my_auth_tips);
        my_tx = getActivity().findViewById(R.id.my_tx);
        my_order_ll = getActivity().findViewById(R.id.my_order_ll);
        my_new_ll = getActivity().findViewById(R.id.my_new_ll);
        my_profit_new_ll = getActivity().findViewById(R.id.my_profit_new_ll);
        my_card_new_ll = getActivity().findViewById(R.id.my_card_new_ll);
        my_card_new1_ll = getActivity().findViewById(R.id.my_card_new1_ll);
        my_profit_new = getActivity().findViewById(R.id.my_profit_new);


        my_profit_new_ll.setOnClickListener(this);
        my_card_new_ll.setOnClickListener(this);
        my_card_new1_ll.setOnClickListener(this);
        my_profit_ll.setOnClickListener(this);
        my_yeji_ll.setOnClickListener(this);
        my_customer_ll.setOnClickListener(this);
        my_card_list_ll.setOnClickListener(this);
        my_tousu_ll.setOnClickListener(this);
        my_rate_ll.setOnClickListener(this);
        my_mission_ll.setOnClickListener(this);
        my_apply_agent.setOnClickListener(this);
        my_auth_state.setOnClickListener(this);
        my_setting_ll.setOnClickListener(this);
        my_pos_ll.setOnClickListener(this);
        my_yuzhi_ll.setOnClickListener(this);
        my_hkb_ll.setOnClickListener(this);
        my_receive_ll.setOnClickListener(this);
        my_shipinhao_ll.setOnClickListener(this);
        my_comp_ll.setOnClickListener(this);
        my_download_ll.setOnClickListener(this);
        my_order_ll.setOnClickListener(this);
        my_zyhkb_ll.setOnClickListener(this);

        // The id is encrypted once here, and every later request sends this same map, so it must
        // be filled before any fetch.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // When SalesmanFlag is exactly "000100" and MyShowFlagNew3 is "100", the customer and
        // profit blocks are hidden and my_new_ll is shown in their place; the empty check keeps
        // equals off a missing flag.
        if (!TextUtils.isEmpty(userData.getSalesmanFlag()))
        if (userData.getMyShowFlagNew3().equals("100") && userData.getSalesmanFlag().equals("000100")) {
            customer_gone_visible.setVisibility(View.GONE);//无权展示
            profit_gone_visible.setVisibility(View.GONE);//无权展示
            my_new_ll.setVisibility(View.VISIBLE);//收益
        }
        // Same salesman flag with any other profit flag: the customer block is hidden and the
        // single card entry my_card_new1_ll is shown. The profit block is hidden as well only when
        // the profit flag is "000".
        if (!TextUtils.isEmpty(userData.getSalesmanFlag()))
        if (!userData.getMyShowFlagNew3().equals("100") && userData.getSalesmanFlag().equals("000100")) {
            customer_gone_visible.setVisibility(View.GONE);//无权展示
            my_card_new1_ll.setVisibility(View.VISIBLE);//卡列表是单个
        if (userData.getMyShowFlagNew3().equals("000"))
                profit_gone_visible.setVisibility(View.GONE);//无权展示
        }
        // Each position is one switch, where "0" hides and any other character shows; e.g. "101"
        // shows my_profit_ll, hides my_yuzhi_ll and shows my_hkb_ll. Strings shorter than three
        // characters leave the layout defaults.
        if (userData.getMyShowFlagNew3().length() >= 3) {//钱（收益，预支分润，惠卡宝）可见
            profit1 = userData.getMyShowFlagNew3().substring(0, 1);
            profit2 = userData.getMyShowFlagNew3().substring(1, 2);
            profit3 = userData.getMyShowFlagNew3().substring(2, 3);
            my_profit_ll.setVisibility(profit1.equals("0") ? View.GONE : View.VISIBLE);
            my_yuzhi_ll.setVisibility(profit2.equals("0") ? View.GONE : View.VISIBLE);
            my_hkb_ll.setVisibility(profit3.equals("0") ? View.GONE : View.VISIBLE);
        }

        // Needs at least six characters. Position 0 is kept in customer to choose the avatar set
        // later, and positions 1 to 4 switch customers, performance, card list and apply-agent.
        // E.g. "011010" shows customers and performance, hides the card list and shows
        // apply-agent.
        if (!TextUtils.isEmpty(userData.getSalesmanFlag()))
        if (userData.getSalesmanFlag().length() >= 6) {//第一个业务员角色
            customer = userData.getSalesmanFlag().substring(0, 1);
            customer1 = userData.getSalesmanFlag().substring(1, 2);
            customer2 = userData.getSalesmanFlag().substring(2, 3);
            customer3 = userData.getSalesmanFlag().substring(3, 4);
            customer4 = userData.getSalesmanFlag().substring(4, 5);
            customer5 = userData.getSalesmanFlag().substring(5, 6);
            my_customer_ll.setVisibility(customer1.equals("0") ? View.GONE : View.VISIBLE);
            my_card_list_ll.setVisibility(customer3.equals("0") ? View.GONE : View.VISIBLE);
            my_yeji_ll.setVisibility(customer2.equals("0") ? View.GONE : View.VISIBLE);
            my_apply_agent.setVisibility(customer4.equals("0") ? View.GONE : View.VISIBLE);
        }

        // Positions 0 to 2 switch the POS, video account and red-packet entries, with the same "0"
        // means hidden rule.
        if (userData.getMyShowFlagNew4().length() >= 3) {//pos机，视频号，加速领红包可见
            share1 = userData.getMyShowFlagNew4().substring(0, 1);
            share2 = userData.getMyShowFlagNew4().substring(1, 2);
            share3 = userData.getMyShowFlagNew4().substring(2, 3);
            my_pos_ll.setVisibility(share1.equals("0") ? View.GONE : View.VISIBLE);
            my_shipinhao_ll.setVisibility(share2.equals("0") ? View.GONE : View.VISIBLE);
            my_receive_ll.setVisibility(share3.equals("0") ? View.GONE : View.VISIBLE);
        }
        // Four switches, in the order order list, app download, complaints and about company; any
        // shorter string leaves all four as laid out.
        if (userData.getMyShowFlagNew7().length() >= 4) {
            setting1 = userData.getMyShowFlagNew7().substring(0, 1);//订单开关
            setting2 = userData.getMyShowFlagNew7().substring(1, 2);//下载app开关
            setting3 = userData.getMyShowFlagNew7().substring(2, 3);//投诉建议开关
            setting4 = userData.getMyShowFlagNew7().substring(3, 4);//关于公司
            my_order_ll.setVisibility(setting1.equals("0") ? View.GONE : View.VISIBLE);
            my_download_ll.setVisibility(setting2.equals("0") ? View.GONE : View.VISIBLE);
            my_tousu_ll.setVisibility(setting3.equals("0") ? View.GONE : View.VISIBLE);
            my_comp_ll.setVisibility(setting4.equals("0") ? View.GONE : View.VISIBLE);
        }
        // A value of "0" swaps the header background and hides the rate entry; other values keep
        // the layout defaults.
        if (userData.getMyShowFlagNew1().equals("0")) {
            my_title_bg.setBackgroundResource(R.drawable.my_top_bg_new);
            my_rate_ll.setVisibility(View.GONE);//我的费率
        }
        // VIP state 1 restyles the rate entry, header and level badge. It runs after the flag-"0"
        // header change, so for a VIP user the VIP header background wins.
        if (userData.getVipState() == 1) {
            my_rate_ll.setBackground(getResources().getDrawable(R.drawable.my_red_bg_vip));
            my_title_bg.setBackground(getResources().getDrawable(R.drawable.my_top_bg_vip));
            my_level_btn.setBackground(getResources().getDrawable(R.drawable.my_level_btn_vip));
        }
        // "0" hides the my_zyhkb_ll entry; any other value leaves it as laid out.
        if (userData.getMyShowFlagNew8().equals("0")) {
            my_zyhkb_ll.setVisibility(View.GONE);//展业回款宝
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The info fetch runs only when the fragment becomes visible through hide/show. initView
        // does not fetch, so the first data arrives on the first reveal, refresh or activity
        // return.
        if (!hidden) {
            // An empty tag routes the reply to the profile branch of onSuccess.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INFO, params, this, "");
        }
    }

    /**
     * Error responses are dropped, so the screen keeps whatever it last showed.
     */
    @Override
    public void onError(Response response) {
    }

    @Override
    public void onLoadingBefore(Request request) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onSuccess(String s, String path) {
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(s, ResultData.class);
        // The "APPLY" tag comes from the installment entry; any other tag, "" or "AUTH", is
        // treated as a profile reply.
        if (path.equals("APPLY")) {
            if (resultData.getResultCode().equals("0000")) {
                // Replies carry their payload encrypted in resultMsg, and it is decrypted with the
                // user's secretKey. On a failure code the same field is shown as plain text in a
                // toast.
                String decryptData = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d("my分期：:" + decryptData);
                MainNumData numData = gson.fromJson(decryptData, MainNumData.class);
                Intent intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("name", "分期购机");
                // The server returns a relative path, which is joined to the base API URL before
                // it opens in the web view.
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + numData.getUrl());
                startActivity(intent);
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else {
            if (resultData.getResultCode().equals("0000")) {
                String decryptData = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decrypted payload ends the session and asks the user to log in again,
                // before any view is touched.
                if (TextUtils.isEmpty(decryptData)) {
                    Utils.signOut(getActivity());
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("my数据:" + decryptData);
                infoData = gson.fromJson(decryptData, MyInfoData.class);
                my_name.setText(TextUtils.isEmpty(infoData.getAccountName()) ? "未认证" : infoData.getAccountName());
                // Numbers of 11 or more characters keep the first three and last four digits of
                // the matched run, e.g. "12345678901" shows as "123****8901"; shorter values are
                // shown unchanged.
                my_phone.setText(infoData.getPhoneNo().length() >= 11 ? infoData.getPhoneNo().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : infoData.getPhoneNo());
                my_yuzhi.setText(infoData.getLoanTotalAmount());
                my_auth_state.setText(infoData.getCertState() == 1 ? "已认证" : "去认证 >");
                // The multiplier is an int read under "jiaoyi" from the prefs file named after the
                // saved username, with a default of 1. E.g. jlNum 12.5 times 1 gives 12.5, which
                // goes through Utils.formatDouble4. The same value fills both profit labels.
                my_profit.setText("" + Utils.formatDouble4(infoData.getJlNum() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                my_profit_new.setText("" + Utils.formatDouble4(infoData.getJlNum() * (int) SPUtils.get(getActivity(), "jiaoyi", 1, "" + SPUtils.get(getActivity(), "username", "", "user_info"))));
                my_level.setText(infoData.getCustomerName());
                my_tips.setText(infoData.getDiscounts());
                String saruCard = infoData.getSaruCertNo();
                // customer is the first SalesmanFlag character: "0" selects the man/woman images,
                // anything else, including "", selects the salesman images.
                if (customer.equals("0")) {
                    if (infoData.getCertState() == 1 && !TextUtils.isEmpty(saruCard)) {
                        // Reads the second-to-last character of the cert number and expects it to
                        // be a digit; e.g. "...1234" yields 3, which is odd, so the first image of
                        // the pair is shown.
                        int num = Integer.parseInt(saruCard.substring(saruCard.length() - 2, saruCard.length() - 1));
                        if (num % 2 != 0) {
                            my_tx.setImageResource(R.drawable.my_man);
                        } else {
                            my_tx.setImageResource(R.drawable.my_woman);

                        }
                    }
                } else {
                    if (infoData.getCertState() == 1 && !TextUtils.isEmpty(saruCard)) {
                        int num = Integer.parseInt(saruCard.substring(saruCard.length() - 2, saruCard.length() - 1));
                        if (num % 2 != 0) {
                            my_tx.setImageResource(R.drawable.salesman_nan);
                        } else {
                            my_tx.setImageResource(R.drawable.salesman_nv);

                        }
                    } else {
                        // In the salesman set an uncertified or number-less profile still gets the
                        // male salesman image. In the other set the current image is left as it
                        // is.
                        my_tx.setImageResource(R.drawable.salesman_nan);//未认证就显示个男头像吧
                    }
                }


                my_auth_tips.setVisibility(infoData.getCertState() == 1 ? View.VISIBLE : View.GONE);
                // The badge shows only the first two characters of the level name; names shorter
                // than two characters, or empty, are shown whole.
                if (!TextUtils.isEmpty(infoData.getCustomerName()) && infoData.getCustomerName().length() >= 2) {
                    my_level_btn.setText(infoData.getCustomerName().substring(0, 2));
                } else {
                    my_level_btn.setText(infoData.getCustomerName());
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Several ids share one case where different layouts expose the same entry, such as the
        // three card-list views and the two profit views.
        switch (v.getId()) {
            case R.id.my_card_new1_ll:
            case R.id.my_card_new_ll:
            case R.id.my_card_list_ll: {
                // The card list opens only for cert state 1; other states show the auth popup, and
                // nothing happens before the first fetch.
                if (infoData != null) {
                    if (infoData.getCertState() == 1) {
                        startActivity(new Intent(getActivity(), MyCardListActivity.class).putExtra("type", "0"));
                    } else {
                        showAuth();//认证提醒弹框
                    }
                }
                break;
            }
            case R.id.my_profit_new_ll:
            case R.id.my_profit_ll: {
                if (infoData != null) {
                    // Request code 2 is only so that onActivityResult runs; every return triggers
                    // a refetch whatever the code.
                    startActivityForResult(new Intent(getActivity(), ProfitCashActivity.class).putExtra("amount", "" + infoData.getJlNum()).putExtra("type", "CUSTOMER"), 2);
                }
                break;
            }
            case R.id.my_mission_ll: {
                if (infoData == null) break;
                // With no job-center URL from the server the native mission screen opens;
                // otherwise the URL opens in the web view.
                if (TextUtils.isEmpty(infoData.getJobCenterUrl()))
                    startActivityForResult(new Intent(getActivity(), MyMissionActivity.class), 1);
                else {
                    intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                    intent.putExtra("type", "mission");
                    intent.putExtra("name", "任务中心");
                    intent.putExtra("url", infoData.getJobCenterUrl());
                    startActivity(intent);
                }
                break;
            }
            case R.id.my_tousu_ll: {
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("type", "tousu");
                intent.putExtra("name", "投诉建议");
                // The web entries share one pattern: the base URL plus a path, with the encrypted
                // saruLruid as a query parameter and a title in "name".
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/helpCenter/onlineService?" + "saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            }
            case R.id.my_rate_ll: {
                if (infoData == null) break;
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("type", "rate");
                intent.putExtra("name", "我的费率");
                // The rate URL comes whole from the profile reply, so this entry needs infoData.
                intent.putExtra("url", infoData.getUpgradeUrl());
                startActivity(intent);
                break;
            }
            case R.id.my_apply_agent: {
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("type", "apply");
                intent.putExtra("name", "申请代理");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/homePicCtr/applyAgent?" + "saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            }
            case R.id.my_comp_ll: {
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("name", "关于公司");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/v1/commonService/aboutUs?" + "saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            }
            case R.id.my_customer_ll:
                startActivity(new Intent(getActivity(), MyCustomerActivity.class));
                break;
            case R.id.my_yeji_ll: {
                // Passes the saved username as "phone" and the user's saruChief as "name" to the
                // details screen.
                startActivity(new Intent(getActivity(), ExpandDetailsActivity.class).putExtra("phone", "" + SPUtils.get(getActivity(), "username", "", "user_info")).putExtra("name", userData.getSaruChief()).putExtra("type", "1"));
                break;
            }
            case R.id.my_setting_ll:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.my_pos_ll:
                startActivity(new Intent(getActivity(), MyPosActivity.class));
                break;
            case R.id.my_yuzhi_ll: {
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("name", "预支分润");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/loan/index?" + "saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            }
            case R.id.my_zyhkb_ll: {
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("name", "展业回款宝");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/helpPartners/main?" + "saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            }
            case R.id.my_receive_ll: {
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("name", "加速领红包");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/homePicCtr/agentWechatH5?" + "saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            }
            case R.id.my_shipinhao_ll: {
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("name", "视频号");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/v1/commonService/weChatVideo?" + "saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            }
            case R.id.my_hkb_ll: {
                // The "APPLY" tag sends the reply to the branch of onSuccess that opens the
                // returned installment URL.
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_BY_STAGES_APPLY, params, this, "APPLY");//分期购机
                break;
            }
            case R.id.my_download_ll: {
                if (infoData == null) break;
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("name", "APP下载");
                // The id is joined with "&", so downLoadUrl is expected to already carry a query
                // string.
                intent.putExtra("url", infoData.getDownLoadUrl() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            }
            case R.id.my_order_ll: {
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("name", "我的订单");
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/shoppingMall/myOrder?&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent);
                break;
            }
            case R.id.my_auth_state: {
                // Every auth route needs location services on. Cert states 3, 0 and 2 go to face,
                // ID-card and bank-card checks; other states, 1 included, launch nothing.
                if (Utils.isLocServiceEnable(getActivity())) {
                    if (infoData != null) {
                        if (infoData.getCertState() == 3) {
                            intent = new Intent(getActivity(), AuthFaceActivity.class);
                            intent.putExtra("name", infoData.getAccountName());
                            intent.putExtra("num", infoData.getSaruCertNo());
                            startActivityForResult(intent, 1);
                        } else if (infoData.getCertState() == 0) {
                            intent = new Intent(getActivity(), AuthIdCardActivity.class);
                            intent.putExtra("authType", "");
                            startActivityForResult(intent, 1);
                        } else if (infoData.getCertState() == 2) {
                            intent = new Intent(getActivity(), AuthBankCardActivity.class);
                            intent.putExtra("name", infoData.getAccountName());
                            intent.putExtra("num", infoData.getSaruCertNo());
                            intent.putExtra("type", "auth");
                            startActivityForResult(intent, 1);
                        }
                    }
                } else {
                    Utils.showNormalToast("请打开手机定位");
                }
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // A delay of 0 still posts the message, so the refresh work runs on a later pass of the
        // handler's message loop.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE5, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE5:
                    // The spinner is stopped before the request is sent, so it does not wait for
                    // the reply.
                    id_swipe_more.setRefreshing(false);
                    // The encrypted id is set again before each refresh, so the request always
                    // carries the current user's id.
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INFO, params, FragmentMy.this, "");
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a launched screen refetches the profile. The "AUTH" tag takes the same
        // onSuccess branch as "", so the auth state and profit shown are refreshed.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_INFO, params, this, "AUTH");
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window to dim it behind the popup. The range is
        // 0.0 to 1.0, and 1 restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void showAuth() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_auth, null);
        // The final true makes the popup focusable so it takes key and touch input first.
        final PopupWindow mPopWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(contentView);
        ImageView img = contentView.findViewById(R.id.popup_auth);
        ImageView img1 = contentView.findViewById(R.id.popup_close);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isLocServiceEnable(getActivity())) {
                    mPopWindow1.dismiss();
                    // infoData is set here because showAuth is only called from the card-list
                    // click after a null check. The popup is dismissed before the chosen auth
                    // screen opens.
                    if (infoData.getCertState() == 3) {
                        Intent intent = new Intent(getActivity(), AuthFaceActivity.class);
                        intent.putExtra("name", infoData.getAccountName());
                        intent.putExtra("num", infoData.getSaruCertNo());
                        startActivityForResult(intent, 1);
                    } else if (infoData.getCertState() == 0) {
                        Intent intent = new Intent(getActivity(), AuthIdCardActivity.class);
                        intent.putExtra("authType", "");
                        startActivityForResult(intent, 1);
                    } else if (infoData.getCertState() == 2) {
                        Intent intent = new Intent(getActivity(), AuthBankCardActivity.class);
                        intent.putExtra("name", infoData.getAccountName());
                        intent.putExtra("num", infoData.getSaruCertNo());
                        intent.putExtra("type", "auth");
                        startActivityForResult(intent, 1);
                    }
                } else {
                    Utils.showNormalToast("请打开手机定位");
                }
            }
        });
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow1.dismiss();
            }
        });
        // A background drawable is set so that, together with setOutsideTouchable, touches outside
        // the popup can dismiss it.
        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow1.setOutsideTouchable(true);
        mPopWindow1.setTouchable(true);
        backgroundAlpha(0.7f);
        // Every way of closing the popup goes through this listener, so the window dimming set
        // just before is always undone.
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's own handling unchanged.
                return false;
            }
        });
        View parent = getActivity().getWindow().getDecorView();
        // Shown centred on the decor view and moved 150 pixels up from centre.
        mPopWindow1.showAtLocation(parent, Gravity.CENTER, 0, -150);
    }
}
