/*
 * Single-button alert built on BaseDialogFragment. The static show methods put the title, content
 * and button text into the fragment arguments, attach an optional AlertListener and display the
 * dialog. initViewsAndEvents reads those arguments back into the layout. Pressing the button
 * closes the dialog when onConfirm returns true, and closes it every time when there is no
 * listener.
 */
package com.evrovo.wys.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

public class AlertDialog extends BaseDialogFragment {
    /**
     * show 弹框
     * @param activity 活动实例
     * @param title    弹框标题
     * @param content  弹框内容
     */
    public static void show(Activity activity, String title, String content, AlertListener listener) {
        // Uses the btn_sure string resource as the button label.
        show(activity, title, content, activity.getResources().getString(R.string.btn_sure), listener);
    }

    /**
     * cancelBtn is the text for the dialog's only button.
     */
    public static void show(Activity activity, String title, String content, String cancelBtn, AlertListener listener) {
        AlertDialog alertDialog = new AlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // Content is stored under the key "context", which initViewsAndEvents reads back.
        bundle.putString("context", content);
        bundle.putString("btnStr", cancelBtn);
        // The listener is held in an instance field rather than in the arguments Bundle.
        alertDialog.listener = listener;
        alertDialog.setArguments(bundle);
        alertDialog.showDialog(activity,alertDialog);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.alert_dialog;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // Replaces the dialog window's default background with the colorTranslucent resource.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);;
        $(R.id.alert_btn).setOnClickListener(this);
        TextView titleTV = getTextView(R.id.alert_title);
        TextView contextTV = getTextView(R.id.alert_context);
        Button btn = getButton(R.id.alert_btn);

        titleTV.setText(getArguments().getString("title"));
        contextTV.setText(getArguments().getString("context"));
        btn.setText(getArguments().getString("btnStr"));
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
            case R.id.alert_btn:
                // A listener that returns false keeps the dialog open, for example while input is
                // still invalid.
                if (listener != null) {
                    if (listener.onConfirm()) {
                        closeDialog();
                    }
                } else {
                    closeDialog();
                }
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    private AlertListener listener;

    public interface AlertListener {
        boolean onConfirm();
    }
}
