// Stand-in for the youth Banner 1.4 library (com.youth.banner), which no registry serves:
// the usual image hook, with plain ImageView pages; subclasses load the image in displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
