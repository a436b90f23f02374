/*
 * Lets a user reset a password with a phone number, a new password and an SMS code. initView wires
 * the two buttons and reads the "manager" intent extra, which changes the phone hint and, in
 * submit, the reset path: a direct API call for managers, LoginPresenter.resetPassword otherwise,
 * whose success arrives through onPasswordReset. sendCode checks the number, asks SendMsgCode for
 * a forget-password code and on success starts a countdown that a Handler re-posts every second
 * until onDestroy removes it. The other LoginView callbacks are left empty here.
 */
package com.evrovo.wys.base;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.loginModel.LoginPresenter;
import com.evrovo.wys.base.loginModel.LoginView;
import com.evrovo.wys.base.loginModel.SendMsgCode;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 忘记密码界面（找回密码）
 */
public class ForegetPasswordActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button registerButton;
    private Button codeButton;
    /**
     * Set once in initView from the "manager" extra, false when absent; it picks the hint text and
     * which reset path submit takes.
     */
    private boolean isManager;

    @Override
    protected int getLayoutId() {
        // Reuses the registration layout; its register button acts as the submit button on this
        // screen.
        return R.layout.activity_register;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.foreget_password;
    }

    @Override
    protected void initView() {
        // Must exist before any click reaches submit, which calls resetPassword on it when not in
        // manager mode.
        mPresenter = new LoginPresenter(this, this);

        usernameEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        codeEdit = (EditText) findViewById(R.id.et_code);
        registerButton = (Button) findViewById(R.id.btn_register);

        registerButton.setText("");

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        codeButton = (Button) findViewById(R.id.btn_get_code);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        // 管理人员模式：提示输入手机号码
        isManager = getIntent().getBooleanExtra("manager", false);
        if (isManager) {
            usernameEdit.setHint("请输入手机号码");
        } else {
            usernameEdit.setHint("您注册的手机号码");
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 提交找回密码
     */
    private void submit() {
        // validate
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, each showing a toast and
        // focusing the field at fault, so no request goes out until phone, password and code all
        // pass.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this, "请输入您的手机号码");
            usernameEdit.requestFocus();
            return;
        }
        if (!ToastUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            usernameEdit.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "");
            passwordEdit.requestFocus();
            return;
        }
        // Example: "abc" stops here with length 3; "abcd" passes and goes on to isValidPassword.
        // The length is taken after trim, so surrounding spaces do not count.
        if (password.length() < 4) {
            ToastUtils.showToast(this, "密码不能少于4位");
            passwordEdit.requestFocus();
            return;
        }
        if (!ToastUtils.isValidPassword(password)) {
            ToastUtils.showToast(this, "");
            passwordEdit.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, "");
            codeEdit.requestFocus();
            return;
        }

        // The manager path sends the stored user id, new password, phone and code straight to the
        // API; on success it toasts and finishes without calling setResult, unlike
        // onPasswordReset.
        if (isManager) {
            ApiClient.getInstance().getApiService().verifyResetManagePass(UserSession.getUserId(), password, username, code).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onMySuccess(BaseCallModel result) {
                    ToastUtils.showToast(ForegetPasswordActivity.this, "");
                    finish();
                }

                @Override
                public void onMyFailure(BaseCallModel result) {
                    // The server's msg is shown as is; onMyError below shows the message for a
                    // failed call instead.
                    ToastUtils.showToast(ForegetPasswordActivity.this, result.msg);
                }

                @Override
                public void onMyError(String message) {
                    ToastUtils.showToast(ForegetPasswordActivity.this, message);
                }
            });
        } else {
            // This path reports back through the LoginView callback onPasswordReset below.
            mPresenter.resetPassword(username, password, code);
        }
    }

    /* 修改密码成功 */
    @Override
    public void onPasswordReset() {
        LoadingHelper.dismiss();

        ToastUtils.showToast(this, "");
        // RESULT_OK is set before finish so a caller started for a result can see the reset
        // succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRegistered(String userJson) {

    }

    @Override
    public void setLoginState(boolean isLoginSuccess) {

    }

    @Override
    public void onLoggedIn() {

    }

    /**
     * Uses the same two phone checks as submit, then keeps the loading indicator up while
     * SendMsgCode sends a forget-password code; both outcomes dismiss it, and only success starts
     * the countdown.
     */
    private void sendCode() {
        // validate
        String username = usernameEdit.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this, "请输入您的手机号码");
            usernameEdit.requestFocus();
            return;
        }
        if (!ToastUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            usernameEdit.requestFocus();
            return;
        }

        LoadingHelper.show(ForegetPasswordActivity.this);
        SendMsgCode.sendCode(username, SendMsgCode.SendMsgCodeType.eForgetPwd, new SendMsgCode.SendCodeListener() {
            @Override
            public void onSuccess() {
                LoadingHelper.dismiss();
                // Starting from 60, the first run, posted with no delay, drops the count to 59 and
                // shows it, then reposts every 1000 ms; the button stays disabled throughout.
                countdown = 60;
                codeButton.setEnabled(false);
                codeButton.setBackgroundResource(R.drawable.btn_disable);
                handler.postDelayed(countdownRunnable, 0);
            }

            @Override
            public void onFailed(String msg) {
                LoadingHelper.dismiss();
                ToastUtils.showToast(ForegetPasswordActivity.this, msg);
            }
        });
    }

    // 倒计时
    private int countdown = 0;
    /**
     * Built while the activity is constructed on the main thread, so the runnable it posts may
     * update the buttons directly.
     */
    private android.os.Handler handler = new android.os.Handler();
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            // When countdown is 1 the else branch shows 0 and posts once more; that next run lands
            // here, re-enables the button and stops reposting, about 60 seconds after the code was
            // sent.
            if (countdown <= 0) {
                // 解锁按钮
                codeButton.setEnabled(true);
                codeButton.setText("");
                codeButton.setBackgroundResource(R.drawable.btn_red);
            } else {
                // 60秒倒计时
                countdown--;
                codeButton.setText(countdown + "");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any pending countdown post so the runnable does not touch the buttons after the
        // activity is destroyed.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
