/*
 * Confirms a card with an SMS code and then starts a payment, both through encrypted form posts.
 * submit checks the typed code and posts cardNum, orderNo and smsCode under the tag "CODE". A
 * "0000" reply to that tag makes onSuccess post a second request under "FACE_PAY". A "0000" reply
 * to that one opens TestWebActivity with the URL-decoded code_url and finishes this screen. Card
 * number, amount, order number, phone and lng_lat come from the starting Intent and are read once
 * in initView, while a LoadingDialog shown in onLoadingBefore is closed by each of the three
 * callbacks.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.FacePayData;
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

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own MyCallBacks listener; the tag given with each post is matched against from
 * in onSuccess to pick the next step.
 */
public class FaceBindCardActivity extends BaseActivity implements MyCallBacks
{
    private ImageView return_btn;
    private TextView face_bind_phone;
    private EditText face_bind_code;
    private TextView face_bind_submit;

    private String cardnum;
    private String amount;
    private String bankName;
    private String phone;
    private String orderNo;
    private String lng_lat;

    /**
     * One form map reused by both requests: each post overwrites saruLruid and params, so only the
     * latest request body stays in it.
     */
    private HashMap<String, String> params;
    /**
     * Body of the SMS-code request; it is kept across taps, so a second submit overwrites the same
     * three keys rather than starting a new object.
     */
    private JSONObject jsonObject;
    /**
     * Body of the payment request, filled only after the code request has succeeded.
     */
    private JSONObject payObject;

    private LoadingDialog dialog;
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_bind_card);
        initView();
    }

    private void initView()
    {
        NoticeUtils.setStatusTextColor(true, this);
        dialog = new LoadingDialog(this);

        // The logged-in user is read from SPUtils as JSON; its saruLruid and secretKey are needed
        // for every request, and Utils.signOut runs when nothing is stored.
        Object userData01 = SPUtils.get(this, "userData", "", "userData");
        if (userData01 != null)
        {
            userData = new Gson().fromJson(userData01.toString(), UserData.class);
        } else
        {
            Utils.signOut(this);
        }

        params = new HashMap<>();
        jsonObject = new JSONObject();
        payObject = new JSONObject();

        cardnum = getIntent().getStringExtra("cardnum");
        amount = getIntent().getStringExtra("amount");
        bankName = getIntent().getStringExtra("bankName");
        phone = getIntent().getStringExtra("phone");
        orderNo = getIntent().getStringExtra("orderNo");
        lng_lat = getIntent().getStringExtra("lng_lat");

        return_btn = (ImageView) findViewById(R.id.return_btn);
        face_bind_phone = (TextView) findViewById(R.id.face_bind_phone);
        face_bind_code = (EditText) findViewById(R.id.face_bind_code);
        face_bind_submit = (TextView) findViewById(R.id.face_bind_submit);

        return_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FaceBindCardActivity.this.finish();
            }
        });

        face_bind_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submit();
            }
        });

        // The phone number passed in is only displayed; neither request sends it.
        face_bind_phone.setText(phone);
    }

    private void submit()
    {
        String nowCode = face_bind_code.getText().toString().trim();

        // An empty or whitespace-only code stops here with a toast, so no request is made.
        if (TextUtils.isEmpty(nowCode))
        {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        try
        {
            jsonObject.put("cardNum", cardnum);
            jsonObject.put("orderNo", orderNo);
            jsonObject.put("smsCode", nowCode);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // saruLruid is encrypted with the R.string.b key, while the JSON body is encrypted with
        // the user's own secretKey, the same key onSuccess uses to decrypt the reply.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_FACE_CODE_SUB, params, this, "CODE");
    }


    @Override
    public void onLoadingBefore(Request request)
    {
        // The dialog cannot be closed by touching outside it, so it stays until one of the
        // callbacks dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String from)
    {
        if (dialog.isShowing() && dialog != null)
        {
            dialog.dismiss();
        }
        ResultData resultData = new Gson().fromJson(response, ResultData.class);
        // Any result code other than "0000" shows the server's resultMsg as a toast and ends the
        // flow.
        if (resultData.getResultCode().equals("0000"))
        {
            // Decrypted for both tags, but only the FACE_PAY branch parses it.
            String temp = ThreeDES.decryptThreeDESECB(resultData.getResultMsg(), userData.getSecretKey());
            MyLog.d(temp);
            if (from.equals("CODE"))
            {
                try
                {
                    payObject.put("cardNum", cardnum);
                    // The amount string is scaled by 100 and cut to an int: "12.34" becomes
                    // "1234", "5" becomes "500", and "12.345" becomes "1234".
                    payObject.put("amount", String.valueOf(new BigDecimal(amount.trim()).movePointRight(2).intValue()));
                    payObject.put("lng_lat", lng_lat);
                    payObject.put("flag", "1");
                    // flag and tmType are fixed here, while the city screen takes tmType from the
                    // user's choice.
                    payObject.put("tmType", "0100");
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(payObject), userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_FACE_PAY_SUB, params, this, "FACE_PAY");
            } else if (from.equals("FACE_PAY"))
            {
                FacePayData facePayData = new Gson().fromJson(temp, FacePayData.class);
                try
                {
                    // code_url arrives URL-encoded and is decoded as UTF-8 before it is logged and
                    // passed on.
                    MyLog.d(URLDecoder.decode(facePayData.getCode_url(), "UTF-8"));
                } catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                Intent intent = new Intent(FaceBindCardActivity.this, TestWebActivity.class);
                try
                {
                    intent.putExtra("html_val", URLDecoder.decode(facePayData.getCode_url(), "UTF-8"));
                    startActivity(intent);
                    // finish runs only after startActivity returns normally, so an exception
                    // leaves this screen open.
                    finish();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } else
        {
            Utils.showNormalToast(resultData.getResultMsg());
        }
    }

    @Override
    public void onFailure(Request request, Exception e)
    {
        // A transport failure and an error response are handled alike: close the dialog and show
        // the connect_fail message.
        if (dialog.isShowing() && dialog != null)
        {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response)
    {
        if (dialog.isShowing() && dialog != null)
        {
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
