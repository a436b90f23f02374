package com.evrovo.wys.framework.utils.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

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
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            view.setBackgroundResource(resId);
        }
    }
}
