/*
 * Form for changing the account email. It is prefilled from the logged-in user in UserSession and
 * submitted through UserInfoPresenter.updateEmail together with the user id and the password.
 * Validation checks the email format first and then a non-empty password, showing the first
 * problem as a toast. Completion arrives through onInfoUpdated: only type 2 dismisses the loading
 * indicator, sets RESULT_OK and closes the screen. The other UserInfoView callbacks are left empty
 * here.
 */
package com.evrovo.wys.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.me.user.UserInfoPresenter;
import com.evrovo.wys.me.user.UserInfoView;
import com.evrovo.wys.me.user.UserRealItem;

/**
 * 更改邮箱
 */

public class ChangeEmailActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView {

    private EditText emailEdit;
    private EditText passwordEdit;
    private Button submitButton;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangeEmailActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_email;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
    }

    @Override
    protected void initView() {
        setToolBarTitle("更改邮箱");
        // The presenter is created in initView, so it exists before the submit button can be
        // clicked.
        mPresenter = new UserInfoPresenter(this);
        emailEdit = (EditText) findViewById(R.id.edt_email);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        emailEdit.setText(UserSession.getUser().getEmail());
        // Places the cursor at the end of the prefilled address so typing appends to it.
        emailEdit.setSelection(emailEdit.getText().length());
        // Waits 200 ms, then toggles the soft keyboard. toggleSoftInput flips the current keyboard
        // state, so it shows the keyboard if it is hidden.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String email = emailEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Checks run in order and stop at the first failure. A bad email is reported even
                // when the password is also empty.
                if (!ToastUtils.isEmail(email)) {
                    ToastUtils.showToast(this, R.string.validate_email);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(this, R.string.validate_password);
                } else {
                    mPresenter.updateEmail(UserSession.getUserId(), email, password);
                }
                break;
        }
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onInfoUpdated(int type) {
        // Other type codes belong to other kinds of update on the shared UserInfoView, so they are
        // ignored here.
        if (type == 2) {
            LoadingHelper.dismiss();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void showRealInfo(UserRealItem item) {

    }

    @Override
    public void onRealNameSubmitted() {

    }
}
