/*
 * Runs a face-verification step and then leads the user to a follow-up screen. The submit button
 * checks permissions, starts the face-auth SDK, then queries its check result, and on success
 * posts the encrypted order data and the face photo to the server. Server replies come back
 * through the MyCallBacks methods, where the request tag decides what happens next: a "FACE"
 * success triggers a "WECHAT" request, whose reply either opens a popup or starts
 * AuthSuccessActivity. The fields params, jsonObject and userData are shared across these
 * asynchronous steps, so they must be filled in the order the callbacks run.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.alibaba.mtl.appmonitor.AppMonitorDelegate;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.PosStepData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.PermissionsUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;
import com.prinerel.facewill.sdkmanage.RealMeFaceAuthManager;
import com.prinerel.facewill.sdkmanage.result.FaceAuthFailResult;
import com.prinerel.facewill.sdkmanage.result.FaceAuthSuccessResult;
import com.prinerel.facewill.sdkmanage.result.FaceResultFailResult;
import com.prinerel.facewill.sdkmanage.result.FaceResultSuccessResult;
import com.prinerel.facewill.sdkmanage.result.ResultCallback;
import com.prinerel.facewill.settings.FaceCheckResultSettings;
import com.prinerel.facewill.settings.FaceDetectionSettings;
import com.prinerel.facewill.utils.EncryptUtil;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the MyCallBacks receiver for every
 * OkHttpUtils request it makes, telling requests apart by the type tag.
 */
public class AuthFaceActivity extends BaseActivity implements MyCallBacks{
    /******************************variable declaration start*********************************/
    private String name;
    private String num;
    /**
     * Decrypted "WECHAT" reply; supplies the popup's jump URL and image URL.
     */
    private PosStepData stepData;
    private ImageView return_btn;
    private Button auth_face_submit;

    /**
     * Stored user record; its saruLruid and secret key are used to encrypt every request body sent
     * from here.
     */
    private UserData userData;
    private LoadingDialog dialog;
    /**
     * Form fields reused across requests: filled for "FACE", then cleared and refilled for
     * "WECHAT".
     */
    private HashMap<String,String> params;

    /**
     * Collects orderId and seqId from the face-auth success, then is encrypted as the "params"
     * field of the "FACE" post.
     */
    private JSONObject jsonObject;

    /**
     * The popup from showAuth; while it is showing, touch dispatch and the back key are blocked.
     */
    private PopupWindow mPopWindow1;

