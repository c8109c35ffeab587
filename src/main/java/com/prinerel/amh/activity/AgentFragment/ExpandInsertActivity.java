/*
 * Lets an agent add a salesman, view an existing one, change the per-salesman reward amount, or
 * unbind the salesman. initView reads the logged-in user and the intent's expandType. For "DELETE"
 * it shows an existing salesman and posts a CONFIG request to fill the form; otherwise it shows
 * the add form with a tip image. Each button builds a JSON payload, encrypts it with ThreeDES into
 * params and posts it through OkHttpUtils under a tag string. The MyCallBacks methods route the
 * reply by that tag: they close with RESULT_OK, fill the form, or open a WeChat share popup.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.ExpandConfigData;
import com.prinerel.amh.Bean.ExpandDefultData;
import com.prinerel.amh.Bean.ExpandShareData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.utils.WeChatShareUtil;
import com.prinerel.amh.views.DialogHelper;
import com.prinerel.amh.views.LoadingDialog;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and network callback, so every request passes this and replies
 * are told apart only by their tag string.
 */
public class ExpandInsertActivity extends BaseActivity implements MyCallBacks {
    private LoadingDialog dialog;
    private Button expand_insert_submit,expand_insert_update;
    private ImageView return_btn,insert_more,insert_tips_img,insert_wzc_img,insert_yzc_img;
    private EditText insert_amount;//分润配置金额
    private TextView insert_name,expand_insert_delete,expand_insert_title,insert_tips,expand_insert_del_time;
    private LinearLayout expand_insert_del_ll,insert_select_ll,insert_wzc_ll,insert_yzc_ll,insert_zc_wzc_ll;
    private String expandType,isDel,name,phone,imgUrl;//判断是新增还是操作已添加的业务员
    /**
     * salesmanLruid is set from the picker result in onActivityResult and sent by submit; it stays
     * null until a salesman has been picked.
     */
    private String salesmanLruid,saleruReward;
    private UserData userData;
    /**
     * Payload reused by the CONFIG, submit, update and share requests, so keys put by one request
     * are still present for the next; only the unbind confirmation builds its own object.
     */
    private JSONObject jsonObject;
    private ExpandDefultData defultData;
    private View expand_insert_del_line,insert_select_line;
    /**
     * Starts as unregistered; the insert_yzc_ll and insert_wzc_ll rows switch it, and the submit
     * button reads it to choose between adding directly and sharing a link.
     */
    private String type="1";//0为已注册，1为未注册
    /**
     * Form fields sent with every post: saruLruid is the user's id encrypted with the key from
     * R.string.b, and params is the JSON payload encrypted with the user's secret key.
     */
    private HashMap<String,String> params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_insert);
        initView();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true,this);
        dialog = new LoadingDialog(this);
        // The stored user is a JSON string under "userData"; if nothing usable is stored, the user
        // is signed out and initView returns before any view is bound or listener set.
        Object isLoginStatue = SPUtils.get(this, "userData", "", "userData");
        if (isLoginStatue != null) {
            userData = new Gson().fromJson(isLoginStatue.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        // expandType decides the mode: "DELETE" opens an existing salesman for viewing, editing or
        // unbinding, and any other value opens the add form.
        expandType=getIntent().getStringExtra("expandType");
        return_btn=findViewById(R.id.return_btn);
        insert_more=findViewById(R.id.insert_more);
        insert_name=findViewById(R.id.insert_name);
        insert_amount=findViewById(R.id.insert_amount);
        insert_tips=findViewById(R.id.insert_tips);
        insert_tips_img=findViewById(R.id.insert_tips_img);
        expand_insert_submit=findViewById(R.id.expand_insert_submit);
        expand_insert_delete=findViewById(R.id.expand_insert_delete);
        expand_insert_update=findViewById(R.id.expand_insert_update);
        expand_insert_title=findViewById(R.id.expand_insert_title);
        expand_insert_del_ll=findViewById(R.id.expand_insert_del_ll);
        expand_insert_del_line=findViewById(R.id.expand_insert_del_line);
        expand_insert_del_time=findViewById(R.id.expand_insert_del_time);
        insert_select_ll=findViewById(R.id.insert_select_ll);
        insert_yzc_ll=findViewById(R.id.insert_yzc_ll);
        insert_wzc_ll=findViewById(R.id.insert_wzc_ll);
        insert_yzc_img=findViewById(R.id.insert_yzc_img);
        insert_wzc_img=findViewById(R.id.insert_wzc_img);
        insert_select_line=findViewById(R.id.insert_select_line);
        insert_zc_wzc_ll=findViewById(R.id.insert_zc_wzc_ll);
        insert_name.setOnClickListener(this);
        expand_insert_submit.setOnClickListener(this);
        expand_insert_delete.setOnClickListener(this);
        expand_insert_update.setOnClickListener(this);
        return_btn.setOnClickListener(this);
        insert_yzc_ll.setOnClickListener(this);
        insert_wzc_ll.setOnClickListener(this);
        //网络请求所需的数据
        params=new HashMap<>();
        jsonObject=new JSONObject();
        params.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
        // In DELETE mode the submit button and the registered/unregistered chooser are hidden, the
        // name row is fixed to the passed name and phone, and the form is filled later by the
        // CONFIG reply.
        if (expandType.equals("DELETE")){
            isDel=getIntent().getStringExtra("isDel");
            name=getIntent().getStringExtra("name");
            phone=getIntent().getStringExtra("phone");
            expand_insert_submit.setVisibility(View.GONE);
            insert_select_ll.setVisibility(View.VISIBLE);
            insert_select_line.setVisibility(View.VISIBLE);
            insert_zc_wzc_ll.setVisibility(View.GONE);
            insert_name.setText(name+phone);
            insert_more.setVisibility(View.GONE);
            insert_name.setEnabled(false);
            expand_insert_title.setText("业务员信息");
            // isDel "1" marks a salesman already unbound: edit and unbind are hidden and the
            // deletion-time row is shown instead; any other value allows both actions.
            if (isDel.equals("1")){
                expand_insert_delete.setVisibility(View.GONE);
                expand_insert_update.setVisibility(View.GONE);
                expand_insert_del_ll.setVisibility(View.VISIBLE);
                expand_insert_del_line.setVisibility(View.VISIBLE);
            }else {
                expand_insert_delete.setVisibility(View.VISIBLE);
                expand_insert_update.setVisibility(View.VISIBLE);
            }
            //业务员信息上的数据，回显来自expandType Config
            try {
                // The passed phone is sent as salesmanCode, the key the CONFIG, UPDATE and DELETE
                // requests all use to name the salesman.
                jsonObject.put("salesmanCode",phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
            params.put("params",ThreeDES.encryptThreeDESECB(jsonObject+"",userData.getSecretKey()));
            // The reply arrives in onSuccess with tag "CONFIG", which fills the amount, tip image,
            // deletion time and last-change text.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_AGENT_EXPAND_CONFIG,params,this,"CONFIG");
        }else {
            //来自邀请注册界面扩展业务员的图片
            imgUrl=getIntent().getStringExtra("imgUrl");
            Glide.with(this).load(imgUrl).into(insert_tips_img);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.insert_name:
                // Request code 1 is matched in onActivityResult, which writes the chosen salesman
                // into insert_name.
                startActivityForResult(new Intent(this, ExpandInsertSelectActivity.class),1);
                break;
            case R.id.expand_insert_submit:
                // type "0" adds a registered salesman via submit; otherwise only the amount is
                // sent to the SHARE endpoint, whose reply opens the share popup.
                if (type.equals("0")){
                    submit();
                }else {
                    //邀请注册
                    String inviteAmount=insert_amount.getText().toString().trim();
                    // amountOf turns blank or non-numeric input into 0, so "", "abc" and "0" are
                    // all rejected here while "12.5" passes.
                    if (amountOf(inviteAmount)==0){
                        Toast.makeText(this, "请输入配置金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        jsonObject.put("amount",inviteAmount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                    params.put("params",ThreeDES.encryptThreeDESECB(jsonObject+"",userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_AGENT_EXPAND_SHARE,params,this,"SHARE");
                }
                break;
            // Sends phone and the new amount to the same insert endpoint as submit, but tagged
            // "UPDATE" so onSuccess shows the edit message.
            case R.id.expand_insert_update:
                //修改分润配置
                String rewardAmount=insert_amount.getText().toString().trim();
                if (amountOf(rewardAmount)==0){
                    Toast.makeText(this, "请输入配置金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    jsonObject.put("salesmanCode",phone);
                    jsonObject.put("saleruReward",rewardAmount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                params.put("params",ThreeDES.encryptThreeDESECB(jsonObject+"",userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_AGENT_EXPAND_INSERT,params,this,"UPDATE");
                break;
            case R.id.expand_insert_delete:
                //解绑
                DialogHelper.getTwoButtonDialog(this, "确认解绑吗？", "解绑后，将删除业务员，相关业绩将被清除，请谨慎操作",
                        "取消", "#353535", "确认", "#F73158", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A fresh JSONObject is built here, so the unbind payload carries
                                // only salesmanCode and none of the keys left in the field by
                                // earlier requests.
                                JSONObject jsonObject=new JSONObject();
                                try {
                                    jsonObject.put("salesmanCode",phone);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                params.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                                params.put("params",ThreeDES.encryptThreeDESECB(jsonObject+"",userData.getSecretKey()));
                                // The callback target is ExpandInsertActivity.this because a bare
                                // this here would be the anonymous listener.
                                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_AGENT_EXPAND_DELETE,params,ExpandInsertActivity.this,"DELETE");
                            }
                        });

                break;
            // Choosing registered shows the salesman picker row and labels submit as a plain
            // confirm.
            case R.id.insert_yzc_ll:
                type="0";
                insert_select_ll.setVisibility(View.VISIBLE);
                insert_select_line.setVisibility(View.VISIBLE);
                insert_wzc_img.setImageResource(R.drawable.salesman_normal);
                insert_yzc_img.setImageResource(R.drawable.salesman_select);
                expand_insert_submit.setText("确定");
                break;
            // Choosing unregistered hides the picker row and relabels submit to share a
            // registration link, since that path needs only the amount.
            case R.id.insert_wzc_ll:
                type="1";
                insert_select_ll.setVisibility(View.GONE);
                insert_select_line.setVisibility(View.GONE);
                insert_wzc_img.setImageResource(R.drawable.salesman_select);
                insert_yzc_img.setImageResource(R.drawable.salesman_normal);
                expand_insert_submit.setText("分享注册链接给业务员");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only for the picker started with request code 1 when it returns RESULT_OK and
        // non-null data; the name plus code is shown and salesmanLruid is kept for submit.
        if (requestCode==1&&resultCode==RESULT_OK&data!=null){
            //获取未添加的业务员信息
            insert_name.setText(data.getStringExtra("salesmanName")+data.getStringExtra("salesmanCode"));
            salesmanLruid=data.getStringExtra("salesmanLruid");
        }
    }

    /**
     * Parses a typed amount so callers can test one value: empty or unparseable text gives 0, for
     * example "" and "x" both give 0 while "8" gives 8.0. A negative entry such as "-3" comes back
     * as -3, not 0.
     */
    private static float amountOf(String amount) {
        try {
            return TextUtils.isEmpty(amount)?0:Float.parseFloat(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 添加已注册的业务员
     */
    private void submit() {
        // insert_name shows either the chosen name and code or the "请选择" placeholder, so its text
        // serves as the check for whether a salesman was picked.
        String salesmanCode=insert_name.getText().toString().trim();
        if (TextUtils.isEmpty(salesmanCode)||salesmanCode.equals("请选择")){
            Toast.makeText(this, "请选择业务员", Toast.LENGTH_SHORT).show();
            return;
        }
        String rewardAmount=insert_amount.getText().toString().trim();
        if (amountOf(rewardAmount)==0){
            Toast.makeText(this, "请输入配置金额", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // salesmanCode is sent empty here; the picked salesman is named by salesmanLruid
            // instead.
            jsonObject.put("salesmanCode","");
            jsonObject.put("saleruReward",rewardAmount);
            jsonObject.put("salesmanLruid",salesmanLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
        params.put("params",ThreeDES.encryptThreeDESECB(jsonObject+"",userData.getSecretKey()));
        // Tag "SUBMIT" makes onSuccess show the added message and close the screen with RESULT_OK.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_AGENT_EXPAND_INSERT,params,this,"SUBMIT");
    }


    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (this.dialog.isShowing() && this.dialog != null) {
            this.dialog.dismiss();
        }
        // A resultCode of "0000" counts as success, and any other code shows resultMsg as a toast.
        // For CONFIG and SHARE, resultMsg carries the payload encrypted with the user's secret
        // key.
        ResultData resultData=new Gson().fromJson(result,ResultData.class);
        if (resultData.getResultCode().equals("0000")){
            if (tag.equals("SUBMIT")){
                Utils.showNormalToast("添加成功");
                setResult(RESULT_OK);
                finish();
            }else if (tag.equals("UPDATE")){
                Utils.showNormalToast("修改成功");
                setResult(RESULT_OK);
                finish();
            }else if (tag.equals("DELETE")){
                Utils.showNormalToast("解绑成功");
                setResult(RESULT_OK);
                finish();
            }else if (tag.equals("CONFIG")){
                // Decrypts the config payload with the same secret key used to encrypt the
                // request, then fills the tip image, amount field and deletion time from it.
                String json=ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                ExpandConfigData expandConfigData=new Gson().fromJson(json,ExpandConfigData.class);
                Glide.with(this).load(expandConfigData.getTipsImgUrl()).into(insert_tips_img);
                insert_amount.setText(expandConfigData.getSaleruReward()+"");
                expand_insert_del_time.setText(expandConfigData.getDelTime());
                // With no update time the tip line is hidden; otherwise it shows the update time
                // followed by the new per-person reward.
                if (TextUtils.isEmpty(expandConfigData.getUpdateTime())){
                    insert_tips.setVisibility(View.GONE);
                }else {
                    insert_tips.setText(expandConfigData.getUpdateTime()+"薪资调整为"+expandConfigData.getSaleruReward()+"元/人");
                }
                MyLog.d(json);
            }else if (tag.equals("SHARE")){
                // The share reply holds a title, content and link, which are handed to the popup
                // and used by both WeChat targets.
                String json=ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                ExpandShareData shareData =new Gson().fromJson(json,ExpandShareData.class);
                MyLog.d(json);
                String title=shareData.getTitle();
                String context=shareData.getContent();
                String shareUrl=shareData.getShareUrl();
                showPopupWindow(title,context,shareUrl);
            }
        }else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (this.dialog.isShowing() && this.dialog != null) {
            this.dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (this.dialog.isShowing() && this.dialog != null) {
            this.dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * 设置窗口背景透明度
     * @param alpha
     */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }
    /**
     * Shows a full-width popup at the bottom of the screen for sharing the link. It is focusable
     * and outside-touchable, so the back key or a tap outside dismisses it, and that restores the
     * window alpha.
     */
    private void showPopupWindow(String sharTitle,String shareContent,String shareUrl) {
        View contentView = LayoutInflater.from(ExpandInsertActivity.this).inflate(R.layout.popupwindow_share, null);
        final PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        mPopWindow.setOutsideTouchable(true);
        ImageView iv_weixin = contentView.findViewById(R.id.iv_weixin);
        ImageView iv_weixin_pengyou = contentView.findViewById(R.id.iv_weixin_pengyou);

        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks WeChat support before each share; the app icon is decoded as the share
                // thumbnail, and the last argument 0 selects the target for this button.
                if (WeChatShareUtil.getInstance(ExpandInsertActivity.this).isSupportWX()) {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.app_icon);

                    WeChatShareUtil.weChatShareUtil.shareUrl(shareUrl,sharTitle,icon,shareContent,0);
                } else {
                    Utils.showNormalToast("手机上微信版本不支持分享到微信");
                }
            }
        });

        iv_weixin_pengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeChatShareUtil.getInstance(ExpandInsertActivity.this).isSupportWX()) {

                    Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.app_icon);

                    // Same share as above with target 1, the Moments option named in the fallback
                    // message.
                    WeChatShareUtil.weChatShareUtil.shareUrl(shareUrl,sharTitle,icon,shareContent,1);

                } else {
                    Utils.showNormalToast("手机上微信版本不支持分享到朋友圈");
                }
            }
        });

        Button fenxiang_btn_cancle = (Button)contentView.findViewById(R.id.fenxiang_btn_cancle);
        fenxiang_btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        mPopWindow.setTouchable(true);
        // Dimming is applied before the popup shows and undone only by the dismiss listener, so
        // any way the popup closes returns the window to full opacity.
        backgroundAlpha(0.7f);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复屏幕正常透明度
                backgroundAlpha(1.0f);
            }
        });
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
// 这里如果返回true的话，touch事件将被拦截
// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // This background replaces the BitmapDrawable set earlier; the popup is then anchored to
        // the decor view at the bottom edge with no offset.
        mPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_solid_radius));
// 要为popWindow设置一个背景才有效
//设置显示的位置
        mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }
}
