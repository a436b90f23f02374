/*
 * Shows a confirmation dialog whose title and body come from the "title" and "content" arguments
 * that showConfirmDialog puts into the bundle. The confirm listener is set directly on the
 * instance. Cancel closes the dialog. Sure closes it and then calls the listener, but only when a
 * listener was given.
 */
package com.evrovo.wys.book.homework.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

/**
 * 带标题和内容的确认对话框
 */
public class BaseCommonFragmentDialog extends BaseDialogFragment {


    /**
     * Held by each dialog instance, so it is released together with the dialog and is not
     * restored when the fragment is recreated.
     */
    private ConfirmListener confirmCallback;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_commom_fragment;
    }

    @Override
    protected void initViewsAndEvents(View view) {

        getButton(R.id.btn_cancel).setOnClickListener(this);
        getButton(R.id.btn_sure).setOnClickListener(this);
        String content = getArguments().getString("content");
        String title = getArguments().getString("title");
        getTextView(R.id.tv_title).setText(title);
        getTextView(R.id.text).setText(content);

    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_cancel) {
            closeDialog();
        }
        // With no listener, sure leaves the dialog open, because both the close and the callback
        // sit behind the null check.
        if(v.getId() == R.id.btn_sure && confirmCallback != null) {
            // Closing is requested before the callback, so a listener that opens another dialog
            // does so after this one has been asked to go away.
            closeDialog();
            confirmCallback.onConfirm();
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
    protected void DetoryViewAndThing() {

    }

    public static void showConfirmDialog(Activity activity,String title,String content,ConfirmListener listener) {
        BaseCommonFragmentDialog dialog = new BaseCommonFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        // Stored on this dialog instance rather than in the bundle.
        dialog.confirmCallback = listener;
        dialog.showDialog(activity, dialog);
    }


    public interface  ConfirmListener{
        void onConfirm();
    }
}
