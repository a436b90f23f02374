// Stand-in for the Banner library's ImageLoader (Banner 1.4 is not served): makes the ImageView of
// a Banner page and fills it from one element of the list given to Banner.setImages.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
