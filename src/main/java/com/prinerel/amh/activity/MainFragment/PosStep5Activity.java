/*
 * Shows the real-name verification step for one terminal, whose type, name and SN arrive in the
 * launching Intent. initView immediately posts type and procSn to URL_API_PRODUCT_STEPS under tag
 * "STEP". The decrypted reply fills in the activation time, state, tips and QR image, and is kept
 * in stepData so the tutorial buttons can open its faceJumpUrl. Tapping the verification area
 * swaps the info panel for the QR panel and the finish button, and finishing only closes the
 * screen.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.PosStepData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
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

//微信实名认证
public class PosStep5Activity extends BaseActivity implements MyCallBacks, View.OnClickListener {
    private ImageView return_btn;
    private TextView pos_step5_title;
    private Button pos_step5_submit; //完成
    private ImageView pos_step5_img; //扫码图片
    private TextView pos_step5_tips; //温馨提示
    private TextView pos_step5_video; //视频教程
    private Button pos_step5_query; //查看教程
    private UserData userData;
    private String type;
    private String name;
    private com.prinerel.amh.views.LoadingDialog dialog;
    private JSONObject jsonObject;
    private HashMap<String, String> params;
    private String procSn;
    private TextView step5_sn;
    private TextView step5_time;
    private TextView step5_state;
    private LinearLayout step5_info_ll;
    /**
     * Null until the STEP reply is parsed; onClick checks it before opening the tutorial.
     */
    private PosStepData stepData; //步骤数据
    private LinearLayout step5_auth_ll; //实名认证
    private LinearLayout step5_img_ll; //二维码区域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_step5);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, PosStep5Activity.this);
        dialog = new LoadingDialog(this);
        Object object = SPUtils.get(this, "userData", "", "userData");
        if (null != object) {
            Gson gson = new Gson();
            userData = gson.fromJson(object.toString(), UserData.class);
        }
        // Without a stored user the user is signed out, and the method returns before any view is
        // found or any listener is set.
        if (userData == null) {
            Utils.signOut(PosStep5Activity.this);
            return;
        }
        // type, name and procSn come from the starting Intent; PosStep4Activity fills procSn from
        // its SN input.
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        procSn = getIntent().getStringExtra("procSn");
        params = new HashMap<>();
        jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("procSn", procSn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // The request is posted before the views are looked up; its reply is handled in onSuccess
        // under tag "STEP".
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEPS, params, this, "STEP");
        return_btn = (ImageView) findViewById(R.id.return_btn);
        pos_step5_title = (TextView) findViewById(R.id.pos_step5_title);
        pos_step5_submit = (Button) findViewById(R.id.pos_step5_submit);
        pos_step5_img = (ImageView) findViewById(R.id.pos_step5_img);
        pos_step5_tips = (TextView) findViewById(R.id.pos_step5_tips);
        pos_step5_video = (TextView) findViewById(R.id.pos_step5_video);
        pos_step5_query = (Button) findViewById(R.id.pos_step5_query);
        step5_sn = (TextView) findViewById(R.id.step5_sn);
        step5_time = (TextView) findViewById(R.id.step5_time);
        step5_state = (TextView) findViewById(R.id.step5_state);
        step5_info_ll = (LinearLayout) findViewById(R.id.step5_info_ll);
        step5_auth_ll = (LinearLayout) findViewById(R.id.step5_auth_ll);
        step5_img_ll = (LinearLayout) findViewById(R.id.step5_img_ll);
        // The SN is shown straight from the Intent, before any server reply arrives.
        step5_sn.setText(procSn);
        return_btn.setOnClickListener(this);
        pos_step5_submit.setOnClickListener(this);
        pos_step5_video.setOnClickListener(this);
        step5_auth_ll.setOnClickListener(this);
        pos_step5_query.setOnClickListener(this);
        pos_step5_title.setText(name);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.step5_auth_ll: //实名认证
                // Switches from the info panel to the QR panel and reveals the finish button;
                // nothing switches them back.
                step5_info_ll.setVisibility(View.GONE);
                step5_img_ll.setVisibility(View.VISIBLE);
                pos_step5_submit.setVisibility(View.VISIBLE);
                break;

            case R.id.pos_step5_query: //查看教程
            case R.id.pos_step5_video: //查看教程
                //步骤数据未返回前没有教程地址
                if (stepData == null) {
                    break;
                }
                Intent intent = new Intent(this, BridgeWebViewActivity.class);
                intent.putExtra("name", "查看教程");
                intent.putExtra("url", stepData.getFaceJumpUrl());
                startActivity(intent);
                break;

            case R.id.pos_step5_submit: //完成
            // Finish and back both just close the screen; finishing sends no request.
            case R.id.return_btn: //返回
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String json, String tag) {
        if (this.dialog.isShowing() && this.dialog != null) {
            this.dialog.dismiss();
        }
        // Only tag "STEP" is handled. resultCode "0000" means success; any other code shows the
        // server message as a toast.
        if (tag.equals("STEP")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(json, ResultData.class);
            String resultCode = resultData.getResultCode();
            if (resultCode.equals("0000")) {
                String istr = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decrypted payload is treated as an expired login: sign out and stop.
                if (TextUtils.isEmpty(istr)) {
                    Utils.signOut(PosStep5Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(istr);
                stepData = gson.fromJson(istr, PosStepData.class);
                step5_time.setText(stepData.getActiveTime());
                step5_state.setText(stepData.getProcStateZh());
                pos_step5_tips.setText(stepData.getFaceRemark());
                // Glide shows the bundled image while loading and again if the URL fails to load.
                Glide.with(PosStep5Activity.this)
                        .load(stepData.getFaceImgUrl())
                        .placeholder(R.drawable.pos_step5_wechat)
                        .error(R.drawable.pos_step5_wechat)
                        .into(pos_step5_img);
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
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
}
