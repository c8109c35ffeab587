/*
 * Runs the fourth step of a multi-step merchant form: it loads previously saved photo URLs, lets
 * the user fill four image slots from the camera or gallery, uploads each image as Base64 and
 * keeps the server's returned id per slot, then submits the ids. Every network call goes through
 * OkHttpUtils with this activity as the MyCallBacks receiver and a tag string (INFO, PHOTO,
 * SUBMIT) that onSuccess switches on. The int field flag is the shared state that links a tapped
 * slot to the later camera or gallery result and to the upload reply. Request parameters are
 * 3DES-encrypted with keys from the stored UserData, and an empty decrypted reply is handled as an
 * expired login.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.HlmMerchantData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.Base64;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.PermissionsUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.UtilGetHeadImage;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the click listener for every view and the network callback, so all replies arrive
 * in the same onSuccess, onFailure and onError methods.
 */
public class HlmStep4Activity extends BaseActivity implements View.OnClickListener, MyCallBacks {
    private ImageView return_btn,step4_img,hlm_step4_yyzz,hlm_step4_mtzp,hlm_step4_dlhj,hlm_step4_syt;
    private TextView hlm_step4_yl2,hlm_step4_yl1;
    private Button step4_submit,step4_back;
    /**
     * type decides whether a successful submit leads on to HlmStep5Activity ("1") or ends in a web
     * view; childSaruLruid is sent with both the INFO and SUBMIT payloads.
     */
    private String type,childSaruLruid = "";
    /**
     * One params map is reused for every request; each call puts the keys it needs just before
     * posting.
     */
    private HashMap<String, String> params, paramsType;
    /**
     * Payload shared by the INFO and SUBMIT requests; it is serialized and encrypted with the
     * user's secret key into the "params" field.
     */
    private JSONObject jsonObject;
    /**
     * Slot images: Base64 text after a gallery pick, or a file path after a camera shot.
     */
    private String photo1, photo2, photo3, photo4;
    /**
     * Server-side references per slot: the tokenId from a PHOTO upload, or the URL loaded by INFO.
     * Submit checks slots 2, 3 and 4 only.
     */
    private String photoId1, photoId2, photoId3, photoId4;
    /**
     * One UtilGetHeadImage per slot, each given that slot's ImageView; the camera path uses the
     * one matching flag.
     */
    private UtilGetHeadImage mUtilGetHeadImage1;
    private UtilGetHeadImage mUtilGetHeadImage2;
    private UtilGetHeadImage mUtilGetHeadImage3;
    private UtilGetHeadImage mUtilGetHeadImage4;
    /**
     * Slot (1 to 4) the user last tapped; read when the picker or camera returns and again when
     * the PHOTO upload answers.
     */
    private int flag;
    private LoadingDialog dialog;
    private UserData userData;
    /**
     * Value "1" selects one set of step and sample images, any other value the alternative set.
     */
    private String companyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_step4);
        // initView may sign out and return early when no user is stored, leaving views and
        // listeners unset.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int flags = intent.getFlags();
        // Only for intents carrying FLAG_ACTIVITY_REORDER_TO_FRONT, i.e. an existing instance
        // being brought back; on API 19 and above, if this activity is not the task root, its
        // whole task is moved to the front.
        if ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            if(Build.VERSION.SDK_INT >= 19){
                if (!isTaskRoot()){
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.moveTaskToFront(getTaskId(),ActivityManager.MOVE_TASK_NO_USER_ACTION);
                }
            }
        }
        // Replaces the stored intent so getIntent() reads the new extras; only companyType is
        // refreshed, while type and childSaruLruid keep their first values.
        this.setIntent(intent);

        companyType = getIntent().getStringExtra("companyType");

    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true,HlmStep4Activity.this);
        dialog = new LoadingDialog(this);

        // User data is stored as a JSON string; when absent SPUtils gets the default "", which
        // Gson turns into null so the sign-out branch below runs.
        Object userStr = SPUtils.get(this, "userData", "", "userData");
        if (userStr != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(userStr.toString(), UserData.class);
        }
        // Everything after this needs userData for its encryption keys, so without it the activity
        // signs out and skips all setup.
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        params = new HashMap<>();
        paramsType = new HashMap<>();
        jsonObject = new JSONObject();
        type = getIntent().getStringExtra("type");
        childSaruLruid = getIntent().getStringExtra("childSaruLruid");
        companyType = getIntent().getStringExtra("companyType");

        return_btn = (ImageView) findViewById(R.id.return_btn);
        step4_img = (ImageView) findViewById(R.id.step4_img);
        hlm_step4_yyzz = (ImageView) findViewById(R.id.hlm_step4_yyzz);
        hlm_step4_mtzp = (ImageView) findViewById(R.id.hlm_step4_mtzp);
        hlm_step4_dlhj = (ImageView) findViewById(R.id.hlm_step4_dlhj);
        hlm_step4_syt = (ImageView) findViewById(R.id.hlm_step4_syt);
        hlm_step4_yl2 = (TextView) findViewById(R.id.hlm_step4_yl2);
        hlm_step4_yl1 = (TextView) findViewById(R.id.hlm_step4_yl1);
        step4_submit = (Button) findViewById(R.id.step4_submit);
        step4_back = (Button) findViewById(R.id.step4_back);

        // Two independent choices: companyType picks the drawable family, type picks the button
        // label (continue or finish) and the agent or customer step image.
        if(companyType.equals("1")){
            if(type.equals("1")){
                step4_submit.setText("下一步");
                step4_img.setImageResource(R.drawable.hlm_agent_step4);
            }else{
                step4_submit.setText("完成");
                step4_img.setImageResource(R.drawable.hlm_customer_step4);
            }
        }else{
            if(type.equals("1")){
                step4_submit.setText("下一步");
                step4_img.setImageResource(R.drawable.hlm_busi_agent_step4);
            }else{
                step4_submit.setText("完成");
                step4_img.setImageResource(R.drawable.hlm_busi_customer_step4);
            }
        }


        // Each helper is built with one slot's ImageView, in the same order as flag values 1 to 4.
        mUtilGetHeadImage1 = new UtilGetHeadImage(HlmStep4Activity.this, hlm_step4_yyzz);
        mUtilGetHeadImage2 = new UtilGetHeadImage(HlmStep4Activity.this, hlm_step4_mtzp);
        mUtilGetHeadImage3 = new UtilGetHeadImage(HlmStep4Activity.this, hlm_step4_dlhj);
        mUtilGetHeadImage4 = new UtilGetHeadImage(HlmStep4Activity.this, hlm_step4_syt);


        return_btn.setOnClickListener(this);
        hlm_step4_yyzz.setOnClickListener(this);
        hlm_step4_mtzp.setOnClickListener(this);
        hlm_step4_dlhj.setOnClickListener(this);
        hlm_step4_syt.setOnClickListener(this);
        hlm_step4_yl1.setOnClickListener(this);
        hlm_step4_yl2.setOnClickListener(this);
        step4_submit.setOnClickListener(this);
        step4_back.setOnClickListener(this);

        // Prefill request: only childSaruLruid is in the payload at this point; the INFO reply
        // restores earlier saved photos.
        try {
            jsonObject.put("childSaruLruid", childSaruLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求汇来米
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
        OkHttpUtils.getInstance()
                .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_INFO, params,HlmStep4Activity.this, "INFO");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_btn: finish(); break;
            // Goes back to step 3, reusing an existing instance through REORDER_TO_FRONT, and
            // passes the same three extras so it can rebuild its state.
            case R.id.step4_back:
                Intent intent = new Intent(this, HlmStep3Activity.class);
                intent.putExtra("type",type);
                intent.putExtra("childSaruLruid",childSaruLruid);
                intent.putExtra("companyType",companyType);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.step4_submit:
                // Slot 1 (hlm_step4_yyzz) is not required; the three other ids must be non-empty,
                // whether they came from uploads or from the INFO prefill.
                if(TextUtils.isEmpty(photoId2) || TextUtils.isEmpty(photoId3) || TextUtils.isEmpty(photoId4) ){
                    Utils.showNormalToast("请拍摄照片");
                }else{
                    try {
                        // The payload keeps the childSaruLruid from initView and adds the three
                        // ids plus type; the keys are overwritten on each submit attempt.
                        jsonObject.put("doorHeaderUrl", photoId2);
                        jsonObject.put("workPlaceUrl1", photoId3);
                        jsonObject.put("workPlaceUrl2", photoId4);
                        jsonObject.put("type", type);
                        jsonObject.put("childSaruLruid", childSaruLruid);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
                    OkHttpUtils.getInstance()
                            .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP4, params,HlmStep4Activity.this, "SUBMIT");
                }
                break;
            // Slots 1 and 3 open the camera/gallery chooser directly; flag is set first because
            // the chooser receives it as its type.
            case R.id.hlm_step4_yyzz:
                if (Utils.isNotFastClick()){
                    flag = 1;
                    showPopupWindow(flag + "");
                }
                break;
            case R.id.hlm_step4_mtzp:
                if (Utils.isNotFastClick()){
                    // Slots 2 and 4 first show a sample-photo dialog; setting flag after the call
                    // still works since the dialog reads flag only when its photo button is
                    // tapped.
                    showDialog("0");
                    flag = 2;
                }
                break;
            case R.id.hlm_step4_dlhj:
                if (Utils.isNotFastClick()){
                    flag = 3;
                    showPopupWindow(flag + "");
                }
                break;
            case R.id.hlm_step4_syt:
                if (Utils.isNotFastClick()){
                    showDialog("1");
                    flag = 4;
                }
                break;
            // The two sample links open the same dialogs as slots 2 and 4, without the fast-click
            // guard.
            case R.id.hlm_step4_yl1:
                flag = 2;
                showDialog("0");
                break;
            case R.id.hlm_step4_yl2:
                flag = 4;
                showDialog("1");
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("requestCode4:" + requestCode + "---resultCode4:" + resultCode);
        // 101 comes from HlmStep5Activity, started after a successful submit; success there is
        // passed on by finishing this step with RESULT_OK.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // 返回桥接的activity
            setResult(Activity.RESULT_OK);
            finish();
        }else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {//选择相册照片
            // The gallery uses request 100 for all slots, so flag alone tells which ImageView and
            // which upload the image belongs to.
            Uri uri = data.getData();
            // Decoded downsampled to about screen size, shown at once, then compressed and
            // Base64-encoded for the upload.
            Bitmap bitmap = ImageSizeCompress(uri);
            if (flag == 1) {
                hlm_step4_yyzz.setImageBitmap(bitmap);
                photo1 = Base64.encodeBytes(Utils.compressImageToByteArray1(bitmap));
                // Only saruLruid and base64Code are set here; the PHOTO reply carries the tokenId
                // stored for this flag.
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                params.put("base64Code", photo1);

                OkHttpUtils.getInstance()
                        .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP4_PHOTO, params,
                                HlmStep4Activity.this, "PHOTO");
            } else if (flag == 2) {
                hlm_step4_mtzp.setImageBitmap(bitmap);
                photo2 = Base64.encodeBytes(Utils.compressImageToByteArray1(bitmap));
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                params.put("base64Code", photo2);
                OkHttpUtils.getInstance()
                        .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP4_PHOTO, params,
                                HlmStep4Activity.this, "PHOTO");
            } else if (flag == 3) {
                hlm_step4_dlhj.setImageBitmap(bitmap);
                photo3 = Base64.encodeBytes(Utils.compressImageToByteArray1(bitmap));
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                params.put("base64Code", photo3);
                OkHttpUtils.getInstance()
                        .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP4_PHOTO, params,
                                HlmStep4Activity.this, "PHOTO");
            } else if (flag == 4) {
                hlm_step4_syt.setImageBitmap(bitmap);
                photo4 = Base64.encodeBytes(Utils.compressImageToByteArray1(bitmap));
                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                params.put("base64Code", photo4);
                OkHttpUtils.getInstance()
                        .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP4_PHOTO, params,
                                HlmStep4Activity.this, "PHOTO");
            }

        }else if (requestCode == 113 && resultCode == Activity.RESULT_OK) {//拍照
            // Camera result (request 113): the slot's UtilGetHeadImage turns it into a file path,
            // and the upload runs only when that path is non-empty and the file exists.
            if (flag == 1) {
                String url1 = mUtilGetHeadImage1.teamDealActivityResult(requestCode, resultCode, data);
                if (!TextUtils.isEmpty(url1)) {
                    File file = new File(url1);
                    if (file.exists()) {
                        photo1 = url1;
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                        // photo() rescales the saved file to fit 480x640 before encoding, so
                        // camera images are uploaded at that bound.
                        params.put("base64Code", photo(photo1));
                        OkHttpUtils.getInstance()
                                .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP4_PHOTO, params,
                                        HlmStep4Activity.this, "PHOTO");
                    }
                }
            } else if (flag == 2) {
                String url2 = mUtilGetHeadImage2.teamDealActivityResult(requestCode, resultCode, data);
                if (!TextUtils.isEmpty(url2)) {
                    File file = new File(url2);
                    if (file.exists()) {
                        photo2 = url2;
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                        params.put("base64Code", photo(photo2));
                        OkHttpUtils.getInstance()
                                .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP4_PHOTO, params,
                                        HlmStep4Activity.this, "PHOTO");
                    }
                }
            } else if (flag == 3) {
                String url3 = mUtilGetHeadImage3.teamDealActivityResult(requestCode, resultCode, data);
                if (!TextUtils.isEmpty(url3)) {
                    File file = new File(url3);
                    if (file.exists()) {
                        photo3 = url3;
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                        params.put("base64Code", photo(photo3));
                        OkHttpUtils.getInstance()
                                .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP4_PHOTO, params,
                                        HlmStep4Activity.this, "PHOTO");
                    }
                }
            } else if (flag == 4) {
                String url4 = mUtilGetHeadImage4.teamDealActivityResult(requestCode, resultCode, data);
                if (!TextUtils.isEmpty(url4)) {
                    File file = new File(url4);
                    if (file.exists()) {
                        photo4 = url4;
                        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
                        params.put("base64Code", photo(photo4));
                        OkHttpUtils.getInstance()
                                .PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP4_PHOTO, params,
                                        HlmStep4Activity.this, "PHOTO");
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the PermissionsUtils singleton, the same one chekPermissions is called on
        // in showPopupWindow.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    /**
     * Loads the image at photoPath, scales it to fit within 480x640 keeping its aspect ratio, and
     * returns the compressed bytes as Base64; returns "" when the file cannot be decoded.
     */
    private String photo(String photoPath){
        Bitmap bitmap = null;
        //二次采样
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//只读边,不读内容
        BitmapFactory.decodeFile(photoPath, opts);
        // A first integer reduction during decoding saves memory: 3000x4000 gives min(6, 6) = 6,
        // which the decoder may round down to the power of two 4, giving 750x1000; small images
        // are clamped to a sample size of 1.
        opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / 480, opts.outHeight / 640));
        opts.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(photoPath, opts);
        if (bm == null) {
            return "";
        }

        int w = bm.getWidth();
        int h = bm.getHeight();
        int gwidth = 480;//这里定义一个宽度,代表我们想要压缩的尺寸
        int gheight = 640;//这里定义一个高度,代表我们想要压缩的尺寸
        // The smaller ratio makes both sides fit: 750x1000 gives 0.64 and 0.64, so 480x640; a
        // landscape 1000x750 gives 0.48 and about 0.85, so 0.48 and 480x360; a 300x400 image is
        // scaled up by 1.6.
        float scale = ((float)gwidth / w);
        float scale1 = ((float)gheight / h);
        float scale3 = scale;
        if(scale1 < scale){
            scale3 = scale1;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scale3, scale3);
        bitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
        // createBitmap may return the source itself when no change is needed, so the source is
        // recycled only when a new bitmap was made.
        if (bitmap != bm) {
            bm.recycle();
        }
        return Base64.encodeBytes(Utils.compressImageToByteArray1(bitmap));
    }

    @Override
    public void onLoadingBefore(Request request) {
        // Modal loading dialog for every request; onSuccess, onFailure and onError each dismiss
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String type) {
        if (dialog.isShowing()) {
            if (dialog != null)
                dialog.dismiss();
        }
        // The tag passed to PostWithFormData selects the branch; the parameter type hides the
        // field, which is reached as this.type below.
        if(type.equals("PHOTO")){
            Gson gson = new Gson();
            ResultData resultData1 = gson.fromJson(result, ResultData.class);
            // resultCode "0000" marks success and resultMsg then holds the encrypted body;
            // otherwise resultMsg is shown as a message.
            if(resultData1.getResultCode().equals("0000")){
                String result1 = ThreeDES.decryptThreeDESECB(resultData1.getResultMsg(), userData.getSecretKey());
                // An empty decryption with the user's secret key is taken as an expired session:
                // sign out and stop.
                if (TextUtils.isEmpty(result1)) {
                    Utils.signOut(HlmStep4Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(result1);
                CameraCardData cameraCardData = gson.fromJson(result1, CameraCardData.class);
                // The id goes to the slot named by flag at the time the reply arrives.
                if (flag == 1) {
                    photoId1 = cameraCardData.getTokenId();
                } else if (flag == 2) {
                    photoId2 = cameraCardData.getTokenId();
                } else if (flag == 3) {
                    photoId3 = cameraCardData.getTokenId();
                } else if (flag == 4) {
                    photoId4 = cameraCardData.getTokenId();
                }
            }else{
                Utils.showNormalToast(resultData1.getResultMsg());
            }
        }else if(type.equals("SUBMIT")){
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(result, ResultData.class);
            if(resultData.getResultCode().equals("0000")){
                String result1 = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(result1);
                // this.type "1" continues to step 5 for a result (code 101); any other value opens
                // the decrypted reply as a URL in BridgeWebViewActivity and finishes with
                // RESULT_OK.
                if(this.type.equals("1")){
                    Intent intent = new Intent(HlmStep4Activity.this, HlmStep5Activity.class);
                    intent.putExtra("type",this.type);
                    intent.putExtra("childSaruLruid",childSaruLruid);
                    intent.putExtra("companyType",companyType);
                    startActivityForResult(intent, 101);
                }else{
                    Intent intent = new Intent(HlmStep4Activity.this, BridgeWebViewActivity.class);
                    intent.putExtra("name", "汇来米");
                    intent.putExtra("url", result1);
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }else{
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }else if(type.equals("INFO")){
            Gson gson = new Gson();
            ResultData resultData = gson.fromJson(result, ResultData.class);
            if(resultData.getResultCode().equals("0000")){
                String result1 = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(result1)) {
                    Utils.signOut(HlmStep4Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(result1);
                HlmMerchantData hlmMerchantData = gson.fromJson(result1, HlmMerchantData.class);
                // Each saved URL is shown with Glide only when non-empty.
                if(!TextUtils.isEmpty(hlmMerchantData.getDoorHeaderUrl())){
                    Glide.with(this).load(hlmMerchantData.getDoorHeaderUrl()).into(hlm_step4_mtzp);
                }
                if(!TextUtils.isEmpty(hlmMerchantData.getWorkPlaceUrl1())){
                    Glide.with(this).load(hlmMerchantData.getWorkPlaceUrl1()).into(hlm_step4_dlhj);
                }
                if(!TextUtils.isEmpty(hlmMerchantData.getWorkPlaceUrl2())){
                    Glide.with(this).load(hlmMerchantData.getWorkPlaceUrl2()).into(hlm_step4_syt);
                }
                // The URLs double as the ids, so a prefilled form can be submitted without new
                // uploads; an empty or null URL keeps the submit check failing for that slot.
                photoId2 = hlmMerchantData.getDoorHeaderUrl();
                photoId3 = hlmMerchantData.getWorkPlaceUrl1();
                photoId4 = hlmMerchantData.getWorkPlaceUrl2();

            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing()) {
            if (dialog != null)
                dialog.dismiss();
        }
        // Transport failures and error responses end in the same connection-failure toast.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()) {
            if (dialog != null)
                dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    /**
     * Shows a bottom sheet with a sample photo: "0" for the door photo sample, anything else for
     * the cashier sample; its photo button then opens the chooser for the current flag.
     */
    private void showDialog(String type) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.popup_hlm_yl_tips, null);
        final PopupWindow mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);

        ImageView hlm_close = (ImageView) view.findViewById(R.id.hlm_close);
        TextView hlm_name = (TextView) view.findViewById(R.id.hlm_name);
        ImageView hlm_img = (ImageView) view.findViewById(R.id.hlm_img);
        Button hlm_photo = (Button) view.findViewById(R.id.hlm_photo);

        if(type.equals("0")){
            hlm_name.setText("门头照照片示例");
        }else{
            hlm_name.setText("收银台照片示例");
        }

        // Only the door sample differs by companyType; the cashier sample image is the same for
        // both.
        if(companyType.equals("1")){
            if (type.equals("0")) {
                hlm_img.setImageResource(R.drawable.hlm_mtzp_dailog);
            } else {
                hlm_img.setImageResource(R.drawable.hlm_syt_dailog);
            }
        }else{
            if (type.equals("0")) {
                hlm_img.setImageResource(R.drawable.hlm_mtzp_business_dialog);
            } else {
                hlm_img.setImageResource(R.drawable.hlm_syt_dailog);
            }
        }

        hlm_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // Uses flag as set by onClick, so the chooser targets the slot that opened this
                // dialog.
                showPopupWindow(flag + "");
            }
        });

        hlm_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        // A background drawable together with outside touchable lets a tap outside dismiss the
        // popup.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);
        // Dims the activity window to half opacity while shown; the dismiss listener restores full
        // opacity on every close path.
        backgroundAlpha(0.5f);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Returning false lets touches go on to the popup's normal handling.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Changes the alpha of this activity's whole window, which dims everything under a popup; 1f
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Bottom chooser for camera, gallery or cancel; type is the slot number as text and picks
     * which UtilGetHeadImage starts the camera.
     */
    private void showPopupWindow(String type) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.popup_hlm_step4_photo, null);
        final PopupWindow mPopWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView pick = (TextView) view.findViewById(R.id.pick);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // Each slot first asks for the camera permissions; only once they are granted does
                // the matching helper start capture, otherwise a toast asks for them.
                if (type.equals("1")) {
                    PermissionsUtils.IPermissionsResult iPermissionsResult = new PermissionsUtils.IPermissionsResult() {

                        @Override
                        public void passPermissons() {//权限通过后的回调方法
                            mUtilGetHeadImage1.captureImageInitialization();
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }

                    };
                    PermissionsUtils.getInstance().chekPermissions(HlmStep4Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, iPermissionsResult);
                } else if (type.equals("2")) {
                    PermissionsUtils.IPermissionsResult iPermissionsResult = new PermissionsUtils.IPermissionsResult() {

                        @Override
                        public void passPermissons() {//权限通过后的回调方法
                            mUtilGetHeadImage2.captureImageInitialization();
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }

                    };
                    PermissionsUtils.getInstance().chekPermissions(HlmStep4Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, iPermissionsResult);
                } else if (type.equals("3")) {
                    PermissionsUtils.IPermissionsResult iPermissionsResult = new PermissionsUtils.IPermissionsResult() {

                        @Override
                        public void passPermissons() {//权限通过后的回调方法
                            mUtilGetHeadImage3.captureImageInitialization();
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(HlmStep4Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, iPermissionsResult);
                } else if (type.equals("4")) {
                    PermissionsUtils.IPermissionsResult iPermissionsResult = new PermissionsUtils.IPermissionsResult() {

                        @Override
                        public void passPermissons() {//权限通过后的回调方法
                            mUtilGetHeadImage4.captureImageInitialization();
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }

                    };
                    PermissionsUtils.getInstance().chekPermissions(HlmStep4Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, iPermissionsResult);
                }

            }
        });
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // The gallery path ignores type and uses request 100 for every slot;
                // onActivityResult uses flag to pick the slot.
                Intent picture = new Intent(Intent.ACTION_PICK);
                picture.setType("image/*");
                startActivityForResult(picture, 100);
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });

        mPopWindow.setTouchable(true);
        // Dims to 0.7 while the chooser is open; dismissing restores 1f.
        backgroundAlpha(0.7f);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                return false;
            }
        });
        // Replaces the earlier empty background with the rounded white drawable before showing.
        mPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_solid_radius));
        mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Decodes the picked image downsampled so neither side is far above the screen size, or
     * returns null if opening or decoding throws.
     */
    private Bitmap ImageSizeCompress(Uri uri){
        InputStream is = null;
        InputStream is2 = null;
        try {
            // The bounds-only pass reads the size without allocating pixels; it consumes this
            // stream, so a second stream is opened for the real decode.
            is2 = getContentResolver().openInputStream(uri);
            BitmapFactory.Options dbo = new BitmapFactory.Options();
            dbo.inJustDecodeBounds = true;//不将图片读进内存中，只记录图片的宽高和类型
            BitmapFactory.decodeStream(is2, null, dbo);
            //计算图片要缩放的比例
            DisplayMetrics dm = getResources().getDisplayMetrics();
            //这里取最大的比率
            int h = (int) Math.ceil(dbo.outHeight / (float) dm.heightPixels);
            int w = (int) Math.ceil(dbo.outWidth / (float) dm.widthPixels);
            // Both ratios are rounded up and the larger is used: 4000x3000 on a 1080x1920 screen
            // gives w = ceil(3.70) = 4 and h = ceil(1.56) = 2, so inSampleSize 4; when both are 1
            // the image is decoded at full size.
            if (h > 1 || w > 1) {
                //按比率缩放图片
                dbo.inSampleSize = Math.max(h, w);
            }
            //读进内存
            dbo.inJustDecodeBounds = false;
            is = getContentResolver().openInputStream(uri);
            Bitmap bmp = BitmapFactory.decodeStream(is, null, dbo);

            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether decoding succeeded or threw.
            try {
                if (is2 != null)
                    is2.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
