/*
 * Runs one face verification end to end on a status machine held in FaceVerifyStatus, whose
 * changes come back through onStatusChanged. Camera frames enter at onPreviewFrame and go to
 * FaceProcessor while a face is sought (2) or in the live check (4), or to the will recorder in
 * phase 5; the reflect check waits for colours fetched from /face/flash. Package listeners and
 * runnables re-enter through the static helpers at the bottom, which take the fragment as their
 * first argument. Requests run in order on the single worker thread and report back on the UI
 * thread; handleProcessResult ends the flow once by moving to status 9.
 */
package com.tencent.cloud.huiyansdkface.facelight.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.cloud.huiyansdkface.R;
import com.tencent.cloud.huiyansdkface.facelight.common.FaceSdkConfig;
import com.tencent.cloud.huiyansdkface.facelight.common.FaceSdkManager;
import com.tencent.cloud.huiyansdkface.facelight.net.FaceApi;
import com.tencent.cloud.huiyansdkface.facelight.net.model.FaceWillResult;
import com.tencent.cloud.huiyansdkface.facelight.net.model.Param;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceProcessor;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.tencent.cloud.huiyansdkface.facelight.process.YtVideoEncoder;
import com.tencent.cloud.huiyansdkface.facelight.provider.WbFaceInnerError;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ConfirmDialog;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ErrorDialog;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.PreviewFrameLayout;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.ReflectView;
import com.tencent.cloud.huiyansdkface.facelight.util.camera.OrientationHelper;
import com.tencent.cloud.huiyansdkface.normal.thread.ThreadOperate;
import com.tencent.cloud.huiyansdkface.normal.tools.WLogger;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.VideoEncodeCallback;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.media.VolumeListener;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.recorder.WbVideoAudioRecorder;
import com.tencent.cloud.huiyansdkface.wecamera.Camera;
import com.tencent.cloud.huiyansdkface.wecamera.CameraBuilder;
import com.tencent.cloud.huiyansdkface.wecamera.CameraCallbackAdapter;
import com.tencent.cloud.huiyansdkface.wecamera.CameraSwitcher;
import com.tencent.cloud.huiyansdkface.wecamera.config.CaptureConfig;
import com.tencent.cloud.huiyansdkface.wecamera.config.value.Facing;
import com.tencent.cloud.huiyansdkface.wecamera.error.ErrorCallback;
import com.tencent.cloud.huiyansdkface.wecamera.preview.CameraState;
import com.tencent.cloud.huiyansdkface.wecamera.preview.FrameInfo;
import com.tencent.cloud.huiyansdkface.wecamera.render.Renderer;
import com.tencent.youtu.ytagreflectlivecheck.jni.YTAGReflectLiveCheckJNIInterface;
import com.tencent.youtu.ytposedetect.data.YTActRefData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The face verification: camera preview, find the face, live check (silent, action or reflect
 * light), the optional will phase, encode the frames, upload, and the outcome to FaceSdkManager.
 * Status numbers are those of FaceVerifyStatus.
 */
public class FaceLightFragment extends Fragment implements FaceVerifyStatus.Listener {
    public static final String TAG = "FaceLightFragment";
    /**
     * Domains for WbFaceInnerError: local process failures, failed requests, and non-zero answers
     * from the server.
     */
    static final String DOMAIN_PROCESS = "WBFaceErrorDomainNativeProcess";
    static final String DOMAIN_NETWORK = "WBFaceErrorDomainNetwork";
    static final String DOMAIN_SERVER = "WBFaceErrorDomainServer";
    /**
     * Static, so it is shared by every instance; writeLog appends to it and startUpload drains it,
     * both while holding it as the lock.
     */
    private static final StringBuilder sdkLog = new StringBuilder();

