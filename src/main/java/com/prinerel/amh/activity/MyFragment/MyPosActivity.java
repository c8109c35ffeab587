/*
 * Shows the signed-in user's list of POS devices. initView restores the user from shared
 * preferences and builds a form map holding only the encrypted saruLruid. It then posts that map
 * to the my-pos endpoint. onSuccess decrypts the reply with the user's secretKey and fills the
 * ListView through MyPosAdapter. Tapping a row opens a web detail page for that row's procSn. The
 * add button starts PosStep4Activity for a result, and a RESULT_OK reply reposts the same map to
 * refresh the list.
 */
package com.prinerel.amh.activity.MyFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MyPosListData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.activity.MainFragment.PosStep4Activity;
import com.prinerel.amh.adapter.MyPosAdapter;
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

public class MyPosActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn;
    /**
     * Restored in initView and used for the rest of the activity: its saruLruid goes into
     * requests, and its secretKey decrypts replies and encrypts the detail-page payload.
     */
    private UserData userData;
    private TextView my_pos_insert;
    /**
     * Set only in onSuccess; the item-click handler indexes getProcInfoVOList() by the tapped
     * position, so rows line up with what MyPosAdapter was given.
     */
    private MyPosListData myPosListData;
    private ListView my_pos_list;
    private LinearLayout my_pos_ll;
    private TextView my_pos_name;
    private TextView my_pos_sn;
    private TextView my_pos_state;
    /**
     * Built once in initView and reused unchanged for the refresh in onActivityResult.
     */
    private HashMap<String, String> params;
    private LinearLayout not_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pos);
        this.initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object data_userData = SPUtils.get(MyPosActivity.this, "userData", "", "userData");
        if (data_userData != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(data_userData.toString(), UserData.class);
        }
        // Without a stored user nothing below runs: no request is sent and no click handlers are
        // attached, so signing out is the only outcome.
        if (userData == null) {
            Utils.signOut(MyPosActivity.this);
            return;
        }
        params = new HashMap<>();
        // The id is encrypted with the key held in string resource b, not with the user's
        // secretKey, which is kept for reply payloads.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // The empty tag is never checked, because onSuccess handles every reply of this screen the
        // same way.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_MY_POS, params, MyPosActivity.this, "");


        my_pos_list = findViewById(R.id.my_pos_list);
        return_btn = (ImageView) findViewById(R.id.return_btn);
        return_btn.setOnClickListener(this);
        my_pos_ll = findViewById(R.id.my_pos_ll);
        not_details = findViewById(R.id.not_details);
        my_pos_insert = findViewById(R.id.my_pos_insert);
        my_pos_insert.setOnClickListener(this);

        // One object is shared by every item click; put replaces procSn each time, so it holds
        // only the most recently tapped row.
        JSONObject posJson = new JSONObject();


        my_pos_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                try {
                    posJson.put("procSn", (myPosListData.getProcInfoVOList().get(position).getProcSn()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent(MyPosActivity.this, BridgeWebViewActivity.class);
                intent.putExtra("type", "tousu");
                intent.putExtra("name", "我的机具");
                // The URL carries two encrypted values: saruLruid under the resource key, and the
                // JSON text of posJson (for example {"procSn": <row's procSn>}) under the user's
                // secretKey.
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/product/saruProductDetail?1=1" + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b))+"&params="+ThreeDES.encryptThreeDESECB(posJson+"",userData.getSecretKey()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.my_pos_insert:
                // Request code 1 is the value onActivityResult checks before refreshing.
                startActivityForResult(new Intent(MyPosActivity.this, PosStep4Activity.class), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the add screen re-fetches; a cancelled add leaves the
        // current list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_MY_POS, params, MyPosActivity.this, "");
        }
    }

    @Override
    public void onSuccess(String response, String tag) {
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(response, ResultData.class);
        // "0000" is the success code; any other code has its resultMsg shown as a plain toast,
        // without decryption.
        if (resultData.getResultCode().equals("0000")) {
            response = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            MyLog.d(response);
            // An empty decryption result is treated as an expired login: the user is signed out,
            // and no list is built.
            if (TextUtils.isEmpty(response)) {
                Utils.signOut(MyPosActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            myPosListData = gson.fromJson(response, MyPosListData.class);


            // Each reply gets a fresh adapter, replacing whatever list was shown before.
            my_pos_list.setAdapter(new MyPosAdapter(MyPosActivity.this, myPosListData));

            // An empty procInfoVOList reveals the not_details placeholder instead of rows.
            if (myPosListData.getProcInfoVOList().size() == 0) {
                not_details.setVisibility(View.VISIBLE);
            }
            // Runs after setAdapter so the height is measured from the rows just supplied.
            Utils.setListViewHeightBasedOnChildren(my_pos_list);
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        Utils.showNormalToast(R.string.connect_fail);
    }
}
