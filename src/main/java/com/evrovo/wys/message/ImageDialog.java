/*
 * Shows a dialog with a title, text and a drawable image that is closed through a close control.
 * show puts the three values into the fragment arguments. initViewsAndEvents reads them back and
 * falls back to defaults when a key is absent: the 提示 title, empty text and the icon_no_network
 * drawable.
 */
package com.evrovo.wys.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

/**
 * 图片弹出
 */
public class ImageDialog extends BaseDialogFragment {

    public static void show(Activity activity, String title, String wording, int resId) {

        ImageDialog messageDialog = new ImageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", wording);
        // resId must be a drawable resource, since it is passed to setImageResource.
        bundle.putInt("imgResId", resId);
        messageDialog.setArguments(bundle);
        messageDialog.showDialog(activity, messageDialog);
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.image_dialog;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        Bundle bundle = getArguments();
        getTextView(R.id.dialog_title).setText(bundle.getString("title", "提示"));
        getTextView(R.id.dialog_text).setText(bundle.getString("text", ""));
        getImageView(R.id.dialog_image).setImageResource(bundle.getInt("imgResId", R.drawable.icon_no_network));

        $(R.id.dialog_close).setOnClickListener(this);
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
    public void onClick(View view) {
        switch (view.getId()) {
            // The close control is the only view this dialog registers for clicks.
            case R.id.dialog_close:
                closeDialog();
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }
}
