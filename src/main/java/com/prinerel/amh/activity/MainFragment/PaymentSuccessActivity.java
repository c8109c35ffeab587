/*
 * Shows the result of a payment: the amount from the intent, prefixed with ￥, plus an image and
 * text chosen by the "type" extra. Type "1" shows success straight away. Type "2" first shows
 * "submitted" and posts a POS query for the order, whose reply changes the image and text. Any
 * other type shows the failure image with the "order" extra as its message. The loading, failure
 * and error callbacks do nothing, so if the query fails the screen keeps its "submitted" state.
 */
package com.prinerel.amh.activity.MainFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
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

public class PaymentSuccessActivity extends BaseActivity implements MyCallBacks {

    private HashMap<String, String> params;   //传递数据集合
    private JSONObject jsonObject;  //json请求参数
    private UserData userData;  //用户信息
    private String order;   //订单号
    private String amount;  //支付金额
    private String type;   //页面类型

    private ImageView return_btn;  //返回按钮
    private ImageView payment_img;  //返回图片
    private TextView payment_name;  //标题
    private TextView success_amount;  //支付金额
    private TextView payment_context;  //提示文本

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);

        //获取用户信息
        Object data = SPUtils.get(this, "userData", "", "userData");   //提取缓存数据
        // Unlike the NFC add screen, an empty cached string is still passed to Gson here.
        if (data != null) {
            userData = new Gson().fromJson(data.toString(), UserData.class);   //字符串转实体类
        }
        if (userData == null) {
            Utils.signOut(this);  //关闭所有Activity，进入登录页
            return;
        }
        params = new HashMap<>();
        jsonObject = new JSONObject();

        order = getIntent().getStringExtra("order");
        amount = getIntent().getStringExtra("amount");
        type = getIntent().getStringExtra("type");
        return_btn = (ImageView) findViewById(R.id.return_btn);
        payment_img = (ImageView) findViewById(R.id.payment_img);
        payment_name = (TextView) findViewById(R.id.payment_name);
        success_amount = (TextView) findViewById(R.id.success_amount);
        payment_context = (TextView) findViewById(R.id.payment_context);
        return_btn.setOnClickListener(this);
        success_amount.setText("￥" + amount);
        if (type.equals("1")) {
            payment_img.setImageResource(R.drawable.auth_success_tips);
            payment_context.setText("交易成功");
        } else if (type.equals("2")) {
            //POS再次查询
            try {
                // The order number from the intent is the only field in the query payload.
                jsonObject.put("bcconOrdernum", order);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_POS_QUERY, params, this, "QUERY");
            // Set before the reply arrives; onSuccess later replaces both the image and the text.
            payment_img.setImageResource(R.drawable.payment_success_tips);
            payment_context.setText("交易已提交");
        } else {
            payment_img.setImageResource(R.drawable.payment_fail_tips);
            // For types other than "1" and "2", the "order" extra is shown as the message, not as
            // an order number.
            payment_context.setText(order);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.return_btn:   //关闭按钮
                finish();
                break;
        }
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String response, String tag) {   //成功
        ResultData result = new Gson().fromJson(response, ResultData.class);   //返回结果对象
        if (result.getResultCode().equals("0000")) {   //成功
            // On "0000" the decrypted payload is only logged; the screen simply switches to
            // success.
            String params1 = ThreeDES.decryptThreeDESECB(result.getResultMsg(), userData.getSecretKey());
            MyLog.d(params1);
            payment_img.setImageResource(R.drawable.auth_success_tips);
            payment_context.setText("交易成功");
        } else if(result.getResultCode().equals("1002")){
            payment_img.setImageResource(R.drawable.payment_success_tips);
            payment_context.setText("交易已提交");
        } else{
            payment_img.setImageResource(R.drawable.payment_fail_tips);
            // Any other code shows resultMsg as it arrives, with the failure image.
            payment_context.setText(result.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception ex) {

    }

    @Override
    public void onError(Response response) {

    }
}
