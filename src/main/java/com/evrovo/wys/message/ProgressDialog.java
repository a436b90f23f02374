/*
 * Shows a progress dialog with a title, a bar and two text labels, all driven from outside through
 * updateProgress, setProgress, setLeftText and setRightText. newInstance puts the title into the
 * arguments bundle and keeps the cancel callback in a field. The cancel button is made visible
 * only when that callback is non-null. Pressing cancel opens a ConfirmDialog, and only its right
 * button runs the callback and closes this dialog. The setters use views looked up in
 * initViewsAndEvents, so they must not be called before the view exists.
 */
package com.evrovo.wys.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

public class ProgressDialog extends BaseDialogFragment {
    /**
     * May be null. Null leaves the cancel button at its layout visibility, and the confirm path
     * then only closes the dialog.
     */
    private CancelCallback cancelCallback;
    private TextView titleView, leftTextView, rightTextView;
    private ProgressBar progressBar;
    private Button cancelButton;

    public static ProgressDialog newInstance(String title, CancelCallback callback) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        dialog.setArguments(bundle);
        dialog.cancelCallback = callback;
        return dialog;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.progress_dialog;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);

        titleView = getTextView(R.id.progress_title);
        leftTextView = getTextView(R.id.progress_left_text);
        rightTextView = getTextView(R.id.progress_right_text);
        progressBar = (ProgressBar) $(R.id.progressbar);
        cancelButton = getButton(R.id.btn_progress_cancel);
        cancelButton.setOnClickListener(this);
        // The button is made visible only when there is a callback; without one it keeps the
        // visibility the layout gives it.
        if (cancelCallback != null)
            cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isCancelable() {
        // Reports the dialog as not cancelable, so the shown ways out are the confirmed cancel
        // button or an outside call that closes the dialog.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_progress_cancel:
                // Cancelling takes two steps: a confirm dialog asks whether to cancel the upload.
                // Its left button only returns true, while the right one runs the callback and
                // then closes this dialog.
                ConfirmDialog.show(mActivity, "提示", "是否确定取消上传?", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        if (cancelCallback != null) {
                            cancelCallback.onCancel();
                        }
                        closeDialog();
                        return true;
                    }
                });
                break;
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

    /**
     * Clamps at 100 and mirrors the value as a percent label. For example, 137 fills the bar and
     * shows "100%". Negative values are not clamped here, so -5 would show "-5%".
     */
    public void updateProgress(int progress) {
        if (progress >= 100)
            progress = 100;
        setProgress(progress);
        setRightText(progress + "%");
    }

    /**
     * Clamps again, so callers that skip updateProgress still never hand the bar more than 100.
     */
    public void setProgress(int progress) {
        if (progress >= 100)
            progress = 100;
        progressBar.setProgress(progress);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    /**
     * Runs only after the user confirms in the confirm dialog, just before this dialog closes.
     */
    public interface CancelCallback {

        void onCancel();
    }
}
