package com.evrovo.wys.book.clickread;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

/**
 * 背诵：单独显示点读页上一块背诵区域的原文
 */
public class ClickReadReciteActivity extends BaseActivity {

    public static Intent createIntent(Context context, Bitmap image) {
        Intent intent = new Intent(context, ClickReadReciteActivity.class);
        intent.putExtra("image", image);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_click_read_recite;
    }

    @Override
    protected void initView() {
        setToolBarTitle(R.string.click_read_recite);
    }

    @Override
    protected void initData() {
        Bitmap image = getIntent().getParcelableExtra("image");
        getImageView(R.id.iv_recite).setImageBitmap(image);
    }
}
