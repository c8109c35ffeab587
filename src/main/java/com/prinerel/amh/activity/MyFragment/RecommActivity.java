/*
 * Shows the user's promotional posters in a gallery-style ViewPager where neighbouring pages peek
 * in at the sides. It lets the user save the current poster to external storage or hand it to an
 * external app's share screens. Setup in initView loads the stored user, builds the encrypted
 * request parameters and wires three buttons. Each button first asks for write permission, then
 * renders the visible page to a PNG through saveBitmap, which stores the result in the shared file
 * field. Afterwards the poster's id is encrypted into params and posted to the download-record
 * endpoint, and the replies arrive in onSuccess.
 */
package com.prinerel.amh.activity.MyFragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.SharePosterData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.MyViewpagerAdapter;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.Constants;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyGallyPageTransformer;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.PermissionsUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the adapter's callback (click1) and as the HTTP callback for requests tagged
 * "DOWNLOAD".
 */
public class RecommActivity extends BaseActivity implements MyViewpagerAdapter.Callback ,MyCallBacks {
    private ImageView return_btn;
    private ViewPager viewPager;
    private MyViewpagerAdapter viewpagerAdapter;
    /**
     * Poster list passed in the intent under "data"; its image list is indexed by index when a
     * save or share is reported.
     */
    private SharePosterData itemEntity;
    /**
     * Last PNG written by saveBitmap; the media-scan handler and both share flows read it after a
     * successful save, so a save must come before them.
     */
    private File file;
    private LinearLayout posterContainer,prent_ll;
    /**
     * Position of the selected page; it starts from the intent's "index" extra (0 if absent) and
     * then follows onPageSelected.
     */
    private int index;
    private ImageView tuiguang_download,tuiguang_share,tuiguang_wechat;
    /**
     * Message code the handler treats as a finished save; the download thread sends what = 1 to
     * match it.
     */
    private final int initialState = 1;
    private UserData userData;
    /**
     * Reused request body; each action overwrites its "id" key before encrypting it.
     */
    private JSONObject downloadJson;
    /**
     * Form fields sent with every report: "saruLruid" is set once in initView, and "params" is
     * replaced before each post.
     */
    private HashMap<String,String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomm);
        initView();

    }
    private void initView(){
        //设置状态栏字体颜色
        NoticeUtils.setStatusTextColor(true,this);

        // The stored user is a JSON string; if nothing deserializes into UserData, the user is
        // signed out and setup stops, leaving the views and listeners unbound.
        Object object = SPUtils.get(this, "userData", "", "userData");
        if(object != null){
            Gson gson = new Gson();
            userData = gson.fromJson(object.toString(), UserData.class);
        }
        if(userData == null){
            Utils.signOut(this);
            return;
        }
        downloadJson = new JSONObject();
        // The user id is encrypted with a key from string resources, while the later payloads use
        // the user's own secret key.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        //加载view
        viewPager = (ViewPager) findViewById(R.id.vp);
        posterContainer = (LinearLayout) findViewById(R.id.a);
        itemEntity = getIntent().getParcelableExtra("data");
        index = getIntent().getIntExtra("index",0);
        tuiguang_download = (ImageView) findViewById(R.id.tuiguang_download);
        tuiguang_share = (ImageView) findViewById(R.id.tuiguang_share);
        tuiguang_wechat = (ImageView) findViewById(R.id.tuiguang_wechat);
        return_btn = (ImageView) findViewById(R.id.return_btn);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //设置viewpager的宽高
        int mImgHeight = Constants.displayWidth * 900 / 750;
        // Keeping three pages on each side alive lets the neighbouring posters stay drawn in the
        // peek area.
        viewPager.setOffscreenPageLimit(3);
        // The pager takes two thirds of the screen width, e.g. 1080 * 4 / 6 = 720 pixels, leaving
        // room for its neighbours to show at the sides.
        int pagerWidth = (int) (getResources().getDisplayMetrics().widthPixels * 4.0F / 6.0F);
        ViewGroup.LayoutParams pagerParams = viewPager.getLayoutParams();
        // A pager without layout params gets new ones at full height; otherwise only its width is
        // changed.
        if (pagerParams == null) {
            pagerParams = new ViewGroup.LayoutParams(pagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            pagerParams.width = pagerWidth;
        }
        // The poster area keeps a 750:900 width-to-height ratio of Constants.displayWidth; e.g.
        // 1080 wide gives 1080 * 900 / 750 = 1296 high.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImgHeight);
        posterContainer.setLayoutParams(lp);
        viewPager.setLayoutParams(pagerParams);

        //设置page间距 ，为负数时，后面的页面可预览
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
        //添加切换动画
        viewPager.setPageTransformer(true, new MyGallyPageTransformer());

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
               // Later save and share reports read this to choose which image id to send.
               index = position;
                MyLog.d("viewPager下标："+position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The container is wider than the pager, so touches on the visible side pages are
        // forwarded, letting swipes there move the pager too.
        posterContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
        // The adapter receives the stored username converted to a string, the user's share URL and
        // this activity as its click callback.
        viewpagerAdapter = new MyViewpagerAdapter(itemEntity,this,SPUtils.get(this,"username","","user_info")  + "",userData.getShareUrl(),this);
        viewPager.setAdapter(viewpagerAdapter);
        // Opens on the page the caller asked for.
        viewPager.setCurrentItem(index);


        tuiguang_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving runs only after write permission is granted; a refusal just shows a
                // toast.
                PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult()  {
                    @Override
                    public void passPermissons() {
                        // Rendering, file writing and the report run on a worker thread, so the
                        // failure toast is posted back with runOnUiThread and the success path
                        // goes through handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed save stops here, so no download is reported for it.
                                if (!saveBitmap(viewpagerAdapter.getCurrentView())) {
                                    runOnUiThread(() -> Utils.showNormalToast("保存失败"));
                                    return;
                                }
                                try {
                                    // Reports the id of the image on the selected page; the JSON
                                    // is encrypted with the user's secret key on the next step.
                                    downloadJson.put("id", itemEntity.getImgInfoVOList().get(index).getId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(downloadJson), userData.getSecretKey()));
                                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_RECOMM_DOWNLOAD, params, RecommActivity.this, "DOWNLOAD");
                                Message message = new Message();
                                // what = 1 equals initialState, which the handler uses to rescan
                                // the saved file and confirm the save.
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }).start();

                    }

                    @Override
                    public void forbitPermissons() {
                        Utils.showNormalToast("请授予权限,再尝试打开");
                    }
                };
                PermissionsUtils.getInstance().chekPermissions(RecommActivity.this, PermissionHelper.PERMISSIONS_IN_WRITE, permissionsResult);


            }
        });
        tuiguang_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult()  {
                    @Override
                    public void passPermissons() {
                        // Unlike the download button, this path calls saveBitmap directly, without
                        // a worker thread.
                        if (!saveBitmap(viewpagerAdapter.getCurrentView())) {
                            Utils.showNormalToast("保存失败");
                            return;
                        }
                        Intent shareIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        ArrayList<Uri> imageUris = new ArrayList<Uri>();
                        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                        File  f = new File(file.getAbsolutePath());
                        if (f != null && f.exists()) {
                            if(Build.VERSION.SDK_INT<24){
                                imageUris.add(Uri.fromFile(f));
                            }else {
                                Uri uri = null;
                                try {
                                    uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),f.getAbsolutePath(),f.getName(),null));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                imageUris.add(uri);
                            }
                        }

                        Intent intent = new Intent();
                        // Targets a fixed external app component that accepts several images
                        // through SEND_MULTIPLE; the chooser wraps this explicit intent.
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setAction("android.intent.action.SEND_MULTIPLE");
                        intent.setComponent(comp);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        intent.putExtra("Kdescription","1111111");
                        intent.setType("image");
                        startActivity(Intent.createChooser(intent, "分享到"));
                        try {
                            // Sharing is reported to the same download endpoint as saving, with
                            // the same encrypted id payload.
                            downloadJson.put("id", itemEntity.getImgInfoVOList().get(index).getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(downloadJson), userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_RECOMM_DOWNLOAD, params, RecommActivity.this, "DOWNLOAD");

                    }

                    @Override
                    public void forbitPermissons() {
                        Utils.showNormalToast("请授予权限,再尝试打开");
                    }
                };
                PermissionsUtils.getInstance().chekPermissions(RecommActivity.this, PermissionHelper.PERMISSIONS_IN_WRITE, permissionsResult);


            }
        });
        tuiguang_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult()  {
                    @Override
                    public void passPermissons() {
                        // Same save and Uri steps as the previous button, but the target component
                        // here takes a single image through SEND.
                        if (!saveBitmap(viewpagerAdapter.getCurrentView())) {
                            Utils.showNormalToast("保存失败");
                            return;
                        }
        Intent shareIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        File  f = new File(file.getAbsolutePath());
        if (f != null && f.exists()) {
            if(Build.VERSION.SDK_INT<24){
                imageUris.add(Uri.fromFile(f));
            }else {
                Uri uri = null;
                try {
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),f.getAbsolutePath(),f.getName(),null));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                imageUris.add(uri);
            }
        }

        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setAction("android.intent.action.SEND");
        intent.setComponent(comp);
        // Only the first Uri is attached, and only when one was built; an empty list sends the
        // intent without a stream.
        if (imageUris.size() > 0) {
            intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
        }
        intent.putExtra("Kdescription","");
        intent.setType("image");
        startActivity(Intent.createChooser(intent, "分享到"));
        try {
            downloadJson.put("id", itemEntity.getImgInfoVOList().get(index).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(downloadJson), userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_RECOMM_DOWNLOAD, params, RecommActivity.this, "DOWNLOAD");
                    }

                    @Override
                    public void forbitPermissons() {
                        Utils.showNormalToast("请授予权限,再尝试打开");
                    }
                };
                PermissionsUtils.getInstance().chekPermissions(RecommActivity.this, PermissionHelper.PERMISSIONS_IN_WRITE, permissionsResult);


            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionsUtils call passPermissons or forbitPermissons for
        // the pending request.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch the UI when the worker thread sends its message.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case initialState:
                    Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);//下载完成之后刷新图库
                    // Uses the file field set by the save that came just before this message.
                    Uri localUri = Uri.fromFile(file);
                    media.setData(localUri);
                    sendBroadcast(media);
                    Utils.showNormalToast("保存成功");
                    break;
            }
        }
    };
    /**
     * Draws the view into an ARGB_8888 bitmap of its current size and writes it as a PNG, named
     * from the current time, in the external storage root, storing the File in the field. Returns
     * true only after compress, flush and close all finish, and false when storage isn't mounted
     * or the stream fails. A view that has not been laid out has zero size, and
     * Bitmap.createBitmap throws for that.
     */
    public boolean saveBitmap(View view) {
        String img = (new SimpleDateFormat("yyyymmddhhmmss")).format(new Date())+".png";
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        //将分享的内容生成一个Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
               Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        //判断是否可以对SDcard进行读写操作
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +img);
            // A missing file is created first; a creation error is only logged, and opening the
            // stream below then decides success.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return false;
    }



    /**
     * Adapter callback that closes this screen.
     */
    @Override
    public void click1() {
        finish();
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    /**
     * Server replies are JSON ResultData. Code "0000" means success, and its message is decrypted
     * with the user's secret key and logged; any other code shows the raw message as a toast.
     */
    @Override
    public void onSuccess(String json, String fromSource) {
        ResultData resultData = new Gson().fromJson(json, ResultData.class);
        if(resultData.getResultCode().equals("0000")){
            MyLog.d(ThreeDES.decryptThreeDESECB(resultData.getResultMsg(),userData.getSecretKey()));
            fromSource.equals("DOWNLOAD");
        }else {
            Utils.showNormalToast(resultData.getResultMsg());
        }

    }

    /**
     * Network failures and error responses give the user no feedback.
     */
    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onError(Response response) {
    }

}
