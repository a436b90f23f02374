/*
 * Shows a reply box for a video comment that the user can cancel. Its send button only closes the
 * dialog, and the visibility hooks required by the base dialog are left empty.
 */
package com.evrovo.wys.expand.expandPlay.comments;

import android.app.Activity;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

/**
 * 回复评论的输入框，点回复后关闭
 */
public class ExpandPlayCommentsDialog extends BaseDialogFragment {

    /**
     * Makes a new dialog on every call and hands it to the base class to show on the given
     * activity.
     */
    public static void show(Activity activity) {
        ExpandPlayCommentsDialog dialog = new ExpandPlayCommentsDialog();
        dialog.showDialog(activity, dialog);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.expand_play_comments_dialog;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // Only the send button is wired up, and the dialog itself handles its click.
        $(R.id.comment_reply_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click handled here closes the dialog without reading the typed text.
        closeDialog();
    }

    @Override
    public boolean isCancelable() {
        return true;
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
    protected void DetoryViewAndThing() {
    }
}
