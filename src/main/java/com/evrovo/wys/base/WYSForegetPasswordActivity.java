/*
 * Password reset screen that validates a phone number, a new password and an SMS code. When the
 * manager extra is true it sends the reset directly through the API service; otherwise it goes
 * through LoginPresenter. The code request goes through SendMsgCode and, on success, starts a
 * countdown on a Handler that disables the code button for 60 seconds. The presenter answers
 * through the LoginView callbacks, and the manager path finishes from its own HTTP callback.
 * onDestroy removes any pending countdown tick.
 */
package com.evrovo.wys.base;

import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
 * 忘记密码界面
 */

public class WYSForegetPasswordActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private EditText usernameInput;
    private EditText passwordInput;
    private EditText codeInput;
    private Button resetButton;
    private Button getCodeButton;
    private ImageView eyeIcon;

    //进行更改小眼睛
    private boolean passwordVisible;
    //是否是门店还是管理
    private boolean isManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_wys;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.foreget_password;
    }

    @Override
    protected void initView() {
        // Both the user reset path and onPasswordReset depend on this presenter.
        mPresenter = new LoginPresenter(this, this);

        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        codeInput = (EditText) findViewById(R.id.et_code);
        resetButton = (Button) findViewById(R.id.btn_register);
        resetButton.setText("重置密码");

        eyeIcon = getImageView(R.id.iv_show);
        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(passwordVisible){//显示状态
                    // Starting from passwordVisible false, the first tap shows plain text with
                    // icon yanji1, and the second masks it again with yanj.
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.yanj);
                }else{//隐藏密码
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.yanji1);
                }
                // Puts the cursor back at the end of the text after the transformation change.
                passwordInput.setSelection(passwordInput.getText().length());
                passwordVisible = !passwordVisible;
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReset();
            }
        });

        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });

        // Defaults to false when the extra is absent, so callers that do not set it get the
        // ordinary user flow.
        isManager = getIntent().getBooleanExtra("manager", false);
        if(isManager) {
            usernameInput.setHint("请输入手机号码");
        }else{
            usernameInput.setHint("您注册的手机号码");
        }
    }

    @Override
    protected void initData() {

    }


    /**
     * 提交重置密码
     */
    private void submitReset() {

        // Input is trimmed, so leading and trailing spaces never count toward the password length
        // or get sent.
        final String username = usernameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this, "请输入您的手机号码");
            usernameInput.requestFocus();
            return;
        }
        if (!ToastUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            usernameInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "请输入密码");
            passwordInput.requestFocus();
            return;
        }
        // Lengths 6 through 20 inclusive pass; for example, both a 5-character and a 21-character
        // password stop here.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils.showToast(this, "密码必须大于6位并且小于20位");
            passwordInput.requestFocus();
            return;
        }

        // Checks run in a fixed order and stop at the first failure, focusing the field at fault;
        // the code field is checked last.
        if (!ToastUtils.isValidPassword(password)) {
            ToastUtils.showToast(this, "请输入6位以上的字母或者数字密码");
            passwordInput.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this, "请输入验证码");
            codeInput.requestFocus();
            return;
        }

        // The manager path uses the session user id and finishes with no result set. The user path
        // finishes in onPasswordReset with RESULT_OK.
        if (isManager) {    //管理修改密码
            // Sends the session user id with the new password, the entered phone and the code. A
            // failure toasts the server msg and an error toasts the transport message; both leave
            // the screen open.
            ApiClient.getInstance().getApiService().verifyResetManagePass(UserSession.getUserId(), password, username, code).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onMySuccess(BaseCallModel baseCallModel) {
                    ToastUtils.showToast(WYSForegetPasswordActivity.this, "密码已重置");
                    finish();
                }

                @Override
                public void onMyFailure(BaseCallModel baseCallModel) {
                    ToastUtils.showToast(WYSForegetPasswordActivity.this, baseCallModel.msg);
                }

                @Override
                public void onMyError(String errorMsg) {
                    ToastUtils.showToast(WYSForegetPasswordActivity.this, errorMsg);
                }
            });
        } else {        //用户重置密码
            mPresenter.resetPassword(username, password, code);
        }

    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        String username = usernameInput.getText().toString().trim();

        // Same phone checks as submitReset, so a code is requested only for a well-formed number.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this, "请输入您的手机号码");
            usernameInput.requestFocus();
            return;
        }

        if (!ToastUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            usernameInput.requestFocus();
            return;
        }

        // The loading indicator stays until one of the two SendMsgCode callbacks dismisses it.
        LoadingHelper.show(this);

        SendMsgCode.sendCode(username, SendMsgCode.SendMsgCodeType.eForgetPwd, new SendMsgCode.SendCodeListener() {
            @Override
            public void onSuccess() {
                LoadingHelper.dismiss();

                // Setting 60 and then posting with no delay makes the first tick show 59 at once.
                // The button is disabled, so it cannot start a new request during the countdown.
                countdown = 60;
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.gray1));
                getCodeButton.setBackgroundResource(R.drawable.btn_disable);

                handler.postDelayed(countdownRunnable, 0);
            }

            @Override
            public void onFailed(String errorMsg) {
                LoadingHelper.dismiss();
                ToastUtils.showToast(WYSForegetPasswordActivity.this, errorMsg);
            }
        });

    }

    /**
     * Seconds left before the code button is usable again; only sendCode and countdownRunnable
     * touch it, both on the main thread.
     */
    private int countdown = 0;
    private Handler handler = new Handler();
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 60: ticks at 0 s through 59 s lower the count to 0 while the text goes
            // from 59 to 0. The tick at 60 s finds 0, re-enables the button and restores its text,
            // color and background without reposting.
            if (countdown <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
                getCodeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                getCodeButton.setBackgroundResource(R.drawable.btn_user_id);
            } else {
                countdown--;
                getCodeButton.setText(countdown + "秒后重发");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the tick before super.onDestroy stops a pending run from touching the button of
        // a finished screen.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }

    /**
     * The methods left empty here are LoginView callbacks this screen does not use; only
     * onPasswordReset acts.
     */
    @Override
    public void onLoggedIn() {
    }

    @Override
    public void onPasswordReset() {
        // Sets RESULT_OK before finish, so a caller waiting through startActivityForResult
        // receives it.
        LoadingHelper.dismiss();
        ToastUtils.showToast(this, "密码已重置");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRegistered(String userJson) {
    }

    @Override
    public void setLoginState(boolean isLogin) {
    }

}