    /**
     * Process-wide singleton whose config supplies liveType, the timeouts and the upload form.
     */
    final FaceSdkManager sdkManager = FaceSdkManager.getInstance();
    FaceVerifyStatus faceVerifyStatus;
    FaceSdkConfig.UiConfig uiConfig;
    String liveType;
    boolean showCustomerTip;
    /**
     * Set first thing in onDestroy, so late camera errors no longer open dialogs.
     */
    boolean exited;
    /**
     * 0 until startReflect sets 1; onPreviewFrame only starts the reflect check while it is 0, so
     * the check starts once.
     */
    int curLightState;
    /**
     * Non-null only while the will phase records; cleared by cancelWillRecord or onWillResult.
     */
    WbVideoAudioRecorder willSession;
    /**
     * Sent unchanged in the upload form, null if never set.
     */
    String reflectResult;

    View switchCameraButton;
    View willLayout;
    View faceLayout;
    View customerTipLayout;
    TextView customerTipText;
    TextView tipText;
    ReflectView reflectView;
    PreviewFrameLayout previewFrameLayout;
    SurfaceView surfaceView;

    CameraSwitcher cameraSwitcher;
    Camera camera;
    Facing facing = Facing.FRONT;
    /**
     * Filled in by onCameraStarted and used as the size of the will recording and of the frame
     * encoder.
     */
    int previewWidth;
    int previewHeight;
    int encodedFrameCount;
    int bitRate = 1000000;
    int frameRate = 30;
    int iFrameInterval = 1;
    /**
     * Frames to encode; null or empty makes onBestImage upload right away without video.
     */
    byte[][] videoFrames;
    String videoPath;
    YtVideoEncoder videoEncoder = new YtVideoEncoder();
    /**
     * Gates the video field of the upload; cleared when there are no frames or when stopping the
     * encoder fails.
     */
    boolean videoUsable;
    YTActRefData bestImage;
    FaceWillResult willResult;
    boolean willPassed;

    ErrorDialog exitDialog;
    ErrorDialog tipDialog;
    ErrorDialog errorDialog;
    FaceProcessor faceProcessor;
    FindFaceTimer findFaceTimer;
    UploadTimer uploadTimer;
    /**
     * Reflect colours from /face/flash, null until they arrive; the reflect check cannot start
     * while null.
     */
    int[] flashColors;
    /**
     * Latest light sensor reading; stays 0 on devices without that sensor.
     */
    float lightValue;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single-thread executor, so the flash and verify requests run one at a time in submit order.
     */
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Also single-threaded, so the encoder's start task always runs before its encode task.
     */
    final ExecutorService encoder = Executors.newSingleThreadExecutor();

