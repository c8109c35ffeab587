/*
 * Runs the first step of a POS application flow: it shows the applicant's name, phone and
 * certificate number fetched from the server, collects a photo of the user holding an ID card,
 * uploads it and on success opens PosStep2Activity. initView restores UserData (signing out if it
 * is absent), reads the type, name, procSn and cpiNo extras and posts the "STEP" request. Tapping
 * the photo view checks camera permissions and starts capture through UtilGetHeadImage, and
 * onActivityResult keeps the resulting file path. submit compresses that photo to Base64 and posts
 * it with tag "STEP1", and onSuccess routes both replies by their tag.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MposDqDposData;
import com.prinerel.amh.Bean.PosStepData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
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
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PosStep1Activity extends BaseActivity implements MyCallBacks, View.OnClickListener {

    private JSONObject jsonObject;
    /**
     * Shared by both requests: submit adds to the map built in initView, so the "STEP1" post still
     * carries the encrypted "params" entry with type and procSn next to "shenfens".
     */
    private HashMap<String, String> params;
    private HashMap<String, String> paramsImg;
    private UserData userData;
    private PosStepData stepData;
    private ImageView return_btn;
    private TextView pos_step1_title;
    private ImageView pos_step1_shouchi;
    private LinearLayout pos_step1_info_ll;
    private TextView pos_step1_name;
    private TextView pos_step1_phone;
    private TextView pos_step1_cert;
    private Button pos_step1_submit;
    String string = null;
    String stringUrl = null;
    String stringType = "";
    String stringText = "";
    /**
     * Set only from onActivityResult when the captured file exists; submit refuses to post while
     * it is empty.
     */
    private String id3ImageString;//手持身份证照片路径
    private MposDqDposData mposDqDposData;
    private LoadingDialog dialog;
    private String type;
    private String name;
    private String procSn;
    /**
     * Read in initView only to be forwarded, together with type, name and procSn, to
     * PosStep2Activity after a successful upload.
     */
    private String cpiNo;
    private UtilGetHeadImage mUtilGetHeadImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_step1);
        initView();
    }

    private void initView() {
        //设置状态栏字体为暗色
        NoticeUtils.setStatusTextColor(true, PosStep1Activity.this);
        dialog = new LoadingDialog(PosStep1Activity.this);

        // 读取本地保存的用户信息
        Object userDataString = SPUtils.get(PosStep1Activity.this, "userData", "", "userData");
        // Both null and an empty stored string skip parsing, leaving userData null so the next
        // check signs the user out.
        if (userDataString != null && !TextUtils.isEmpty(userDataString.toString())) {
            userData = new Gson().fromJson(userDataString.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(PosStep1Activity.this);
            return;
        }

        // 获取intent信息
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");
        procSn = getIntent().getStringExtra("procSn");
        cpiNo = getIntent().getStringExtra("cpiNo");

        //创建集合
        params = new HashMap<>();
        paramsImg = new HashMap<>();
        jsonObject = new JSONObject();

        return_btn = findViewById(R.id.return_btn);
        return_btn.setOnClickListener(this);
        pos_step1_title = findViewById(R.id.pos_step1_title);
        pos_step1_name = findViewById(R.id.pos_step1_name);
        pos_step1_phone = findViewById(R.id.pos_step1_phone);
        pos_step1_cert = findViewById(R.id.pos_step1_cert);
        pos_step1_shouchi = findViewById(R.id.pos_step1_shouchi);
        pos_step1_info_ll = findViewById(R.id.pos_step1_info_ll);
        pos_step1_shouchi.setOnClickListener(this);
        pos_step1_submit = findViewById(R.id.pos_step1_submit);
        pos_step1_submit.setOnClickListener(this);

        // UtilGetHeadImage is tied to the photo view here and is used later both to start capture
        // and to turn the capture result into a file path in onActivityResult.
        mUtilGetHeadImage = new UtilGetHeadImage(PosStep1Activity.this, pos_step1_shouchi);

        try {
            jsonObject.put("type", type);
            jsonObject.put("procSn", procSn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发起请求
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // The "STEP" tag makes onSuccess fill in the applicant's name, phone and certificate
        // number from this reply.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_STEPS, params, this, "STEP");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system's permission answer on to PermissionsUtils, the same helper whose
        // chekPermissions call in onClick was given the callback that either starts capture or
        // shows a toast.
        PermissionsUtils.getInstance().onRequestPermissionsResult(PosStep1Activity.this, requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.pos_step1_shouchi:
                // Capture proceeds only when Utils.isNotFastClick accepts the tap; on grant the
                // camera flow starts, on refusal a toast asks the user to grant the permission and
                // try again.
                if (Utils.isNotFastClick()) {
                    // 权限
                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            mUtilGetHeadImage.captureImageInitialization();
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(PosStep1Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);
                }
                break;
            case R.id.pos_step1_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Without a captured photo nothing is sent and the user is prompted to take one.
        if (TextUtils.isEmpty(id3ImageString)) {
            Utils.showNormalToast("请拍摄您本人手持身份证照片");
        } else {
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            // The saruLruid entry is re-encrypted, and the photo goes as Base64 text from photo(),
            // not as a file part.
            params.put("shenfens", photo(id3ImageString));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_STEP1, params, this, "STEP1");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = mUtilGetHeadImage.teamDealActivityResult(requestCode, resultCode, data);

        // An empty path, or one whose file is not on disk, leaves id3ImageString unchanged, so an
        // earlier photo stays selected.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                id3ImageString = path;
            }
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // The loading dialog cannot be dismissed by touching outside it; onSuccess, onFailure or
        // onError closes it again.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {
        if (dialog.isShowing() && null != dialog) {
            dialog.dismiss();
        }
        // The tag sent with each request selects the branch: "STEP" fills the applicant details,
        // "STEP1" moves on to step two.
        if (tag.equals("STEP")) {
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String encryptResult = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                MyLog.d(encryptResult);
                // An empty decryption result is taken as an expired login, so the user is signed
                // out and the details are left unset.
                if (TextUtils.isEmpty(encryptResult)) {
                    Utils.signOut(PosStep1Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                stepData = new Gson().fromJson(encryptResult, PosStepData.class);
                pos_step1_name.setText(stepData.getName());
                pos_step1_phone.setText(stepData.getPhone());
                pos_step1_cert.setText(stepData.getCertNo());
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else if (tag.equals("STEP1")) {
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // The decrypted reply is only logged; the success code alone decides whether to
                // advance.
                MyLog.d(ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey()));
                Intent intent = new Intent(PosStep1Activity.this, PosStep2Activity.class);
                intent.putExtra("type", type);
                intent.putExtra("name", name);
                intent.putExtra("procSn", procSn);
                intent.putExtra("cpiNo", cpiNo);
                startActivity(intent);
                // Finishing this screen removes it from the back stack, so pressing back in step
                // two does not return to the photo step.
                finish();
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && null != dialog) {
            dialog.dismiss();
        }
        // Network failures and error responses both just close the dialog and show the same
        // connection-failed toast.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && null != dialog) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    // 等比例压缩图片
    private String photo(String path) {

        // 构建位图工厂的配置项
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        Bitmap oldBitmap = BitmapFactory.decodeFile(path);
        opts.inJustDecodeBounds = false;

        int bitmapWidth = oldBitmap.getWidth();//与图片实际尺寸一致
        int bitmapHeight = oldBitmap.getHeight();

        // 设置图片缩放的目标大小
        int width = 480;
        int height = 640;

        float scaleW = width / (float) bitmapWidth;
        float scaleH = height / (float) bitmapHeight;
        // Taking the smaller ratio fits the image inside 480x640 with its aspect ratio kept, e.g.
        // a 1080x1920 photo gives scaleW 0.444 and scaleH 0.333, so scale 0.333 and a 360x640
        // result; a 240x320 image gets scale 2 and is enlarged to 480x640.
        float scale = scaleW < scaleH ? scaleW : scaleH;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);//按照这个比例来

        //新的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        //释放旧的图片
        oldBitmap.recycle();

        // Utils compresses the resized bitmap to bytes, and the Base64 text of those bytes is the
        // value submit sends as "shenfens".
        byte[] bytes = Utils.compressImageToByteArray1(newBitmap);

        return Base64.encodeBytes(bytes);
    }
}
