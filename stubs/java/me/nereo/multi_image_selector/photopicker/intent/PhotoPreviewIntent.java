// Stand-in for the photo-preview Intent of a MultiImageSelector fork (not served): an Intent that
// opens PhotoPreviewActivity on the given paths, at the given page.
package me.nereo.multi_image_selector.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import me.nereo.multi_image_selector.photopicker.PhotoPreviewActivity;

public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }

    public void setCurrentItem(int position) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, position);
    }

    /** The preview mode; this stand-in's preview only shows the photos, whatever the mode. */
    public void setTypes(int type) {
        putExtra(PhotoPreviewActivity.EXTRA_TYPE, type);
    }
}
