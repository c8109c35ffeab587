// Stand-in for the youth Banner 1.4 library (com.youth.banner), which no registry serves:
// the hook that makes a page view and shows one image path in it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
