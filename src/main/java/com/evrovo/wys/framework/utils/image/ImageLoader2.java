/*
 * Static Glide helpers that, unlike ImageLoader, hand the url to Glide unchanged. The central
 * overload is loadImage(Context, View, String): loadImage(ImageView, String), both load methods,
 * display and displayImage all end in it, using the view's own context where none is given. Other
 * overloads cover drawable resources, GIF resources and a url with a placeholder.
 */
package com.evrovo.wys.framework.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载
 */
public class ImageLoader2 {

    /**
     * 加载 gif 动图资源
     */
    public static void loadGif(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 图片资源：ImageView 设为图片，其他控件设为背景
     */
    public static void loadImage(Context context, View view, int resId) {
        // Resources are set directly, without Glide, so the view changes synchronously.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * 网络图片（地址为空时不加载）：ImageView 显示图片，其他控件设为背景
     */
    public static void loadImage(Context context, final View view, String url) {
        // An empty url leaves whatever the view already shows; no placeholder is set.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (view instanceof ImageView) {
            Glide.with(context).load(url).into((ImageView) view);
        } else {
            // A plain View cannot be a Glide view target, so the Bitmap is loaded and wrapped in a
            // BitmapDrawable for the background; only onResourceReady is overridden, so a failed
            // load leaves the background unchanged.
            Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            });
        }
    }

    /**
     * 网络图片，加载前和失败时显示 placeholderRes
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        // Unlike the three-argument overload, an empty url is not filtered out here before it
        // reaches Glide.
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public static void loadImage(ImageView imageView, String url) {
        // Delegates to the overload that ignores empty urls.
        loadImage(imageView.getContext(), imageView, url);
    }

    public static void load(Context context, View view, String url) {
        loadImage(context, view, url);
    }

    public static void load(ImageView imageView, String url) {
        loadImage(imageView.getContext(), imageView, url);
    }

    public static void display(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url);
    }

    public static void displayImage(ImageView imageView, String url) {
        load(imageView, url);
    }
}
