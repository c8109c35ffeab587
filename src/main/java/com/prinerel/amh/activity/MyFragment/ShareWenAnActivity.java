/*
 * Shows a list of shareable items with text and media fetched from the server, filtered by a row
 * of category chips, and lets the user copy an item's text, save its images or videos to the
 * device, or pass its images to an external app through a share popup. Every request goes through
 * OkHttpUtils with this activity as the MyCallBacks target, and onSuccess dispatches on the
 * request tag to fill itemEntity and typeData, which the later row and chip callbacks index by
 * position. One params map and two JSON objects are reused for all requests, and the "params"
 * entry is re-encrypted before each post. Image saving runs on worker threads that write to the
 * shared file field and post SAVE_WHAT or SHARE_WHAT to the main-thread handler, which then
 * broadcasts a media scan.
 */
package com.prinerel.amh.activity.MyFragment;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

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
import com.prinerel.amh.Bean.SharePosterTypeData;
import com.prinerel.amh.Bean.ShareWenanData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.adapter.ListItemAdapter;
import com.prinerel.amh.adapter.ShareWenanTypeAdapter;
import com.prinerel.amh.newLand.medemo.PermissionHelper;
import com.prinerel.amh.utils.AndroidDownloadManager;
import com.prinerel.amh.utils.AndroidDownloadManagerListener;
import com.prinerel.amh.utils.Base64Util;
import com.prinerel.amh.utils.FileUtils;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.OkHttpUtils;
import com.prinerel.amh.utils.PermissionsUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ServerApiUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.LoadingDialog;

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
 * Implements MyCallBacks to receive network results and ListItemAdapter.Callback so that list rows
 * can call copyTv, save and forwork with their row position.
 */
