/*
 * Login screen that validates a phone number and password, passes them to LoginPresenter, and
 * opens MainActivity when the presenter reports success through onLoggedIn. On creation it clears
 * two stored keys, increments a stored run counter and sends a broadcast. initData then prefills
 * the phone field from the session user. Taps on the login button, the forget and register links
 * and the eye icon all arrive in one onClick switch.
 */
package com.evrovo.wys.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.main.MainActivity;

/**
 * 登录界面
 */

public class WYSLoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private Button loginButton;
    private EditText phoneInput;//手机号码
    private EditText passwordInput;//密码

    //进行更改小眼睛
    private boolean passwordVisible;//小眼镜状态默认不显示
    private ImageView eyeIcon;

    public static Intent newIntent(Context context, String pushContent) {
        // The push_content extra is carried through unchanged and handed to MainActivity in
        // onLoggedIn.
        Intent intent = new Intent(context, WYSLoginActivity.class);
        intent.putExtra("push_content", pushContent);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wyslogin;
    }

    @Override
    protected void initView() {

        ToastUtils.remove(this, "UPDATE_LOCATION_DATE");
        ToastUtils.remove(this, "UPDATE_USER_ACTIVITY");

        mPresenter = new LoginPresenter(this, this);
        loginButton = getButton(R.id.btn_login);
        phoneInput = getEditText(R.id.edt_phone);
        passwordInput = getEditText(R.id.edt_password);
        getTextView(R.id.forget_pwd).setOnClickListener(this);
        getTextView(R.id.register_btn).setOnClickListener(this);
        eyeIcon = getImageView(R.id.iv_show);
        eyeIcon.setOnClickListener(this);

        // RUN_COUNT starts from 0 when nothing is stored, so the first run writes 1.
        int count = ToastUtils.getInt(this, "RUN_COUNT", 0);
        count++;
        ToastUtils.putInt(this, "RUN_COUNT", count);

        // Broadcast with action RECEIVER_ALARM_ACTION and type 3; the empty Bundle adds no further
        // extras.
        Intent intent = new Intent();
        intent.setAction("RECEIVER_ALARM_ACTION");
        intent.putExtra("type", 3);

        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    @Override
    protected void initData() {
        loginButton.setOnClickListener(this);
        User user = UserSession.getUser();
        // Prefills the phone field only when a session user exists and its login type is empty;
        // otherwise the field stays blank.
        if (user != null) {
            if (TextUtils.isEmpty(user.getLoginType())) {
                phoneInput.setText(user.getLoginName());
                phoneInput.requestFocus();
            }
        }
    }

    @Override
    public void onLoggedIn() {
        Intent intent=new Intent(this, MainActivity.class);
        intent.putExtra("push_content", getIntent().getStringExtra("push_content"));
        // Calling finish after starting MainActivity removes the login screen from the back stack.
        startActivity(intent);
        finish();
    }

    @Override
    public void onPasswordReset() {

    }

    @Override
    public void onRegistered(String userJson) {

    }

    @Override
    public void setLoginState(boolean isLogin) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                // Without a network, the login attempt is skipped and only a toast appears.
                if (ToastUtils.isNetworkAvailable(this)) {
                    attemptLogin();
                } else {
                    showToast("请连接网络");
                }
                break;
            }
            case R.id.forget_pwd:// 忘记密码
                // Request codes 1 and 0 identify the reset and registration screens to
                // startActivityForResult.
                startActivityForResult(new Intent(this,WYSForegetPasswordActivity.class),1);
                break;
            case R.id.register_btn: // 注册
                startActivityForResult(WYSRegisterActivity.newIntent(this), 0);
                break;
            case R.id.iv_show:
                // Same toggle as on the reset screen: from passwordVisible false, the first tap
                // reveals the text and switches the icon to yanji1.
                if(passwordVisible){//显示状态
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.yanj);
                }else{//隐藏密码
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.yanji1);
                }
                passwordInput.setSelection(passwordInput.getText().length());
                passwordVisible = !passwordVisible;
                break;
        }
    }

    /**
     * 登录操作
     */
    private void attemptLogin() {

        String username = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(this, "请输入手机号码");
            phoneInput.requestFocus();
            return;
        }

        if (!ToastUtils.isPhoneNumber(username)) {
            ToastUtils.showToast(this, "请输入正确的手机号码");
            phoneInput.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(this, "请输入密码");
            passwordInput.requestFocus();
            return;
        }

        // Here only emptiness, the phone format and a password length of 6 to 20 are checked
        // before sending.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils.showToast(this, "密码必须大于6位并且小于20位");
            passwordInput.requestFocus();
            return;
        }

        // The loading indicator is shown before the presenter call, and loginByAccount receives an
        // empty string as its third argument.
        LoadingHelper.show(this, R.string.loading_login);
        mPresenter.loginByAccount(username, password,"");

    }

}
