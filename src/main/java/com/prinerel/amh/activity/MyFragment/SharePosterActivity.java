/*
 * Shows the signed-in user's share posters in a grid and the poster categories in a wrapping row
 * above it. The user record comes from SPUtils, and the screen signs out if it is missing. Two
 * encrypted form requests go to the same MyCallBacks methods, which tell them apart by the tag
 * "POSTER" or "TYPE". Tapping a category rewrites the shared JSON body's "type" and fetches only
 * the posters again. Tapping a poster opens RecommActivity. The params map and jsonObject are
 * reused, so every request overwrites their entries in place.
 */
package com.prinerel.amh.activity.MyFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.SharePosterData;
import com.prinerel.amh.Bean.SharePosterTypeData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.SharePosterAdapter;
import com.prinerel.amh.adapter.SharePosterTypeAdapter;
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

public class SharePosterActivity extends BaseActivity implements MyCallBacks{
    private LoadingDialog dialog;
    private ImageView return_btn;
    private RecyclerView recyclerView;
    private SharePosterTypeAdapter adapter;
    /**
     * Set only when a "TYPE" response succeeds; the category click handler reads its list at the
     * tapped position, so adapter order and this list must match.
     */
    private SharePosterTypeData typeData;
    private UserData userData;
    private HashMap<String,String> params;
    private GridView gridView;
    /**
     * Replaced on every "POSTER" response; the grid click always forwards the most recent one.
     */
    private SharePosterData posterData;
    /**
     * Single request body shared by all poster requests; only its "type" key is ever changed.
     */
    private JSONObject jsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_poster);
        initView();
    }

    private void initView(){
        NoticeUtils.setStatusTextColor(true,this);
        dialog=new LoadingDialog(this);
        // The user record is stored as a JSON string; without it there is no secret key to encrypt
        // with, so the screen signs out and returns before binding views or sending anything.
        Object object= SPUtils.get(this,"userData","","userData");
        if (object!=null){
            Gson gson=new Gson();
            userData=gson.fromJson(object.toString(),UserData.class);
        }
        if (userData==null){
            Utils.signOut(this);
            return;
        }

        return_btn=findViewById(R.id.return_btn);
        recyclerView=findViewById(R.id.recyclerView);
        gridView=findViewById(R.id.grid_details);
        return_btn.setOnClickListener(this);
        params=new HashMap<>();
        // The user id is encrypted with the key from R.string.b, while the body below uses the
        // user's own secret key; this entry is set once and resent unchanged with every later
        // request.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(),getResources().getString(R.string.b)));
        jsonObject=new JSONObject();
        try {
            // Type "0" is used for the first poster fetch, before any category list has arrived.
            jsonObject.put("type","0");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        params.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
        // Both requests share the same map and are sent back to back; responses may come back in
        // either order, which is why onSuccess switches on the tag, not on arrival order.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MY_SHARE_POSTER,params,this,"POSTER");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MY_SHARE_POSTER_TYPE,params,this,"TYPE");

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(SharePosterActivity.this,RecommActivity.class);
                // Passes the whole poster list plus the tapped grid position rather than a single
                // poster.
                intent.putExtra("data",posterData);
                intent.putExtra("index",position);

                startActivity(intent);
            }
        });

        FlexboxLayoutManager manager=new FlexboxLayoutManager(this);
        manager.setFlexDirection(FlexDirection.ROW);
        //水平方向上是否可换行显示
        manager.setFlexWrap(FlexWrap.WRAP);
        //纵向居中对齐
        manager.setAlignItems(AlignItems.CENTER);
        //横向靠起点排列
        manager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(manager);
        adapter=new SharePosterTypeAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Moves the highlight and redraws all tiles so the previously selected one loses
                // it.
                adapter.setSelection(position);
                adapter.notifyDataSetChanged();
                try {
                    // Example: tapping the third tile puts the id of list element 2 into "type",
                    // replacing "0" or the last chosen id.
                    jsonObject.put("type",typeData.getDateInfoVOList().get(position).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("params",ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
                // Only the poster grid is refreshed; the category list and its selection stay as
                // they are.
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL+ServerApiUtils.URL_API_MY_SHARE_POSTER,params,SharePosterActivity.this,"POSTER");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.return_btn){
            finish();
        }
    }

    @Override
    public void onLoadingBefore(Request request) {
        // The dialog cannot be closed by touching outside it; each of onSuccess, onFailure and
        // onError dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onSuccess(String resultCode, String tag) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        Gson gson=new Gson();
        ResultData resultData=gson.fromJson(resultCode,ResultData.class);
        // Only result code "0000" leads to decrypting resultMsg; any other code shows resultMsg as
        // a plain toast without decryption.
        if (resultData.getResultCode().equals("0000")){
            String result=ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey());
            // An empty decrypted payload is treated as an expired login: the user is signed out
            // and told to log in again.
            if (TextUtils.isEmpty(result)){
                Utils.signOut(this);
                Utils.showNormalToast("登录超时，请重新登录");
            }else {
                MyLog.d(result);
                if (tag.equals("POSTER")){
                    posterData=gson.fromJson(result,SharePosterData.class);
                    gridView.setAdapter(new SharePosterAdapter(this,posterData));
                }else if (tag.equals("TYPE")){
                    typeData=gson.fromJson(result,SharePosterTypeData.class);
                    // The first category is preselected only when the list is non-empty, and it is
                    // set before setList so the first render already shows it highlighted.
                    if (typeData.getDateInfoVOList().size()>0){
                        adapter.setSelection(0);
                    }
                    adapter.setList(typeData.getDateInfoVOList());
                }

            }
        }else {
            Utils.showNormalToast(resultData.getResultMsg());
        }

    }

    @Override
    public void onFailure(Request request, Exception e) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        // Transport failures and error responses show the same connection message and leave the
        // current data on screen.
        Utils.showNormalToast(R.string.connect_fail);
    }

    @Override
    public void onError(Response response) {
        if (dialog.isShowing()&&dialog!=null){
            dialog.dismiss();
        }
        Utils.showNormalToast(R.string.connect_fail);
    }
}
