/*
 * Shows the signed-in user's allocation records and opens a detail page for a tapped row. The
 * cached user is restored from preferences first, and if that fails the screen signs out before
 * any view or request is set up. The encrypted user identifier is then posted to the record
 * endpoint. A successful response is decrypted with the user's secret key and replaces the
 * adapter's whole list. A row tap builds a web-view URL whose params carry that row's id,
 * encrypted with the same secret key.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.DeviceDBRecordData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.DeviceDBRecordAdapter;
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
 * 调拨记录
 */
public class DeviceDBRecordActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn;
    private LinearLayout not_details;
    private RecyclerView record_list;
    /**
     * Set once in initView and holds the secret key used both to decrypt responses and to encrypt
     * row params; onSuccess can use it freely because the request is only sent after the null
     * check below.
     */
    private UserData userData;
    private DeviceDBRecordAdapter mAdapter;
    private HashMap<String, String> params;
    /**
     * Last decoded response; only its list reaches the adapter.
     */
    private DeviceDBRecordData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_db_record);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        // The stored value is JSON text parsed back into UserData, so a missing or unparsable
        // entry leaves userData null and leads to sign-out.
        Object o = SPUtils.get(this, "userData", "", "userData");
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        if (userData == null) {
            // Returning here skips all view binding and the network request, so no later code runs
            // with a null user.
            Utils.signOut(this);
            return;
        }
        return_btn = findViewById(R.id.return_btn);
        not_details = findViewById(R.id.not_details);
        record_list = findViewById(R.id.record_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        record_list.setLayoutManager(layoutManager);

        mAdapter = new DeviceDBRecordAdapter(this);
        // The adapter shows this view whenever its list is empty, which includes the time before
        // the first response arrives.
        mAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        record_list.setAdapter(mAdapter);
        // With no animator, setNewInstance swaps the whole list without change animations.
        record_list.setItemAnimator(null);

        return_btn.setOnClickListener(this);

        params = new HashMap<>();
        // One object shared by every row click; each click overwrites "id", so the URL always
        // carries only the row tapped last.
        JSONObject jsonObject = new JSONObject();
        // The identifier is encrypted with a key from resources, not with the user's secret key;
        // it is the only form field this request sends.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // onSuccess ignores the tag here, since this screen sends a single request.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_DB_RECORD, params, this, "DIAOBO_RECORD");

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            try {
                // The id is appended to an empty string so it is stored as text.
                jsonObject.put("id", mAdapter.getData().get(position).getId()+"");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, BridgeWebViewActivity.class);
            intent.putExtra("type", "device");
            intent.putExtra("name", "调拨详情");
            // Uses the same two keys as the request: the identifier with the resource key and the
            // params JSON with the user's secret key.
            intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/product/waterInfo" +
                    "?saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) +
                    "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the return button is handled here; BaseActivity sees every click first through
        // super.
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String response, String tag) {
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        // Code "0000" means resultMsg holds ciphertext; any other code means resultMsg is plain
        // text shown as a toast.
        if (resultData.getResultCode().equals("0000")) {
            String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result is treated as an expired session, so the user is signed
            // out instead of seeing an empty list.
            if (TextUtils.isEmpty(s)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(s);
            data = new Gson().fromJson(s, DeviceDBRecordData.class);
            // Replaces rather than appends, so a repeated response never duplicates rows.
            mAdapter.setNewInstance(data.getList());

        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    /**
     * HTTP errors and failures leave the empty view in place and show nothing.
     */
    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
