/*
 * Shows one page of a picture dubbing: the picture, its translation text, and the user's recorded
 * audio item for the host screen to read. newInstance puts all four inputs in the argument bundle
 * so the fragment can be recreated from them. initViewsAndEvents reads the picture item back and
 * asks the host activity, when it implements DubbingDataCallback, whether translations should
 * show. It then loads the picture from the downloaded resource package if that file exists, and
 * otherwise from pictureItem.getPictureFile().
 */
package com.evrovo.wys.dubbing;

import android.os.Bundle;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.dubbing.model.DubbingDataCallback;
import com.evrovo.wys.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserAudioItem;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader;

import java.io.File;

/**
 * 配音的一页：一张图片与它的翻译，以及用户为这张图片录的配音
 */
public class DubbingDetailsFragment extends BaseFragment {
    private int index;
    private KanTuPeiYinPictureItem pictureItem;
    private KanTuPeiYinUserAudioItem userAudioItem;
    /**
     * Holds the requested translation visibility until the view exists; initViewsAndEvents
     * replaces it with the host's setting when the host provides one.
     */
    private boolean showTranslate;

    public static DubbingDetailsFragment newInstance(int index, String resourceId, KanTuPeiYinPictureItem item, KanTuPeiYinUserAudioItem userAudioItem) {
        DubbingDetailsFragment fragment = new DubbingDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("resourceId", resourceId);
        bundle.putSerializable("item", item);
        bundle.putParcelable("userAudio", userAudioItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read from the arguments on each call, so it works before the view is created and after the
     * fragment is recreated.
     */
    public int getIndex() {
        return getArguments().getInt("index");
    }

    public KanTuPeiYinUserAudioItem getUserAudioItem() {
        // A value given to setUserAudioItem takes precedence. Otherwise the parceled item from
        // newInstance is loaded once and cached. Only the arguments survive recreation of the
        // fragment, so a value set later has to be set again.
        if (userAudioItem == null) {
            userAudioItem = getArguments().getParcelable("userAudio");
        }
        return userAudioItem;
    }

    public void setUserAudioItem(KanTuPeiYinUserAudioItem userAudioItem) {
        this.userAudioItem = userAudioItem;
    }

    public void setShowTranslate(boolean showTranslate) {
        this.showTranslate = showTranslate;
        // Before the view is inflated only the flag is stored; initViewsAndEvents calls this
        // method again to apply it.
        if (rootView != null) {
            getTextView(R.id.translation_tv).setVisibility(showTranslate ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dubbing_fragment;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        pictureItem = (KanTuPeiYinPictureItem) getArguments().getSerializable("item");
        if (activity instanceof DubbingDataCallback) {
            // The host's setting overrides any value passed to setShowTranslate before the view
            // was built.
            showTranslate = ((DubbingDataCallback) activity).isShowTranslate();
        }
        getTextView(R.id.translation_tv).setText(pictureItem.getTranslate());
        setShowTranslate(showTranslate);
        // 优先显示资源包中的图片
        File file = new File(DownLoadFileDefine.getDownLoadPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,
                getArguments().getString("resourceId")) + "bookimgs/" + CommonUtils.getFileName(pictureItem.getPictureName()));
        // For example, with resourceId r1, this checks for bookimgs/ plus the file name
        // CommonUtils.getFileName takes from the picture name, inside the download folder for r1.
        if (file.exists()) {
            ImageLoader.loadFile(activity, getImageView(R.id.dubbing_iv), file);
        } else {
            ImageLoader.displayImage(activity, getImageView(R.id.dubbing_iv), pictureItem.getPictureFile());
        }
    }

    @Override
    protected void onFirstUserVisible() {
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
