/*
 * Shows one user's device counts and a per-type device list, with links to the device list for a
 * type and to the transfer flow. initView reads queryLruid and kcNum, then posts the same
 * encrypted payload to two endpoints tagged "NUM" and "TYPE". onSuccess sends each reply to its
 * branch: "NUM" fills the four counter views and "TYPE" loads the list adapter. Because the two
 * branches write to separate views, the order in which the replies arrive does not matter.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.Product_4.ProductActData;
import com.prinerel.amh.Bean.Product_4.ProductTypeListData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.DeviceItemRVAdapter;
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

public class DeviceItemActivity extends BaseActivity implements MyCallBacks {
    private ImageView return_btn;
    private TextView manage_jihuo, manage_benyuejihuo, manage_jinrijihuo, manage_zongkucun, device_diaobo;
    private RecyclerView device_item_list;
    private DeviceItemRVAdapter mAdapter;
    private UserData userData;
    private JSONObject jsonData;
    /**
     * queryLruid chooses whose devices are counted and listed; kcNum is read from the Intent but
     * not used by the code shown.
     */
    private String kcNum, queryLruid;
    private HashMap<String, String> paramsData;
    private ProductTypeListData typeListData;
    private ProductActData numData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_item);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object obj = SPUtils.get(this, "userData", "", "userData");
        if (obj != null) {
            // 解析出保存的用户数据
            userData = new Gson().fromJson(obj.toString(), UserData.class);
        }
        // Signs out and returns before binding views, so neither request is sent without a stored
        // user.
        if (userData == null) {
            Utils.signOut(DeviceItemActivity.this);
            return;
        }
        // queryLruid为要查询的用户，kcNum由上一页传入
        queryLruid = getIntent().getStringExtra("queryLruid");
        kcNum = getIntent().getStringExtra("kcNum");
        // 实例化控件
        return_btn = findViewById(R.id.return_btn);
        manage_jihuo = findViewById(R.id.manage_jihuo);
        manage_benyuejihuo = findViewById(R.id.manage_benyuejihuo);
        manage_jinrijihuo = findViewById(R.id.manage_jinrijihuo);
        manage_zongkucun = findViewById(R.id.manage_zongkucun);
        device_item_list = findViewById(R.id.device_item_list);
        device_diaobo = findViewById(R.id.device_diaobo);
        // 添加点击事件
        return_btn.setOnClickListener(view -> this.finish());
        // The transfer flow starts from the logged-in user's own id, not from queryLruid, so it
        // always lists the current account's types.
        device_diaobo.setOnClickListener(v -> {
            // 点击跳转到调拨页面
            // 传递数据QueryLruid
            Intent intent = new Intent(DeviceItemActivity.this, DeviceDiaoBoTypeActivity.class);
            intent.putExtra("queryLruid", userData.getSaruLruid());
            startActivity(intent);
        });
        // 机具类型列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        device_item_list.setLayoutManager(layoutManager);
        mAdapter = new DeviceItemRVAdapter(this);
        // The empty view covers the time before the "TYPE" reply and any user with no device
        // types.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        device_item_list.setAdapter(mAdapter);
        device_item_list.setItemAnimator(null);
        // 设置Item的点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(DeviceItemActivity.this, MyDeviceActivity.class);
            intent.putExtra("queryLruid", queryLruid);
            intent.putExtra("category", mAdapter.getData().get(position).getCategory() + "");
            startActivity(intent);
        });
        /*
         * 请求机具数量统计和机具类型列表
         * */
        paramsData = new HashMap<>();
        jsonData = new JSONObject();
        try {
            // 要查询的用户的Lruid
            jsonData.put("queryLruid", queryLruid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The user id is encrypted with the resource key and the payload with the user's secret
        // key; both replies are decrypted with that secret key.
        paramsData.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsData.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonData), userData.getSecretKey()));

        // The "NUM" tag routes the reply to the counter branch; the "TYPE" request below uses the
        // same map, so its keys are not changed between the two calls.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL
                + ServerApiUtils.URL_API_PRODUCT_MANAGE_ACTIVITY, paramsData, DeviceItemActivity.this, "NUM");

        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL
                + ServerApiUtils.URL_API_PRODUCT_MANAGE_TYPE, paramsData, DeviceItemActivity.this, "TYPE");
    }

    @Override
    public void onLoadingBefore(Request request) {
    }

    @Override
    public void onSuccess(String response, String tag) {
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        // A code other than "0000" on either request shows the server message and changes no view.
        if (resultData.getResultCode().equals("0000")) {
            if (tag.equals("NUM")) {
                // An empty decrypted result signs the user out; if both replies come back empty,
                // sign-out and the toast happen once for each.
                String decrypt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("NUM:" + decrypt);
                numData = new Gson().fromJson(decrypt, ProductActData.class);
                // Appending "" turns each count into its string form before setText, so a count is
                // never read as a resource id.
                manage_jihuo.setText(numData.getMyProductAct() + "");
                manage_jinrijihuo.setText(numData.getMyProductNotAct() + "");
                manage_benyuejihuo.setText(numData.getMyProductStandard() + "");
                manage_zongkucun.setText(numData.getMyProduct() + "");
            } else if (tag.equals("TYPE")) {
                String decrypt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("TYPE:" + decrypt);
                // Loads the type rows that the click handler later reads by position through
                // getData().
                typeListData = new Gson().fromJson(decrypt, ProductTypeListData.class);
                mAdapter.setNewInstance(typeListData.getProcTypeList());
            }
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    /**
     * Error and failure callbacks are empty, so the counters and list stay at their layout
     * defaults when a request fails.
     */
    @Override
    public void onError(Response response) {
    }

    @Override
    public void onFailure(Request request, Exception e) {
    }
}
