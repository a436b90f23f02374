/*
 * Registers a new account from a phone number, password and SMS code, for the account type given
 * to createIntent. Requesting a code validates the phone and sends it through SendMsgCode; on
 * success, a Handler-driven countdown locks the code button for about 60 seconds, and onDestroy
 * cancels it. Submitting validates all fields in order and calls the presenter. Its onRegistered
 * callback clears cached book data, saves the returned user, reports the login and returns
 * RESULT_OK so the caller can continue as logged in.
 */
package com.evrovo.wys.base;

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
import com.evrovo.wys.base.loginModel.LoginPresenter;
import com.evrovo.wys.base.loginModel.LoginView;
import com.evrovo.wys.base.loginModel.SendMsgCode;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.CacheUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.AnalyticsHolder.AnalyticsTracker;
import com.galveren.ienglish.Listener.IUser;
import com.galveren.ienglish.entrance.Flippedjxb;

public class RegisterActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private EditText  usernameField;
    private EditText  passwordField;
    private EditText  codeField;
    private Button    registerButton;
    private Button    getCodeButton;


    /**
     * Account type read from the intent ("1" or "4" from the login screen); onRegistered calls
     * equals on it, so it must not be null.
     */
    private String    userType;
    /**
     * Set by both requestCode and submitRegister; onRegistered passes the value from the last
     * submit as both arguments of loginByPhoneAndUserID.
     */
    private String    phone;

    /**
     * Ticks left before the code button unlocks; 0 means no countdown is running.
     */
    private int       countdown        = 0;
    private Handler   handler          = new Handler();
    /**
     * Each run while counting lowers countdown, shows it and reposts itself one second later.
     * Starting from 60, the first run shows 59 and the sixtieth shows 0. The next run sees 0 and
     * restores the button, so it unlocks about 60 seconds after the code was sent.
     */
    private Runnable  countdownTask    = new Runnable() {
        @Override
        public void run() {
            if(countdown <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("");
                getCodeButton.setBackgroundResource(R.drawable.btn_green);
            } else {
                countdown--;
                getCodeButton.setText(countdown+"");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.register;
    }

    @Override
    protected void initView() {
        mPresenter = new LoginPresenter(this, this);
        usernameField = (EditText)findViewById(R.id.et_username);
        passwordField = (EditText)findViewById(R.id.et_password);
        codeField = (EditText)findViewById(R.id.et_code);
        registerButton = (Button)findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegister();
            }
        });
        getCodeButton = (Button)findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCode();
            }
        });
    }

    @Override
    protected void initData() {
        // Key must match the one written in createIntent.
        userType = getIntent().getStringExtra("mUserType");
    }

    @Override
    public void onLoggedIn() {

    }

    @Override
    public void onPasswordReset() {
    }

    @Override
    public void setLoginState(boolean b) {
    }

    @Override
    public void onRegistered(String userJson) {

        LoadingHelper.dismiss();

        // Drops the cached book list and book info before the new user is saved.
        CacheUtils.clearCache(this, "bookList.cache");
        CacheUtils.clearCache(this, "bookInfo.cache");

        ToastUtils.showToast(RegisterActivity.this, "");
        if(userType.equals("4")) {
            ToastUtils.putBoolean(this, "isTeacherRegister", true);
        }

        Flippedjxb.getService(IUser.class).loginByPhoneAndUserID(phone,phone);
        LoadingHelper.saveUser(this, userJson);

        AnalyticsTracker.getInstance().onLogin(this, UserSession.getUserId());
        // RESULT_OK is what ManyLoginActivity checks under request code 0 to finish logging in.
        setResult(RESULT_OK);
        finish();

    }

    private void submitRegister() {

        phone = usernameField.getText().toString().trim();
        String pwd = passwordField.getText().toString().trim();
        String code = codeField.getText().toString().trim();

        // Checks run in order and stop at the first failure, which shows a message and focuses
        // that field; only input passing all of them reaches the presenter. For example, a valid
        // phone with password "abc" stops at the length check.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "请输入手机号码");
            usernameField.requestFocus();
        } else if (!ToastUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            usernameField.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this,  "");
            passwordField.requestFocus();
        } else if (pwd.length() < 4) {
            ToastUtils.showToast(this,  "密码不能少于4位");
            passwordField.requestFocus();
        } else if (!ToastUtils.isValidPassword(pwd)) {
            ToastUtils.showToast(this,  "");
            passwordField.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(this,  "");
            codeField.requestFocus();
        } else {
            mPresenter.register(phone, pwd, userType, code);
        }
    }

    private void requestCode() {
        phone = usernameField.getText().toString().trim();
        if(TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, "请输入手机号码");
            usernameField.requestFocus();
        } else if (!ToastUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            usernameField.requestFocus();
        } else {
            LoadingHelper.show(this);
            // The countdown starts only when the send succeeds; on failure the button stays
            // enabled and the reason is shown.
            SendMsgCode.sendCode(phone, SendMsgCode.SendMsgCodeType.eRegister, new SendMsgCode.SendCodeListener() {
                @Override
                public void onSuccess() {
                    LoadingHelper.dismiss();
                    countdown = 60;
                    getCodeButton.setEnabled(false);
                    getCodeButton.setBackgroundResource(R.drawable.btn_disable);
                    // A delay of 0 runs the first tick at once, moving the label to 59.
                    handler.postDelayed(countdownTask, 0);
                }

                @Override
                public void onFailed(String reason) {
                    LoadingHelper.dismiss();
                    ToastUtils.showToast(RegisterActivity.this, reason);
                }
            });
        }
    }

    /**
     * The type is stored under the key that initData reads back.
     */
    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("mUserType", type);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the task does not touch the button after the activity is gone.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

}
