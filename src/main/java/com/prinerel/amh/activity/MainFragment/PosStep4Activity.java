/*
 * Lets the user type or scan a terminal SN, asks the server which package-setup step that terminal
 * has reached, and routes the user from there. The query and bind buttons both post the SN to
 * URL_API_PRODUCT_STEPS under tag "STEPS". At step 4, onSuccess immediately posts the SN and cpiNo
 * to URL_API_PRODUCT_STEP4 under tag "SUBMIT" and then shows the success panel; other steps open
 * another screen. Each request sends saruLruid encrypted with R.string.b and a JSON body encrypted
 * with the user's secret key, and replies are decrypted with that same key.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.prinerel.amh.Bean.PosStepData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MyFragment.MyPosActivity;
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

//套餐接收终端
public class PosStep4Activity extends BaseActivity implements MyCallBacks, View.OnClickListener {

    private TextView pos_step4_title;
    private ImageView return_btn;
    private UserData userData;
    private TextView pos_step4_bind; //绑定
    private TextView pos_step4_receive; //领用
    private Button pos_step4_submit; //查询
    private String type;
    private String name;
    private com.prinerel.amh.views.LoadingDialog dialog;
    /**
     * Request body shared by every request from this screen: procSn is overwritten each time, but
     * cpiNo, once put at step 4, stays in later bodies.
     */
    private JSONObject jsonObject;
    private JSONObject jsonNext;
    private HashMap<String, String> params;
    private HashMap<String, String> paramsNext;
    private TextView pos_step4_sn;
    private LinearLayout pos_step4_success_ll;
    private LinearLayout pos_step4_info_ll;
    /**
     * Set from the step reply's link only when jumpState is not "0", which is also the only case
     * where the receive button is made visible.
     */
    private String linkUrl;
    private ImageView pos_step4_camera; //扫码
    private EditText pos_step4_input; //输入SN号
    /**
     * Trimmed SN from the last query or bind; reused as procSn when forwarding to later step
     * screens and in the step-4 post.
     */
    private String input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_step4);
        initView();
    }

    /**
     * Parses the saved user from SPUtils as JSON, creates the request maps and JSON bodies once
     * for the screen's lifetime, and routes every clickable view to onClick.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, PosStep4Activity.this);
        dialog = new LoadingDialog(this);
        Object object = SPUtils.get(this, "userData", "", "userData");
        // With no stored user object the user is signed out instead of being parsed.
        if (null != object) {
            Gson gson = new Gson();
            userData = gson.fromJson(object.toString(), UserData.class);
        } else {
            Utils.signOut(PosStep4Activity.this);
        }
        params = new HashMap<>();
        paramsNext = new HashMap<>();
        jsonObject = new JSONObject();
        jsonNext = new JSONObject();
        return_btn = (ImageView) findViewById(R.id.return_btn);
        pos_step4_title = (TextView) findViewById(R.id.pos_step4_title);
        pos_step4_input = (EditText) findViewById(R.id.pos_step4_input);
        pos_step4_camera = (ImageView) findViewById(R.id.pos_step4_camera);
        pos_step4_bind = (TextView) findViewById(R.id.pos_step4_bind);
        pos_step4_sn = (TextView) findViewById(R.id.pos_step4_sn);
        pos_step4_submit = (Button) findViewById(R.id.pos_step4_submit);
        pos_step4_success_ll = (LinearLayout) findViewById(R.id.pos_step4_success_ll);
        pos_step4_info_ll = (LinearLayout) findViewById(R.id.pos_step4_info_ll);
        pos_step4_receive = (TextView) findViewById(R.id.pos_step4_receive);
        return_btn.setOnClickListener(this);
        pos_step4_camera.setOnClickListener(this);
        pos_step4_bind.setOnClickListener(this);
        pos_step4_submit.setOnClickListener(this);
        pos_step4_receive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pos_step4_camera: //扫一扫
                // Scanning starts only when Utils.isNotFastClick allows it; the scanned text comes
                // back through onActivityResult.
                if (Utils.isNotFastClick()) {
                    //启动扫描
                    new IntentIntegrator(this).initiateScan();
                }
                break;

            case R.id.pos_step4_bind: //绑定
                // Bind goes through submit(), which rejects an empty SN before sending the same
                // STEPS query.
                submit();
                break;

            case R.id.pos_step4_receive: //领用
                Intent intent2 = new Intent(this, BridgeWebViewActivity.class);
                intent2.putExtra("type", "dinghuo");
                intent2.putExtra("name", "终端订货");
                // The user's saruLruid, encrypted with R.string.b, is appended to linkUrl as an
                // extra saruLruid query parameter.
                intent2.putExtra("url", linkUrl + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent2);
                break;

            case R.id.pos_step4_submit: //查询
                // Posts the trimmed SN whatever the field holds; the reply is handled by the
                // "STEPS" branch of onSuccess.
                input = pos_step4_input.getText().toString().trim();
                try {
                    jsonObject.put("procSn", input);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // saruLruid is encrypted with R.string.b, while params is encrypted with the
                // user's own secret key, the same key later used to decrypt the reply.
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEPS, params, this, "STEPS");
                break;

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
        // parseActivityResult returns null for results that did not come from the scanner, so
        // those are ignored. A scan result only fills the SN field; the user still has to press
        // query or bind.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            //获取解析结果
            String content = result.getContents();
            pos_step4_input.setText(content);
        }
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
        // Reply to the step-4 post: the decrypted message is only logged. The entry panel is then
        // swapped for the success panel, which shows the SN still in the input field, and
        // RESULT_OK is set for the caller.
        if (tag.equals("SUBMIT")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(json, ResultData.class);
            String resultCode = resultData.getResultCode();
            if (resultCode.equals("0000")) {
                String istr = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(istr);
                pos_step4_info_ll.setVisibility(View.GONE);
                pos_step4_success_ll.setVisibility(View.VISIBLE);
                pos_step4_sn.setText(pos_step4_input.getText().toString());
                setResult(RESULT_OK);
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }

        } else if (tag.equals("STEP")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(json, ResultData.class);
            String resultCode = resultData.getResultCode();
            if (resultCode.equals("0000")) {
                String istr = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decrypted payload is treated as an expired login: the user is signed
                // out and nothing else in the reply is used.
                if (TextUtils.isEmpty(istr)) {
                    Utils.signOut(PosStep4Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(istr);
                PosStepData stepData = gson.fromJson(istr, PosStepData.class);
                //0：进入下一步，否则跳web页面
                if (stepData.getJumpState().equals("0")) {
                    Intent intent = new Intent(PosStep4Activity.this, PosStep5Activity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("name", name);
                    intent.putExtra("procSn", input);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(PosStep4Activity.this, BridgeWebViewActivity.class);
                    intent.putExtra("type", "step");
                    intent.putExtra("name", name);
                    intent.putExtra("url", stepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent);
                    finish();
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }

        } else if (tag.equals("STEP1")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(json, ResultData.class);
            String resultCode = resultData.getResultCode();
            if (resultCode.equals("0000")) {
                String istr = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(istr)) {
                    Utils.signOut(PosStep4Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(istr);
                // Only updates the receive button: hidden for jumpState "0", otherwise shown, with
                // linkUrl taken from the reply.
                PosStepData stepData = gson.fromJson(istr, PosStepData.class);
                //0：否，1：是
                if (stepData.getJumpState().equals("0")) {
                    pos_step4_receive.setVisibility(View.GONE);
                } else {
                    pos_step4_receive.setVisibility(View.VISIBLE);
                    linkUrl = stepData.getLink();
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }

        } else if (tag.equals("STEPS")) {
            // Reply to a query or bind. It sets the receive button as the STEP1 branch does, then
            // dispatches on step. For example, step "2" opens PosStep2Activity with type "4", the
            // SN and the reply's cpiNo, and this screen stays open underneath. A step value
            // outside "0" to "5" changes only the receive button.
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(json, ResultData.class);
            String resultCode = resultData.getResultCode();
            if (resultCode.equals("0000")) {
                String istr = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(istr)) {
                    Utils.signOut(PosStep4Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(istr);
                PosStepData stepData = gson.fromJson(istr, PosStepData.class);
                //0：否，1：是
                if (stepData.getJumpState().equals("0")) {
                    pos_step4_receive.setVisibility(View.GONE);
                } else {
                    pos_step4_receive.setVisibility(View.VISIBLE);
                    linkUrl = stepData.getLink();
                }
                //当前步骤
                if (stepData.getStep().equals("0")) {
                    Intent intent = new Intent(PosStep4Activity.this, MyPosActivity.class);
                    intent.putExtra("type", "step");
                    intent.putExtra("name", "POS收款");
                    startActivity(intent);
                } else if (stepData.getStep().equals("1")) {
                    Intent intent = new Intent(PosStep4Activity.this, PosStep1Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("procSn", input);
                    intent.putExtra("cpiNo", stepData.getCpiNo());
                    intent.putExtra("name", "POS收款");
                    startActivity(intent);
                } else if (stepData.getStep().equals("2")) {
                    Intent intent = new Intent(PosStep4Activity.this, PosStep2Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("procSn", input);
                    intent.putExtra("cpiNo", stepData.getCpiNo());
                    intent.putExtra("name", "POS收款");
                    startActivity(intent);
                } else if (stepData.getStep().equals("3")) {
                    Intent intent = new Intent(PosStep4Activity.this, PosStep3Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("procSn", input);
                    intent.putExtra("cpiNo", stepData.getCpiNo());
                    intent.putExtra("name", "POS收款");
                    startActivity(intent);
                } else if (stepData.getStep().equals("4")) {
                    // Step "4" is this screen's own step, so the SN and the reply's cpiNo are
                    // posted straight away; that reply arrives under tag "SUBMIT".
                    try {
                        jsonObject.put("procSn", input);
                        jsonObject.put("cpiNo", stepData.getCpiNo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEP4, params, this, "SUBMIT");

                } else if (stepData.getStep().equals("5")) {
                    //0：否，1：是
                    if (stepData.getJumpState().equals("0")) {
                        Intent intent = new Intent(PosStep4Activity.this, PosStep5Activity.class);
                        intent.putExtra("type", "4");
                        intent.putExtra("name", "POS收款");
                        intent.putExtra("procSn", input);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(PosStep4Activity.this, BridgeWebViewActivity.class);
                        intent.putExtra("type", "step");
                        intent.putExtra("name", "POS收款");
                        intent.putExtra("url", stepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        startActivity(intent);
                        finish();
                    }
                }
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


    /**
     * Bind path: reads and trims the SN, stops with a toast when it is empty, and otherwise sends
     * the same STEPS query as the query button.
     */
    private void submit() {
        input = pos_step4_input.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(this, "请输入机器SN号", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            jsonObject.put("procSn", input);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEPS, params, this, "STEPS");
    }
}
