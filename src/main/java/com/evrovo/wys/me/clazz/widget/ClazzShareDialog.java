/*
 * Extends ShareDialog with its own layout, a heading chosen by user type, and a copy button.
 * newInstance builds the parent's argument bundle and adds a "teacher" flag, and
 * initViewsAndEvents reads that flag back to pick the heading string. Clicks on the copy button go
 * to the OnCopyListener, and every other click falls through to ShareDialog.
 */
package com.evrovo.wys.me.clazz.widget;

import android.os.Bundle;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.base.ShareDialog;
import com.tencent.tauth.IUiListener;

/**
 * The share dialog of a class invitation: the share targets of ShareDialog, plus copying the
 * invitation text (done by the OnCopyListener). Teachers (types 2 and 4) invite students, others
 * invite classmates.
 */
public class ClazzShareDialog extends ShareDialog {

    public interface OnCopyListener {
        void onCopy();
    }

    private OnCopyListener onCopyListener;

    public static ClazzShareDialog newInstance(String title, String summary, String shareUrl, String imageUrl, Integer userType, IUiListener listener) {
        ClazzShareDialog dialog = new ClazzShareDialog();
        // The parent's factory is called only for its argument bundle; the ShareDialog instance it
        // builds is not kept.
        Bundle args = ShareDialog.newInstance(title, summary, shareUrl, imageUrl, 1).getArguments();
        // userType is checked for null before unboxing. For example, 2 or 4 gives true, while 3 or
        // null gives false.
        args.putBoolean("teacher", userType != null && (userType == 2 || userType == 4));
        dialog.setArguments(args);
        // The listener is not in the bundle, so it is set straight on the new instance.
        dialog.listener = listener;
        return dialog;
    }

    public void setOnCopyListener(OnCopyListener onCopyListener) {
        this.onCopyListener = onCopyListener;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_clazz_share;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        super.initViewsAndEvents(view);
        getTextView(R.id.tv_share_title).setText(getArguments().getBoolean("teacher") ? R.string.clazz_share_teacher : R.string.clazz_share_student);
        // Registering this object for the copy button routes its taps through the onClick override
        // below.
        $(R.id.bt_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_copy) {
            if (onCopyListener != null) {
                onCopyListener.onCopy();
            }
        } else {
            // Passing every other button to the parent keeps the inherited share targets working.
            super.onClick(v);
        }
    }
}
