/*
 * Form for changing the bound phone number. It collects the new number, the password and an SMS
 * code. sendCode validates the number, shows a loading indicator and requests a code through
 * SendMsgCode. On success it disables the code button and starts a 60-second countdown. The
 * countdown runnable reposts itself on the main-thread handler once a second and restores the
 * button when it reaches zero. onDestroy removes any pending tick. submit validates all three
 * fields and calls updateProfile. The result comes back through showError, which shows the text as
 * a toast, sets RESULT_OK and closes the screen.
 */
package com.evrovo.wys.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.loginModel.SendMsgCode;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.me.user.UserInfoPresenter;
import com.evrovo.wys.me.user.UserInfoView;
import com.evrovo.wys.me.user.UserRealItem;

/**
 * 修改手机号
 */

public class ChangePhoneActivity extends BaseActivity<UserInfoPresenter> implements View.OnClickListener,UserInfoView{

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button okButton;
    private Button getCodeButton;
    /**
     * Seconds left before a new code may be requested; 0 means the button is available.
     */
    private int countdown = 0;
    private Handler handler = new Handler();
    /**
     * Starting from 60, the first run decrements to 59, shows "59秒后重发" and reposts itself. The run
     * after showing 0 finds countdown at 0 and restores the button. The button is therefore
     * disabled for about 61 seconds.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                // Re-enables the button and restores its text and green background, undoing the
                // changes made in onSuccess.
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
                getCodeButton.setBackgroundResource(R.drawable.btn_green);
            } else {
                countdown--;
                getCodeButton.setText(countdown + "秒后重发");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePhoneActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_change_phone;
    }

    @Override
    protected void initView() {
        setToolBarTitle("更换手机号");
        mPresenter = new UserInfoPresenter(this);
        phoneEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        codeEdit = (EditText) findViewById(R.id.et_code);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void submit() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // Order of checks: phone empty, phone format, password empty, password under 4 characters,
        // password format, code empty. Only the first failure is reported, and the focus moves to
        // that field.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "请输入手机号码");
            phoneEdit.requestFocus();
        } else if (!ToastUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            phoneEdit.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "请输入密码");
            passwordEdit.requestFocus();
        } else if (password.length() < 4) {
            ToastUtils.showToast(this, "密码不能少于4位");
            passwordEdit.requestFocus();
        } else if (!ToastUtils.isValidPassword(password)) {
            ToastUtils.showToast(this, "请输入4-16位数字或者字母");
            passwordEdit.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, "请输入验证码");
            codeEdit.requestFocus();
        } else {
            // The trimmed phone, password and code are passed unchanged to the presenter together
            // with the current user id.
            mPresenter.updateProfile(UserSession.getUserId(), phone, password, code);
        }
    }

    private void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "请输入手机号码");
            phoneEdit.requestFocus();
        } else if (!ToastUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            phoneEdit.requestFocus();
        } else {
            LoadingHelper.show(this);
            // The code is requested with the eRegister type for this screen too.
            SendMsgCode.sendCode(phone, SendMsgCode.SendMsgCodeType.eRegister, new SendMsgCode.SendCodeListener() {
                @Override
                public void onSuccess() {
                    LoadingHelper.dismiss();
                    // countdown is set before posting, so the first tick sees 60.
                    countdown = 60;
                    // Disabling the button keeps a second tap from posting a second countdown
                    // chain, which would make the count run twice as fast.
                    getCodeButton.setEnabled(false);
                    getCodeButton.setBackgroundResource(R.drawable.btn_disable);
                    // A delay of 0 runs the first tick on the next pass of the main loop.
                    handler.postDelayed(countdownTask, 0);
                }

                @Override
                public void onFailed(String errorMsg) {
                    // On failure the button stays enabled, so the user can request a code again
                    // straight away.
                    LoadingHelper.dismiss();
                    ToastUtils.showToast(ChangePhoneActivity.this, errorMsg);
                }
            });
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

    /**
     * Used as the completion path for updateProfile. Whatever text arrives is shown, and the
     * screen still reports RESULT_OK and closes.
     */
    @Override
    public void showError(String error) {
        ToastUtils.showToast(this, error);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    protected void onDestroy() {
        // Removes a pending tick before the activity is torn down, so the runnable never updates
        // getCodeButton after destruction.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
