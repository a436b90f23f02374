/*
 * Shows one recite area's image. createIntent writes the bitmap as a PNG to a fixed cache file and
 * passes only the file's path in the "image" extra. initData then decodes that file into
 * iv_recite.
 */
package com.evrovo.wys.book.clickread;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 背诵：单独显示点读页上一块背诵区域的原文
 */
public class ClickReadReciteActivity extends BaseActivity {

    public static Intent createIntent(Context context, Bitmap image) {
        Intent intent = new Intent(context, ClickReadReciteActivity.class);
        // The area goes through a file: a large bitmap does not fit in an intent's extras.
        File file = new File(context.getCacheDir(), "recite.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here. If writing
            // fails, the path is still put in the intent.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        intent.putExtra("image", file.getPath());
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
        Bitmap image = BitmapFactory.decodeFile(getIntent().getStringExtra("image"));
        getImageView(R.id.iv_recite).setImageBitmap(image);
    }
}
