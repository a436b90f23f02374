/*
 * Shows an error dialog that cannot be cancelled, with its text taken from the "message" argument.
 * showErrorDialog builds the instance, puts the message into the arguments bundle, sets the
 * listener field and then shows it. initViewsAndEvents reads that bundle, so the dialog must be
 * created through showErrorDialog or given a bundle with that key. Sure calls the listener, if
 * there is one, and then closes; no only closes.
 */
package com.evrovo.wys.book.homework.student.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

/**
 * 有错误的视频文件
 */

public class MediaFileErrorDialog extends BaseDialogFragment{


    private TextView contentView;
    public SureListener listener;

    @Override
    public boolean isCancelable() {
        // Returning false stops back presses and outside taps from dismissing the dialog, so one
        // of the two buttons has to close it.
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.homework_error_dialog;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.jpush_dialog_bg);
        contentView = getTextView(R.id.tv_content);
        contentView.setText(getArguments().getString("message"));
        getButton(R.id.btn_no).setOnClickListener(this);
        getButton(R.id.btn_sure).setOnClickListener(this);
    }


    /**
     * 显示错误对话框
     * @param activity
     * @param message
     */
    public static void showErrorDialog(Activity activity, String message,SureListener listener) {
        MediaFileErrorDialog dialog = new MediaFileErrorDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        dialog.setArguments(bundle);
        // The listener is held only on this instance and not in the bundle, so a recreated dialog
        // has none and sure then just closes.
        dialog.listener = listener;
        dialog.showDialog(activity, dialog);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if(listener != null) {
                    listener.onSure();
                }
                closeDialog();
                break;
            case R.id.btn_no:
                closeDialog();
                break;
        }
    }


    public interface  SureListener{
        void  onSure();
    }


}
