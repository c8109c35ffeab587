/*
 * Lists message categories with their counts and opens a category's messages. initView loads the
 * stored user, signing out if there is none, and posts the encrypted saruLruid to the news-type
 * endpoint tagged "COUNT". onSuccess decrypts the reply with the user's secret key, parses it into
 * HomeMessageData and binds it to HomeMessageCountAdapter. Tapping a row with a nonzero count
 * first posts a "READ" request for that type; either way MessageItemActivity then starts with the
 * type. The params map and jsonObject are fields reused across requests, and data must be set by a
 * "COUNT" reply before a row can be tapped.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.HomeMessageData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.HomeMessageCountAdapter;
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

public class MessageCountActivity extends BaseActivity implements MyCallBacks {


    private ImageView return_btn;
    private ListView message_listview;
    private UserData userData;
    private HomeMessageData data;
    private HomeMessageCountAdapter mAdapter;
    /**
     * Shared form fields for every POST; each READ request rewrites saruLruid and adds or replaces
     * the encrypted "params" entry.
     */
    private HashMap<String, String> params;
    /**
     * Holds the "type" of the last tapped row; put replaces the key, so only one type is ever
     * sent.
     */
    private JSONObject jsonObject;
    private boolean flag = true;
    private RelativeLayout not_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_count);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object user = SPUtils.get(this, "userData", "", "userData");
        if (user != null && !TextUtils.isEmpty(user.toString())) {
            userData = new Gson().fromJson(user.toString(), UserData.class);
        } else {
            Utils.signOut(this);
            return;
        }
        return_btn = findViewById(R.id.return_btn);
        message_listview = findViewById(R.id.message_listview);
        not_details = findViewById(R.id.not_details);

        // return_btn clicks route to this activity's onClick, which finishes it.
        return_btn.setOnClickListener(this);
        params = new HashMap<>();
        jsonObject = new JSONObject();
        // The first request sends only saruLruid, encrypted with the key from R.string.b rather
        // than the per-user secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_NEWS_TYPE, params, this, "COUNT");

        message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A count of zero means there is nothing to mark read, so the screen opens
                // directly without contacting the server.
                if (data.getMessageList().get(position).getNum() == 0) {
                    Intent intent = new Intent(MessageCountActivity.this, MessageItemActivity.class);
                    intent.putExtra("type", data.getMessageList().get(position).getType());
                    startActivity(intent);
                } else {
                    try {
                        jsonObject.put("type", data.getMessageList().get(position).getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    // The body is the JSON object, e.g. {"type":T}, encrypted under the user's own
                    // secret key, while saruLruid uses the resource key.
                    params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
                    // The READ request is fired without waiting for its reply; MessageItemActivity
                    // starts at once, and the "READ" branch of onSuccess does nothing with the
                    // result.
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_NEWS_READ, params, MessageCountActivity.this, "READ");
                    Intent intent = new Intent(MessageCountActivity.this, MessageItemActivity.class);
                    intent.putExtra("type", data.getMessageList().get(position).getType());
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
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
    public void onSuccess(String result, String tag) {
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(result, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            String msg = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            MyLog.d(msg);

            if (tag.equals("COUNT")) {
                // A success code with an empty decrypted payload is read as an expired session:
                // the user is signed out and asked to log in again.
                if (TextUtils.isEmpty(msg)) {
                    Utils.signOut(MessageCountActivity.this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                data = gson.fromJson(msg, HomeMessageData.class);
                mAdapter = new HomeMessageCountAdapter(this, data);
                message_listview.setAdapter(mAdapter);
                // With no categories the list is hidden and the not_details placeholder is shown
                // instead.
                if (data.getMessageList().size() == 0) {
                    message_listview.setVisibility(View.GONE);
                    not_details.setVisibility(View.VISIBLE);
                }
            } else if (tag.equals("READ")) {

            }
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
