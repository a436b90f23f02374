/*
 * Shows a speech tip dialog with a "don't show again" check. Confirm closes the dialog and, when
 * the box is checked, saves a flag under "speech_tip_dialog". shouldShowTip returns true until a
 * non-empty value is stored under that key. The dialog is 90% of the screen width, capped at 500
 * dp.
 */
package com.evrovo.wys.book.speechevaluation;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;
import com.evrovo.wys.framework.utils.ToastUtils;

public class SpeechTipDialog extends BaseDialogFragment {

    private Button confirmButton;
    private CheckedTextView checkBox;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_speech;
    }

    @Override
    public void setDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example, a 1080 px screen gives 972. With 500 dp equal to 1500 px at density 3,
            // 972 is kept; a 2560 px screen at density 2 gives 2304, which is capped to 1000.
            int width = (int) (dm.widthPixels * 0.9);
            int max = ToastUtils.dpToPx(getActivity(), 500);
            if (width > max) {
                width = ToastUtils.dpToPx(getActivity(), 500);
            }
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        confirmButton = getButton(R.id.speech_dialog_btn);
        checkBox = (CheckedTextView) $(R.id.speech_dialog_checkbox);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler flips the checked state itself on each tap.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    saveTipShown();
                }
                closeDialog();
            }
        });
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

    private void saveTipShown() {
        // Any non-empty value suppresses the tip, since shouldShowTip only tests the length.
        ToastUtils.putString(getActivity(), "speech_tip_dialog", "true");
    }

    public static boolean shouldShowTip(Context context) {
        // The default "" means nothing has been saved, so the tip is shown.
        String shown = ToastUtils.getString(context, "speech_tip_dialog", "");
        if (shown.length() == 0) {
            return true;
        }
        return false;
    }
}
