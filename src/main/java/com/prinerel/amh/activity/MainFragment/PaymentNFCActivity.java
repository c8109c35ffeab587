/*
 * Lets the user view and manage NFC payment items. On start it fetches an image, and tapping that
 * image fetches the item list, which replaces the image with either an empty-state layout or the
 * list. initView loads the stored UserData and builds one encrypted params map with type "1". That
 * map is reused for the image request (tag "IMG") and for every list request (tag "LIST"). Adding
 * or editing an item happens in PaymentNFCAddActivity, started for a result, and onActivityResult
 * fetches the list again when that screen returns. Every reply passes through onSuccess, which
 * checks the result code, decrypts with the user's secret key and branches on the tag.
 */
package com.prinerel.amh.activity.MainFragment;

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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.NFCImgData;
import com.prinerel.amh.Bean.NFCListData;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.NFCListAdapter;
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

public class PaymentNFCActivity extends BaseActivity implements MyCallBacks{
    private TextView not_insert,not_jiaocheng;
    private ImageView return_btn,nfc_img_ll;
    private LinearLayout list_insert,nfc_img,nfc_not_ll,nfc_list_ll;
    private ListView nfc_list;
    private UserData userData;
    private LoadingDialog dialog;
    private HashMap<String,String> params;
    private JSONObject jsonObject;
    /**
     * Set by the latest LIST reply. The item click listener reads entries from it by position,
     * which matches the NFCListAdapter built from the same object.
     */
    private NFCListData listData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_nfc);
        initView();
    }
    private void initView(){
        NoticeUtils.setStatusTextColor(true,this);
        dialog = new LoadingDialog(this);
        Object object = SPUtils.get(this,"userData","","userData");
        // An empty stored string also counts as missing here: the user is signed out and nothing
        // is bound or requested.
        if (object != null && !TextUtils.isEmpty(object.toString())){
            userData = new Gson().fromJson(object.toString(),UserData.class);
        }else{
            Utils.signOut(this);
            return;
        }
        return_btn = findViewById(R.id.return_btn);
        not_insert = findViewById(R.id.not_insert);
        list_insert = findViewById(R.id.list_insert);
        nfc_not_ll = findViewById(R.id.nfc_not_ll);
        nfc_img_ll = findViewById(R.id.nfc_img_ll);
        nfc_img = findViewById(R.id.nfc_img);
        nfc_list = findViewById(R.id.nfc_list);
        nfc_list_ll = findViewById(R.id.nfc_list_ll);
        not_jiaocheng = findViewById(R.id.not_jiaocheng);
        return_btn.setOnClickListener(this);
        nfc_img_ll.setOnClickListener(this);
        not_insert.setOnClickListener(this);
        list_insert.setOnClickListener(this);
        not_jiaocheng.setOnClickListener(this);
        params = new HashMap<>();
        jsonObject = new JSONObject();
        try {
            // These params, with type "1", are built once and sent unchanged to both the image and
            // the list endpoints.
            jsonObject.put("type","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("saruLruid",ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
        params.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));

        // This first request only loads the image. The list is not fetched until the image is
        // tapped or an add/edit screen returns.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_PAYMENT_NFCIMG,params,this,"IMG");

        nfc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only items whose procState is "6" open the add screen in edit mode, with type
                // "2" and the item's procTag. Taps on items in any other state do nothing.
                if (listData.getActProductVOList().get(position).getProcState().equals("6")){
                    Intent intent1 = new Intent(PaymentNFCActivity.this,PaymentNFCAddActivity.class);
                    intent1.putExtra("type","2");
                    intent1.putExtra("tag",listData.getActProductVOList().get(position).getProcTag());
                    // Request code 1 makes onActivityResult refresh the list whatever result comes
                    // back.
                    startActivityForResult(intent1,1);
                }
            }
        });
    }
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.not_insert:
                Intent intent = new Intent(this,PaymentNFCAddActivity.class);
                intent.putExtra("type","1");
                // The empty-state add uses request code 1, so the list is refreshed on any return.
                startActivityForResult(intent,1);
                break;
            case R.id.list_insert:
                Intent intent1 = new Intent(this,PaymentNFCAddActivity.class);
                intent1.putExtra("type","1");
                // The add from the list view uses request code 2, so the list is refreshed only
                // when the add screen returns RESULT_OK.
                startActivityForResult(intent1,2);
                break;
            case R.id.return_btn:
                finish();
                break;
            case R.id.nfc_img_ll:
                // nfc_img_ll is the ImageView holding the fetched image; tapping it loads the item
                // list.
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_NFC_LIST,params,this,"LIST");
                break;
            case R.id.not_jiaocheng:
                Intent intent2 = new Intent(this, BridgeWebViewActivity.class);
                intent2.putExtra("name", "新手教程");
                // The tutorial page gets the user id in its query string, encrypted with the same
                // resource key used for saruLruid in params.
                intent2.putExtra("url", ServerApiUtils.SERVER_API_URL + "/html/homePicCtr/newWork?1=1&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1){
            // Request code 1 always refreshes the list, while code 2 refreshes it only when
            // resultCode is RESULT_OK. Other request codes are ignored.
            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_NFC_LIST,params,this,"LIST");
        }else if (requestCode == 2){
            if (resultCode == RESULT_OK){
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MAIN_NFC_LIST,params,this,"LIST");
            }
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String response, String tag) {
        if (dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
        ResultData data = new Gson().fromJson(response,ResultData.class);
        // A non-"0000" code skips both branches and shows the raw resultMsg as a toast.
        if (data.getResultCode().equals("0000")){
           if (tag.equals("LIST")){
               // Each branch decrypts on its own, and an empty result means an expired session:
               // the user is signed out and a re-login message is shown.
               String result =ThreeDES.decryptThreeDESECB(data.getResultMsg(),userData.getSecretKey());
               MyLog.d(result);
               if (TextUtils.isEmpty(result)){
                   Utils.signOut(this);
                   Utils.showNormalToast("登录超时，请重新登录");
                   return;
               }
               listData = new Gson().fromJson(result,NFCListData.class);
               // Any successful LIST reply hides the nfc_img container, and no code here shows it
               // again.
               nfc_img.setVisibility(View.GONE);
               // An empty list shows the empty-state layout nfc_not_ll. Otherwise the list
               // container is shown and given a new adapter.
               if (listData.getActProductVOList().size() == 0){
                   nfc_not_ll.setVisibility(View.VISIBLE);
                   nfc_list_ll.setVisibility(View.GONE);
               }else{
                   nfc_not_ll.setVisibility(View.GONE);
                   nfc_list_ll.setVisibility(View.VISIBLE);
                   nfc_list.setAdapter(new NFCListAdapter(PaymentNFCActivity.this,listData));
                   // This resizes the ListView from its rows, so it must run after setAdapter.
                   Utils.setListViewHeightBasedOnChildren(nfc_list);
               }
           }else if (tag.equals("IMG")){
               String result =ThreeDES.decryptThreeDESECB(data.getResultMsg(),userData.getSecretKey());
               MyLog.d(result);
               if (TextUtils.isEmpty(result)){
                   Utils.signOut(this);
                   Utils.showNormalToast("登录超时，请重新登录");
                   return;
               }
               NFCImgData imgData = new Gson().fromJson(result,NFCImgData.class);
               // Glide loads imgUrl into nfc_img_ll in the background, after the dialog has
               // already been dismissed.
               Glide.with(this).load(imgData.getImgUrl()).into(nfc_img_ll);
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
