/*
 * Shows a dialog for setting a password, with a password field, a confirm field, and sure, cancel
 * and close controls, all inflated into an AlertDialog.Builder in the constructor. The class
 * extends AlertDialog, but show() and getDialog() work only with a separate dialog built from that
 * builder the first time it is shown. The sure button and the done key on the confirm field both
 * go to an optional SureListener, which can read both fields through the getters. Both the cancel
 * button and the close control dismiss the held dialog.
 */
package com.evrovo.wys.book.grounding.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.wys.R;

public class SettingPasswordDialog extends AlertDialog implements View.OnClickListener {

    public interface SureListener {
        public void onSureClick(View view);

    }

    /**
     * Returns null until show() has built the held dialog.
     */
    public AlertDialog getDialog() {
        return dialog;
    }

    private Builder builder;

    private AlertDialog dialog;

    private View view;

    private EditText passwordEdit, confirmEdit;

    private SureListener listener;

    public SettingPasswordDialog(Context context) {
        super(context);
        builder = new Builder(context);

        view = LayoutInflater.from(context).inflate(R.layout.dialog_seeting_password, null);

        passwordEdit = view.findViewById(R.id.et_setting_pwd);
        confirmEdit = view.findViewById(R.id.et_confirm_password);

        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.ib_cancel).setOnClickListener(this);

        builder.setView(view);
        builder.create();
    }

    public EditText getPasswordEdit() {
        return passwordEdit;
    }

    public EditText getConfirmEdit() {
        return confirmEdit;
    }

    @Override
    public void show() {
        // The held dialog is created once and shown again on later calls. Touches outside it do not cancel it.
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(SureListener listener) {
        this.listener = listener;
    }

    /**
     * Sure does nothing without a listener. Both cancel controls fall through to the same dismiss,
     * which needs show() to have set the held dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (listener != null)
                    listener.onSureClick(v);
                break;
            case R.id.ib_cancel:
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }


    // 获取焦点并显示软键盘
    public void focusInput() {
        if (passwordEdit != null) {
            passwordEdit.setFocusable(true);
            passwordEdit.setFocusableInTouchMode(true);
            passwordEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) passwordEdit.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(passwordEdit, 0);
        }

        confirmEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard before notifying the listener with the confirm field's
                // view. Returning true consumes the action, while other action ids return false
                // and pass through.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    if (listener != null) {
                        listener.onSureClick(v);
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