    /******************************override method start*********************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_face);
        initView();
    }

    /******************************private method start*********************************/
    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(AuthFaceActivity.this);
        Object object = SPUtils.get(this, "userData", "", "userData");
        // If no stored user data is found the user is signed out. Otherwise userData is parsed
        // from the saved JSON and later supplies the keys for request encryption.
        if (object != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(object.toString(), UserData.class);
        } else {
            Utils.signOut(AuthFaceActivity.this);
        }
        dialog = new LoadingDialog(this);
        params = new HashMap<>();
        jsonObject = new JSONObject();
        name  = getIntent().getStringExtra("name");
        num = getIntent().getStringExtra("num");
        return_btn = (ImageView) findViewById(R.id.return_btn);
        auth_face_submit = (Button) findViewById(R.id.auth_face_submit);
        // Both views route to this activity's onClick, which switches on the view id.
        auth_face_submit.setOnClickListener(this);
        return_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.return_btn:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.auth_face_submit:
                // Debounces the submit button so repeated taps do not start several SDK sessions.
                if(Utils.isNotFastClick()){
                    PermissionsUtils.IPermissionsResult iPermissionsResult=  new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            FaceDetectionSettings faceDetectionSettings = new FaceDetectionSettings();
                            faceDetectionSettings.setIdName(name);
                            faceDetectionSettings.setIdNo(num);

                            // The current time in milliseconds serves as userId, so each attempt
                            // gets a new value.
                            faceDetectionSettings.setUserId(System.currentTimeMillis()+"");
                            // The order id is random on every attempt (see getRandomOrderId).
                            faceDetectionSettings.setOrderId(getRandomOrderId());

                            faceDetectionSettings.setSysNo(getString(R.string.sys_no));
                            faceDetectionSettings.setAppId(getString(R.string.app_id));
                            faceDetectionSettings.setAppKey(getString(R.string.app_key));
                            faceDetectionSettings.setAppToken(getString(R.string.app_token));
                            faceDetectionSettings.setLicence(getString(R.string.key_licence));

                            // Environment type 1 is also passed to the result query at 142; keep
                            // the two equal.
                            faceDetectionSettings.setEnvType(1);
                            ResultCallback<FaceAuthSuccessResult, FaceAuthFailResult> resultCallback = new ResultCallback<FaceAuthSuccessResult, FaceAuthFailResult>() {
                                @Override
                                public void onSuccess(FaceAuthSuccessResult successResult) {
                                    MyLog.d(successResult.toString());
                                    try {
                                        // Keeps the SDK order numbers for the server.
                                        // JSONException can only come from these puts, and it is
                                        // just printed, so a failure here would send an incomplete
                                        // params object.
                                        jsonObject.put("orderId",successResult.getOrderNo());
                                        jsonObject.put("seqId",successResult.getRealmeOrderNo());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    FaceCheckResultSettings faceCheckResultSettings = new FaceCheckResultSettings();
                                    faceCheckResultSettings.setEnvType(1);
                                    // Queries the result of the order that just finished, using
                                    // the order number returned by the auth step.
                                    faceCheckResultSettings.setOrderId(successResult.getOrderNo());
                                    faceCheckResultSettings.setAppToken(getString(R.string.app_token));
                                    faceCheckResultSettings.setAppKey(getString(R.string.app_key));
                                    ResultCallback<FaceResultSuccessResult, FaceResultFailResult> callback =
                                            new ResultCallback<FaceResultSuccessResult, FaceResultFailResult>() {
                                                @Override
                                                public void onSuccess(FaceResultSuccessResult faceInfoResult) {
                                                    MyLog.d(faceInfoResult.toString());
                                                    // saruLruid is encrypted with a key from string
                                                    // resources, and the collected jsonObject with the
                                                    // user's own secret key. The face photo is sent as
                                                    // the SDK's Base64 string. The "FACE" tag routes the
                                                    // reply to the first branch of onSuccess.
                                                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                                                    params.put("params",ThreeDES.encryptThreeDESECB(jsonObject+"",userData.getSecretKey()));
                                                    params.put("facePhoto",faceInfoResult.getBase64());
                                                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MAIN_AUTH_FACE,params,AuthFaceActivity.this,"FACE");

                                                }

                                                @Override
                                                public void onFaile(FaceResultFailResult faceResultFailResult) {
                                                    // On either SDK failure the reason is shown and
                                                    // nothing is sent to the server.
                                                    Utils.showNormalToast(faceResultFailResult.getReason());
                                                    MyLog.d(faceResultFailResult.toString());
                                                }
                                            };

                                    RealMeFaceAuthManager.getFaceCheckResultSdk(AuthFaceActivity.this, AppMonitorDelegate.IS_DEBUG,
                                            faceCheckResultSettings, callback);
                                }

                                @Override
                                public void onFaile(FaceAuthFailResult faceAuthFailResult) {
                                    MyLog.d(faceAuthFailResult.toString());
                                    Utils.showNormalToast(faceAuthFailResult.getReason());
                                }
                            };
                            // Control continues asynchronously in resultCallback; nothing after
                            // this call waits for the face check.
                            RealMeFaceAuthManager.startFaceAuthSdk(AuthFaceActivity.this, AppMonitorDelegate.IS_DEBUG,
                                    faceDetectionSettings, resultCallback);
                        }
                        @Override
                        public void forbitPermissons() {
                            // Shown when the required permissions are refused; the SDK is not
                            // started.
                            Utils.showNormalToast("\u8bf7\u6388\u4e88\u6743\u9650,\u518d\u5c1d\u8bd5\u6253\u5f00");
                        }
                    };
                    // Checks PERMISSIONS_IN_FACE and calls passPermissons or forbitPermissons.
                    // When a system prompt is needed, the answer arrives through
                    // onRequestPermissionsResult.
                    PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_FACE,iPermissionsResult);
                }
                break;
        }
    }

    /**
     * Hashes a fixed prefix plus the current time and keeps the characters from index 20 on. A
     * 32-character digest yields a 12-character id. Two calls in the same millisecond return the
     * same id.
     */
    public static String getRandomOrderId() {
        return EncryptUtil.md5Byte32("sdbplus" + System.currentTimeMillis()).substring(20);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system answer so PermissionsUtils can invoke the pending
        // IPermissionsResult.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Request code 1 matches the AuthSuccessActivity launch in onSuccess. A RESULT_OK from
            // it is passed on to this activity's caller.
            case 1:
                if(resultCode==RESULT_OK){
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Shown before each request and kept up against outside taps. onSuccess, onFailure and
        // onError each dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String type) {
        if(dialog.isShowing()&&dialog!=null)
            dialog.dismiss();

        // The type string is the tag given to PostWithFormData and picks the branch for the reply.
        if (type.equals("FACE")){
            ResultData resultData  = new Gson().fromJson(result,ResultData.class);
            // "0000" is the only result code handled as success; any other code shows resultMsg as
            // a toast.
            if (resultData.getResultCode().equals("0000")){
                MyLog.d(ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey()));
                // Clearing drops facePhoto and params from the "FACE" request, so the "WECHAT"
                // post carries only the encrypted saruLruid.
                params.clear();
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MAIN_WECHAT,params,AuthFaceActivity.this,"WECHAT");
            }else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }else if (type.equals("WECHAT")){
            ResultData  resultData = new Gson().fromJson(result,ResultData.class);
            if (resultData.getResultCode().equals("0000")){
                String data = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                // An empty decrypted payload is treated as an expired session: the user is signed
                // out, the message is shown, and no popup is opened.
                if (TextUtils.isEmpty(data)) {
                    Utils.signOut(AuthFaceActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(data);
                stepData = new Gson().fromJson(data, PosStepData.class);
                // jumpUrl decides where the popup sends the user; imgUrl is the popup image.
                showAuth(stepData.getJumpUrl(),stepData.getImgUrl());
            }else {
                // Any non-"0000" WECHAT reply opens AuthSuccessActivity instead of the popup. Its
                // result returns through onActivityResult with request code 1.
                startActivityForResult(new Intent(AuthFaceActivity.this,AuthSuccessActivity.class),1);
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if(dialog.isShowing()&&dialog!=null)
            dialog.dismiss();
        // Network failures and error responses end the same way: the loader is dismissed and the
        // connection-failure toast is shown.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if(dialog.isShowing()&&dialog!=null)
            dialog.dismiss();
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * Builds and shows a centred popup with a tappable image and a close button. Both buttons end
     * the activity with RESULT_OK, so the caller always gets RESULT_OK once the popup is used.
     */
    private void showAuth(final String url, String imguurl) {
        View contentView = LayoutInflater.from(AuthFaceActivity.this).inflate(R.layout.popup_wechat_auth, null);
        mPopWindow1 = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow1.setContentView(contentView);

        ImageView wechat_auth = (ImageView) contentView
                .findViewById(R.id.wechat_btn);
        ImageView wechat_close = (ImageView) contentView.findViewById(R.id.wechat_close);
        // The placeholder and error image are the same tips drawable, so a missing or broken
        // imgUrl still shows a picture.
        Glide.with(AuthFaceActivity.this).load(imguurl).placeholder(R.drawable.wechat_auth_tips).error(R.drawable.wechat_auth_tips).into(wechat_auth);
        wechat_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow1.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        wechat_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no jump URL the user goes to PaymentInputActivity in "NOCARD" mode.
                // Otherwise BridgeWebViewActivity opens the URL in "mall" mode.
                if(TextUtils.isEmpty(url)){
                    Intent intent = new Intent(AuthFaceActivity.this, PaymentInputActivity.class);
                    intent.putExtra("type","NOCARD");
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                }else {
                    Intent intent = new Intent(AuthFaceActivity.this,BridgeWebViewActivity.class);
                    intent.putExtra("type","mall");
                    intent.putExtra("name","\u5fae\u4fe1\u793e\u7fa4");
                    intent.putExtra("url",url);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        mPopWindow1.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow1.setOutsideTouchable(false);
        // This overrides the focusable flag passed to the constructor. The back key therefore
        // reaches onBackPressed, which ignores it while the popup shows.
        mPopWindow1.setFocusable(false);
        mPopWindow1.setTouchable(true);
        // dim the activity behind the popup
        backgroundAlpha(0.7f);
        // Restores full window opacity however the popup is dismissed, undoing the 0.7 dim above.
        mPopWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        mPopWindow1.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches to the popup's own views, so the two image
                // buttons keep working.
                return false;
            }
        });
        View mBottomLayout = getWindow().getDecorView();
        // Centred on the activity's decor view and shifted 150 pixels upward by the negative y
        // offset.
        mPopWindow1.showAtLocation(mBottomLayout, Gravity.CENTER, 0, -150);


    }

    /**
     * Sets the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque). The
     * popup uses it to dim the screen behind it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // swallow touches on the activity while the popup is showing
        if (mPopWindow1 != null && mPopWindow1.isShowing()){
            // Returning false without calling super drops the event, so views under the popup get
            // no touches.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // While the popup shows, back does nothing; the user must use its close or image button.
        if (mPopWindow1 != null && mPopWindow1.isShowing()){
            return;
        }
        // Finishes explicitly before the default back handling, which would also finish.
        finish();
        super.onBackPressed();
    }
}
