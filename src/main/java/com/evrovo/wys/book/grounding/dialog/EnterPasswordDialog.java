/*
 * Shows a password-entry dialog built from an inflated layout holding one password field and sure,
 * forget-password and close controls. The constructor inflates the view and puts it into an
 * AlertDialog.Builder, and show() builds the displayed dialog from that builder on its first call.
 * The class extends AlertDialog, but its show() and getDialog() work only with that separate
 * builder-made dialog. Sure, forget and the keyboard's done key are passed on to an optional
 * PasswordActionListener. The close control dismisses the held dialog.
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

public class EnterPasswordDialog extends AlertDialog implements View.OnClickListener {

    public interface PasswordActionListener {
        public void onSureClick(View view);

        public void onForgetClick(View view);
    }

    /**
     * Returns the dialog built by show(), so it is null until show() has run once.
     */
    public AlertDialog getDialog() {
        return dialog;
    }

    private Builder builder;

    /**
     * Set on the first show() and reused after that, so later calls show the same window instead
     * of building a new one.
     */
    private AlertDialog dialog;

    private View view;

    private EditText passwordEdit;

    private PasswordActionListener listener;

    public EnterPasswordDialog(Context context) {
        super(context);
        builder = new Builder(context);

        view = LayoutInflater.from(context).inflate(R.layout.dialog_enter_password, null);

        passwordEdit = view.findViewById(R.id.et_enter_pwd);

        view.findViewById(R.id.btn_sure).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        view.findViewById(R.id.ib_cancel).setOnClickListener(this);

        builder.setView(view);
        builder.create();
    }

    public EditText getPasswordEdit() {
        return passwordEdit;
    }

    @Override
    public void show() {
        // The first call creates the held dialog and later calls show it again. Touches outside it do not cancel it.
        if (dialog == null) {
            dialog = builder.show();
        } else {
            dialog.show();
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    public void setListener(PasswordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sure and forget do nothing when no listener is set. Close calls dismiss on the held dialog,
     * so it needs show() to have run first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                if (listener != null)
                    listener.onSureClick(v);
                break;
            case R.id.tv_forget_pwd:
                if (listener != null)
                    listener.onForgetClick(v);
                break;
            case R.id.ib_cancel:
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

        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key hides the keyboard and then takes the same path as the sure button,
                // with the text view in place of the button view. Returning true consumes the
                // action, while any other action id returns false so default handling still runs.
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
