/*
 * Shows the details of one bill entry, named by the "order" and "type" extras of the Intent that
 * started it. initView loads the stored UserData, binds the views and at once posts an encrypted
 * details request. The user id is 3DES-encrypted with a key from a string resource, and the JSON
 * body is encrypted with the user's own secret key. The reply comes back through the MyCallBacks
 * methods: onLoadingBefore shows the loading dialog, and onSuccess, onFailure or onError dismiss
 * it. onSuccess decrypts the payload with the same secret key and fills the text views, and the
 * qiangoudan view opens PosOrderActivity for the same order.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MyBillDetailsData;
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
import com.prinerel.amh.views.LoadingDialog;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBillDetailsActivity extends BaseActivity implements MyCallBacks{
    private ImageView return_btn;
    private TextView details_money,billing_type,billing_money,billing_fee,billing_data,billing_order,details_card,details_state,qiangoudan,details_payment_card;
    /**
     * Both are read from Intent extras in initView and used again later: onSuccess writes them
     * into billing_type and billing_order, and the qiangoudan click passes order on.
     */
    private String order,type;
    /**
     * Read from SPUtils storage. Its secret key both encrypts the request and decrypts the reply,
     * so onSuccess relies on initView having set it.
     */
    private UserData userData;
    private LoadingDialog dialog;
    private HashMap<String,String> params;
    private JSONObject jsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill_details);
        initView();
    }
    private void initView(){
        NoticeUtils.setStatusTextColor(true,this);
        dialog = new LoadingDialog(this);
        // If nothing is stored, or the stored text parses to null, the user is signed out and
        // initView returns before any view is bound or any request is sent.
        Object object = SPUtils.get(this,"userData","","userData");
        if (object != null){
            userData = new Gson().fromJson(object.toString(),UserData.class);
        }
        if (userData == null){
            Utils.signOut(this);
            return;
        }
        order = getIntent().getStringExtra("order");
        type = getIntent().getStringExtra("type");
        details_money = findViewById(R.id.details_money);
        billing_type = findViewById(R.id.billing_type);
        billing_money = findViewById(R.id.billing_money);
        billing_fee = findViewById(R.id.billing_fee);
        billing_data = findViewById(R.id.billing_data);
        billing_order = findViewById(R.id.billing_order);
        details_card = findViewById(R.id.details_card);
        details_state = findViewById(R.id.details_state);
        return_btn = findViewById(R.id.return_btn);
        qiangoudan = findViewById(R.id.qiangoudan);
        details_payment_card = findViewById(R.id.details_payment_card);
        return_btn.setOnClickListener(this);
        qiangoudan.setOnClickListener(this);
        // qiangoudan keeps its layout visibility unless type equals this literal. Only then is the
        // link to the POS order screen shown.
        if (type.equals("POS交易")){
            qiangoudan.setVisibility(View.VISIBLE);
        }


        params = new HashMap<>();
        jsonObject = new JSONObject();
        try {
            // The request body holds only the order number. A JSONException is just printed, and
            // the request still goes out.
            jsonObject.put("bcconOrdernum",order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The two fields use different keys: saruLruid uses the string-resource key, while params
        // uses the user's own secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
        // The tag "111" is passed back to onSuccess, which fills the views only for that tag.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_BILL_DETAILS, params, this, "111");
    }
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
            case R.id.qiangoudan:
                Intent intent = new Intent(this,PosOrderActivity.class);
                intent.putExtra("order",order);
                startActivity(intent);
                break;
        }

    }
    @Override
    public void onLoadingBefore(Request request) {
        // Touching outside the dialog cannot dismiss it, so it stays up until one of the three
        // callbacks dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        ResultData data = new Gson().fromJson(response,ResultData.class);
        // Only "0000" counts as success. For any other code the raw resultMsg is shown as a toast,
        // without decryption.
        if (data.getResultCode().equals("0000")){
            String result =ThreeDES.decryptThreeDESECB(data.getResultMsg(),userData.getSecretKey());
            // An empty decryption result is treated as an expired session: the user is signed out
            // and a re-login message is shown.
            if (TextUtils.isEmpty(result)){
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
                return;
            }
            MyLog.d(result);
            if (tag.equals("111")){
                MyBillDetailsData myBillDetailsData = new Gson().fromJson(result,MyBillDetailsData.class);
                // Appending "" turns each amount into text before setText, whatever type the
                // getter returns.
                details_money.setText(myBillDetailsData.getInAmount() + "");
                billing_money.setText(myBillDetailsData.getTransAmount() + "");
                // Type and order come from the Intent and are not taken from the reply.
                billing_type.setText(type);
                billing_fee.setText(myBillDetailsData.getHandFee());
                billing_data.setText(myBillDetailsData.getTransTime());
                billing_order.setText(order);
                details_card.setText(myBillDetailsData.getInCard());
                details_payment_card.setText(myBillDetailsData.getTradeCardInfo());
            }
        }else {
            Utils.showNormalToast(data.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        // A transport failure and an error response both end the same way: the dialog is dismissed
        // and the same connection-failure toast is shown.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