public class ShareWenAnActivity extends BaseActivity implements MyCallBacks, ListItemAdapter.Callback {
    private ListView listview;
    private ListItemAdapter adapter;
    private ImageView return_btn;
    private ImageView weixin, pengyou, qq, weibo, kongjian;
    private LinearLayout prent_ll;
    /**
     * The Uris of the last files the handler broadcast for a media scan: uri after a save, uri1
     * after a share.
     */
    private Uri uri, uri1;
    /**
     * Message codes that choose the handler branch; SAVE_WHAT messages also carry the total entry
     * count in arg1.
     */
    private final int SAVE_WHAT = 111;
    private final int SHARE_WHAT = 222;
    /**
     * The last image written by saveCurrentImage; insertImage and the handler read it after each
     * write, so its value depends on which write came last.
     */
    private File file;
    private PopupWindow mPopWindow, mPopWindow1;
    /**
     * Counts the SAVE_WHAT messages handled since the latest save began, and is compared with arg1
     * so the success toast appears once.
     */
    private int savedCount = 0;
    /**
     * jsonObject carries the "type" filter for the list request; downloadJson carries the "id" of
     * the item for copy and download report requests.
     */
    private JSONObject jsonObject,downloadJson;
    private int PAGE_SIZE = 5, page = 1;
    private LoadingDialog dialog;
    private HashMap<String, String> params;
    /**
     * The latest list response; the positions passed in by the adapter index its
     * getShareMaterialVOList, so it must be loaded before any row callback runs.
     */
    ShareWenanData itemEntity;
    private UserData userData;
    private RecyclerView recyclerView;
    private ShareWenanTypeAdapter typeAdapter;
    /**
     * The category list; chip positions index its getDateInfoVOList1, which is the same list given
     * to typeAdapter.
     */
    private SharePosterTypeData typeData;
    /**
     * True when no video download has started since the last one finished; it picks the "started"
     * or "in progress" toast and is reset by both download outcomes.
     */
    private boolean flag=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_wen_an);
        initView();
    }

    /**
     * Loads the stored user, wires the views, and sends the list request and the category request,
     * which start at once and may complete in either order.
     */
    private void initView() {
        NoticeUtils.setStatusTextColor(true, ShareWenAnActivity.this);
        // The user is kept as JSON in preferences; if none is found the activity signs out and
        // returns before any view or request is set up, so the other methods, which use userData
        // unguarded, never run with it null.
        Object o = SPUtils.get(ShareWenAnActivity.this, "userData", "", "userData");
        if (o != null) {
            Gson gson = new Gson();
            userData = gson.fromJson(o.toString(), UserData.class);
        }
        if (userData == null) {
            Utils.signOut(this);
            return;
        }
        listview = (ListView) findViewById(R.id.listview);
        return_btn = (ImageView) findViewById(R.id.return_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWenAnActivity.this.finish();
            }
        });
        // One map serves every request; "saruLruid" is set only here, while "params" is
        // overwritten before each later post.
        params = new HashMap<>();
        downloadJson=new JSONObject();
        jsonObject = new JSONObject();
        try {
            // The first list request uses type "0" before the categories have arrived.
            jsonObject.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id is encrypted with a key read from a string resource, while the JSON parameters
        // use the user's own secret key; the server response is decrypted with that same secret
        // key in onSuccess.
        params.put("saruLruid", ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject), userData.getSecretKey()));
        // Both posts share the map in its current state; the tags "WENAN" and "TYPE" let onSuccess
        // tell the responses apart.
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_SHARE_WENAN, params, this, "WENAN");
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_SHARE_POSTER_TYPE, params, this, "TYPE");
        // Flexbox lays the category chips out left to right and wraps them into new rows when the
        // width runs out.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);    //主轴为水平方向，起点在左端
        layoutManager.setFlexWrap(FlexWrap.WRAP);            //按正常方向换行
        layoutManager.setAlignItems(AlignItems.CENTER);      //交叉轴上对齐方式-居中
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);  //主轴上的对齐方式-起点对齐
        recyclerView.setLayoutManager(layoutManager);
        typeAdapter = new ShareWenanTypeAdapter();
        recyclerView.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Marks the clicked chip, sets "type" to that category's id, and asks for the list
                // again; the "WENAN" response then replaces the list adapter.
                typeAdapter.setSelection(position);
                typeAdapter.notifyDataSetChanged();
                try {
                    // Depends on typeData already being loaded, since chip positions come from the
                    // same list that was set into typeAdapter.
                    jsonObject.put("type", typeData.getDateInfoVOList1().get(position).getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(jsonObject),userData.getSecretKey()));
                OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_SHARE_WENAN, params, ShareWenAnActivity.this, "WENAN");
            }
        });
    }

    @Override
    public void copyTv(int position) {
        // Copies the item's text to the clipboard, reports the copy with the item's id, and then
        // opens the share popup for the same row.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(itemEntity.getShareMaterialVOList().get(position).getContent()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
        Utils.showNormalToast("复制成功!");
        try {
            downloadJson.put("id",itemEntity.getShareMaterialVOList().get(position).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Overwrites only the "params" entry; the encrypted "saruLruid" from initView stays in the
        // map.
        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(downloadJson),userData.getSecretKey()));
        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_RECOMM_COPY, params, this, "COPY");
        // The popup opens here without the permission check that forwork performs first.
        showPopupWindow(position);
    }

    private void downLoadVideo(String shareUrl) {
        // Downloads one video URL; on success the file is passed to FileUtils.saveVideo, and both
        // success and failure set flag back to true so that the next download shows the "started"
        // toast.
        AndroidDownloadManager androidDownloadManager = new AndroidDownloadManager(ShareWenAnActivity.this, shareUrl);
        androidDownloadManager.setListener(new AndroidDownloadManagerListener() {
            @Override
            public void onPrepare() {
                Log.d("downloadVideo", "onPrepare");
            }

            @Override
            public void onSuccess(String videoPath) {
                Toast.makeText(ShareWenAnActivity.this, "视频已保存到相册", Toast.LENGTH_SHORT).show();
                FileUtils.saveVideo(ShareWenAnActivity.this, new File(videoPath));
                flag=true;
                Log.d("downloadVideo", "onSuccess >>>>" + videoPath);
            }

            @Override
            public void onFailed(Throwable e) {
                Toast.makeText(ShareWenAnActivity.this, "视频下载失败，请重新下载！", Toast.LENGTH_SHORT).show();
                Log.e("downloadVideo", "onFailed", e);
                flag=true;
            }
        });
        androidDownloadManager.download();
    }

    @Override
    public void save(final int position) {
        // isNotFastClick drops repeated taps, and the images are saved only after the write
        // permission is granted through PermissionsUtils.
        if (Utils.isNotFastClick()) {
            PermissionsUtils.IPermissionsResult mIPermissionsResult = new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    // Resetting the count makes the success toast depend only on the messages of
                    // this run.
                    savedCount = 0;
                    final ArrayList<Uri> imageList = new ArrayList<>();/*图片File对应的缓存Uri*/
                    // Image downloads block on the network, so the whole loop runs on a new worker
                    // thread rather than the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Entries with a non-empty getImginfo are treated as videos and go to
                            // downLoadVideo; the others are fetched as bitmaps from getImgUrl and
                            // written to the files directory.
                            for (final ShareWenanData.ShareMaterialVOListBean.ImgInfoBean imgInfoBean : itemEntity.getShareMaterialVOList().get(position).getImgInfo()) {
                                try {
                                    if(!TextUtils.isEmpty(imgInfoBean.getImginfo())) {
                                        // Toasts must be shown on the main looper because this
                                        // loop runs on the worker; flag decides whether the text
                                        // says the download started or is still running.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (flag) {
                                                    Toast.makeText(ShareWenAnActivity.this, "视频下载开始", Toast.LENGTH_SHORT).show();
                                                    flag = false;
                                                }else{
                                                    Toast.makeText(ShareWenAnActivity.this, "视频正在下载", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        downLoadVideo(imgInfoBean.getImginfo());
                                    }else{
                                        saveCurrentImage(Base64Util.getHttpBitmap(imgInfoBean.getImgUrl()), imgInfoBean.getImgUrl());
                                        Message msg = new Message();
                                        msg.what = SAVE_WHAT;
                                        // arg1 is the item's full entry count; for an item with
                                        // three images the toast appears when the third SAVE_WHAT
                                        // is handled and savedCount reaches 3.
                                        msg.arg1 = itemEntity.getShareMaterialVOList().get(position).getImgInfo().size();
                                        handler.sendMessage(msg);
                                        // From API 24 the saved file is inserted into the
                                        // MediaStore and its content Uri is kept; on older
                                        // versions a file Uri under the files directory is kept
                                        // instead.
                                        if(Build.VERSION.SDK_INT >= 24) {
                                            Uri uri = null;
                                            try {
                                                // Reads the file field that saveCurrentImage set
                                                // earlier in this same iteration.
                                                uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), imgInfoBean.getImgUrl(), null));
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            imageList.add(uri);
                                        } else {
                                            imageList.add(Uri.fromFile(new File(getFilesDir() + "/" + imgInfoBean.getImgUrl())));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The download is reported once per run, after the loop, whatever
                            // happened to the separate entries.
                            try {
                                downloadJson.put("id",itemEntity.getShareMaterialVOList().get(position).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(downloadJson),userData.getSecretKey()));
                            OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_RECOMM_DOWNLOAD, params, ShareWenAnActivity.this, "DOWNLOAD");
                        }
                    }).start();
                }

                @Override
                public void forbitPermissons() {
                    Utils.showNormalToast("请授予权限,再尝试打开");
                }
            };
            PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_WRITE, mIPermissionsResult);
        }
    }

    @Override
    public void forwork(final int position) {
        // Uses the same fast-click filter and write-permission check as save, and then only opens
        // the share popup.
        if (Utils.isNotFastClick()) {
            PermissionsUtils.IPermissionsResult mIPermissionsResult = new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissons() {
                    showPopupWindow(position);
                }

                @Override
                public void forbitPermissons() {
                    Utils.showNormalToast("请授予权限,再尝试打开");
                }
            };
            PermissionsUtils.getInstance().chekPermissions(this, PermissionHelper.PERMISSIONS_IN_WRITE, mIPermissionsResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionsUtils so that the pending IPermissionsResult from
        // save or forwork gets its pass or forbid call.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Writes the bitmap as a PNG at the files directory plus the given name, which is the image
     * URL as-is, so any slashes in it become nested directories that mkdirs creates; it also sets
     * the file field that callers read afterwards.
     */
    private void saveCurrentImage(Bitmap bmp, String bmpname) {
        //生成路径
        String root = getFilesDir() + "/";
        //获取系统当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmss");
        Date date = new Date();
        simpleDateFormat.format(date);
        String str = bmpname;
        //在这个文件夹后面加上文件名字
        file = new File(root + str);
        // The parent directories and an empty file are created only when the file is missing; an
        // existing file is simply overwritten by the stream below.
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            parentFile.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // A null bitmap throws a NullPointerException at compress, which is not one of the
            // types caught here, so it reaches the caller's catch-all and the stream is left open.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            //将bitmap对象 压缩成png格式图片 到指定的文件输出流中
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the whole activity window; the popup sets 0.7 when it opens and its dismiss listener
     * restores 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void showPopupWindow(final int position) {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_share, null);
        // Each call builds a new popup; being focusable with outside touch enabled and a non-null
        // background, it closes on the back key or on a touch outside it.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        weixin = (ImageView) contentView.findViewById(R.id.iv_weixin);
        pengyou = (ImageView) contentView.findViewById(R.id.iv_weixin_pengyou);
        /*微信好友分享*/
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first target saves each image as save does, posts SHARE_WHAT to trigger a
                // scan, collects the Uris, sends them in one ACTION_SEND_MULTIPLE intent to a
                // fixed external component through a chooser, and reports the download.
                final ArrayList<Uri> imageList = new ArrayList<Uri>();/*图片File对应的缓存Uri*/
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (final ShareWenanData.ShareMaterialVOListBean.ImgInfoBean imgInfoBean : itemEntity.getShareMaterialVOList().get(position).getImgInfo()) {
                            try {
                                // A video entry shows a toast and returns from run, so that item
                                // gets no intent and no download report, even when earlier images
                                // were already saved.
                                if(!TextUtils.isEmpty(imgInfoBean.getImginfo())){
                                    Utils.showNormalToast("视频文件不支持自动分享");
                                    return;
                                }
                                saveCurrentImage(Base64Util.getHttpBitmap(imgInfoBean.getImgUrl()), imgInfoBean.getImgUrl());
                                Message msg = new Message();
                                msg.what = SHARE_WHAT;
                                handler.sendMessage(msg);
                                if(Build.VERSION.SDK_INT >= 24) {
                                    Uri uri = null;
                                    try {
                                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), imgInfoBean.getImgUrl(), null));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    imageList.add(uri);
                                } else {
                                    imageList.add(Uri.fromFile(new File(getFilesDir() + "/" + imgInfoBean.getImgUrl())));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        // Uris that insertImage did not produce are added as null, so the list
                        // always has one element for each image entry processed.
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
                        intent.putExtra("Kdescription", "1111111");
                        intent.setType("image");
                        startActivity(Intent.createChooser(intent, "分享到"));
                        try {
                            downloadJson.put("id",itemEntity.getShareMaterialVOList().get(position).getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(downloadJson),userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_RECOMM_DOWNLOAD, params, ShareWenAnActivity.this, "DOWNLOAD");
                    }
                }).start();
            }
        });
        /*微信朋友圈*/
        pengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second target does the same image work but sends ACTION_SEND with only the
                // first Uri and puts the item's text in "Kdescription".
                final ArrayList<Uri> imageList = new ArrayList<Uri>();/*图片File对应的缓存Uri*/
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (final ShareWenanData.ShareMaterialVOListBean.ImgInfoBean imgInfoBean : itemEntity.getShareMaterialVOList().get(position).getImgInfo()) {
                            try {
                                if(!TextUtils.isEmpty(imgInfoBean.getImginfo())){
                                    Utils.showNormalToast("视频文件不支持自动分享");
                                    return;
                                }
                                saveCurrentImage(Base64Util.getHttpBitmap(imgInfoBean.getImgUrl()), imgInfoBean.getImgUrl());
                                Message msg = new Message();
                                msg.what = SHARE_WHAT;
                                handler.sendMessage(msg);
                                if(Build.VERSION.SDK_INT >= 24) {
                                    Uri uri = null;
                                    try {
                                        uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), imgInfoBean.getImgUrl(), null));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    imageList.add(uri);
                                } else {
                                    imageList.add(Uri.fromFile(new File(getFilesDir() + "/" + imgInfoBean.getImgUrl())));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_SEND);
                        // When no image Uri was collected the intent is still sent, just without a
                        // stream extra.
                        if (imageList.size() > 0) {
                            intent.putExtra(Intent.EXTRA_STREAM, imageList.get(0));
                        }
                        intent.putExtra("Kdescription", itemEntity.getShareMaterialVOList().get(position).getContent());
                        intent.setType("image");
                        startActivity(Intent.createChooser(intent, "分享到"));
                        try {
                            downloadJson.put("id",itemEntity.getShareMaterialVOList().get(position).getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("params", ThreeDES.encryptThreeDESECB(String.valueOf(downloadJson),userData.getSecretKey()));
                        OkHttpUtils.getInstance().PostWithFormData(ServerApiUtils.SERVER_API_URL + ServerApiUtils.URL_API_MY_RECOMM_DOWNLOAD, params, ShareWenAnActivity.this, "DOWNLOAD");
                    }
                }).start();
            }
        });
        /*设置取消*/
        ((Button) contentView.findViewById(R.id.fenxiang_btn_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the popup; the dismiss listener then restores the window
                // alpha.
                mPopWindow.dismiss();
            }
        });
        mPopWindow.setTouchable(true);
        backgroundAlpha(0.7f);
        // Every way of closing the popup passes through this listener, so the dimming set above is
        // always undone.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Returning false lets every touch go on to the popup's normal handling; the interceptor
        // only logs.
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                return false;
            }
        });
        // Replaces the empty BitmapDrawable set earlier; it is set before showAtLocation so the
        // shown popup uses it.
        mPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_solid_radius));
        View rootview = getWindow().getDecorView();
        // Anchoring to the decor view with BOTTOM gravity places the full-width popup at the
        // bottom of the screen.
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Created as a field initializer with the no-argument Handler constructor, so it is bound to
     * the main looper; the worker threads post here to reach it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_WHAT:
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // Both branches read the file field when the message is handled, not when it
                    // was sent, and broadcast a scan for that file.
                    uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    savedCount++;
                    // Exact equality shows the toast once, when the count reaches the total that
                    // the sender placed in arg1.
                    if (savedCount == msg.arg1) {
                        Utils.showNormalToast("保存成功");
                    }
                    break;
                case SHARE_WHAT:
                    Intent intentShare = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    uri1 = Uri.fromFile(file);
                    intentShare.setData(uri1);
                    sendBroadcast(intentShare);
                    break;
            }
        }
    };

    @Override
    public void onSuccess(String response, String type) {
        Gson gson = new Gson();
        ResultData result = gson.fromJson(response, ResultData.class);
        if (result.getResultCode().equals("0000")) {
            String endRes = ThreeDES.decryptThreeDESECB(result.getResultMsg(), userData.getSecretKey());
            MyLog.d(endRes);
            if (type.equals("WENAN")) {
                // Each list response builds a new adapter over the new data, so row positions
                // always index the current itemEntity.
                itemEntity = gson.fromJson(endRes, ShareWenanData.class);
                adapter = new ListItemAdapter(this, itemEntity,this);
                listview.setAdapter(adapter);
            } else if (type.equals("TYPE")) {
                typeData = gson.fromJson(endRes, SharePosterTypeData.class);
                // The first chip is marked selected only when the category list is not empty, and
                // the list is then handed to the adapter.
                if (typeData.getDateInfoVOList1().size() > 0) {
                    typeAdapter.setSelection(0);
                }
                typeAdapter.setList(typeData.getDateInfoVOList1());

            }

        } else {
            // On any other code the raw resultMsg is shown to the user without decryption.
            Utils.showNormalToast(result.getResultMsg());
        }
    }

    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {

    }

    @Override
    public void onLoadingBefore(Request request) {

    }

}
