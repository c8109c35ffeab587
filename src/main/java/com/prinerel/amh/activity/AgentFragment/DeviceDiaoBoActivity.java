/*
 * Starts a device allocation in one of two modes: picking SNs from a list (type "1") or entering a
 * batch count with a start and end SN (type "2"). On creation the category from the intent is
 * encrypted and posted to the list endpoint. The response builds the ListView adapter and supplies
 * the price and remark that both modes forward. The first switch to the batch tab fetches the
 * contiguous-SN hint, reusing the same form params. Next either joins the checked rows' SNs or
 * validates the batch fields, and both paths open DeviceDiaoBoSubActivity with the same extra
 * keys. Mode, loaded data and check marks live in shared fields.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.DeviceDBListData;
import com.prinerel.amh.Bean.DeviceDBSnData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.DeviceDiaoboAdapter;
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
 * 发起调拨
 */
public class DeviceDiaoBoActivity extends BaseActivity implements MyCallBacks {

    private ImageView return_btn;
    private UserData userData;
    private TextView tv_xuanze;
    private View line_xuanze;
    private TextView tv_piliang;
    private View line_piliang;
    private ListView diaobo_list;
    private DeviceDiaoboAdapter adapter;
    /**
     * Rebuilt from scratch on every Next tap in select mode; it is built with a leading comma that
     * is stripped before it is sent.
     */
    private String sn1 = "";
    /**
     * Only the two tab clicks change this, and Next uses it to pick the path; the screen opens in
     * select mode.
     */
    private String type = "1";
    /**
     * Read from the "category" intent extra and placed into the request JSON; a missing extra
     * gives null here.
     */
    private String category;
    /**
     * Built once in initView and reused by the batch-tab request, so both endpoints receive
     * identical encrypted fields.
     */
    private HashMap<String, String> params;
    private JSONObject jsonObject;
    /**
     * Null until the list response arrives; the select-all box, Next and submit all check it
     * before use.
     */
    private DeviceDBListData listData;
    /**
     * Stays null until the first successful contiguous-SN response, and the batch tab uses that
     * null as its cue to request.
     */
    private DeviceDBSnData snData;
    private EditText diaobo_shuliang;
    private EditText diaobo_start;
    private EditText diaobo_end;
    private TextView diaobo_lianxu_sn;
    private TextView diaobo_next;
    private TextView diaobo_record;
    private LinearLayout diaobo_piliang_ll;
    private CheckBox diaobo_check;
    //记录 CheckBox(复选框)点击的位置 以便于之后取值
    private SparseBooleanArray checkedItemPositions = new SparseBooleanArray();
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_diaobo);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        Object o = SPUtils.get(this, "userData", "", "userData");
        if (o != null) {
            userData = new Gson().fromJson(o.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        category = getIntent().getStringExtra("category");

        return_btn = findViewById(R.id.return_btn);
        tv_xuanze = findViewById(R.id.tv_xuanze);
        line_xuanze = findViewById(R.id.line_xuanze);
        tv_piliang = findViewById(R.id.tv_piliang);
        line_piliang = findViewById(R.id.line_piliang);
        diaobo_list = findViewById(R.id.diaobo_list);

        diaobo_shuliang = findViewById(R.id.diaobo_shuliang);
        diaobo_start = findViewById(R.id.diaobo_start);
        diaobo_end = findViewById(R.id.diaobo_end);

        diaobo_lianxu_sn = findViewById(R.id.diaobo_lianxu_sn);
        diaobo_piliang_ll = findViewById(R.id.diaobo_piliang_ll);
        diaobo_next = findViewById(R.id.diaobo_next);
        diaobo_record = findViewById(R.id.diaobo_record);
        diaobo_check = findViewById(R.id.diaobo_check);

        // Does nothing before the list loads. Each row is marked in both checkedItemPositions and
        // the ListView's own check state, so Next sees the selection whether or not a row was
        // tapped first.
        diaobo_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listData == null || adapter == null) {
                return;
            }
            if (diaobo_check.isChecked()) {
                //全选所有条目
                for (int i = 0; i < listData.getProcList().size(); i++) {
                    // Positions run from 0 to procList size minus 1, the same indices Next reads
                    // back.
                    checkedItemPositions.put(i, true);
                    boolean itemChecked = diaobo_list.isItemChecked(i);
                    if (!itemChecked) {
                        diaobo_list.setItemChecked(i, true);
                    }
                }
                // Redraws the rows so their check boxes match the new state.
                adapter.notifyDataSetChanged();
            } else {
                //全不选所有条目
                for (int i = 0; i < listData.getProcList().size(); i++) {
                    checkedItemPositions.put(i, false);
                    boolean itemChecked = diaobo_list.isItemChecked(i);
                    if (itemChecked) {
                        diaobo_list.setItemChecked(i, false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        diaobo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //赋值给临时标记
                checkedItemPositions = diaobo_list.getCheckedItemPositions();
                //查看指定位置的值
                boolean checked = checkedItemPositions.get(position);
            }
        });

        return_btn.setOnClickListener(this);
        tv_xuanze.setOnClickListener(this);
        tv_piliang.setOnClickListener(this);
        diaobo_next.setOnClickListener(this);
        diaobo_record.setOnClickListener(this);

        params = new HashMap<>();
        jsonObject = new JSONObject();
        try {
            jsonObject.put("category", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The identifier uses the resource key, while the category JSON uses the user's secret
        // key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // The "DIAOBO_LIST" tag routes the response to the list branch of onSuccess; every other
        // tag goes to the SN branch.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_DEVICE_DIAOBO_LIST, params, this, "DIAOBO_LIST");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.tv_xuanze:
                //切换到选择
                type = "1";
                tv_xuanze.setTextColor(getResources().getColor(R.color.new_content));
                tv_piliang.setTextColor(getResources().getColor(R.color.content_txt_color));
                line_xuanze.setVisibility(View.VISIBLE);
                line_piliang.setVisibility(View.GONE);
                diaobo_list.setVisibility(View.VISIBLE);
                diaobo_piliang_ll.setVisibility(View.GONE);
                break;
            case R.id.tv_piliang:
                //切换到批量
                type = "2";
                // Requested only until a successful response sets snData; after that, switching
                // tabs only changes visibility.
                if (snData == null) {
                    OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_DEVICE_DIAOBO_LIANXU, params, this, "LIANXU");
                }
                tv_xuanze.setTextColor(getResources().getColor(R.color.content_txt_color));
                tv_piliang.setTextColor(getResources().getColor(R.color.new_content));
                line_xuanze.setVisibility(View.GONE);
                line_piliang.setVisibility(View.VISIBLE);
                diaobo_list.setVisibility(View.GONE);
                diaobo_piliang_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.diaobo_next:
                //选择页面
                if (type.equals("1")) {
                    // Example: with rows 0 and 2 checked and SNs A and C, the loop builds ",A,C"
                    // and the substring below sends "A,C".
                    sn1 = "";
                    // A null listData ends the loop at once and leaves sn1 empty, which leads to
                    // the prompt below.
                    for (int i = 0; listData != null && i < listData.getProcList().size(); i++) {
                        if (checkedItemPositions.get(i)) {
                            sn1 = sn1 + "," + listData.getProcList().get(i).getProcSn();
                        }
                    }

                    // sn1 still holds the value assigned above when no row was checked, so the
                    // user is asked to pick one.
                    if (sn1 == "") {
                        Utils.showNormalToast("请选择SN号");
                    } else {
                        Intent intent = new Intent(this, DeviceDiaoBoSubActivity.class);
                        intent.putExtra("sn", sn1.substring(1, sn1.length()));
                        // Select mode sends zero range bounds, an empty count and type "0"; submit
                        // sends type "1" with the entered values instead.
                        intent.putExtra("beginSn", "0");
                        intent.putExtra("endSn", "0");
                        intent.putExtra("procNum", "");
                        intent.putExtra("type", "0");
                        intent.putExtra("kouliu", listData.getProcPrice());
                        intent.putExtra("tips", listData.getProcAllotRemark());
                        startActivity(intent);
                        // Select mode closes this screen after opening the next one, while batch
                        // submit keeps it open.
                        finish();
                    }
                } else {
                    //批量页面
                    submit();
                }
                MyLog.d(diaobo_list.getCheckedItemCount() + sn1);
                break;
            case R.id.diaobo_record:
                //跳转下拨记录
                Intent intent = new Intent(this, DeviceDBRecordActivity.class);
                startActivity(intent);
                break;

        }
    }

    /**
     * Checks count, start and end in that order, and the first empty field stops with its own
     * toast. No numeric or range check is made. listData must be loaded because its price and
     * remark are forwarded.
     */
    private void submit() {
        String procNum = diaobo_shuliang.getText().toString().trim();
        String start = diaobo_start.getText().toString().trim();
        String end = diaobo_end.getText().toString().trim();

        if (TextUtils.isEmpty(procNum)) {
            Toast.makeText(this, "请输入下拨台数", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(start)) {
            Toast.makeText(this, "请输入起始SN号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(end)) {
            Toast.makeText(this, "请输入结束SN号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Comes after the field checks, so the loading toast only appears once all three inputs
        // are filled.
        if (listData == null) {
            Toast.makeText(this, "数据加载中，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, DeviceDiaoBoSubActivity.class);
        intent.putExtra("sn", "");
        intent.putExtra("beginSn", start);
        intent.putExtra("endSn", end);
        intent.putExtra("procNum", procNum);
        intent.putExtra("type", "1");
        intent.putExtra("kouliu", listData.getProcPrice());
        intent.putExtra("tips", listData.getProcAllotRemark());
        startActivity(intent);
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String response, String tag) {
        if (tag.equals("DIAOBO_LIST")) {
            ResultData resultData = new Gson().fromJson(response, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(s)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(s);
                // Replaced on each list response, together with a fresh adapter built from it.
                listData = new Gson().fromJson(s, DeviceDBListData.class);

                adapter = new DeviceDiaoboAdapter(this, listData);
                diaobo_list.setAdapter(adapter);
                //取消点击状态
                diaobo_list.clearChoices();
                adapter.notifyDataSetChanged();

                // Sizes the ListView to the total height of all its rows.
                Utils.setListViewHeightBasedOnChildren(diaobo_list);

            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        } else {
            // Only the batch tab sends another tag ("LIANXU"), so this branch parses the
            // contiguous-SN response.
            ResultData resultData = new Gson().fromJson(response, ResultData.class);
            if (resultData.getResultCode().equals("0000")) {
                String s = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
                if (TextUtils.isEmpty(s)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                if (TextUtils.isEmpty(s)) {
                    Utils.signOut(this);
                    Utils.showNormalToast("登录超时，请重新登录");
                    return;
                }
                MyLog.d(s);

                snData = new Gson().fromJson(s, DeviceDBSnData.class);
                // Only shows the SN hint as returned; the start and end inputs are not filled in
                // from it.
                diaobo_lianxu_sn.setText("您当前连续的机器SN号：" + snData.getProcSns());

            } else {
                Utils.showNormalToast(resultData.getResultMsg());
            }
        }
    }

    /**
     * Errors and failures show nothing, so a lost list request leaves Next prompting for a
     * selection and submit asking the user to wait.
     */
    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
