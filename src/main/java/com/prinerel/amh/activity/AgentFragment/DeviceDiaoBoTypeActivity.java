/*
 * Lists the device types a user holds and lets one be picked before going on to
 * DeviceDiaoBoActivity. initView restores the saved user, reads queryLruid from the Intent and
 * posts it, with isAllocSn set to "1", under the tag "TYPE". onSuccess decrypts the reply into
 * ProductTypeListData and hands its type list to the adapter. A row tap stores that row's category
 * and highlights it, and the "next" button only starts the next screen once a category has been
 * chosen.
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
import com.prinerel.amh.Bean.Product_4.ProductTypeListData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.DeviceDiaoboTypeRVAdapter;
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
 * Only replies tagged "TYPE" are handled; the success branch ignores any other tag.
 */
public class DeviceDiaoBoTypeActivity extends BaseActivity implements MyCallBacks {
    private ImageView return_btn;
    private TextView diaobo_record, diaobo_type_next;
    private RecyclerView device_diaobo_type_list;
    private DeviceDiaoboTypeRVAdapter mAdapter;
    private UserData userData;
    private JSONObject jsonData;
    /**
     * category stays null until a row is tapped, so the "next" button shows a toast and does not
     * navigate.
     */
    private String kcNum, queryLruid, category;
    private HashMap<String, String> paramsData;
    private ProductTypeListData typeListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_diao_bo_type);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object obj = SPUtils.get(this, "userData", "", "userData");
        if (obj != null) {
            // 解析出保存的用户数据
            userData = new Gson().fromJson(obj.toString(), UserData.class);
        }
        // Signs out and returns before any listener or request is set up, so the screen stays
        // inert.
        if (userData == null) {
            Utils.signOut(DeviceDiaoBoTypeActivity.this);
            return;
        }
        // 获取传过来的QueryLruid的值
        queryLruid = getIntent().getStringExtra("queryLruid");

        findViewById(R.id.return_btn).setOnClickListener(v -> this.finish());
        findViewById(R.id.diaobo_record).setOnClickListener(v -> startActivity(new Intent(this, DeviceDBRecordActivity.class)));

        device_diaobo_type_list = findViewById(R.id.device_diaobo_type_list);
        findViewById(R.id.diaobo_type_next).setOnClickListener(v -> {
            // TextUtils.isEmpty catches both null and "", so the first tap on "next" before any
            // selection shows the prompt.
            if (!TextUtils.isEmpty(category)) {
                Intent intent = new Intent(this, DeviceDiaoBoActivity.class);
                intent.putExtra("category", category);
                startActivity(intent);
            } else {
                Utils.showNormalToast("请选择机器类型");
            }
        });

        /*机具类型列表展示*/
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        device_diaobo_type_list.setLayoutManager(layoutManager);
        mAdapter = new DeviceDiaoboTypeRVAdapter(this);
        // The empty view is shown while the list is empty, which includes the time before the
        // reply arrives.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        device_diaobo_type_list.setAdapter(mAdapter);
        device_diaobo_type_list.setItemAnimator(null);
        // 设置Item的点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Appending "" turns the category value into its string form, which is sent on as the
            // "category" extra.
            category = mAdapter.getData().get(position).getCategory() + "";
            mAdapter.setSelection(position);
            mAdapter.notifyDataSetChanged();
        });

        paramsData = new HashMap<>();
        jsonData = new JSONObject();
        try {
            jsonData.put("queryLruid", queryLruid);
            // Sent with every type request from this screen; DeviceItemActivity sends the same
            // request without this field.
            jsonData.put("isAllocSn", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The user id is encrypted with the resource key and the payload with the user's secret
        // key, matching the decryption in onSuccess.
        paramsData.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        paramsData.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonData), userData.getSecretKey()));

        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL
                + ServerApiUtils.URL_API_PRODUCT_MANAGE_TYPE, paramsData, DeviceDiaoBoTypeActivity.this, "TYPE");
    }

    @Override
    public void onLoadingBefore(Request request) {
    }

    @Override
    public void onSuccess(String response, String tag) {
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        // Only "0000" takes the success path; other codes show the server message and leave the
        // list empty.
        if (resultData.getResultCode().equals("0000")) {
            if (tag.equals("TYPE")) {
                // An empty decrypted result is read as an expired session, which signs the user
                // out.
                String decrypt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(decrypt)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d("TYPE:" + decrypt);
                typeListData = new Gson().fromJson(decrypt, ProductTypeListData.class);
                // Replaces the adapter's whole list, so any selection set earlier refers to the
                // new data.
                mAdapter.setNewInstance(typeListData.getProcTypeList());
            }
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onError(Response response) {
    }

    @Override
    public void onFailure(Request request, Exception e) {
    }
}
