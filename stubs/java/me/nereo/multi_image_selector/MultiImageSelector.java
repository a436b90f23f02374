// Stand-in for MultiImageSelector (not served): start() opens MultiImageSelectorActivity, which
// lets the user pick one image through the system picker and returns its file path in the
// "select_result" list. The system picker offers its own sources, so showCamera adds nothing.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector single() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), requestCode);
    }
}
