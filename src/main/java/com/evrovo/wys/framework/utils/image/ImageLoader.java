/*
 * Static helpers that load images into views with Glide. displayImage and displayAvatar both go
 * through display and differ only in the drawable used for an empty url, while loading and on
 * failure. loadFile loads a local File without rewriting any address. loadImage fetches a Bitmap
 * through the application context and reports to an ImageLoadingListener.
 */
package com.evrovo.wys.framework.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrovo.wys.App;
import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;

import java.io.File;

/**
 * 网络图片与本地图片的加载（Glide）；服务器返回的相对路径补全为图片地址
 */
public class ImageLoader {

    public static void displayImage(Context context, ImageView imageView, String url) {
        display(context, imageView, url, R.drawable.default_error);
    }

    /**
     * 头像，没有时显示默认头像
     */
    public static void displayAvatar(Context context, ImageView imageView, String url) {
        display(context, imageView, url, R.drawable.pic_default);
    }

    public static void loadFile(Context context, ImageView imageView, File file) {
        Glide.with(context).load(file).placeholder(R.drawable.default_error).error(R.drawable.default_error).into(imageView);
    }

    /**
     * 加载为 Bitmap，结果在主线程回调
     */
    public static void loadImage(final String url, final ImageLoadingListener listener) {
        // onLoadingStarted runs synchronously, before the request is made, so it always comes
        // before complete or failed.
        listener.onLoadingStarted(url, null);
        Glide.with(App.getContext()).load(LoadingHelper.getImageUrl(url)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                listener.onLoadingComplete(url, null, resource);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                // Glide may pass no exception; the reason is then an empty string, never null.
                listener.onLoadingFailed(url, null, e == null ? "" : e.getMessage());
            }
        });
    }

    /**
     * An empty or null url skips Glide and shows the placeholder at once; otherwise the same
     * drawable serves as placeholder and error image.
     */
    private static void display(Context context, ImageView imageView, String url, int placeholder) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(LoadingHelper.getImageUrl(url)).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
