package com.evrovo.wys.me.clazz.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.wys.R;

/**
 * The small dialogs of the class screens, by type: 0 the real name for an apply, 1 a class number
 * to look up, 2 a confirmation without input (its text set through getContentTextView). Confirm
 * goes to the ConfirmListener and leaves the dialog open; the caller dismisses it when done.
 */
public class ClazzInputDialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm(View view);
    }

    private final AlertDialog dialog;
    private final EditText editText;
    private final TextView contentTextView;
    private ConfirmListener confirmListener;

    public ClazzInputDialog(Context context, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clazz_input, null);
        Resources res = context.getResources();
        ((TextView) view.findViewById(R.id.tv_title)).setText(res.getStringArray(R.array.clazz_input_titles)[type]);
        editText = (EditText) view.findViewById(R.id.et_input);
        editText.setHint(res.getStringArray(R.array.clazz_input_hints)[type]);
        contentTextView = (TextView) view.findViewById(R.id.tv_content);
        if (type == 2) {
            editText.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        view.findViewById(R.id.bt_confirm).setOnClickListener(this);
        dialog = new AlertDialog.Builder(context).setView(view).create();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * May be called off the main thread (the screens call it from a timer).
     */
    public void showSoftInput() {
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm(v);
            }
        } else {
            dialog.dismiss();
        }
    }
}
