/*
 * Shows one dubbing picture with its translation, taking position, picture item and root path from
 * arguments set by newInstance and filling the views only on first visibility.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.os.Bundle;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingPicItem;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader;
import com.iss.access.util.LogUtils;

import java.io.File;

public class DubbingFragment extends BaseFragment {

    int position = -1;
    DubbingPicItem picItem;
    String rootPath;

    /**
     * These keys must match the ones read in initViewsAndEvents; position falls back to -1 when it
     * is absent.
     */
    public static DubbingFragment newInstance(int position, DubbingPicItem item, String rootPath) {
        DubbingFragment fragment = new DubbingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("item", item);
        bundle.putString("rootPath", rootPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dubbing_fragment;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        picItem = getArguments().getParcelable("item");
        position = getArguments().getInt("position", -1);
        rootPath = getArguments().getString("rootPath");
    }

    @Override
    protected void onFirstUserVisible() {
        // picItem comes from the arguments, so initViewsAndEvents must have run first.
        getTextView(R.id.translation_tv).setText(picItem.getTranslate());

        // rootPath is joined without a separator, so it must end with one: /sdcard/book/ with the
        // file name p1.jpg gives /sdcard/book/bookimgs/p1.jpg.
        final String path = rootPath + "bookimgs/" +
                CommonUtils.getFileName(picItem.getPictureName());
        LogUtils.e(path);

        // Prefer the downloaded picture, fall back to the remote one
        File imgFile = new File(path);
        if (imgFile.exists()) {
            ImageLoader.loadFile(activity, getImageView(R.id.dubbing_iv), imgFile);
        } else {
            ImageLoader.displayImage(activity, getImageView(R.id.dubbing_iv),
                    picItem.getPictureFile());
        }
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

}
