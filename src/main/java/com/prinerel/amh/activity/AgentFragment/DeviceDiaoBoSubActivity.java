/*
 * Lets the user choose a target customer and a payment mode, then submits a device transfer for
 * the serial-number range passed in by the previous screen. initView reads the SN extras, restores
 * the saved user and at once posts an empty query to load the customer list. The search button
 * posts again with the typed name or phone number. All replies arrive in onSuccess, where the tag
 * picks the path: "SUBMIT" closes the screen on success, and the empty tag decrypts the customer
 * list and rebuilds the adapter. A list tap records procLruid, which the submit button requires,
 * while state, set by the two option rows, decides refundLruid; the submit panel only appears
 * after the "next" button hides the type panel.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.DeviceDBCustomerData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.DeviceDiaoboCusAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for every button and as the MyCallBacks receiver for all three
 * requests, so onClick and onSuccess are the only entry points after initView.
 */
public class DeviceDiaoBoSubActivity extends BaseActivity implements MyCallBacks {
    private ImageView return_btn,device_quankuan_img,device_kouliu_img,device_diaobo_seach;
    private TextView device_kouliu,diaobo_type_next;
    private LinearLayout device_quankuan_ll,device_kouliu_ll,diaobo_type_ll;
    private EditText device_diaobo_input;
    private RelativeLayout diaobo_sub_ll;
    /**
     * One form map shared by the list, search and submit requests; every request overwrites both
     * keys, so no value from an earlier request is sent again.
     */
    private HashMap<String, String> params;
    private UserData userData;
    private String ApiType="0";
    /**
     * Filled from Intent extras in initView; sn, beginSn, endSn and procNum are only forwarded
     * unchanged in the submit payload, and tips becomes the label of the deduction option.
     */
    private String kouliu,sn,beginSn,endSn,procNum,type,tips;
    private ListView device_diaobo_cust_list;
    private TextView diaobo_submit;
    /**
     * state starts at "0", so a submit with no option tapped uses that mode; procLruid stays null
     * until a customer row is tapped.
     */
    private String  state="0",procLruid;
    /**
     * Holds the latest customer-list reply; the adapter is built from this same object, so list
     * positions match indexes into its saru list.
     */
    private DeviceDBCustomerData customerData;
    private DeviceDiaoboCusAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_diaobo_sub);
        initView();
    }

    private void initView() {
        kouliu=getIntent().getStringExtra("kouliu");
        sn=getIntent().getStringExtra("sn");
        beginSn=getIntent().getStringExtra("beginSn");
        endSn=getIntent().getStringExtra("endSn");
        procNum=getIntent().getStringExtra("procNum");
        type=getIntent().getStringExtra("type");
        tips=getIntent().getStringExtra("tips");

        NoticeUtils.setStatusTextColor(true, this);
        // If nothing is stored or it parses to null, the user is signed out and initView returns
        // before any view is bound or listener set.
        Object obj = SPUtils.get(this, "userData", "", "userData");
        if (obj != null) {
            // 解析出保存的用户数据
            userData = new Gson().fromJson(obj.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(DeviceDiaoBoSubActivity.this);
            return;
        }
        // 实例化控件
        return_btn = findViewById(R.id.return_btn);
        device_quankuan_img = findViewById(R.id.device_quankuan_img);
        device_kouliu = findViewById(R.id.device_kouliu);
        device_quankuan_ll = findViewById(R.id.device_quankuan_ll);
        device_kouliu_img = findViewById(R.id.device_kouliu_img);
        device_kouliu_ll = findViewById(R.id.device_kouliu_ll);
        diaobo_type_next = findViewById(R.id.diaobo_type_next);
        diaobo_type_ll = findViewById(R.id.diaobo_type_ll);
        device_diaobo_input = findViewById(R.id.device_diaobo_input);
        device_diaobo_seach = findViewById(R.id.device_diaobo_seach);
        device_diaobo_cust_list = findViewById(R.id.device_diaobo_cust_list);
        diaobo_submit = findViewById(R.id.diaobo_submit);
        diaobo_sub_ll = findViewById(R.id.diaobo_sub_ll);
        // 设置点击事件
        return_btn.setOnClickListener(this);
        device_quankuan_ll.setOnClickListener(this);
        device_kouliu_ll.setOnClickListener(this);
        diaobo_type_next.setOnClickListener(this);
        diaobo_submit.setOnClickListener(this);
        device_diaobo_seach.setOnClickListener(this);
        device_kouliu.setText(tips);
        // 网络请求处理数据
        params = new HashMap<>();
        // The first load sends an empty queryStr, which submit() itself refuses, so only this
        // startup request can ask with no filter.
        JSONObject object=new JSONObject();
        try {
            object.put("queryStr","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with a key from resources, while the JSON payload uses the
        // user's own secret key; onSuccess decrypts the reply with that same secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(object), userData.getSecretKey()));
        // The empty tag sends the reply to the customer-list branch of onSuccess.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL
                +ServerApiUtils.URL_API_AGENT_DEVICE_DIAOBO_MYCUST,params,DeviceDiaoBoSubActivity.this,"");

        // 设置Item的点击事件
        device_diaobo_cust_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 记录选中客户的SaruLruid
                procLruid=customerData.getSaruList().get(position).getSaruLruid();
                // 更新数据的列表的样式
                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                this.finish();
                break;
            case R.id.device_quankuan_ll:
                // The two option rows are exclusive: each sets state and shows only its own check
                // image.
                state="0";
                device_quankuan_img.setVisibility(View.VISIBLE);
                device_kouliu_img.setVisibility(View.GONE);
                break;
            case R.id.device_kouliu_ll:
                state="1";
                device_quankuan_img.setVisibility(View.GONE);
                device_kouliu_img.setVisibility(View.VISIBLE);
                break;
            case R.id.diaobo_type_next:
                // Swaps panels in place; nothing is reset, so the chosen state carries over to the
                // submit panel.
                diaobo_type_ll.setVisibility(View.GONE);
                diaobo_sub_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.device_diaobo_seach:
                submit();
                break;
            case R.id.diaobo_submit:
                // 调拨提交时向服务器请求，将之前调拨的五项数据加上refundLruid传到服务器
                if (TextUtils.isEmpty(procLruid)) {
                    Utils.showNormalToast("请选择调拨用户");
                }else {
                    ApiType="1";
                    JSONObject object=new JSONObject();
                    try {
                        object.put("procLruid",procLruid);
                        object.put("procSns",sn);
                        object.put("beginSn",beginSn);
                        object.put("endSn",endSn);
                        object.put("procNum",procNum);
                        // 全款传空，扣流量传当前账号
                        object.put("refundLruid",state.equals("0")?"":userData.getSaruLruid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Both keys are encrypted again because params may still hold the values of
                    // the last search.
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(object), userData.getSecretKey()));
                    // The "SUBMIT" tag makes onSuccess read the reply as a plain result instead of
                    // decrypting a customer list.
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL
                            +ServerApiUtils.URL_API_AGENT_DEVICE_DIAOBO_SUBMIT,params,DeviceDiaoBoSubActivity.this,"SUBMIT");
                }
                break;
        }
    }
    /**
     * 按输入的姓名或手机号查询客户
     */
    private void submit() {
        // Trimming makes a query of only spaces count as empty, so it shows the toast and sends
        // nothing.
        String queryStr = device_diaobo_input.getText().toString().trim();
        if (TextUtils.isEmpty(queryStr)) {
            Toast.makeText(this,"请输入姓名或手机号",Toast.LENGTH_SHORT).show();
            return;
        }else {
            JSONObject object=new JSONObject();
            try {
                object.put("queryStr",queryStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(object), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL
                    +ServerApiUtils.URL_API_AGENT_DEVICE_DIAOBO_MYCUST,params,DeviceDiaoBoSubActivity.this,"");
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
    }
    @Override
    public void onSuccess(String response, String tag)  {

        // Submit replies are not decrypted; resultMsg is shown as it comes, whether the transfer
        // worked or failed.
        if (tag.equals("SUBMIT")) {
            ResultData resultData = new Gson().fromJson(response, ResultData.class);
            // Only the result code "0000" takes the success path; any other code shows the server
            // message and keeps the screen open.
            if (resultData.getResultCode().equals("0000")) {
            /*机具调拨成功*/
                Utils.showNormalToast(resultData.getResultMsg());
                this.finish();
            }else {
            /*机具调拨失败*/
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }else {
            ResultData resultData = new Gson().fromJson(response, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                // An empty decrypted result is treated as an expired session: the user is signed
                // out and the list is left unchanged.
                String decrypt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                } else {
                    MyLog.d(decrypt);
                    customerData = new Gson().fromJson(decrypt, DeviceDBCustomerData.class);
                    // A new adapter is made for every list or search reply, so the previous row
                    // highlight is dropped with the old adapter.
                    adapter = new DeviceDiaoboCusAdapter(DeviceDiaoBoSubActivity.this,customerData);
                    device_diaobo_cust_list.setAdapter(adapter);
                }
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    /**
     * Error and failure callbacks do nothing, so a failed request leaves the screen as it was,
     * with no message.
     */
    @Override
    public void onError(Response response) {
    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
