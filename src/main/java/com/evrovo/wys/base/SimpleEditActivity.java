package com.evrovo.wys.base;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

/**
 * Edits one line of text: a title, the current text, a hint below it and a save button. The
 * caller's listener checks the text and submits it; an intent cannot carry a listener, so the one
 * given to createIntent is kept here until the screen it opens takes it, and kept by that screen
 * across a rotation.
 */
public class SimpleEditActivity extends BaseActivity {

    public interface OnEditSubmitListener {
        boolean validate(String text);

        void submit(String text);
    }

    private static OnEditSubmitListener pendingListener;
    private OnEditSubmitListener listener;
    private EditText editText;

    public static Intent createIntent(Context context, String title, String text, String hint, OnEditSubmitListener listener) {
        pendingListener = listener;
        Intent intent = new Intent(context, SimpleEditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("hint", hint);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_edit;
    }

    @Override
    protected void initView() {
        // A screen recreated by a rotation gets back the listener that it kept.
        listener = getLastCustomNonConfigurationInstance() != null ? (OnEditSubmitListener) getLastCustomNonConfigurationInstance() : pendingListener;
        pendingListener = null;
        editText = getEditText(R.id.et_content);
        getButton(R.id.bt_submit).setOnClickListener(this);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return listener;
    }

    @Override
    protected void initData() {
        setToolBarTitle(getIntent().getStringExtra("title"));
        editText.setText(getIntent().getStringExtra("text"));
        editText.setSelection(editText.getText().length());
        getTextView(R.id.tv_hint).setText(getIntent().getStringExtra("hint"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_submit) {
            String text = editText.getText().toString().trim();
            if (listener == null) {
                finish();
            } else if (!listener.validate(text)) {
                showToast(getString(R.string.simple_edit_invalid));
            } else {
                listener.submit(text);
                finish();
            }
        }
    }
}
