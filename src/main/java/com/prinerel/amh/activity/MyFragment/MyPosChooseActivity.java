/*
 * Lets the user choose a kind of device to bind: the mpos row opens MPosInputActivity directly,
 * while 电签 (flag "4") and 大pos (flag "5") first post to URL_API_MY_POS_STATE. The STATE reply sets
 * the shared static step paths in ServerApiUtils to v2 or v1. On "0000" a confirm dialog shows the
 * decrypted message and then asks the step endpoint; otherwise the first-step endpoint is asked.
 * Step replies route by step number to a web page or PosStep1–5Activity, while first-step replies
 * either continue to the step request or open an image page. The request tag and the flag field
 * set by the click decide every later branch.
 */
package com.prinerel.amh.activity.MyFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.PosStepData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MainFragment.MPosInputActivity;
import com.prinerel.amh.activity.MainFragment.PosImgActivity;
import com.prinerel.amh.activity.MainFragment.PosStep1Activity;
import com.prinerel.amh.activity.MainFragment.PosStep2Activity;
import com.prinerel.amh.activity.MainFragment.PosStep3Activity;
import com.prinerel.amh.activity.MainFragment.PosStep4Activity;
import com.prinerel.amh.activity.MainFragment.PosStep5Activity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.DialogHelper;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tags sent with each request (STATE, STEP_DQ, STEP_DPOS, FIRST_DQ, FIRST_DPOS) are how onSuccess
 * tells the replies apart.
 */