    private final SensorEventListener lightListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // For TYPE_LIGHT the first value is the ambient light in lux.
            lightValue = event.values[0];
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FaceSdkConfig config = sdkManager.config;
        liveType = config.liveType;
        uiConfig = config.uiConfig;
        showCustomerTip = true;
        View root = inflater.inflate(R.layout.wbcf_face_verify_layout, container, false);
        switchCameraButton = root.findViewById(R.id.wbcf_switch_camera);
        willLayout = root.findViewById(R.id.wbcf_will_layout);
        faceLayout = root.findViewById(R.id.wbcf_face_layout);
        customerTipLayout = root.findViewById(R.id.wbcf_customer_tip_layout);
        customerTipText = root.findViewById(R.id.wbcf_customer_tip_text);
        tipText = root.findViewById(R.id.wbcf_tip_text);
        reflectView = root.findViewById(R.id.wbcf_reflect_view);
        previewFrameLayout = root.findViewById(R.id.wbcf_preview_layout);
        surfaceView = root.findViewById(R.id.wbcf_surface);
        root.findViewById(R.id.wbcf_back).setOnClickListener(new LeftBackClickListener(this));
        switchCameraButton.setOnClickListener(new ConfirmClickListener(this));
        // Focus lets the root view receive key events, so BackKeyListener sees the back key.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new BackKeyListener(this));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created before FaceProcessor, which is given it and reports status changes through it.
        faceVerifyStatus = new FaceVerifyStatus(this);
        faceVerifyStatus.willCheck = sdkManager.config.willCheck;
        // Fixed file in the app cache; startUpload reads it back only when videoUsable is set.
        videoPath = new File(requireContext().getCacheDir(), "wbcf_face.mp4").getPath();
        faceProcessor = new FaceProcessor(faceVerifyStatus, sdkManager.config.recordFrames,
                new DetectNoFaceListener(this), new RecordFinishListener(this), new BestImgListener(this),
                new VideoDataListener(this), new DelayCalcListener(this));
        faceProcessor.start(new FaceProcessStartListener(this));
        YTAGReflectLiveCheckJNIInterface.setLoggerListener(new YtLoggerAdapter(this));
        // The camera error callback is registered statically, so showCameraError checks exited and
        // the activity before acting.
        com.tencent.cloud.huiyansdkface.wecamera.error.Errors.setErrorCallback(new ErrorCallback() {
            @Override
            public void onError(int code, String message) {
                showCameraError(message);
            }
        });
        camera = buildCamera(facing);
        cameraSwitcher = new CameraSwitcher(facing, camera);
        // Any '3' in liveType starts the colour fetch now, ahead of the live check that needs it.
        if (liveType.contains("3")) {
            getFlashResource();
        }
        // Status 1 must be set before the camera starts, so that onCameraStarted's check moves it
        // on to 2.
        faceVerifyStatus.setStatus(1);
        camera.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorManager sm = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        // No sensor manager or no light sensor leaves lightValue unchanged.
        Sensor light = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) {
            sm.registerListener(lightListener, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SensorManager sm = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            // Pairs with the registration in onResume, so the listener is not kept while paused.
            sm.unregisterListener(lightListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        exited = true;
        cancelTimers();
        if (willSession != null) {
            cancelWillRecord(this);
        }
        if (camera != null) {
            camera.stop();
        }
        if (getActivity() != null && getActivity().isFinishing()) { // ended without an outcome, e.g. by the activity's back
            // handleProcessResult ignores this once an outcome was already reported, so a normal
            // finish is never turned into a cancel.
            handleProcessResult(this, false, null, new WbFaceInnerError(DOMAIN_PROCESS, "41000", "用户取消", "返回键：用户验证中取消"));
        }
        // shutdown still runs tasks already queued, such as a pending upload, but accepts no new
        // ones.
        worker.shutdown();
        encoder.shutdown();
    }

    Camera buildCamera(Facing cameraFacing) {
        Camera c = new CameraBuilder(requireContext()).setFacing(cameraFacing).setRenderer(new Renderer() {
            @Override
            public void bind(android.hardware.Camera device) throws IOException {
                // Binds the camera preview to the layout's surface.
                device.setPreviewDisplay(surfaceView.getHolder());
            }
        }).build();
        c.addCallback(new CameraCallbackAdapter() {
            @Override
            public void onStart(CameraState state) {
                onCameraStarted(state);
            }

            @Override
            public void onFrame(CameraState state, FrameInfo frame, CaptureConfig config) {
                onPreviewFrame(frame);
            }
        });
        return c;
    }

    void onCameraStarted(CameraState state) {
        // Read on each start; it sizes the will recording and the encoder.
        android.hardware.Camera.Size size = state.camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        boolean front = !state.facing.back;
        // For the front camera the angle is counted the other way: orientation 270 gives
        // (360-270)%360 = 90, and 0 gives 0 rather than 360; the back camera keeps its angle.
        Param.reset(front ? (360 - state.orientation) % 360 : state.orientation);
        OrientationHelper.setCamera(state.orientation, front);
        mainHandler.post(new PreviewSizeRunnable(this));
        // After a retry or a camera switch the status is only touched while still at 1 or 2, so
        // later phases are not rewound.
        if (faceVerifyStatus.curStatus <= 2) {
            faceVerifyStatus.setStatus(2);
        }
    }

    void onPreviewFrame(FrameInfo frame) {
        int status = faceVerifyStatus.curStatus;
        // In the will phase frames go only to the recorder; face processing is skipped.
        if (status == 5) {
            if (willSession != null) {
                willSession.onPreviewFrame(frame.data);
            }
            return;
        }
        if (status != 2 && status != 4) {
            return;
        }
        boolean face = faceProcessor.onFrame(frame.data, frame.width, frame.height);
        // A face seen while searching moves to 3, whose handler starts recording and moves on to
        // 4.
        if (status == 2 && face) {
            faceVerifyStatus.setStatus(3);
        } else if (faceVerifyStatus.curStatus == 4 && faceVerifyStatus.curLiveCheck == 3
                && faceVerifyStatus.recordFinished && curLightState == 0 && flashColors != null) {
            // Starts once the recording is done, the live check is type 3, no reflect has started
            // and the colours have arrived; curStatus is read again because the branch above may
            // have changed it.
            startReflect();
        }
    }

    @Override
    public void onStatusChanged(int status) {
        WLogger.d(TAG, "status " + status);
        switch (status) {
            case 2:
                // Cancelling first means a repeated status 2 leaves only one find-face timer,
                // which runs for findFaceTimeoutMs with one-second ticks.
                cancelTimers();
                tipText.setText(R.string.wbcf_find_face_tip);
                findFaceTimer = new FindFaceTimer(this, sdkManager.config.findFaceTimeoutMs, 1000);
                findFaceTimer.start();
                break;
            case 3:
                cancelTimers();
                faceVerifyStatus.recordFinished = false;
                faceVerifyStatus.actCheckDone = false;
                // The first character of liveType picks the live check: "32" gives 3; an empty or
                // non-digit liveType throws here.
                faceVerifyStatus.curLiveCheck = Integer.parseInt(liveType.substring(0, 1));
                faceProcessor.startRecord();
                // Recording has started, so the flow goes straight on to the live check.
                faceVerifyStatus.setStatus(4);
                break;
            case 4:
                // Check 2 shows the action tip; every other check asks the user to keep still.
                tipText.setText(faceVerifyStatus.curLiveCheck == 2 ? R.string.wbcf_action_tip : R.string.wbcf_keep_still_tip);
                break;
            case 5:
                startWill();
                break;
            case 6:
                tipText.setText(R.string.wbcf_uploading_tip);
                faceProcessor.finishRecord();
                break;
            case 7:
                // Status 7 ends the verification with the find-face timeout error 41001.
                finishWithNewError(this, DOMAIN_PROCESS, "41001", "检测人脸超时", "未检测到人脸，请重试");
                break;
            default:
                break;
        }
    }

    /**
     * Both timers are nulled after cancelling, so calling this again does nothing.
     */
    void cancelTimers() {
        if (findFaceTimer != null) {
            findFaceTimer.cancel();
            findFaceTimer = null;
        }
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
    }

    void startReflect() {
        // State 1 is set before the check starts, so later frames no longer meet onPreviewFrame's
        // state-0 condition.
        setLightState(this, 1);
        onLightStateChanged();
        reflectView.setVisibility(View.VISIBLE);
        faceProcessor.startReflect(flashColors, new ReflectListener(this), new ReflectCheckListener(this));
    }

    void startWill() {
        willLayout.setVisibility(View.VISIBLE);
        faceLayout.setVisibility(View.GONE);
        customerTipLayout.setVisibility(View.GONE);
        // Records into a fixed cache file at the preview size; the outcome comes back through the
        // volume detection and encode callbacks.
        willSession = new WbVideoAudioRecorder();
        willSession.startRecord(new File(requireContext().getCacheDir(), "wbcf_will.mp4").getPath(),
                previewWidth, previewHeight, 20, 10000, 1500, new VolumeListener() {
                    @Override
                    public void onMuteStateChanged(boolean mute) {
                    }

                    @Override
                    public void onVolumeDetectFinished(final int result) {
                        ThreadOperate.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only detection result 2 counts as passed; onWillVideoEncoded
                                // reads willPassed when it builds the confirm dialog, and the
                                // recording stops either way.
                                willPassed = result == 2;
                                // The session may already be gone if the phase was cancelled
                                // meanwhile.
                                if (willSession != null) {
                                    willSession.stopRecord();
                                }
                            }
                        });
                    }

                    @Override
                    public void onVolumeChanged(double volume) {
                    }
                }, new VideoEncodeCallback() {
                    @Override
                    public void onEncodeStarted(boolean started) {
                        // A failed start ends the verification with 41005, switched onto the UI
                        // thread.
                        if (!started) {
                            ThreadOperate.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithError(FaceLightFragment.this, new WbFaceInnerError(DOMAIN_PROCESS, "41005", "录制失败", "视频录制失败"));
                                }
                            });
                        }
                    }
                }, new EncodeFinishCallback(this));
    }

    void onLightStateChanged() {
        if (curLightState == 1 || curLightState == 2) {
            tipText.setText(R.string.wbcf_keep_still_tip);
        }
    }

    int resolveColor(int colorRes) {
        // The two-argument getColor needs API level 23 or later.
        return getResources().getColor(colorRes, null);
    }

    float getReflectLight() {
        return lightValue;
    }

    boolean hasEnoughFrames(int count) {
        // Needs at least half the expected frames, rounded down: 30 expected need 15, 5 need 2;
        // false while videoFrames is null.
        return videoFrames != null && count >= videoFrames.length / 2;
    }

    void setVideoUsable(boolean usable) {
        videoUsable = usable;
    }

    /** Fetches the reflect colours; a network error offers to try again. */
    void getFlashResource() {
        final Map<String, String> form = new HashMap<>();
        form.put("orderNo", sdkManager.config.orderNo);
        form.put("appId", sdkManager.config.appId);
        final String baseUrl = sdkManager.config.baseUrl;
        // Runs on worker; the form is built on the caller's thread first.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = FaceApi.post(baseUrl, "/face/flash", form, 0);
                    // A non-"0" code becomes an exception, so server refusals and network failures
                    // share the catch below.
                    if (!"0".equals(answer.optString("code"))) {
                        throw new IOException(answer.optString("msg"));
                    }
                    // colors is a comma-separated list of hex values: "FF0000,00FF00" gives
                    // {0xFF0000, 0x00FF00}; a bad entry, or an eight-digit value above 7FFFFFFF,
                    // fails parseInt and also goes to the error path.
                    String[] colors = answer.getString("colors").split(",");
                    final int[] values = new int[colors.length];
                    for (int i = 0; i < colors.length; i++) {
                        values[i] = Integer.parseInt(colors[i], 16);
                    }
                    ThreadOperate.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Assigned on the UI thread; from here on onPreviewFrame may start the
                            // reflect check.
                            flashColors = values;
                        }
                    });
                } catch (Exception e) {
                    WLogger.w(TAG, "flash resource failed: " + e);
                    // NetworkErrorRunnable gets the title, domain, code 41003 and tip for its
                    // retry offer.
                    ThreadOperate.runOnUiThread(new NetworkErrorRunnable(FaceLightFragment.this,
                            "获取光线资源失败", DOMAIN_NETWORK, "41003", "网络异常，请检查网络后重试"));
                }
            }
        });
    }

    void showCameraError(String message) {
        // Ignored once the fragment is detached or destroyed.
        if (getActivity() == null || exited) {
            return;
        }
        tipDialog = new ErrorDialog(getActivity());
        tipDialog.title = getString(R.string.wbcf_camera_error);
        tipDialog.content = message;
        tipDialog.positiveText = getString(R.string.wbcf_try_again);
        tipDialog.negativeText = getString(R.string.wbcf_quit);
        tipDialog.listener = new ErrorDialog.ErrorDialogListener() {
            @Override
            public void onPositiveClick() {
                tipDialog.dismiss();
                tipDialog = null;
                // The retry is posted to the main handler instead of running inside the click.
                mainHandler.post(new RetryRunnable(FaceLightFragment.this));
            }

            @Override
            public void onNegativeClick() {
                tipDialog.dismiss();
                tipDialog = null;
                finishWithNewError(FaceLightFragment.this, DOMAIN_PROCESS, "41002", "打开相机失败", "请检查相机权限");
            }
        };
        tipDialog.show();
    }

    /** Uploads the face image and videos; the answer goes to FaceProcessCallback. */
    void startUpload() {
        // Status 8 is set before the form is built.
        faceVerifyStatus.setStatus(8);
        FaceSdkConfig c = sdkManager.config;
        final Map<String, String> form = new HashMap<>();
        form.put("appId", c.appId);
        form.put("appKey", c.appKey);
        form.put("appToken", c.appToken);
        form.put("orderNo", c.orderNo);
        form.put("userId", c.userId);
        form.put("idName", c.idName);
        form.put("idNo", c.idNo);
        form.put("sysNo", c.sysNo);
        form.put("liveType", liveType);
        // Rotation, light and best-image info come from the static Param state that
        // onCameraStarted reset.
        form.put("rotate", Param.getRolateInfo());
        form.put("lightInfo", Param.getLightLocalInfo());
        form.put("bestImgInfo", Param.getBestImgInfo());
        // May be null; HashMap accepts null values, and so may the video fields below, since
        // readBase64 returns null for a missing file.
        form.put("reflectResult", reflectResult);
        if (bestImage != null) {
            // The best frame goes from NV21 to JPEG, then to Base64 without line breaks.
            form.put("bestImage", Base64.encodeToString(toJpeg(bestImage), Base64.NO_WRAP));
        }
        if (videoUsable) {
            form.put("video", readBase64(new File(videoPath)));
        }
        if (willResult != null) {
            form.put("willVideo", readBase64(willResult.video));
        }
        // Draining under the lock means each upload carries the log since the previous one;
        // entries written during the upload wait for the next.
        synchronized (sdkLog) {
            form.put("sdkLog", sdkLog.toString());
            sdkLog.setLength(0);
        }
        final String baseUrl = c.baseUrl;
        final FaceProcessCallback callback = new FaceProcessCallback(this);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                WbFaceInnerError error;
                try {
                    final JSONObject answer = FaceApi.post(baseUrl, "/face/verify", form, 0);
                    if ("0".equals(answer.optString("code"))) {
                        // Stored before the UI callback, so onProcessSuccess can read it.
                        sdkManager.seqId = answer.optString("seqId");
                        ThreadOperate.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(answer);
                            }
                        });
                        return;
                    }
                    // A non-"0" answer becomes a server-domain error with the server's code, and
                    // its msg as both description and reason.
                    error = new WbFaceInnerError(DOMAIN_SERVER, answer.optString("code"), answer.optString("msg"), answer.optString("msg"));
                } catch (Exception e) {
                    // Any exception, including a JSON problem, is reported as network error 41201;
                    // String.valueOf turns a null message into "null".
                    error = new WbFaceInnerError(DOMAIN_NETWORK, "41201", "网络异常", String.valueOf(e.getMessage()));
                }
                final WbFaceInnerError failure = error;
                // Failure, like success, reaches the callback on the UI thread.
                ThreadOperate.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(failure);
                    }
                });
            }
        });
    }

    void onProcessSuccess() {
        handleProcessResult(this, true, sdkManager.seqId, null);
    }

    /**
     * Expects NV21: a full Y plane of w*h bytes, then interleaved V and U at half resolution, so
     * at least w*h*3/2 bytes for even sizes.
     */
    static byte[] toJpeg(YTActRefData image) {
        int w = image.width;
        int h = image.height;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = image.image[y * w + x] & 0xFF;
                // x & ~1 rounds x down to even, so each 2x2 block shares one V,U pair: w=640,
                // h=480, x=3, y=5 gives 307200 + 2*640 + 2 = 308482.
                int uv = w * h + (y / 2) * w + (x & ~1);
                int v = (image.image[uv] & 0xFF) - 128;
                int u = (image.image[uv + 1] & 0xFF) - 128;
                // Full-range YUV to RGB; with u = v = 0 a luma of 100 gives grey (100, 100, 100).
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                argb[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static int clamp(float v) {
        // Truncates toward zero, then bounds to 0..255: 250 + 1.402*40 = 306.08 becomes 255, and
        // -3.5 becomes 0.
        return Math.max(0, Math.min(255, (int) v));
    }

    static String readBase64(File file) {
        // A null or missing file gives null instead of an exception, and so does any read error
        // below.
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which stops the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- entry points of the listeners and runnables of this package

    static void writeLog(String tag, String msg) {
        synchronized (sdkLog) {
            // Only this check before appending bounds the log, so the last accepted entry can take
            // it slightly past 8192 characters; later entries are dropped until an upload clears
            // it.
            if (sdkLog.length() < 8192) {
                sdkLog.append(tag).append(' ').append(msg).append('\n');
            }
        }
    }

    static void beforeSwitchCamera(FaceLightFragment f) {
        // Timers, processor state and any will recording are dropped before the camera changes.
        f.cancelTimers();
        f.faceProcessor.reset();
        if (f.willSession != null) {
            cancelWillRecord(f);
        }
    }

    /** The switch starts a new camera of the new facing. */
    static void updateFacing(FaceLightFragment f, Facing facing) {
        f.facing = facing;
        // buildCamera gives the new camera the same renderer and callbacks as the first.
        f.camera = f.buildCamera(facing);
    }

    static void onUserCancel(FaceLightFragment f, String tips) {
        // No exit dialog once the verification has ended (status 9) or the fragment is detached.
        if (f.getActivity() == null || f.faceVerifyStatus.curStatus == 9) {
            return;
        }
        f.exitDialog = new ErrorDialog(f.getActivity());
        f.exitDialog.title = f.getString(R.string.wbcf_exit_title);
        f.exitDialog.content = f.getString(R.string.wbcf_exit_content);
        f.exitDialog.positiveText = f.getString(R.string.wbcf_quit);
        f.exitDialog.negativeText = f.getString(R.string.wbcf_go_on);
        f.exitDialog.listener = new ExitDialogListener(f, tips);
        f.exitDialog.show();
    }

    static void onWillVideoEncoded(FaceLightFragment f, File file) {
        // The encode callback can arrive after the fragment left its activity; getString and the
        // child fragment manager need it attached.
        if (!f.isAdded()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.message = f.getString(f.willPassed ? R.string.wbcf_will_passed : R.string.wbcf_will_failed);
        // The error is built only for a failed will check; the dialog's tag is the one
        // FaceMode.stopWill looks up to dismiss it.
        dialog.callback = new DialogConfirmListener(f, f.willPassed, new FaceWillResult(file),
                f.willPassed ? null : new WbFaceInnerError(DOMAIN_PROCESS, "41004", "意愿确认失败", "未检测到语音回答"));
        dialog.show(f.getChildFragmentManager(), ConfirmDialog.TAG);
    }

    static void handleProcessResult(FaceLightFragment f, boolean success, String seqId, WbFaceInnerError error) {
        // Status 9 makes this run once: later calls, such as the one onDestroy makes after
        // activity.finish, return here.
        if (f.faceVerifyStatus.curStatus == 9) {
            return;
        }
        // Set before the teardown steps, so anything they trigger already sees the finished state.
        f.faceVerifyStatus.setStatus(9);
        f.cancelTimers();
        if (f.exitDialog != null) {
            f.exitDialog.dismiss();
        }
        if (f.errorDialog != null) {
            f.errorDialog.dismiss();
        }
        if (f.willSession != null) {
            cancelWillRecord(f);
        }
        if (f.camera != null) {
            f.camera.stop();
        }
        // Failures pass null, clearing any earlier seqId.
        f.sdkManager.seqId = seqId;
        f.sdkManager.finish(success, error);
        Activity activity = f.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Retry after a camera error: the camera is started again. */
    static void restartCamera(FaceLightFragment f) {
        // Starts whichever camera is current, including one built by updateFacing.
        f.camera.start();
    }

    /** Before the upload: the upload timer stops and the video file is closed. */
    static void stopUploadTimerAndEncoding(FaceLightFragment f) {
        if (f.uploadTimer != null) {
            f.uploadTimer.cancel();
            f.uploadTimer = null;
        }
        // A failed stop marks the video unusable, so startUpload leaves out the video field.
        if (!f.videoEncoder.stopEncodingH264()) {
            f.setVideoUsable(false);
        }
    }

    static void clearExitDialog(FaceLightFragment f) {
        f.exitDialog = null;
    }

    static void setLightState(FaceLightFragment f, int state) {
        f.curLightState = state;
    }

    static void onWillResult(FaceLightFragment f, FaceWillResult result) {
        f.willResult = result;
        // The session is dropped without cancelRecord, leaving its recorded file in place for the
        // upload.
        f.willSession = null;
        f.willLayout.setVisibility(View.GONE);
        f.faceLayout.setVisibility(View.VISIBLE);
        // nextStatus moves on from the will phase; which status follows is FaceVerifyStatus's
        // rule.
        f.faceVerifyStatus.nextStatus();
    }

    static void finishWithError(FaceLightFragment f, WbFaceInnerError error) {
        handleProcessResult(f, false, null, error);
    }

    /** The face image; with no frames to encode the upload starts at once. */
    static void onBestImage(FaceLightFragment f, YTActRefData image) {
        f.bestImage = image;
        // No frames to encode means no video: mark it unusable and upload at once.
        if (f.videoFrames == null || f.videoFrames.length == 0) {
            f.setVideoUsable(false);
            f.startUpload();
        }
    }

    static void postEncodeFinish(FaceLightFragment f, boolean timeout) {
        // Both post helpers move the outcome onto the UI thread before the runnables touch the
        // fragment.
        ThreadOperate.runOnUiThread(new EncodeTimeoutRunnable(f, timeout));
    }

    static void postReflectEnd(FaceLightFragment f, boolean success, int code) {
        ThreadOperate.runOnUiThread(new ReflectEndRunnable(f, success, code));
    }

    /** Before fetching the flash resource again; the next error builds a fresh dialog. */
    static void clearFlashResource(FaceLightFragment f) {
        f.errorDialog = null;
        // With flashColors null, onPreviewFrame will not start the reflect check until a new fetch
        // succeeds.
        f.flashColors = null;
    }

    /** Frames ready: encode them, with the upload timer as the limit. */
    static void startEncoding(FaceLightFragment f) {
        // Encoding runs under the upload timer, uploadTimeoutMs long with one-second ticks.
        f.uploadTimer = new UploadTimer(f, f.sdkManager.config.uploadTimeoutMs, 1000);
        f.uploadTimer.start();
        // the frames are encoded as the camera gives them; the upload's "rotate" tells how to turn them
        f.encoder.execute(new StartEncodingRunnable(f, f.previewWidth, f.previewHeight));
        f.encoder.execute(new EncodeRunnable(f));
    }

    static void finishWithNewError(FaceLightFragment f, String domain, String code, String desc, String tips) {
        handleProcessResult(f, false, null, new WbFaceInnerError(domain, code, desc, tips));
    }

    /** Face lost: the recording and the reflect check start over. */
    static void resetFaceCheck(FaceLightFragment f) {
        // Everything from the lost attempt is cleared, so frames and the best image of an old
        // recording are never uploaded with a new one.
        f.faceProcessor.reset();
        f.faceVerifyStatus.recordFinished = false;
        f.faceVerifyStatus.actCheckDone = false;
        f.videoFrames = null;
        f.bestImage = null;
    }

    static void cancelWillRecord(FaceLightFragment f) {
        // Callers check willSession for null first; a null session would throw here.
        f.willSession.cancelRecord();
        f.willSession = null;
    }
}
