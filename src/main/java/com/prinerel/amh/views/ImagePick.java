/*
 * Shows a bottom sheet for taking a photo or choosing one from the gallery, launched with
 * startActivityForResult on the given activity. The host activity must forward its
 * onActivityResult here. The camera path returns the Uri created before launch, and the album path
 * returns the Uri of the picked image. MyDismiss runs when the sheet is cancelled or the camera
 * returns without a photo, so the caller can release its pending request.
 */
package com.prinerel.amh.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.prinerel.amh.R;

import java.io.File;

/**
 * 网页选择图片：拍照或从相册选择，结果在 onActivityResult 里交回
 */
public class ImagePick {
    /**
     * onActivityResult tells the two launches apart by these codes, so they must not clash with
     * the host's other request codes.
     */
    private static final int REQUEST_CAMERA = 1101;
    private static final int REQUEST_ALBUM = 1102;

    public interface MyDismiss {
        void dismiss();
    }

    public interface MyUri {
        void getUri(Uri uri);
    }

    private final Activity activity;
    private MyDismiss myDismiss;
    /**
     * Set when the camera launches and read when its result arrives. Only the most recent launch
     * is kept.
     */
    private Uri cameraUri;

    public ImagePick(Activity activity) {
        this.activity = activity;
    }

    public void setCancel(MyDismiss myDismiss) {
        this.myDismiss = myDismiss;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.views_image_pick, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // The sheet sits at the bottom at full width, sized to its content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // This runs on back, on an outside touch and on the cancel button, which calls cancel. It
        // does not run on the dismiss used by the camera and album choices.
        dialog.setOnCancelListener(d -> {
            if (myDismiss != null) {
                myDismiss.dismiss();
            }
        });
        view.findViewById(R.id.views_pick_camera).setOnClickListener(v -> {
            dialog.dismiss();
            // The external cache directory is used when it exists, otherwise the internal cache.
            // The timestamp gives each photo its own file name.
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            // The authority is the package name plus ".fileProvider", and it has to match the
            // FileProvider the app declares, or getUriForFile fails.
            cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // These flags let the camera app write the photo to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        });
        view.findViewById(R.id.views_pick_album).setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        });
        view.findViewById(R.id.views_pick_cancel).setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, MyUri myUri) {
        // A camera result of OK delivers the prepared Uri. Any other result counts as a cancel.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                myUri.getUri(cameraUri);
            } else if (myDismiss != null) {
                myDismiss.dismiss();
            }
        } else if (requestCode == REQUEST_ALBUM && data != null) {
            myUri.getUri(data.getData());
        }
    }
}
