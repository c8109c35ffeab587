/*
 * Shows the devices under a queried account in five status tabs, and opens a detail web page when
 * a row is tapped. initView reads queryLruid and category from the launching Intent, restores the
 * logged-in UserData and posts an encrypted list query; submit sends the same query again, limited
 * to a typed serial number. Both requests answer through the MyCallBacks methods here: onSuccess
 * decrypts the reply into dtlData, fills the five counters and builds a new adapter. The shared
 * type field links the tab click handler, the adapter and the row click handler, so a tapped row
 * is looked up in the same list the adapter is showing.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.DeviceDetailsData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.DeviceDetailsAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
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

public class MyDeviceActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn;
    private UserData userData;
    private LoadingDialog dialog;

    private EditText my_device_input;
    private ImageView my_device_seach;
    private ListView device_details_list;
    private TextView device_details_title;
    private TextView my_device_qb_name;
    private TextView my_device_qb_num;
    private View my_device_qb_line;
    private LinearLayout my_device_qb_ll;
    private TextView my_device_wjh_name;
    private TextView my_device_wjh_num;
    private View my_device_wjh_line;
    private LinearLayout my_device_wjh_ll;
    private TextView my_device_wsy_name;
    private TextView my_device_wsy_num;
    private View my_device_wsy_line;
    private LinearLayout my_device_wsy_ll;
    private TextView my_device_zhy_name;
    private TextView my_device_zhy_num;
    private View my_device_zhy_line;
    private LinearLayout my_device_zhy_ll;
    private TextView my_device_yls_name;
    private TextView my_device_yls_num;
    private View my_device_yls_line;
    private LinearLayout my_device_yls_ll;

    //当前列表：0 procAll；1 procNotAct；2 procAct；3 procNotUse；4 procLost
    private String type="0";

    /**
     * One form body reused by initView and submit; both keys are overwritten before every post, so
     * nothing from an earlier request is sent again.
     */
    private HashMap<String, String> params;
    private String category;
    private String queryLruid;
    /**
     * Last decrypted reply, null until the first onSuccess; rows only exist once an adapter has
     * been built from it, so the row click handler never sees it null.
     */
    private DeviceDetailsData dtlData;
    private DeviceDetailsAdapter dtlAdapter;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);
        initView();
    }

    private void initView() {
        // A missing extra gives null here, and JSONObject.put with a null value removes the key,
        // so that field is then left out of the request JSON.
        queryLruid = getIntent().getStringExtra("queryLruid");
        category = getIntent().getStringExtra("category");
        title = getIntent().getStringExtra("title");

        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);
        // The stored login is saved as JSON text; if none can be restored the activity signs out
        // and returns before any view is bound or any request is sent.
        Object userDataObject = SPUtils.get(this, "userData", "", "userData");
        if (userDataObject != null)
            userData = new Gson().fromJson(userDataObject.toString(), UserData.class);
        if (userData == null) {
            Utils.signOut(this);
            return;
        }

        return_btn = (ImageView) findViewById(R.id.return_btn);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_device_input = (EditText) findViewById(R.id.my_device_input);
        my_device_seach = (ImageView) findViewById(R.id.my_device_seach);
        my_device_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        device_details_list = (ListView) findViewById(R.id.device_details_list);
        device_details_title = (TextView) findViewById(R.id.device_details_title);
        my_device_qb_name = (TextView) findViewById(R.id.my_device_qb_name);
        my_device_qb_num = (TextView) findViewById(R.id.my_device_qb_num);
        my_device_qb_line = findViewById(R.id.my_device_qb_line);
        my_device_qb_ll = (LinearLayout) findViewById(R.id.my_device_qb_ll);
        my_device_wjh_name = (TextView) findViewById(R.id.my_device_wjh_name);
        my_device_wjh_num = (TextView) findViewById(R.id.my_device_wjh_num);
        my_device_wjh_line = findViewById(R.id.my_device_wjh_line);
        my_device_wjh_ll = (LinearLayout) findViewById(R.id.my_device_wjh_ll);
        my_device_wsy_name = (TextView) findViewById(R.id.my_device_wsy_name);
        my_device_wsy_num = (TextView) findViewById(R.id.my_device_wsy_num);
        my_device_wsy_line = findViewById(R.id.my_device_wsy_line);
        my_device_wsy_ll = (LinearLayout) findViewById(R.id.my_device_wsy_ll);
        my_device_zhy_name = (TextView) findViewById(R.id.my_device_zhy_name);
        my_device_zhy_num = (TextView) findViewById(R.id.my_device_zhy_num);
        my_device_zhy_line = findViewById(R.id.my_device_zhy_line);
        my_device_zhy_ll = (LinearLayout) findViewById(R.id.my_device_zhy_ll);
        my_device_yls_name = (TextView) findViewById(R.id.my_device_yls_name);
        my_device_yls_num = (TextView) findViewById(R.id.my_device_yls_num);
        my_device_yls_line = findViewById(R.id.my_device_yls_line);
        my_device_yls_ll = (LinearLayout) findViewById(R.id.my_device_yls_ll);
        my_device_qb_ll.setOnClickListener(this);
        my_device_wjh_ll.setOnClickListener(this);
        my_device_wsy_ll.setOnClickListener(this);
        my_device_zhy_ll.setOnClickListener(this);
        my_device_yls_ll.setOnClickListener(this);

        // The first query sends an empty procSn so the server returns the full list; submit sends
        // the same body with the typed serial number instead.
        params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("queryLruid", queryLruid);
            jsonObject.put("category", category);
            jsonObject.put("procSn", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // saruLruid is encrypted with the app's string resource key, while the query JSON is
        // encrypted with the user's own secretKey, the same key onSuccess uses to decrypt the
        // reply.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_MY_LIST,
                params, this, "");


        // Created once and shared by every tap, and each tap overwrites procSn. Example: with type
        // "2" and position 3, procSn comes from dtlData.getProcAct().get(3). A type outside 0 to 4
        // would leave the previous tap's procSn in place.
        final JSONObject deviceJson = new JSONObject();
        device_details_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (type.equals("0")) {
                        deviceJson.put("procSn", dtlData.getProcAll().get(position).getProcSn());
                    } else if (type.equals("1")) {
                        deviceJson.put("procSn", dtlData.getProcNotAct().get(position).getProcSn());
                    } else if (type.equals("2")) {
                        deviceJson.put("procSn", dtlData.getProcAct().get(position).getProcSn());
                    } else if (type.equals("3")) {
                        deviceJson.put("procSn", dtlData.getProcNotUse().get(position).getProcSn());
                    } else if (type.equals("4")) {
                        deviceJson.put("procSn", dtlData.getProcLost().get(position).getProcSn());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(MyDeviceActivity.this, BridgeWebViewActivity.class);
                intent.putExtra("type", "device");
                intent.putExtra("name", "机器详情");
                // The detail page gets the same two encrypted values as the form posts, passed
                // here as query parameters on the URL.
                intent.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/product/productDetail?saruLruid=" +
                        ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)) +
                        "&params=" + ThreeDES.encryptThreeDESECB(String.valueOf(deviceJson), userData.getSecretKey()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String result, String tag) {

        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }

        // Only "0000" counts as success; any other code shows resultMsg as it is, without
        // decrypting it.
        ResultData resultData = new Gson().fromJson(result, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {
            String resultTxt = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            // An empty decryption result is treated as an expired session: the user is signed out
            // and the screen is left unchanged.
            if (TextUtils.isEmpty(resultTxt)) {
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(resultTxt);
            dtlData = new Gson().fromJson(resultTxt, DeviceDetailsData.class);
            // Each count gets + "" so that setText receives a string. The zhy tab shows
            // getProcInvalidActNum, even though that tab lists procNotUse.
            my_device_qb_num.setText(dtlData.getProcAllNum() + "");
            my_device_wjh_num.setText(dtlData.getProcNotActNum() + "");
            my_device_wsy_num.setText(dtlData.getProcActNum() + "");
            my_device_zhy_num.setText(dtlData.getProcInvalidActNum() + "");
            my_device_yls_num.setText(dtlData.getProcLostNum() + "");
            // A new adapter is built for every reply so that it holds the new dtlData, and it
            // starts from the current type.
            dtlAdapter = new DeviceDetailsAdapter(this, dtlData, type);
            device_details_list.setAdapter(dtlAdapter);
        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        my_device_qb_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_device_wjh_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_device_zhy_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_device_yls_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_device_wsy_name.setTextColor(getResources().getColor(R.color.content_txt_color));
        my_device_qb_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_device_wjh_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_device_zhy_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_device_yls_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_device_wsy_num.setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        my_device_qb_line.setVisibility(View.GONE);
        my_device_wjh_line.setVisibility(View.GONE);
        my_device_zhy_line.setVisibility(View.GONE);
        my_device_yls_line.setVisibility(View.GONE);
        my_device_wsy_line.setVisibility(View.GONE);

        switch (view.getId()) {
            case R.id.my_device_qb_ll:
                type = "0";
                if (dtlAdapter != null) {
                    dtlAdapter.type = type;
                    dtlAdapter.notifyDataSetChanged();
                }
                my_device_qb_name.setTextColor(getResources().getColor(R.color.new_content));
                my_device_qb_num.setTextColor(getResources().getColor(R.color.new_content));
                my_device_qb_line.setVisibility(View.VISIBLE);
                break;
            case R.id.my_device_wjh_ll:
                type = "1";
                if (dtlAdapter != null) {
                    dtlAdapter.type = type;
                    dtlAdapter.notifyDataSetChanged();
                }
                my_device_wjh_name.setTextColor(getResources().getColor(R.color.new_content));
                my_device_wjh_num.setTextColor(getResources().getColor(R.color.new_content));
                my_device_wjh_line.setVisibility(View.VISIBLE);
                break;
            case R.id.my_device_wsy_ll:
                type = "2";
                if (dtlAdapter != null) {
                    dtlAdapter.type = type;
                    dtlAdapter.notifyDataSetChanged();
                }
                my_device_wsy_name.setTextColor(getResources().getColor(R.color.new_content));
                my_device_wsy_num.setTextColor(getResources().getColor(R.color.new_content));
                my_device_wsy_line.setVisibility(View.VISIBLE);
                break;
            case R.id.my_device_zhy_ll:
                type = "3";
                if (dtlAdapter != null) {
                    dtlAdapter.type = type;
                    dtlAdapter.notifyDataSetChanged();
                }
                my_device_zhy_name.setTextColor(getResources().getColor(R.color.new_content));
                my_device_zhy_num.setTextColor(getResources().getColor(R.color.new_content));
                my_device_zhy_line.setVisibility(View.VISIBLE);
                break;
            case R.id.my_device_yls_ll:
                type = "4";
                if (dtlAdapter != null) {
                    dtlAdapter.type = type;
                    dtlAdapter.notifyDataSetChanged();
                }
                my_device_yls_name.setTextColor(getResources().getColor(R.color.new_content));
                my_device_yls_num.setTextColor(getResources().getColor(R.color.new_content));
                my_device_yls_line.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The input is trimmed first, so blank input shows a toast and sends nothing. Otherwise the
     * list query is repeated with procSn set, and the reply replaces dtlData and the counters in
     * the same way as the first load.
     */
    private void submit() {
        final String deviceInput = my_device_input.getText().toString().trim();
        if (TextUtils.isEmpty(deviceInput)) {
            Toast.makeText(this, "请输入机器sn号", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("queryLruid", queryLruid);
            jsonObject.put("category", category);
            jsonObject.put("procSn", deviceInput);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // saruLruid is encrypted again here although it was already set in initView; each call
        // builds its own encrypted values.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_PRODUCT_MANAGE_MY_LIST,
                params, this, "");
    }

}
