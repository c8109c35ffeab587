/*
 * Lets the user search, by keyword, the branch banks under the parent bank whose id arrives in the
 * parentId extra, and hands the chosen branch back to the caller. A tap on the search button runs
 * submit, which builds a JSON query, encrypts it and posts it. The response comes back through the
 * MyCallBacks methods under the "LIST" tag, is decrypted with the same user secret key and fills
 * the list adapter. Tapping a row puts its cnapsNo and bankName into the result intent with
 * RESULT_OK and closes the screen.
 */
package com.prinerel.amh.activity.MainFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.Step3ZHData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.HlmStep3Adapter;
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

public class HlmStep3SearchActivity extends BaseActivity implements MyCallBacks {
    private ImageView return_btn;
    private TextView search_btn;
    private EditText search_info;
    private String parentId;
    private RecyclerView search_list;
    private HlmStep3Adapter adapter;
    private UserData userData;
    private Step3ZHData zhData;
    /**
     * Created once in initView and reused for every search, so each submit overwrites the same
     * keys instead of building a fresh request.
     */
    private HashMap<String, String> params;
    private JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_step3_search);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        // Stored login data supplies the id and secret key that encrypt each request and decrypt
        // each reply; when nothing is stored the user is signed out.
        Object o = SPUtils.get(this, "userData", "", "userData");
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        } else {
            Utils.signOut(this);
        }
        params = new HashMap<>();
        jsonObject = new JSONObject();
        // Sent as bankId with every search; if the extra is absent the value is null and
        // JSONObject.put drops the key from the query.
        parentId = getIntent().getStringExtra("parentId");

        return_btn = findViewById(R.id.return_btn);
        search_info = findViewById(R.id.search_info);
        search_btn = findViewById(R.id.search_btn);
        search_list = findViewById(R.id.search_list);
        return_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        search_list.setLayoutManager(layoutManager);
        adapter = new HlmStep3Adapter();
        search_list.setAdapter(adapter);
        search_list.setItemAnimator(null);//防止闪烁
        // The adapter shows this view whenever its data list is empty, both before the first
        // search and after a search that finds nothing.
        @SuppressLint("InflateParams") View emptyView = LayoutInflater.from(this).inflate(R.layout.list_not_details, null);
        adapter.setEmptyView(emptyView);
        // The lambda's adapter parameter shadows the field, so the field is reached through
        // this.adapter; position indexes the list set by the latest search.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("cnapsNo", this.adapter.getData().get(position).getCnapsNo());
            intent.putExtra("bankName", this.adapter.getData().get(position).getChildBankName());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.search_btn:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimming means input of only spaces counts as empty and is rejected before any request
        // is sent.
        String nameCode = search_info.getText().toString().trim();
        if (TextUtils.isEmpty(nameCode)) {
            Toast.makeText(HlmStep3SearchActivity.this, "请输入关键字搜索", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            jsonObject.put("bankId", parentId);
            jsonObject.put("bankName", nameCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The user id is encrypted with the key from string resource b, while the JSON query uses
        // the user's own secret key, the same key that later decrypts the reply.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // The "LIST" tag is what onSuccess checks to route this response.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_HLM_DG_ZHIHANG, params, HlmStep3SearchActivity.this, "LIST");
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String result, String type) {
        if (type.equals("LIST")) {
            ResultData resultData = new Gson().fromJson(result, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String res = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                // An empty decrypted reply is taken as an expired login: the user is signed out
                // and told to log in again.
                if (TextUtils.isEmpty(res)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(res);
                zhData = new Gson().fromJson(res, Step3ZHData.class);
                // Replaces the whole list with the new results; an empty result list brings back
                // the empty view.
                adapter.setNewInstance(zhData.getChildBankList());
            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    /**
     * Network failures and error responses leave the list unchanged and show no message.
     */
    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onError(Response response) {

    }
}
