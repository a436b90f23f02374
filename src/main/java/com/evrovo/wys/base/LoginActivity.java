/*
 * Logs a user in by account and password or through QQ, WeChat or the weibo button, handing every
 * method to LoginPresenter; the LoginView callback onLoggedIn then opens MainActivity. initView
 * counts runs in RUN_COUNT, wires every button to onClick, enables the login button from the field
 * lengths, registers a receiver for the WeChat auth broadcast whose code goes to the presenter,
 * and sends a RECEIVER_ALARM_ACTION broadcast. onActivityResult routes a successful registration
 * to onLoginSuccess and two other request codes to the presenter. The receiver registered in
 * initView is unregistered in onDestroy.
 */
package com.evrovo.wys.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.loginModel.LoginPresenter;
import com.evrovo.wys.base.loginModel.LoginView;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.main.MainActivity;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private int screenHeight = 0;
    private int topOffset = 0;
    private LinearLayout loginBox;
    private Button loginButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    /**
     * Kept so onDestroy can unregister it; null until initView has registered it.
     */
    private BroadcastReceiver weixinReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.login;
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected int getBarColor() {
        return R.color.green3;
    }

    @Override
    protected void initView() {
        mPresenter = new LoginPresenter(this, this);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        topOffset = screenHeight / 3;

        // Each setup of this screen adds one to RUN_COUNT, the key GuideActivity reads; a stored 2
        // becomes 3, and a missing key becomes 1.
        ToastUtils.putInt(this, "RUN_COUNT", ToastUtils.getInt(this, "RUN_COUNT", 0) + 1);
        // setup layout & events
        loginBox = getLinearLayout(R.id.login_box);
        loginButton = getButton(R.id.btn_login);
        usernameEdit = getEditText(R.id.et_username);
        passwordEdit = getEditText(R.id.et_password);

        // All six buttons share this activity as listener; onClick below dispatches on the view
        // id.
        $(R.id.btn_login).setOnClickListener(this);
        $(R.id.forget_pwd).setOnClickListener(this);
        $(R.id.register_btn).setOnClickListener(this);
        $(R.id.qq_login_btn).setOnClickListener(this);
        $(R.id.weixi_login_btn).setOnClickListener(this);
        $(R.id.weibo_login_btn).setOnClickListener(this);

        // Two watcher instances, but each checks both fields, so editing either one re-evaluates
        // the login button.
        usernameEdit.addTextChangedListener(new LoginInputWatcher());
        passwordEdit.addTextChangedListener(new LoginInputWatcher());

        // 微信登录后返回处理监听
        IntentFilter filter = new IntentFilter("com.evrovo.wys.after_weixin_auth_finish");
        weixinReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The code extra is passed on as is, null if the broadcast carried none; loading
                // is shown here because the WeChat button itself shows none.
                if ("com.evrovo.wys.after_weixin_auth_finish".equals(intent.getAction())) {
                    LoadingHelper.show(LoginActivity.this);
                    String code = intent.getStringExtra("weixin_code");
                    mPresenter.loginWithWeixinCode(code);
                }
            }
        };
        registerReceiver(weixinReceiver, filter);

        // Sent with type 3 under RECEIVER_ALARM_ACTION each time this screen sets up; whatever
        // handles it is outside this activity.
        Intent intent = new Intent();
        intent.setAction("RECEIVER_ALARM_ACTION");
        intent.putExtra("type", 3);
        intent.putExtras(new Bundle());
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView registered the receiver.
        if (weixinReceiver != null) {
            unregisterReceiver(weixinReceiver);
        }
    }

    @Override
    protected void initData() {
        // Pre-fills the login name of a stored session user; the password field stays empty.
        User user = UserSession.getUser();
        if (user != null) {
            usernameEdit.setText(user.getLoginName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.forget_pwd:
                Intent foregetPwdIntent = new Intent(this, ForegetPasswordActivity.class);
                // Request code 1 has no case in onActivityResult, so a finished reset simply
                // returns to this screen.
                startActivityForResult(foregetPwdIntent, 1);
                break;
            case R.id.register_btn:
                Intent registIntent = RegisterActivity.createIntent(this, "1");
                // Request code 0; onActivityResult treats RESULT_OK for it as a completed login.
                startActivityForResult(registIntent, 0);
                break;
            case R.id.qq_login_btn:
                // QQ and weibo show loading before the presenter call; for WeChat it is shown
                // later, when the auth broadcast arrives.
                LoadingHelper.show(this);
                mPresenter.loginQQ();
                break;
            case R.id.weixi_login_btn:
                mPresenter.loginWeixin();
                break;
            case R.id.weibo_login_btn:
                LoadingHelper.show(this);
                mPresenter.startSsoLogin();
                break;
            default:
                break;
        }
    }


    private void login() {
        // No checks here: the watcher keeps the button disabled unless the username has at least 3
        // and the password at least 4 characters, counted before trim.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        LoadingHelper.show(this, R.string.loading_login);
        mPresenter.loginByAccount(username, password, "1");
    }


    private class LoginInputWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The non-short-circuit & still evaluates both lengths; for booleans the result equals
            // &&. Example: username "abc" and password "123" give true & false, so the button
            // stays disabled.
            boolean isEnable = usernameEdit.getText().length() >= 3 & passwordEdit.getText().length() >= 4;
            // change color of login button
            if (isEnable) {
                loginButton.setBackgroundResource(R.drawable.btn_orange);
                loginButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                loginButton.setEnabled(true);
            } else {
                // Same background as the enabled branch; only the text colour and the enabled
                // state differ.
                loginButton.setBackgroundResource(R.drawable.btn_orange);
                loginButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.shallow));
                loginButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public void onPasswordReset() {

    }

    @Override
    public void onRegistered(String userJson) {

    }

    @Override
    public void setLoginState(boolean isLoginSuccess) {

    }

    @Override
    public void onLoggedIn() { // 进入主界面
        Intent intent = new Intent(this, MainActivity.class);
        // Forwards push_content from the launching intent, null if absent, so MainActivity
        // receives it.
        intent.putExtra("push_content", getIntent().getStringExtra("push_content"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode) {
                    // Only RESULT_OK from registration is passed to the presenter's
                    // onLoginSuccess; any other result leaves this screen as it is.
                    mPresenter.onLoginSuccess();
                }
                break;
            case 11101:
                // Handled with the data intent alone, whatever resultCode is.
                mPresenter.handleQQResult(data); // QQ登录返回
                break;
            case 32973:
                // Unlike the QQ case, this request code goes to the presenter with code, result
                // and data intact.
                mPresenter.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }
}
