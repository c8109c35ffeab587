/*
 * Runs three requests to the verification service on one background thread and hands each outcome
 * to a ResultCallback. Face verification first posts the order to /face/login. On code "0" it
 * configures FaceSdkManager from the settings plus the answer's live type and will flag, registers
 * a listener and opens FaceVerifyActivity. The photo lookup and the ID-card check share call,
 * which posts a form and turns the answer's code into either null or a failure reason. Every
 * request uses the serverUrl as it is when the method is called.
 */
package com.prinerel.facewill.sdkmanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.prinerel.facewill.sdkmanage.result.FaceAuthFailResult;
import com.prinerel.facewill.sdkmanage.result.FaceAuthSuccessResult;
import com.prinerel.facewill.sdkmanage.result.FaceResultFailResult;
import com.prinerel.facewill.sdkmanage.result.FaceResultSuccessResult;
import com.prinerel.facewill.sdkmanage.result.IDCardAuthFailResult;
import com.prinerel.facewill.sdkmanage.result.IDCardAuthSuccessResult;
import com.prinerel.facewill.sdkmanage.result.ResultCallback;
import com.prinerel.facewill.settings.FaceCheckResultSettings;
import com.prinerel.facewill.settings.FaceDetectionSettings;
import com.prinerel.facewill.settings.IDcardVerifySettings;
import com.tencent.cloud.huiyansdkface.facelight.common.FaceSdkConfig;
import com.tencent.cloud.huiyansdkface.facelight.common.FaceSdkManager;
import com.tencent.cloud.huiyansdkface.facelight.net.FaceApi;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbFaceInnerError;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceVerifyActivity;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's face-auth entry: face verification (the face SDK's screen), the verified photo of an
 * order, and ID-card verification, all through the verification service at the server URL.
 * Callbacks run on the main thread.
 */
public final class RealMeFaceAuthManager {
    /** Code of a failure to reach the service. */
    public static final String CODE_NETWORK = "-1";
    /**
     * A single thread, so requests run one after another in the order they were made.
     */
    private static final ExecutorService NET = Executors.newSingleThreadExecutor();
    /**
     * Handler on the main looper; each request's outcome is posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Read when each request is made, so changing it affects only later requests.
     */
    private static String serverUrl;

    private RealMeFaceAuthManager() {
    }

    /** Base URL of the verification service, e.g. "http://host:port". */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /**
     * Signs the order in with the service, which tells the kind of live check, then opens the face
     * verification screen; its outcome goes to the callback.
     */
    public static void startFaceAuthSdk(final Activity activity, boolean debug, final FaceDetectionSettings settings,
                                        final ResultCallback<FaceAuthSuccessResult, FaceAuthFailResult> callback) {
        // debug switches WLogger logging on or off before the request starts.
        WLogger.setEnabled(debug);
        final Map<String, String> form = new HashMap<>();
        // The login form holds every setting except idName and idNo, which go only into the SDK
        // config; envType is sent as its decimal string.
        form.put("appId", settings.getAppId());
        form.put("appKey", settings.getAppKey());
        form.put("appToken", settings.getAppToken());
        form.put("licence", settings.getLicence());
        form.put("orderNo", settings.getOrderId());
        form.put("userId", settings.getUserId());
        form.put("sysNo", settings.getSysNo());
        form.put("envType", String.valueOf(settings.getEnvType()));
        final String url = serverUrl;
        NET.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject answer = FaceApi.post(url, "/face/login", form, 0);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // optString gives "" for a missing code, so any answer without code
                            // "0" fails. The failure carries the service's code, a fixed
                            // login-failure description and the service's msg.
                            if (!"0".equals(answer.optString("code"))) {
                                callback.onFaile(new FaceAuthFailResult(answer.optString("code"), "登录失败", answer.optString("msg")));
                                return;
                            }
                            FaceSdkConfig config = new FaceSdkConfig();
                            config.baseUrl = url;
                            config.appId = settings.getAppId();
                            config.appKey = settings.getAppKey();
                            config.appToken = settings.getAppToken();
                            config.licence = settings.getLicence();
                            config.orderNo = settings.getOrderId();
                            config.userId = settings.getUserId();
                            config.idName = settings.getIdName();
                            config.idNo = settings.getIdNo();
                            config.sysNo = settings.getSysNo();
                            config.envType = settings.getEnvType();
                            // The live type falls back to "1" when the answer has none, and a
                            // missing will flag reads as false.
                            config.liveType = answer.optString("liveType", "1");
                            config.willCheck = answer.optBoolean("will");
                            // The SDK gets its config and result listener before the screen
                            // starts. On success the listener reports the order number and
                            // sequence ID; on failure it reports the SDK error's code, description
                            // and reason.
                            FaceSdkManager.getInstance().init(config, new FaceSdkManager.ResultListener() {
                                @Override
                                public void onFinish(boolean success, String orderNo, String seqId, WbFaceInnerError error) {
                                    if (success) {
                                        callback.onSuccess(new FaceAuthSuccessResult(orderNo, seqId));
                                    } else {
                                        callback.onFaile(new FaceAuthFailResult(error.code, error.desc, error.reason));
                                    }
                                }
                            });
                            // Runs on the main thread, because this whole block was posted to
                            // MAIN.
                            activity.startActivity(new Intent(activity, FaceVerifyActivity.class));
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFaile(new FaceAuthFailResult(CODE_NETWORK, "网络异常", String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        });
    }