public class MyPosChooseActivity extends BaseActivity implements MyCallBacks {
    private LinearLayout mypos_mpos_ll;
    private LinearLayout mypos_dq_ll;
    private LinearLayout mypos_dpos_ll;
    private ImageView return_btn;
    /**
     * Holds only the encrypted saruLruid and is used for the STATE request alone.
     */
    private HashMap<String, String> params;
    private UserData userData;
    /**
     * One map serves every binding request; keys are only added or overwritten, never removed. A
     * step request sent after a first-step request therefore still carries the "type" key put
     * there earlier.
     */
    private HashMap<String, String> paramsType;
    /**
     * Starts as "0" and becomes "4" or "5" on a 电签 or 大pos click; the dialog and the non-success
     * STATE branch read it to choose the device type.
     */
    private String flag = "0";
    /**
     * The payload encrypted into the "params" field; its "type" entry is overwritten before each
     * use.
     */
    private JSONObject jsonType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pos_choose);
        this.initView();
    }

    /**
     * Re-encrypts saruLruid on every click, then posts with tag STATE so the reply enters the
     * first branch of onSuccess.
     */
    private void initRequest() {
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_POS_STATE, params, MyPosChooseActivity.this, "STATE");
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object data_userData = SPUtils.get(MyPosChooseActivity.this, "userData", "", "userData");
        if (data_userData != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(data_userData.toString(), UserData.class);
        }
        // A missing user means sign-out, and the method returns before any click listener is set,
        // so none of the rows respond.
        if (userData == null) {
            Utils.signOut(MyPosChooseActivity.this);
            return;
        }
        params = new HashMap<>();
        paramsType = new HashMap<>();
        jsonType = new JSONObject();
        return_btn = (ImageView) findViewById(R.id.return_btn);
        mypos_mpos_ll = findViewById(R.id.mypos_mpos_ll);
        mypos_dq_ll = findViewById(R.id.mypos_dq_ll);
        mypos_dpos_ll = findViewById(R.id.mypos_dpos_ll);
        return_btn.setOnClickListener(this);
        mypos_mpos_ll.setOnClickListener(this);
        mypos_dq_ll.setOnClickListener(this);
        mypos_dpos_ll.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn://返回
                finish();
                break;
            // The mpos choice skips the server state check and the flag entirely.
            case R.id.mypos_mpos_ll://mpos
                startActivity(new Intent(MyPosChooseActivity.this, MPosInputActivity.class));
                break;
            case R.id.mypos_dq_ll://电签
                // flag must be set before initRequest, because the reply handlers read it later to
                // decide between 电签 and 大pos.
                flag = "4";
                initRequest();
                break;
            case R.id.mypos_dpos_ll://大pos
                flag = "5";
                initRequest();
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String response, String tag) {
        // Every branch first parses the raw reply as ResultData and treats resultCode "0000" as
        // success.
        if (tag.equals("STATE")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(response, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                MyLog.d(ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey()));
                // On success the shared static paths switch to the v2 routes. The step request
                // sent from the dialog builds its URL from URL_API_MAIN_POS_STEP, so these must be
                // set before confirmation.
                ServerApiUtils.URL_API_MAIN_POS_STEP = "/v2/xyfposChannel/xyfSteps";
                ServerApiUtils.URL_API_MAIN_POS_STEP2 = "/v2/xyfposChannel/xyfRegister";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SENDCODE = "/v2/xyfposChannel/xyfSms";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SUBCODE = "/v2/xyfposChannel/xyfSmsSure";
                ServerApiUtils.URL_API_MAIN_POS_STEP4 = "/v2/xyfposChannel/xyfBind";
                // The dialog body is the decrypted resultMsg. Only the right-hand confirm button
                // sends anything; the left one has no action of its own here.
                DialogHelper.getTwoButtonDialog(MyPosChooseActivity.this, "温馨提示", ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey()), "我再想想", "#353535",
                        "确认绑定", "#F73158", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //确认绑定
                                if (flag.equals("4")) {
                                    //电签
                                    try {
                                        // For flag "4" the encrypted payload becomes {"type":"4"},
                                        // and flag=1 is sent unencrypted next to it.
                                        jsonType.put("type", "4");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                                    paramsType.put("params", ThreeDES.encryptThreeDESECB(jsonType + "", userData.getSecretKey()));
                                    paramsType.put("flag", "1");
                                    // Tag STEP_DQ sends the reply to the step-routing branch for
                                    // 电签.
                                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP, paramsType, MyPosChooseActivity.this, "STEP_DQ");
                                } else if (flag.equals("5")) {
                                    //大pos
                                    try {
                                        jsonType.put("type", "5");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                                    paramsType.put("params", ThreeDES.encryptThreeDESECB(jsonType + "", userData.getSecretKey()));
                                    paramsType.put("flag", "1");
                                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP, paramsType, MyPosChooseActivity.this, "STEP_DPOS");
                                }
                            }
                        });
            } else {
                // Any non-success STATE reply switches the shared paths to the v1 routes and asks
                // the first-step endpoint instead of showing a dialog.
                ServerApiUtils.URL_API_MAIN_POS_STEP = "/v1/xyfposChannel/xyfSteps";
                ServerApiUtils.URL_API_MAIN_POS_STEP2 = "/v1/xyfposChannel/xyfRegister";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SENDCODE = "/v1/xyfposChannel/xyfSms";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SUBCODE = "/v1/xyfposChannel/xyfSmsSure";
                ServerApiUtils.URL_API_MAIN_POS_STEP4 = "/v1/xyfposChannel/xyfBind";
                if (flag.equals("4")) {
                    //电签绑定
                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    // Here the type travels as a plain form field, not inside the encrypted params
                    // payload used by the step request.
                    paramsType.put("type", "4");
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP_FIRST, paramsType, MyPosChooseActivity.this, "FIRST_DQ");
                } else if (flag.equals("5")) {
                    //大pos绑定
                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType.put("type", "5");
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP_FIRST, paramsType, MyPosChooseActivity.this, "FIRST_DPOS");
                }
            }
        } else if (tag.equals("STEP_DQ")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(response, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // The step reply is decrypted with the user's secretKey and then parsed as
                // PosStepData.
                response = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(response);
                PosStepData posStepData = gson.fromJson(response, PosStepData.class);
                // Steps "0" to "5" each map to one screen; any other step value opens nothing.
                if (posStepData.getStep().equals("0")) {
                    //协议页
                    Intent intent = new Intent(MyPosChooseActivity.this, BridgeWebViewActivity.class);
                    intent.putExtra("type", "step");
                    intent.putExtra("name", "电签");
                    // The server-supplied link gets the saruLruid appended with "&", so the link
                    // is expected to carry a query string already.
                    intent.putExtra("url", posStepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent);
                } else if (posStepData.getStep().equals("1")) {
                    //第一步
                    Intent intent = new Intent(MyPosChooseActivity.this, PosStep1Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("name", "电签认证");
                    // Steps 1 to 3 receive the cpiNo from the reply; step 4 receives only type and
                    // name, and step 5 receives procSn instead.
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("2")) {
                    //第二步
                    Intent intent = new Intent(MyPosChooseActivity.this, PosStep2Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("name", "电签认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);

                } else if (posStepData.getStep().equals("3")) {
                    //第三步
                    Intent intent = new Intent(MyPosChooseActivity.this, PosStep3Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("name", "电签认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("4")) {
                    //第四步
                    Intent intent = new Intent(MyPosChooseActivity.this, PosStep4Activity.class);
                    intent.putExtra("type", "4");
                    intent.putExtra("name", "电签认证");
                    startActivity(intent);
                } else if (posStepData.getStep().equals("5")) {
                    //第五步
                    if (posStepData.getJumpState().equals("0")) {
                        Intent intent = new Intent(MyPosChooseActivity.this, PosStep5Activity.class);
                        intent.putExtra("type", "4");
                        intent.putExtra("name", "电签认证");
                        intent.putExtra("procSn", posStepData.getProcSn());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyPosChooseActivity.this, BridgeWebViewActivity.class);
                        intent.putExtra("type", "step");
                        intent.putExtra("name", "电签");
                        intent.putExtra("url", posStepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        startActivity(intent);
                    }
                }
            } else {
                // A failed step reply shows its resultMsg as a plain toast without decryption.
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("STEP_DPOS")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(response, ResultData.class);
            // Mirrors the STEP_DQ branch, with type "5" and the 大POS titles on every screen it
            // opens.
            if (resultData.getResultCode().equals("0000")) {
                response = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(response);
                PosStepData posStepData = gson.fromJson(response, PosStepData.class);
                if (posStepData.getStep().equals("0")) {
                    //协议页
                    Intent intent = new Intent(MyPosChooseActivity.this, BridgeWebViewActivity.class);
                    intent.putExtra("type", "step");
                    intent.putExtra("name", "大POS");
                    intent.putExtra("url", posStepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent);
                } else if (posStepData.getStep().equals("1")) {
                    //第一步
                    Intent intent = new Intent(MyPosChooseActivity.this, PosStep1Activity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("name", "大POS认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("2")) {
                    //第二步
                    Intent intent = new Intent(MyPosChooseActivity.this, PosStep2Activity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("name", "大POS认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);

                } else if (posStepData.getStep().equals("3")) {
                    //第三步
                    Intent intent = new Intent(MyPosChooseActivity.this, PosStep3Activity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("name", "大POS认证");
                    intent.putExtra("cpiNo", posStepData.getCpiNo());
                    startActivity(intent);
                } else if (posStepData.getStep().equals("4")) {
                    //第四步
                    Intent intent = new Intent(MyPosChooseActivity.this, PosStep4Activity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("name", "大POS认证");
                    startActivity(intent);
                } else if (posStepData.getStep().equals("5")) {
                    //第五步
                    if (posStepData.getJumpState().equals("0")) {
                        Intent intent = new Intent(MyPosChooseActivity.this, PosStep5Activity.class);
                        intent.putExtra("type", "5");
                        intent.putExtra("name", "大POS认证");
                        intent.putExtra("procSn", posStepData.getProcSn());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyPosChooseActivity.this, BridgeWebViewActivity.class);
                        intent.putExtra("type", "step");
                        intent.putExtra("name", "大POS");
                        intent.putExtra("url", posStepData.getLink() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                        startActivity(intent);
                    }
                }
            } else {
                // As in the 电签 branch, the undecrypted resultMsg is shown as a toast.
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("FIRST_DQ")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(response, ResultData.class);
            // A non-"0000" first-step reply has no else branch, so nothing is shown to the user.
            if (resultData.getResultCode().equals("0000")) {
                response = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(response);
                PosStepData posStepData = gson.fromJson(response, PosStepData.class);
                // Flag "1" continues straight to the step request with the same {"type":"4"}
                // payload the confirm dialog would send. Flag "0" opens PosImgActivity with the
                // reply's imgUrl. Any other flag does nothing.
                if (posStepData.getFlag().equals("1")) {
                    try {
                        jsonType.put("type", "4");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType.put("params", ThreeDES.encryptThreeDESECB(jsonType + "", userData.getSecretKey()));
                    paramsType.put("flag", "1");
                    // Tag STEP_DQ means this reply is then routed by step number exactly like a
                    // confirmed dialog.
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP, paramsType, MyPosChooseActivity.this, "STEP_DQ");
                } else if (posStepData.getFlag().equals("0")) {
                    //跳转图片页
                    Intent intent = new Intent(MyPosChooseActivity.this, PosImgActivity.class);
                    intent.putExtra("imgUrl", posStepData.getImgUrl());
                    intent.putExtra("title", "电签");
                    startActivity(intent);
                }
            }
        } else if (tag.equals("FIRST_DPOS")) {
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(response, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                response = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(response);
                // The v1 paths are assigned here as well, so the step request posted below uses
                // the v1 step route.
                ServerApiUtils.URL_API_MAIN_POS_STEP = "/v1/xyfposChannel/xyfSteps";
                ServerApiUtils.URL_API_MAIN_POS_STEP2 = "/v1/xyfposChannel/xyfRegister";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SENDCODE = "/v1/xyfposChannel/xyfSms";
                ServerApiUtils.URL_API_MAIN_POS_STEP3_SUBCODE = "/v1/xyfposChannel/xyfSmsSure";
                ServerApiUtils.URL_API_MAIN_POS_STEP4 = "/v1/xyfposChannel/xyfBind";
                PosStepData posStepData = gson.fromJson(response, PosStepData.class);
                // Same decision as FIRST_DQ: flag "1" chains into the step request with type "5",
                // and flag "0" shows the image page titled 大POS.
                if (posStepData.getFlag().equals("1")) {
                    try {
                        jsonType.put("type", "5");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    paramsType.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    paramsType.put("params", ThreeDES.encryptThreeDESECB(jsonType + "", userData.getSecretKey()));
                    paramsType.put("flag", "1");
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP, paramsType, MyPosChooseActivity.this, "STEP_DPOS");
                } else if (posStepData.getFlag().equals("0")) {
                    //跳转图片页
                    Intent intent = new Intent(MyPosChooseActivity.this, PosImgActivity.class);
                    intent.putExtra("imgUrl", posStepData.getImgUrl());
                    intent.putExtra("title", "大POS");
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        // A transport failure on any tag produces the same generic connection toast; the tag is
        // not examined.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        // An error response is reported with the same connection-failure toast as onFailure.
        Utils.showNormalToast(R.string.connect_fail);
    }
}
