/*
 * Takes a photo with the system camera and shows it on an ImageView. The caller constructs the
 * helper with an Activity and an ImageView, then calls captureImageInitialization, which picks a
 * timestamped output file, stores its path in the static photoPath and starts the camera with
 * request code 113. In the Activity's onActivityResult, the caller passes the result to
 * teamDealActivityResult. Only when the result is RESULT_OK with code 113 does it reach
 * dealReturnPhoto, which takes and clears photoPath, loads the image into the ImageView and
 * returns the path. The capture call therefore has to come before the result is handled.
 */
package com.prinerel.amh.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.prinerel.amh.App;

import java.io.File;

/**
 * 类头描述 -拍照获取图片并显示到对应的 ImageView 上
 * 对象.captureImageInitialization();
 * 产生拍照的图像.
 * 回到调用者，在onActivityResult中
 * 对象.teamDealActivityResult(requestCode, resultCode, data)；
 */

public class UtilGetHeadImage {


    /**
     * Static, so the same value is shared by every instance. It holds the pending output path from
     * the capture call until dealReturnPhoto reads it and sets it to null.
     */
    public static String photoPath = "";// 头像照片路径


    private Activity mActivity;// 拍照必须的，提供外部接口
    private ImageView mIB_HeadImg;// 头像
    private Uri mImageCaptureUri;
    private static UtilGetHeadImage instance;

    public UtilGetHeadImage(Activity mActivity, ImageView mIB_HeadImg) {

        this.mActivity = mActivity;
        this.mIB_HeadImg = mIB_HeadImg;
    }

    // 拍照实现必须的对象
    public void setmIB_HeadImg(ImageView mIB_HeadImg) {
        this.mIB_HeadImg = mIB_HeadImg;

    }

    // 拍照操作
    public void captureImageInitialization() {

        final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Each capture gets a new file named after the millisecond clock; for example, a clock of
        // 123456 gives FILE_ACCOUNT_AUTH + "123456.jpg". The path is stored before the camera
        // launches so that the result handler can find it.
        photoPath = Constants.FILE_ACCOUNT_AUTH + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        // The camera app writes into this file, so its directory has to exist first; mkdirs
        // creates any missing parents.
        if (!file.getParentFile().isDirectory()) {
            file.getParentFile().mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,

                FileProvider.getUriForFile(App.getInstance(), App.getInstance().getPackageName() + ".fileProvider", file));
        try {
            // Request code 113 has to equal CAPTURE in teamDealActivityResult, or the returned
            // photo is ignored.
            mActivity.startActivityForResult(intent, 113);
        } catch (ActivityNotFoundException e) {
            // When no camera app can handle the intent, nothing is launched, and photoPath keeps
            // the new path until the next capture overwrites it.
            e.printStackTrace();
        }
    }

    /**
     * **
     * 功能描述: 队合成Activty结果进项判断和处理
     * <p>
     * 描述:若无问题，返回照片文件的绝对路径
     *
     * @param requestCode 不合法为null
     * @param resultCode
     * @param data
     * @return null or 绝对路径
     */
    // 图像设置
    public String teamDealActivityResult(int requestCode, int resultCode,
                                         Intent data) {
        final int CAPTURE = 113;

        // 结果不成功时直接返回
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled capture returns here without touching photoPath, so the path stays set
            // until the next capture or dealReturnPhoto call.
            return null;
        }

        // 验证requestCode是否合法
        switch (requestCode) {

            // 拍照
            case CAPTURE:
                return dealReturnPhoto();

            default:
                break;
        }
        return null;
    }


    /**
     * function: 处理拍照回传图片
     * <p>
     * description: 得到本地路径，设定到头像控件上，并返回该路径
     *
     * @return 绝对路径
     */

    // 拍照成功，显示图片
    public String dealReturnPhoto() {

        String tempPath = photoPath;
        // Clearing the path before using it makes each result one-shot: a second call sees null,
        // skips the image and returns null.
        photoPath = null;

        if (!TextUtils.isEmpty(tempPath)) {
            MyLog.e("begin:" + System.currentTimeMillis());
            // Loads a Bitmap from tempPath through Utils.getImageByteArray and puts it on
            // whichever ImageView this instance holds at that moment, which setmIB_HeadImg can
            // change before the result arrives.
            Bitmap mBitmap = Utils.getImageByteArray(tempPath);
            mIB_HeadImg.setImageBitmap(mBitmap);
        }
        return tempPath;
    }

}
