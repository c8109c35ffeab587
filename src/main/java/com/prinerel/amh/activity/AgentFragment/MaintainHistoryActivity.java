/*
 * Shows an agent's maintenance history: it loads the signed-in user from preferences, posts an
 * encrypted request for one contact state, then fills six per-state counters, a total, a ring
 * chart and a list from the decrypted reply. initView runs once to bind views, listeners and the
 * adapter, but sends nothing. onResume and each filter tab call setSelect and then requst, and the
 * reply comes back through onSuccess tagged "LIST". The params map and jsonObject are built once
 * and reused, while historyData keeps the latest reply for item clicks.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MaintainHistoryData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.MaintainHistoryAdapter;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.AnnularChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintainHistoryActivity extends BaseActivity implements MyCallBacks {
    private ImageView return_btn;
    private AnnularChartView maintain_history_count;
    /**
     * Each *_btn tab sends one contactState code from onClick, and the matching plain TextView
     * shows that state's count from the reply; for example, maintain_wjt_btn sends "1" and
     * maintain_wjt shows getNotConnect.
     */
    private TextView maintain_wjt, maintain_xhf, maintain_yyx, maintain_jwx, maintain_wyx, maintain_qt,
            maintain_qb_btn, maintain_wjt_btn, maintain_wyx_btn, maintain_yyx_btn, maintain_jwx_btn,
            maintain_xhf_btn, maintain_qt_btn, maintain_count1;
    private RecyclerView recyclerView;
    private UserData userData;
    /**
     * Created once in initView and reused by every requst call; put replaces the previous
     * contactState and both form fields, so only one filter is sent per request.
     */
    private JSONObject jsonObject;
    private HashMap<String,String> params;
    /**
     * Holds the last decoded LIST reply; item clicks index into its getSaleruInfo list, which is
     * the same list handed to the adapter, so row positions line up.
     */
    private MaintainHistoryData historyData;
    private MaintainHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_history);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        // Reads the stored user JSON. When it is missing or empty, userData stays null and signOut
        // is called, and requst then returns early, so no request is sent.
        Object userDatas = SPUtils.get(this, "userData", "", "userData");
        if (userDatas != null && !TextUtils.isEmpty(userDatas.toString())) {
            userData = new Gson().fromJson(userDatas.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
        }

        return_btn = findViewById(R.id.return_btn);
        maintain_history_count = findViewById(R.id.maintain_history_count);
        maintain_wjt = findViewById(R.id.maintain_wjt);
        maintain_xhf = findViewById(R.id.maintain_xhf);
        maintain_yyx = findViewById(R.id.maintain_yyx);
        maintain_jwx = findViewById(R.id.maintain_jwx);
        maintain_wyx = findViewById(R.id.maintain_wyx);
        maintain_qt = findViewById(R.id.maintain_qt);
        maintain_qb_btn = findViewById(R.id.maintain_qb_btn);
        maintain_wjt_btn = findViewById(R.id.maintain_wjt_btn);
        maintain_wyx_btn = findViewById(R.id.maintain_wyx_btn);
        maintain_yyx_btn = findViewById(R.id.maintain_yyx_btn);
        maintain_jwx_btn = findViewById(R.id.maintain_jwx_btn);
        maintain_xhf_btn = findViewById(R.id.maintain_xhf_btn);
        maintain_qt_btn = findViewById(R.id.maintain_qt_btn);
        maintain_count1 = findViewById(R.id.maintain_count1);
        recyclerView = findViewById(R.id.recyclerView);

        // Marks the all tab as chosen before any data arrives; onResume repeats this and sends the
        // first request.
        setSelect(maintain_qb_btn);

        maintain_qb_btn.setTextColor(getResources().getColor(R.color.new_content));

        return_btn.setOnClickListener(this);
        maintain_qb_btn.setOnClickListener(this);
        maintain_wjt_btn.setOnClickListener(this);
        maintain_wyx_btn.setOnClickListener(this);
        maintain_yyx_btn.setOnClickListener(this);
        maintain_jwx_btn.setOnClickListener(this);
        maintain_xhf_btn.setOnClickListener(this);
        maintain_qt_btn.setOnClickListener(this);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        adapter = new MaintainHistoryAdapter(this);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_not_details, null));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);

        params = new HashMap<>();
        jsonObject = new JSONObject();

        // Opens the details screen for the tapped row, passing its childSaruLruid, its activeState
        // turned into a string, and isMySaleru fixed at "1".
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(MaintainHistoryActivity.this, MaintainDetailsActivity.class);
            intent.putExtra("childSaruLruid",historyData.getSaleruInfo().get(position).getChildSaruLruid());
            intent.putExtra("type",historyData.getSaleruInfo().get(position).getActiveState() + "");
            intent.putExtra("isMySaleru", "1");
            startActivity(intent);
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so after coming back from the details page the
        // filter resets to all (code "0") and the counts and list are fetched again.
        setSelect(maintain_qb_btn);
        requst("0");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tab codes are sent unchanged as contactState: all 0, wjt 1, xhf 2, yyx 3, jwx 4, wyx 5,
        // qt 6. The order of the cases here differs from the code order.
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            case R.id.maintain_qb_btn:
                setSelect(maintain_qb_btn);
                requst("0");
                break;
            case R.id.maintain_wjt_btn:
                setSelect(maintain_wjt_btn);
                requst("1");
                break;
            case R.id.maintain_wyx_btn:
                setSelect(maintain_wyx_btn);
                requst("5");
                break;
            case R.id.maintain_yyx_btn:
                setSelect(maintain_yyx_btn);
                requst("3");
                break;
            case R.id.maintain_jwx_btn:
                setSelect(maintain_jwx_btn);
                requst("4");
                break;
            case R.id.maintain_xhf_btn:
                setSelect(maintain_xhf_btn);
                requst("2");
                break;
            case R.id.maintain_qt_btn:
                setSelect(maintain_qt_btn);
                requst("6");
                break;

        }
    }

    /**
     * Builds two encrypted form fields. The first is the user's saruLruid encrypted with the key
     * string from R.string.b. The second is the JSON {"contactState": status} encrypted with the
     * user's own secret key, which onSuccess also uses to decrypt the reply. The "LIST" tag goes
     * to the HTTP helper and comes back as onSuccess's second argument.
     */
    private void requst(String status){
        if (userData == null) {
            return;
        }
        try {
            jsonObject.put("contactState",status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),
                getResources().getString(R.string.b)));
        params.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),
                userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_AGENT_MAINTAIN_HISTORY,
                params, this, "LIST");
    }

    /**
     * Enables every tab and gives it the plain tag color, then disables and highlights the given
     * one, so the active tab can't be tapped again until another is chosen.
     */
    private void setSelect(TextView textView) {
        List<TextView> textViewList = new ArrayList<>();
        if (textViewList.size() == 0) {
            textViewList.add(maintain_qb_btn);
            textViewList.add(maintain_wjt_btn);
            textViewList.add(maintain_wyx_btn);
            textViewList.add(maintain_yyx_btn);
            textViewList.add(maintain_jwx_btn);
            textViewList.add(maintain_xhf_btn);
            textViewList.add(maintain_qt_btn);
        }

        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setEnabled(true);
            textViewList.get(i).setTextColor(getResources().getColor(R.color.content_tag_txt_color));
        }
        textView.setEnabled(false);
        textView.setTextColor(getResources().getColor(R.color.new_content));
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String json, String string) {
        // The outer reply is plain JSON; only result code "0000" counts as success, and any other
        // code shows resultMsg as a toast.
        ResultData resultData = new Gson().fromJson(json, ResultData.class);
        if (resultData.getResultCode().equals("0000")) {


            // On success, resultMsg carries the encrypted payload; an empty decrypt result is
            // taken as an expired session, so the user is signed out and shown the login-again
            // toast.
            String result_string = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            if (TextUtils.isEmpty(result_string)){
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(result_string);

            // Only the LIST tag is handled; the reply's total feeds both the chart's setText and
            // maintain_count1.
            if (string.equals("LIST")) {
                historyData = new Gson().fromJson(result_string, MaintainHistoryData.class);
                maintain_history_count.setText(historyData.getAllContact() + "");
                maintain_count1.setText(historyData.getAllContact() + "");
                maintain_wjt.setText(historyData.getNotConnect() + "");
                maintain_xhf.setText(historyData.getNeedReturn() + "");
                maintain_yyx.setText(historyData.getHaveMind() + "");
                maintain_jwx.setText(historyData.getAddWechat() + "");
                maintain_wyx.setText(historyData.getNoMind() + "");
                maintain_qt.setText(historyData.getOther() + "");

                // Replaces the adapter's rows with the new list, the same list that historyData
                // keeps for item clicks.
                adapter.setNewInstance(historyData.getSaleruInfo());

                maintain_history_count.initAnimator();

                // With no data at all, draw equal segments so the chart is still visible
                if (historyData.getNotConnect() + historyData.getNeedReturn() + historyData.getHaveMind()
                        + historyData.getAddWechat() + historyData.getNoMind() + historyData.getOther() == 0) {
                    float[] floats = {1, 1, 1, 1, 1, 1};
                    maintain_history_count.setData(floats);
                } else {
                    // Segment values follow the order notConnect, needReturn, haveMind, addWechat,
                    // noMind, other; for example, counts 2,0,1,0,0,1 give the array {2,0,1,0,0,1}.
                    float[] floats = {historyData.getNotConnect(), historyData.getNeedReturn(), historyData.getHaveMind()
                            , historyData.getAddWechat(), historyData.getNoMind(), historyData.getOther()};
                    maintain_history_count.setData(floats);
                }

                // Colors are passed in the same six-state order as the data, from yuan1 for
                // notConnect through yuan6 for other, so both arrays must be reordered together.
                int[] colors = {getResources().getColor(R.color.yuan1), getResources().getColor(R.color.yuan2),
                        getResources().getColor(R.color.yuan3), getResources().getColor(R.color.yuan4),
                        getResources().getColor(R.color.yuan5), getResources().getColor(R.color.yuan6)};
                maintain_history_count.setColors(colors);
            }

        } else {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    /**
     * The HTTP error and failure callbacks do nothing, so the counters and list keep whatever the
     * last successful reply set.
     */
    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }
}
