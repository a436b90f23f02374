/*
 * Two-button confirmation dialog built on BaseDialogFragment. show stores the title, content and
 * both button labels in the fragment arguments and attaches a ConfirmListener. initViewsAndEvents
 * binds those values to the layout and sends both button clicks to onClick. Each button asks its
 * listener method whether to close, so the dialog stays open when that method returns false.
 */
package com.evrovo.wys.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseDialogFragment;

public class ConfirmDialog extends BaseDialogFragment {

    /**
     * show 弹框
     * @param activity 活动实例
     * @param title    弹框标题
     * @param content  弹框内容
     */
    public static void show(Activity activity, String title, String content,
                            ConfirmListener listener) {
        // Defaults to btn_cancel on the left and btn_sure on the right.
        show(activity, title, content, activity.getResources().getString(R.string.btn_cancel),
                activity.getResources().getString(R.string.btn_sure), listener);
    }

    public static void show(Activity activity, String title, String content,
                            String leftBtnStr, String rightBtnStr, ConfirmListener listener) {
        ConfirmDialog alertDialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("context", content);
        // The keys leftbtn and rightbtn must match the ones read in initViewsAndEvents.
        bundle.putString("leftbtn", leftBtnStr);
        bundle.putString("rightbtn", rightBtnStr);
        // A non-null listener is required, since onClick calls it for either button. It is kept on
        // the instance rather than in the arguments.
        alertDialog.listener = listener;
        alertDialog.setArguments(bundle);
        alertDialog.showDialog(activity,alertDialog);
    }

    /**
     * These view references are filled in initViewsAndEvents.
     */
    private TextView titleView;
    private TextView contextView;
    private Button leftButton;
    private Button rightButton;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.confirm_dialog;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        titleView = getTextView(R.id.confirm_title);
        contextView = getTextView(R.id.confirm_context);
        leftButton = getButton(R.id.confirm_left_btn);
        rightButton = getButton(R.id.confirm_right_btn);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        titleView.setText(getArguments().getString("title"));
        contextView.setText(getArguments().getString("context"));
        leftButton.setText(getArguments().getString("leftbtn"));
        rightButton.setText(getArguments().getString("rightbtn"));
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
            // Left maps to onLeftClick and right maps to onRightClick, and each return value
            // decides whether the dialog closes.
            case R.id.confirm_left_btn:
                if (listener.onLeftClick()) {
                    closeDialog();
                }
                break;
            case R.id.confirm_right_btn:
                if (listener.onRightClick()) {
                    closeDialog();
                }
                break;
        }
    }

    @Override
    protected void DetoryViewAndThing() {

    }

    private ConfirmListener listener;

    /**
     * Each method returns true to close the dialog and false to keep it showing.
     */
    public interface ConfirmListener {
        boolean onLeftClick();

        boolean onRightClick();
    }
}
