/*
 * Listener for ImageLoader.loadImage: onLoadingStarted comes first, then onLoadingFailed with a
 * possibly empty reason, or onLoadingComplete with the Bitmap.
 */
package com.evrovo.wys.framework.utils.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载过程的回调（ImageLoader.loadImage），view 为 null
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, String reason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
