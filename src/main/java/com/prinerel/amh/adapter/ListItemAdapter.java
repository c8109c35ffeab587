/*
 * Feeds a list widget with share-material rows taken from a ShareWenanData, each row showing its
 * content text, its time and a nested NoScrollGridView of media built by NoScrollGridAdapter. The
 * forward, copy and save buttons only report the row position to the host's Callback, so the host
 * does the actual work. Tapping a media cell opens either an image pager or a video player. The
 * choice depends on whether that cell's imginfo string is empty. Row views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.prinerel.amh.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerel.amh.Bean.ShareWenanData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.MainFragment.PlayerVideoActivity;
import com.prinerel.amh.activity.ShareFragment.ImagePagerActivity;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.NoScrollGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the whole response object and reads its material list on every call, so changes to that
 * list show up after the host calls notifyDataSetChanged.
 */
public class ListItemAdapter extends BaseAdapter {
    private Context mContext;
    private ShareWenanData items;
    private Callback callback;
    private Uri uri,uri1;

    public ListItemAdapter(Context mContext, ShareWenanData items, Callback callback) {
        this.mContext = mContext;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null data object gives zero rows. A non-null one must return a non-null material list.
        return items == null ? 0 : items.getShareMaterialVOList().size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null guard here, because the list widget only asks for positions below
        // getCount.
        return items.getShareMaterialVOList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The first inflation looks up every child view once and stores the holder as the tag.
        // Later binds of a recycled view read the lookups back from that tag instead of searching
        // again.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_list, null);
            holder.iv_avatar = convertView.findViewById(R.id.iv_avatar);
            holder.iv_save = convertView.findViewById(R.id.item_save);
            holder.iv_copy = convertView.findViewById(R.id.item_copy);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.tv_time = convertView.findViewById(R.id.time);
            holder.tv_date = convertView.findViewById(R.id.date);
            holder.turn_over_icon = convertView.findViewById(R.id.turn_over_icon);
            holder.item_list_text = convertView.findViewById(R.id.item_list_text);
            holder.gridview = convertView.findViewById(R.id.gridview);
            holder.item_fowork = convertView.findViewById(R.id.item_fowork);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All content and listeners below are rebound on every call, so a recycled view never
        // keeps data or a position from the row it showed before.
        ShareWenanData.ShareMaterialVOListBean video_list = items.getShareMaterialVOList().get(position);

        final List<ShareWenanData.ShareMaterialVOListBean.ImgInfoBean> imgInfoBeans = video_list.getImgInfo();

        holder.tv_content.setText(video_list.getContent());
        holder.tv_date.setText(video_list.getTime());
        holder.tv_time.setText(video_list.getTime());

        // Only the first media entry decides the save button's label. An empty imginfo there
        // selects the save-picture text, and any other value selects the save-video text. When the
        // row has no media, the label is left as it was.
        if (video_list.getImgInfo().size()>0) {
            if (TextUtils.isEmpty(video_list.getImgInfo().get(0).getImginfo())) {
                holder.item_list_text.setText("保存图片");
            } else {
                holder.item_list_text.setText("保存视频");
            }
        }
        // The null check on the row comes after it has already been dereferenced above, so it
        // never prevents a failure there. An empty media list hides the grid, and the other
        // branch shows it again, so a recycled row that was hidden becomes visible.
        if (video_list == null ||video_list.getImgInfo().size()==0){
            holder.gridview.setVisibility(View.INVISIBLE);
        }else {
            holder.gridview.setVisibility(View.VISIBLE);
            // Each bind builds a fresh grid adapter for this row's bean, so the grid always shows
            // the current row's media.
            holder.gridview.setAdapter(new NoScrollGridAdapter(mContext, video_list));
        }
        // Each listener captures the final position of this bind. Setting the listeners again on
        // every call replaces those left by the previous row that used this view.
        holder.item_fowork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.forwork(position);
            }
        });
        holder.iv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.copyTv(position);
            }
        });
        holder.iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.save(position);
            }
        });

        // The tapped cell index i is used to index this row's own media list, which imgInfoBeans
        // captured when the row was bound.
        holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (TextUtils.isEmpty(imgInfoBeans.get(i).getImginfo())) {
                    // The cast needs the bean to really hold an ArrayList, otherwise it throws
                    // ClassCastException here. The whole list is passed so the pager can page
                    // through the row's other images.
                    imageBrower(i, (ArrayList<ShareWenanData.ShareMaterialVOListBean.ImgInfoBean>) imgInfoBeans);
                } else {
                    Intent intent = new Intent(mContext, PlayerVideoActivity.class);
                    // A non-empty imginfo is passed unchanged to the player under the "url" extra.
                    intent.putExtra("url", imgInfoBeans.get(i).getImginfo());
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that getView only calls findViewById when a row is first
     * inflated.
     */
    class ViewHolder {
        private LinearLayout iv_save;
        private LinearLayout iv_copy;
        private TextView tv_title, tv_content, tv_time, tv_date, turn_over_icon, item_list_text;
        private ImageView iv_avatar;
        private NoScrollGridView gridview;
        private LinearLayout item_fowork;
    }

    /**
     * Bundles the full media list together with the tapped index, so the pager shows every image
     * of the row and starts at the tapped one. The beans travel as Parcelables inside the Intent.
     */
    protected void imageBrower(int position, ArrayList<ShareWenanData.ShareMaterialVOListBean.ImgInfoBean> imgListBeans) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("image_urls", imgListBeans);
        intent.putExtras(bundle);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    private int savedCount = 0;

    private final int MSG_SAVED_IMAGE = 1;

    private final int MSG_SCAN_FILE = 2;

    int maxLine = 3;

    private void saveCurrentImage(Bitmap bmp, String dirName) {

        String fileName = "";
        fileName = new SimpleDateFormat("yyyymmddhhmmss").format(new Date());

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //sd卡挂载上以后的一些操作
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + dirName);
            //文件不存在时先创建上级目录再创建文件
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            /**
             * 以PNG格式把Bitmap写入文件
             */
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);  //参数100表示不压缩
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SAVED_IMAGE : {
                    Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    uri = Uri.fromFile(file);
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);
                    savedCount++;
                    if(savedCount == msg.arg1) {
                        Utils.showNormalToast("保存成功");
                    }
                    break;
                }
                case MSG_SCAN_FILE : {
                    Intent intent =new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    uri1 = Uri.fromFile(file);
                    intent.setData(uri1);
                    mContext.sendBroadcast(intent);
                    break;
                }
            }
        }
    };

    private File file;

    private void shareMultiplePictureToTimeLine(File...files) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for(File file : files) {
            imageUris.add(Uri.fromFile(file));
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.putExtra("Kdescription","wwwwwwwwwwwwwwwwwwww");
        mContext.startActivity(intent);
    }


    /**
     * Implemented by the host. Every method receives the adapter position, which indexes
     * getShareMaterialVOList().
     */
    public interface Callback {
        void forwork(int position);

        void save(int position);

        void copyTv(int position);

    }

}
