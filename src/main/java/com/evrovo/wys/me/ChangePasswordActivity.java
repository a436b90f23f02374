/*
 * Form for changing the account password with three fields: old, new and confirm. submitPassword
 * checks the fields in a fixed order. At the first problem it shows a toast and focuses that
 * field. Only when every check passes does it URL-encode both passwords as UTF-8 and call
 * UserInfoPresenter.changePassword. The presenter signals completion through showMessage, which
 * dismisses the loading indicator and closes the screen.
 */
package com.evrovo.wys.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.me.user.UserInfoPresenter;
import com.evrovo.wys.me.user.UserInfoView;
import com.evrovo.wys.me.user.UserRealItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改用户密码
 */

public class ChangePasswordActivity extends BaseActivity<UserInfoPresenter> implements View.OnClickListener,UserInfoView{
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_change_password;
    }

    @Override
    protected void initView() {
        setToolBarTitle("修改密码");
        mPresenter = new UserInfoPresenter(this);
        oldPasswordEdit = (EditText) findViewById(R.id.edt_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.edt_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.edt_confirm_password);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitPassword();
                break;
            default:
                break;
        }
    }

    private void submitPassword() {
        // All three values are trimmed, so leading and trailing spaces are never part of a
        // password.
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassowrd = confirmPasswordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showToast(this, "请输入旧密码");
            oldPasswordEdit.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(this, "请输入新密码");
            newPasswordEdit.requestFocus();
        } else if (newPassword.length() < 4) {
            ToastUtils.showToast(this, "新密码不能少于4位");
            newPasswordEdit.requestFocus();
        } else if (TextUtils.isEmpty(confirmPassowrd)) {
            ToastUtils.showToast(this, "请再次输入新密码");
            confirmPasswordEdit.requestFocus();
        } else if (!confirmPassowrd.equals(newPassword)) {
            ToastUtils.showToast(this, "两次输入的新密码不一致");
            confirmPasswordEdit.requestFocus();
        } else if (!ToastUtils.isValidPassword(newPassword)) {
            ToastUtils.showToast(this, "请输入4-16位字母或者数字密码");
            newPasswordEdit.requestFocus();
        } else {
            try {
                // URLEncoder turns characters outside its safe set into escapes, so "a&b" is sent
                // as "a%26b" and a space becomes "+".
                mPresenter.changePassword(URLEncoder.encode(oldPassword, "UTF-8"), URLEncoder.encode(newPassword, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInfoUpdated(int type) {

    }

    @Override
    public void showRealInfo(UserRealItem item) {

    }

    @Override
    public void onRealNameSubmitted() {

    }

    @Override
    public void showError(String error) {

    }

    /**
     * Any message from the presenter closes the screen; the text itself is not shown.
     */
    @Override
    public void showMessage(String msg) {
        LoadingHelper.dismiss();
        finish();
    }
}
