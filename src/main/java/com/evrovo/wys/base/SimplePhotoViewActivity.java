/*
 * Shows one image, from a URL or a local path passed in the "path" extra, loaded with Glide into
 * iv_photo. initView makes the activity the image's click listener, and onClick closes the screen
 * when that image is tapped.
 */
package com.evrovo.wys.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

/**
 * 查看一张图片（网络地址或本地路径），点击图片返回
 */
public class SimplePhotoViewActivity extends BaseActivity {

    /**
     * The extra key "path" must match the key initData reads back. Otherwise Glide is given null.
     */
    public static Intent createIntent(Context context, String path) {
        Intent intent = new Intent(context, SimplePhotoViewActivity.class);
        intent.putExtra("path", path);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_photo_view;
    }

    @Override
    protected void initView() {
        setToolBarTitle("查看图片");
        getImageView(R.id.iv_photo).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ImageView photo = getImageView(R.id.iv_photo);
        Glide.with(this).load(getIntent().getStringExtra("path")).into(photo);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_photo) {
            finish();
        }
    }
}
