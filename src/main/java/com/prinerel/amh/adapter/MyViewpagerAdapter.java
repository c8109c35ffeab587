/*
 * Pages through share posters. Each page shows a background image from SharePosterData and a QR
 * code built from url with an encrypted form of path appended. instantiateItem inflates the page,
 * encodes the QR, loads the background with Glide, routes taps to Callback.click1 and adds the
 * view to the container, and destroyItem removes that view again. setPrimaryItem records the page
 * currently shown so getCurrentView can return it. getItemPosition returns POSITION_NONE so that
 * every data-set change rebuilds all pages.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinerel.amh.Bean.SharePosterData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.ThreeDES;

import java.util.Hashtable;

public class MyViewpagerAdapter extends PagerAdapter {
    private View currentView;
    private Context context;
    private SharePosterData list;
    private String path;
    /**
     * Holds the most recent QR bitmap. Each createQRImage call overwrites it.
     */
    Bitmap bitmap;
    private int xinWidth;
    private int xinHeight;
    private String url;
    /**
     * Receives every tap on a page background. It is set once in the constructor.
     */
    private Callback mCallback;

    @Override
    public int getCount() {
        // One page per poster image, so an empty list shows no pages.
        return list.getImgInfoVOList().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is enough to
        // match a view to its key.
        return view == object;
    }
    public MyViewpagerAdapter(SharePosterData list, Context context, String path, String url,Callback callback) {
        this.context = context;
        this.list = list;
        this.path = path;
        this.url = url;
        this.mCallback=callback;
    }
    public interface Callback {
        void click1();
    }
    /**
     * Returns null for a null or empty URL and never encodes in that case. Otherwise it encodes
     * the URL as UTF-8 into a 160 by 160 module grid with no quiet-zone margin and paints each
     * module as one pixel.
     */
    public Bitmap createQRImage(String url) {

        //判断URL合法性
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }
        //声明二维码矩阵数据
        BitMatrix bitMatrix = null;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        //设置字符编码
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //设置边距
        hints.put(EncodeHintType.MARGIN, 0);
        //二维码图片的大小px
        int size = 160;
        // 生成二维码
        try {
            bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        //声明像素数组
        int[] pixels = new int[size * size];
        // The pixel array is row-major: for example, x=3, y=2 maps to index 2*160+3=323. Set
        // modules become opaque black and clear modules opaque white.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * size + x] = 0xff000000;
                } else {
                    pixels[y * size + x] = 0xffffffff;
                }
            }
        }
        // The ARGB_8888 config matches the 32-bit color values written above. setPixels copies the
        // whole array using a stride of one row width.
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        //创建并返回二维码bitmap
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_setting_item, null);
        ImageView recomm_erweima_bg=view.findViewById(R.id.recomm_erweima_bg);
        ImageView recomm_erweima=view.findViewById(R.id.recomm_erweima);
        TextView recomm_name=view.findViewById(R.id.recomm_name);

        // path is encrypted with ThreeDES in ECB mode under a fixed key. The result is sent as the
        // phone query parameter of the QR URL.
        String des= ThreeDES.encryptThreeDESECB(path,"THREE_DES_KEY_PLACEHOLDER");
        // A fresh QR bitmap is built for every page. Because path and url are the same for all
        // pages, every page carries the same code.
        Bitmap mBitmap = createQRImage(url + "?phone=" + des);
        recomm_erweima.setImageBitmap(mBitmap);

        Glide.with(context)
                .load(list.getImgInfoVOList().get(position%list.getImgInfoVOList().size()).getImgUrl())
                .into(recomm_erweima_bg);
        // A tap on the background, not on the QR code, triggers the callback.
        recomm_erweima_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.click1();
            }
        });
        // The page must be added to the container before it is returned. The pager then finds it
        // through isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added for this position.
        container.removeView((View) object);
    }
    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // The pager calls this for the page it is showing. getCurrentView returns that value,
        // which is null until the first call.
        currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager destroy and recreate all pages,
        // including their QR bitmaps, after each change notification.
        return POSITION_NONE;
    }
}
