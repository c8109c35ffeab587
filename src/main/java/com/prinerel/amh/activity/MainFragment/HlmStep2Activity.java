/*
 * Runs the second step of a merchant sign-up flow, where it collects the ID card details of the
 * shop owner or the legal person, plus an optional separate contact person, and submits them. On
 * creation it reads the cached user, then posts an info request whose reply prefills the fields
 * and the stored card front and back values. Tapping a card image checks camera permission and
 * opens CameraActivity. The photo string it returns is posted for recognition, and the reply fills
 * the name, ID number and validity. Every request goes through OkHttpUtils with this activity as
 * callback, and onSuccess dispatches on the tag string given at posting. A successful submit opens
 * step 3 for result, and when step 3 returns OK this activity also finishes with OK.
 */
package com.prinerel.amh.activity.MainFragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import bd_ocr.FileUtil;
import bd_ocr.camera.CameraActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.CameraCardData;
import com.prinerel.amh.Bean.HlmMerchantData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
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

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the MyCallBacks receiver for all four requests, so request
 * state lives in fields rather than in per-call closures.
 */
public class HlmStep2Activity extends BaseActivity implements View.OnClickListener, MyCallBacks {

    /**
     * Shown by onLoadingBefore for every request and dismissed in onSuccess, onFailure and
     * onError.
     */
    private LoadingDialog dialog;
    /**
     * One JSON body shared by the info request and submit. It starts with childSaruLruid in
     * initView, and submit adds its keys to the same object.
     */
    private JSONObject jsonObject;
    /**
     * Form fields shared by every request. Each call overwrites the keys it sets, and only submit
     * clears the map first, so recognition requests also carry entries left by earlier calls.
     */
    private HashMap<String, String> params;
    private ImageView return_btn,step2_img,idcard_front,idcard_back;
    private Button step2_back,step2_next;
    private EditText step2_name,step2_phone,step2_business_name,step2_business_phone,step2_business_certno;
    private TextView step2_idcard,step2_idcard_exp,step2_tips,step2_tips_name,step2_tips_certno,step2_business_tips,step2_email;
    private LinearLayout step2_business_no_legal_ll,step2_business_ll,step2_email_ll;
    private UserData userData;

