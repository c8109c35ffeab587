/*
 * Shows the messages of one category, given by the "type" extra. initView loads the stored user
 * and builds a JSON body of type, count and page. It encrypts that body with the user's secret key
 * and posts it, with the encrypted saruLruid, to the news-details endpoint. onSuccess decrypts the
 * reply and binds it to MessageDtlAdapter. Only one request is made per screen, always with count
 * "200" and page "1".
 */
package com.prinerel.amh.activity.MainFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MessageDtlData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.MessageDtlAdapter;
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

public class MessageItemActivity extends BaseActivity implements MyCallBacks {


    private ImageView return_btn;
    private HashMap<String, String> params;
    private JSONObject jsonObject;
    private String type;
    private UserData userData;
    /**
     * Sent as strings, not numbers, in the JSON body; nothing in this class changes count or page.
     */
    private String count = "200";
    private String page = "1";
    private ListView message_item_list;
    private LinearLayout not_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_item);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object user = SPUtils.get(this, "userData", "", "userData");
        // Only a missing user or one that Gson parses to null leads to signOut; Gson returns null
        // for empty JSON input, so an empty stored string also ends there.
        if (user != null) {
            userData = new Gson().fromJson(user.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        type = getIntent().getStringExtra("type");
        return_btn = findViewById(R.id.return_btn);
        not_details = findViewById(R.id.not_details);
        message_item_list = findViewById(R.id.message_item_list);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        params = new HashMap<>();
        jsonObject = new JSONObject();

        try {
            jsonObject.put("type", type);
            jsonObject.put("count", count);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body, e.g. {"type":T,"count":"200","page":"1"}, is encrypted with the per-user
        // secret key, while saruLruid uses the R.string.b key.
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        // The tag is empty because onSuccess serves only this one request and never reads it.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_NEWS_DETAILS, params, this, "");
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String result, String tag) {
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(result, ResultData.class);
        // "0000" marks success, and resultMsg is then the encrypted payload; otherwise resultMsg
        // is shown as toast text.
        if (resultData.getResultCode().equals("0000")) {
            String msg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            MyLog.d(msg);
            // An empty payload after decryption is read as an expired session, so the user is
            // signed out and asked to log in again.
            if (TextUtils.isEmpty(msg)) {
                Utils.signOut(MessageItemActivity.this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MessageDtlData messageDtlData = gson.fromJson(msg, MessageDtlData.class);
            message_item_list.setAdapter(new MessageDtlAdapter(this, messageDtlData));

        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onError(Response response) {

    }
}
