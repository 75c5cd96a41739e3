// Stand-in for com.youth.banner.loader.ImageLoader (Banner 1.x): makes the banner's image views and loads one image into each.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