    /**
     * Request codes that tell front and back camera results apart in onActivityResult. Step 3 uses
     * the literal 101 instead.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    private static final int REQUEST_CODE_CAMERA_BACK = 103;
    /**
     * Photo strings returned by CameraActivity. They are kept until recognition succeeds, when
     * onSuccess renders them with Utils.convertStringToIcon, and reset to empty on a failed
     * recognition.
     */
    private String idCardString,idCardBackString;
    private ImageView step2_check_select,step2_check_normal;
    /**
     * Taken from the launching intent. Submit sends it as legalPersonPhone and, when checkType is
     * "1", as contactPhone.
     */
    private String childSaruLruid = "";
    /**
     * type "1" selects the agent step image and any other value the customer one. companyType "1"
     * means an individual (per the Chinese comment below) and anything else a business. checkType
     * "1" means the contact is the card holder, and "2" means a separate contact.
     */
    private String type,checkType="1",companyType="";
    /**
     * Filled by recognition replies with token ids, or by the info reply with the stored front and
     * back URLs. Submit sends whichever was set last.
     */
    private String forntId,backId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_step2);
        initView();
        // initView signs out and returns before type and companyType are read when no user is
        // cached. Calling initCheck then would throw on a null companyType.
        if (userData == null) {
            return;
        }
        initCheck();
    }

    /**
     * 根据商户类型来判断
     */
    private void initCheck() {
        // companyType and type must be non-null here, since equals is called on them. Every
        // launcher of this activity therefore has to pass both extras.
        if (companyType.equals("1")){//个人
            step2_tips.setText("请拍摄店主身份证照片");
            step2_tips_name.setText("店主姓名");
            step2_tips_certno.setText("店主身份证号");
            step2_business_tips.setVisibility(View.GONE);
            step2_email_ll.setVisibility(View.GONE);
            if (type.equals("1")){
                step2_img.setImageResource(R.drawable.hlm_agent_step2);
            }else {
                step2_img.setImageResource(R.drawable.hlm_customer_step2);
            }
        }else {
            step2_tips.setText("请拍摄法人身份证照片");
            step2_tips_name.setText("法人姓名");
            step2_tips_certno.setText("法人身份证号");
            step2_business_tips.setVisibility(View.VISIBLE);
            step2_email_ll.setVisibility(View.VISIBLE);
            if (type.equals("1")){
                step2_img.setImageResource(R.drawable.hlm_busi_agent_step2);
            }else {
                step2_img.setImageResource(R.drawable.hlm_busi_customer_step2);
            }
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int mFlags = intent.getFlags();
        // Runs when an intent carrying FLAG_ACTIVITY_REORDER_TO_FRONT reaches this existing
        // instance. If the activity is not the task root, its task is moved forward as well.
        if ((mFlags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                if (!isTaskRoot()){
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    activityManager.moveTaskToFront(getTaskId(),ActivityManager.MOVE_TASK_NO_USER_ACTION);

                }
            }
        }
        // setIntent makes getIntent return the new extras. Only companyType is re-read and the
        // labels refreshed, while type and childSaruLruid keep their first values.
        setIntent(intent);
        companyType = getIntent().getStringExtra("companyType");
        initCheck();
        MyLog.d("onNewIntent:companyType"+companyType);

    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true,this);
        dialog = new LoadingDialog(HlmStep2Activity.this);
        // A stored empty string makes Gson return null, which lands in the sign-out branch below
        // just as a missing entry does.
        Object saveData = SPUtils.get(this,"userData","","userData");
        if (saveData != null){
            userData = new Gson().fromJson(saveData.toString(),UserData.class);
        }
        if (userData == null) {
            Utils.signOut(HlmStep2Activity.this);
            return;
        }
        // params and jsonObject are created only after the user check, so they stay null when the
        // activity signs out.
        params = new HashMap<>();
        jsonObject = new JSONObject();

        type = getIntent().getStringExtra("type");
        childSaruLruid = getIntent().getStringExtra("childSaruLruid");
        companyType = getIntent().getStringExtra("companyType");
        MyLog.d("companyType:"+companyType);
        return_btn = findViewById(R.id.return_btn);
        step2_img = findViewById(R.id.step2_img);
        idcard_front = findViewById(R.id.idcard_front);
        idcard_back = findViewById(R.id.idcard_back);
        step2_name = findViewById(R.id.step2_name);
        step2_idcard = findViewById(R.id.step2_idcard);
        step2_idcard_exp = findViewById(R.id.step2_idcard_exp);
        step2_phone = findViewById(R.id.step2_phone);
        step2_back = findViewById(R.id.step2_back);
        step2_next = findViewById(R.id.step2_next);
        step2_tips = findViewById(R.id.step2_tips);
        step2_tips_name = findViewById(R.id.step2_tips_name);
        step2_tips_certno = findViewById(R.id.step2_tips_certno);
        step2_check_select = findViewById(R.id.step2_check_select);
        step2_check_normal = findViewById(R.id.step2_check_normal);
        step2_business_name = findViewById(R.id.step2_business_name);
        step2_business_phone = findViewById(R.id.step2_business_phone);
        step2_business_certno = findViewById(R.id.step2_business_certno);
        step2_business_no_legal_ll = findViewById(R.id.step2_business_no_legal_ll);
        step2_business_ll = findViewById(R.id.step2_business_ll);
        step2_business_tips = findViewById(R.id.step2_business_tips);
        step2_email_ll = findViewById(R.id.step2_email_ll);
        step2_email = findViewById(R.id.step2_email);

        return_btn.setOnClickListener(this);
        idcard_front.setOnClickListener(this);
        idcard_back.setOnClickListener(this);
        step2_idcard_exp.setOnClickListener(this);
        step2_back.setOnClickListener(this);
        step2_next.setOnClickListener(this);
        step2_check_select.setOnClickListener(this);
        step2_check_normal.setOnClickListener(this);

        try {
            jsonObject.put("childSaruLruid",childSaruLruid);//手机号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //身份证信息接口
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // saruLruid is encrypted with a key taken from resources, while the JSON body is encrypted
        // with the user's own secret key. onSuccess decrypts replies with that same secret key.
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
        // The tag "INFO" routes the reply to the prefill branch of onSuccess.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_MERCHANT_INFO, params, this, "INFO");

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Only return_btn finishes this screen, and going back to step 1
        // leaves it on the stack.
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.step2_next://提交信息
                submit();
                break;

            case R.id.step2_back://返回上一步
                // Relaunches step 1 with REORDER_TO_FRONT, so an existing step 1 instance is
                // brought forward instead of a new one being stacked. The same type,
                // childSaruLruid and companyType are passed along.
                Intent intent_hlm_step1 = new Intent(HlmStep2Activity.this, HlmStep1Activity.class);
                intent_hlm_step1.putExtra("showFlag","");
                intent_hlm_step1.putExtra("type",type);
                intent_hlm_step1.putExtra("childSaruLruid",childSaruLruid);
                intent_hlm_step1.putExtra("companyType",companyType);
                intent_hlm_step1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent_hlm_step1);
                break;
            case R.id.idcard_front:
                // The camera opens only after PermissionsUtils reports the camera permissions
                // granted. On denial a toast asks the user to grant them and retry.
                if (Utils.isNotFastClick()){
                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            Intent intent = new Intent(HlmStep2Activity.this, CameraActivity.class);
                            intent.putExtra("outputFilePath",
                                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            // contentType tells CameraActivity which side to shoot, and it comes
                            // back in the result, where onActivityResult checks it again.
                            intent.putExtra("contentType", "IDCardFront");
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(HlmStep2Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);
                }
                break;
            case R.id.idcard_back:
                if (Utils.isNotFastClick()){
                    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            Intent intent = new Intent(HlmStep2Activity.this, CameraActivity.class);
                            intent.putExtra("outputFilePath",
                                    FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra("contentType", "IDCardBack");
                            startActivityForResult(intent, REQUEST_CODE_CAMERA_BACK);
                        }

                        @Override
                        public void forbitPermissons() {
                            Utils.showNormalToast("请授予权限,再尝试打开");
                        }
                    };
                    PermissionsUtils.getInstance().chekPermissions(HlmStep2Activity.this, PermissionHelper.PERMISSIONS_IN_CAMERA, permissionsResult);
                }
                break;
            // The two images act as a radio pair. "1" hides the separate-contact fields and "2"
            // shows them, and submit reads those fields only when checkType is not "1".
            case R.id.step2_check_select:
                checkType = "1";
                step2_check_select.setImageResource(R.drawable.step2_select);
                step2_check_normal.setImageResource(R.drawable.step2_normal);
                step2_business_no_legal_ll.setVisibility(View.GONE);//负责人的是否是法人
                break;
            case R.id.step2_check_normal:
                checkType = "2";
                step2_check_normal.setImageResource(R.drawable.step2_select);
                step2_check_select.setImageResource(R.drawable.step2_normal);
                step2_business_no_legal_ll.setVisibility(View.VISIBLE);//负责人的是否是法人
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("requestCode2:"+requestCode+"---resultCode2:"+resultCode);
        // A result is acted on only with RESULT_OK, non-null data and a matching contentType, so a
        // cancelled or mismatched camera return sends nothing.
        if (requestCode == REQUEST_CODE_CAMERA  && resultCode == Activity.RESULT_OK) {
            if (data != null){
                String contentType = data.getStringExtra("contentType");
                idCardString = data.getStringExtra("photoStr");
                FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType) && "IDCardFront".equals(contentType)) {

                    // The recognition form carries the encrypted saruLruid and the raw photo
                    // string under "shenfenz". The reply comes back under tag "FRONT".
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("shenfenz", idCardString);
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_IDCARD_FORNT, params, this, "FRONT");

                }
            }
        }else if (requestCode == REQUEST_CODE_CAMERA_BACK  && resultCode == Activity.RESULT_OK) {
            if (data != null){ // 识别身份证反面
                String contentType = data.getStringExtra("contentType");
                idCardBackString = data.getStringExtra("photoStr");
                FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType) && "IDCardBack".equals(contentType)) {

                    // Same as the front flow, but the photo goes under "shenfenf" and the reply is
                    // tagged "BACK".
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("shenfenf", idCardBackString);
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_IDCARD_BACK, params, this, "BACK");

                }
            }
        }else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }

    }

    private void submit() {
        MyLog.d("companyType"+companyType);
        // Name, ID number and validity must all be non-empty, whether filled by recognition or by
        // the info prefill. Each missing one gives the same toast asking the user to photograph
        // the card.
        String name = step2_name.getText().toString().trim();

        if (TextUtils.isEmpty(name)){
            Toast.makeText(this,"请拍摄身份证识别",Toast.LENGTH_SHORT).show();
            return;
        }
        String idcard = step2_idcard.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)){
            Toast.makeText(this,"请拍摄身份证识别",Toast.LENGTH_SHORT).show();
            return;
        }
        String idcard_exp = step2_idcard_exp.getText().toString().trim();
        if (TextUtils.isEmpty(idcard_exp)){
            Toast.makeText(this,"请拍摄身份证识别",Toast.LENGTH_SHORT).show();
            return;
        }
        // Email is required only for companyType "2". initCheck shows the email row for any value
        // other than "1", so other values show it without enforcing it.
        if (companyType.equals("2") && TextUtils.isEmpty(step2_email.getText().toString().trim())){
            Toast.makeText(this,"请输入法人邮箱",Toast.LENGTH_SHORT).show();
            return;
        }

        MyLog.d("手机号--------------"+childSaruLruid);
        // Clearing drops the photo strings added by recognition requests, so the submit form
        // carries only saruLruid and params.
        params.clear();
            try {
                // put overwrites keys from earlier attempts on the same object. Under org.json on
                // Android, putting a null value such as an unset forntId removes that key instead
                // of sending null.
                jsonObject.put("legalPersonName",name);//法人姓名
                jsonObject.put("legalPersonCertNo",idcard);//法人身份证号码
                jsonObject.put("legalPersonCertTerm",idcard_exp);//法人证件失效期
                jsonObject.put("legalPersonPhone",childSaruLruid);//法人手机号
                jsonObject.put("legalPersonCertFrontUrl",forntId);//身份证正面tokenId
                jsonObject.put("legalPersonCertBackUrl",backId);//身份证反面tokenId
                jsonObject.put("companyType",companyType);//商户类型
                // Example: with checkType "1" and a recognised name N, contactName is N and
                // contactPhone is childSaruLruid. With "2", both are read from step2_business_name
                // and step2_business_phone.
                jsonObject.put("contactName",!checkType.equals("1") ? step2_business_name.getText().toString().trim() : name);//负责人姓名
                jsonObject.put("contactPhone",checkType.equals("1") ? childSaruLruid : step2_business_phone.getText().toString().trim());//负责人手机
                jsonObject.put("contactEmail",step2_email.getText().toString().trim());
                jsonObject.put("type",type);//角色
                jsonObject.put("childSaruLruid",childSaruLruid);//手机号
            } catch (JSONException e) {
                e.printStackTrace();
            }

        //信息提交接口
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
        // The tag "SUBMIT" makes onSuccess open step 3 on a "0000" reply.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_STEP2, params, this, "SUBMIT");




    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so PermissionsUtils can resolve the check started by chekPermissions and
        // invoke the pending callback.
        PermissionsUtils.getInstance().onRequestPermissionsResult(HlmStep2Activity.this, requestCode, permissions, grantResults);
    }


    @Override
    public void onLoadingBefore(Request request) {
        // One dialog is shared by all requests and cannot be dismissed by touching outside, so the
        // user waits for each reply.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String TAG) {
        if (dialog.isShowing() && dialog != null) dialog.dismiss();
        // Each branch parses a ResultData. On "0000" its resultMsg is decrypted with the user's
        // secret key, and otherwise resultMsg is shown as a toast.
        if (TAG.equals("FRONT")) {
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decryptStr = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decryption result is treated as an expired login, which signs the user
                // out instead of filling fields.
                if (!TextUtils.isEmpty(decryptStr)) {
                    MyLog.d(decryptStr);
                    CameraCardData cameraCardData = new Gson().fromJson(decryptStr, CameraCardData.class);
                    // The token id is what submit later sends as legalPersonCertFrontUrl.
                    forntId = cameraCardData.getTokenId();
                    idcard_front.setImageBitmap(Utils.convertStringToIcon(idCardString));
                    step2_name.setText(cameraCardData.getName());
                    step2_idcard.setText(cameraCardData.getCerNo());
                } else {
                    Utils.signOut(HlmStep2Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }
            } else {
                // Clearing the photo string on failure keeps a stale image from being rendered by
                // a later success.
                idCardString = "";
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }else if (TAG.equals("BACK")){
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decryptStr = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (!TextUtils.isEmpty(decryptStr)) {
                    MyLog.d(decryptStr);
                    CameraCardData cameraCardData = new Gson().fromJson(decryptStr, CameraCardData.class);
                backId = cameraCardData.getTokenId();
                    idcard_back.setImageBitmap(Utils.convertStringToIcon(idCardBackString));
                // Validity is shown as the start and end dates joined by a hyphen. Start A and end
                // B display as "A-B", and submit sends that text as legalPersonCertTerm.
                step2_idcard_exp.setText(cameraCardData.getStartDate()+"-"+cameraCardData.getEndDate());
                } else {
                    Utils.signOut(HlmStep2Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                }
            }else {
                idCardBackString = "";
                Utils.showNormalToast(resultData.getResultMsg());
                return;
            }

        }else if (TAG.equals("SUBMIT")){
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            // On success the decrypted body is only logged. Step 3 is started for result with code
            // 101, carrying the same three extras.
            if (resultData.getResultCode().equals("0000")) {
                String decryptStr = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                MyLog.d(decryptStr);

                Intent intent_next = new Intent(HlmStep2Activity.this, HlmStep3Activity.class);
                intent_next.putExtra("type",type);
                intent_next.putExtra("childSaruLruid",childSaruLruid);
                intent_next.putExtra("companyType",companyType);
                intent_next.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent_next,101);
            }else {
                Utils.showNormalToast(resultData.getResultMsg());
                return;
            }

        }else if (TAG.equals("INFO")){
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String decryptStr = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
                if (TextUtils.isEmpty(decryptStr)) {
                    Utils.signOut(HlmStep2Activity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(decryptStr);
                HlmMerchantData hlmMerchantData = new Gson().fromJson(decryptStr,HlmMerchantData.class);
                // Stored card images are loaded with Glide only when a URL is present. forntId and
                // backId then hold those URLs, so a resubmit without new photos sends them back.
                if (!TextUtils.isEmpty(hlmMerchantData.getLegalPersonCertFrontUrl())){
                    Glide.with(HlmStep2Activity.this).load(hlmMerchantData.getLegalPersonCertFrontUrl()).into(idcard_front);
                }
                if (!TextUtils.isEmpty(hlmMerchantData.getLegalPersonCertBackUrl())){
                    Glide.with(HlmStep2Activity.this).load(hlmMerchantData.getLegalPersonCertBackUrl()).into(idcard_back);
                }
                // Prefill overwrites any text already in these fields. A null value shows as empty
                // text, which submit then rejects.
                step2_email.setText(hlmMerchantData.getContactEmail());
                step2_name.setText(hlmMerchantData.getLegalPersonName());
                step2_idcard_exp.setText(hlmMerchantData.getLegalPersonCertTerm());
                step2_idcard.setText(hlmMerchantData.getLegalPersonCertNo());
                step2_phone.setText(hlmMerchantData.getLegalPersonPhone());
                forntId = hlmMerchantData.getLegalPersonCertFrontUrl();
                backId = hlmMerchantData.getLegalPersonCertBackUrl();
            }
        }
    }


    /**
     * A transport failure gives no tag, so the same connection-failed toast is shown whichever
     * request failed, and no field is reset.
     */
    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) dialog.dismiss();
        Utils.showNormalToast(R.string.connect_fail);

    }

    @Override
    public void onError(Response response) {
        // An error response is handled exactly like a failure: the dialog closes and the
        // connection-failed toast is shown.
        if (dialog.isShowing() && dialog != null) dialog.dismiss();
        Utils.showNormalToast(R.string.connect_fail);

    }
}