    /** Asks the service for the face photo of a verified order. */
    public static void getFaceCheckResultSdk(Activity activity, boolean debug, FaceCheckResultSettings settings,
                                             final ResultCallback<FaceResultSuccessResult, FaceResultFailResult> callback) {
        WLogger.setEnabled(debug);
        Map<String, String> form = new HashMap<>();
        form.put("appKey", settings.getAppKey());
        form.put("appToken", settings.getAppToken());
        form.put("orderNo", settings.getOrderId());
        form.put("envType", String.valueOf(settings.getEnvType()));
        // On code "0" the answer's base64 field, or "" when it is absent, becomes the success
        // result; otherwise the reason goes to onFaile.
        call("/face/result", form, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject answer, String failure) {
                if (failure == null) {
                    callback.onSuccess(new FaceResultSuccessResult(answer.optString("base64")));
                } else {
                    callback.onFaile(new FaceResultFailResult(failure));
                }
            }
        });
    }

    /** Has the service check a name and ID number against the two sides of the ID card. */
    public static void startIDcardVerify(Activity activity, boolean debug, IDcardVerifySettings settings,
                                         final ResultCallback<IDCardAuthSuccessResult, IDCardAuthFailResult> callback) {
        WLogger.setEnabled(debug);
        Map<String, String> form = new HashMap<>();
        form.put("appKey", settings.getAppKey());
        form.put("appToken", settings.getAppToken());
        form.put("fullName", settings.getFullName());
        form.put("idcardNumber", settings.getIdcardNumber());
        form.put("orderId", settings.getOrderId());
        form.put("authorizationInfo", settings.getAuthorizationInfo());
        form.put("merUrl", settings.getMerUrl());
        form.put("envType", String.valueOf(settings.getEnvType()));
        // Each side is sent as a base64 JPEG, or as null when no bitmap was set.
        form.put("front", jpegBase64(settings.getIdcardFront()));
        form.put("back", jpegBase64(settings.getIdcardBack()));
        // A missing timeout sends 0; otherwise the request uses the Timeout's seconds.
        call("/idcard/verify", form, settings.getTimeout() == null ? 0 : settings.getTimeout().seconds, new Answer() {
            @Override
            public void onAnswer(JSONObject answer, String failure) {
                if (failure == null) {
                    // Success returns the answer's verifyOrderId and seqId, each "" when absent.
                    callback.onSuccess(new IDCardAuthSuccessResult(answer.optString("verifyOrderId"), answer.optString("seqId")));
                } else {
                    callback.onFaile(new IDCardAuthFailResult(failure));
                }
            }
        });
    }

    /**
     * Compresses the bitmap in memory at JPEG quality 90 and encodes it with NO_WRAP, so the
     * string has no line breaks.
     */
    private static String jpegBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Receives call's outcome on the main thread. answer is null when the request threw, and
     * failure is non-null whenever the code is not "0", even if msg is empty.
     */
    private interface Answer {
        /** failure is null for code "0", else the reason. */
        void onAnswer(JSONObject answer, String failure);
    }

    private static void call(final String path, final Map<String, String> form, final long timeoutSeconds, final Answer answer) {
        final String url = serverUrl;
        NET.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                String failure;
                try {
                    json = FaceApi.post(url, path, form, timeoutSeconds);
                    // A code other than "0" fails with msg, which is "" when absent, so an empty
                    // but non-null reason still counts as a failure.
                    failure = "0".equals(json.optString("code")) ? null : json.optString("msg");
                } catch (Exception e) {
                    // A thrown exception leaves json null, and the reason becomes a network-error
                    // label followed by the exception message, which may read "null".
                    failure = "网络异常：" + e.getMessage();
                }
                // Copied into final locals so the main-thread runnable can capture them.
                final JSONObject result = json;
                final String reason = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onAnswer(result, reason);
                    }
                });
            }
        });
    }
}
