/*
 * Runs the sign-up screen: it checks the phone, password, SMS code and role entered, then passes
 * them to LoginPresenter, which answers through the LoginView callbacks. requestVerifyCode asks
 * SendMsgCode for a registration code and, on success, starts a one-second Handler loop that keeps
 * the code button disabled while it counts down. RoleCheckListener turns the checked radio button
 * into the userType string that submitRegister sends. On success onRegistered stores the returned
 * user JSON, returns RESULT_OK and closes the screen. onDestroy removes the pending countdown
 * callback.
 */
package com.evrovo.wys.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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

public class WYSRegisterActivity extends BaseActivity<LoginPresenter> implements LoginView {

    /**
     * The intent carries no extras, and this screen reads nothing from its intent.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, WYSRegisterActivity.class);
    }

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button registerButton;
    private ImageView showPasswordIcon;
    private RadioGroup roleGroup;
    private RadioButton studentRadio;
    private RadioButton teacherRadio;
    private Button getCodeButton;
    /**
     * Overwritten from the phone field by both submitRegister and requestVerifyCode, so it always
     * holds the most recently entered number.
     */
    private String phone;
    /**
     * Set only by RoleCheckListener, so it stays null until a role is picked; submitRegister
     * refuses to send while no button is checked.
     */
    private String userType;
    private boolean passwordVisible; // 是否显示密码

    /**
     * RadioGroup.getCheckedRadioButtonId returns -1 when no button in the group is checked.
     */
    private static int uncheckedId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_new;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.register;
    }

    @Override
    protected void initView() {
        // The activity is both the context and the LoginView, so presenter results come back to
        // onRegistered on this screen.
        mPresenter = new LoginPresenter(this, this);

        roleGroup = (RadioGroup) findViewById(R.id.rg_id_select);
        studentRadio = getRadioButton(R.id.rb_student);
        teacherRadio = getRadioButton(R.id.rb_teacher);
        roleGroup.setOnCheckedChangeListener(new RoleCheckListener());

        phoneEdit = getEditText(R.id.et_username);
        passwordEdit = getEditText(R.id.et_password);

        TextView goLoginTextView = getTextView(R.id.tv_go_login);
        goLoginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        codeEdit = getEditText(R.id.et_code);
        showPasswordIcon = getImageView(R.id.iv_show);
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordVisible true means the text is currently shown in plain form, so a click
                // masks it again, swaps the icon and then flips the flag.
                if (passwordVisible) { // 设置密码显示或隐藏
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPasswordIcon.setImageResource(R.drawable.yanj);
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPasswordIcon.setImageResource(R.drawable.yanji1);
                }
                // Changing the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordEdit.setSelection(passwordEdit.getText().length()); // 移动光标
                passwordVisible = !passwordVisible; // 更新状态
            }
        });

        registerButton = getButton(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegister();
            }
        });

        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Checks run in a fixed order (phone, password, code, role); the first failure shows a toast,
     * focuses that field where there is one, and returns without calling the presenter.
     */
    private void submitRegister(){
        phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        if(TextUtils.isEmpty(phone)){
            ToastUtils.showToast(this, "请输入手机号码");
            phoneEdit.requestFocus();
            return;
        }else if(!ToastUtils.isPhoneNumber(phone)){
            ToastUtils.showToast(this, "请输入正确的手机号码");
            phoneEdit.requestFocus();
            return;
        }

        if(TextUtils.isEmpty(password)){
            ToastUtils.showToast(this, "请输入密码");
            passwordEdit.requestFocus();
            return;
        }else if (password.length() < 6 || password.length() > 20){
            ToastUtils.showToast(this, "密码必须大于6位并且小于20位");
            passwordEdit.requestFocus();
            return;
        }
        else if(!ToastUtils.isValidPassword(password)){
            ToastUtils.showToast(this, "请输入6位以上的数字或者字母");
            passwordEdit.requestFocus();
            return;
        }

        if(TextUtils.isEmpty(code)){
            ToastUtils.showToast(this, "请输入验证码");
            codeEdit.requestFocus();
            return;
        }

        if (roleGroup.getCheckedRadioButtonId() == uncheckedId) {
            ToastUtils.showToast(this, "请选择身份");
            return;
        }


        // userType is "1" or "4" from RoleCheckListener; the result arrives asynchronously through
        // onRegistered.
        mPresenter.register(phone, password, userType, code);
    }

    /**
     * Countdown state shared by the runnable and the SMS success callback; the handler is created
     * on the UI thread, so the runnable touches views from that thread.
     */
    private int countdown = 0;
    private Handler handler = new Handler();
    /**
     * Each run lowers countdown by one and reposts itself a second later until it reaches zero.
     * Starting from 60, the label shows 59 down to 0, and the following run re-enables and
     * restyles the button, about 60 seconds after the code was sent.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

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

    /**
     * Validates the phone the same way submitRegister does, because the code is sent to that
     * number.
     */
    private void requestVerifyCode(){
        phone = phoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showToast(this, "请输入手机号码");
            phoneEdit.requestFocus();
            return;
        }else if(!ToastUtils.isPhoneNumber(phone)){
            ToastUtils.showToast(this, "请输入正确的手机号码");
            phoneEdit.requestFocus();
            return;
        }

        LoadingHelper.show(WYSRegisterActivity.this);
        // A loading indicator stays up until one of the two callbacks runs.
        SendMsgCode.sendCode(phone, SendMsgCode.SendMsgCodeType.eRegister, new SendMsgCode.SendCodeListener() {
            @Override
            public void onSuccess() {
                LoadingHelper.dismiss();
                // Setting countdown before posting the runnable matters: if the runnable ran first
                // with countdown 0 it would re-enable the button at once.
                countdown = 60;
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.gray1));
                getCodeButton.setBackgroundResource(R.drawable.btn_disable);
                // A zero delay starts the countdown on the next pass of the message loop, so the
                // label changes right away.
                handler.postDelayed(runnable, 0);
            }

            @Override
            public void onFailed(String message) {
                    hideLoading();
                    ToastUtils.showToast(WYSRegisterActivity.this, message);
            }
        });
    }

    /**
     * 身份选择监听类
     */
    private class RoleCheckListener implements RadioGroup.OnCheckedChangeListener {

        /**
         * Maps the checked button to userType; a checked id that matches neither button leaves the
         * previous value.
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == studentRadio.getId()) {
                userType = "1";
            } else if (checkedId == teacherRadio.getId()) {
                userType = "4";
            }
        }
    }

    @Override
    public void setLoginState(boolean isLogin) {

    }

    /**
     * Clears the two book cache files before the new user is saved, so book data cached earlier is
     * not shown for the new account. The caller then gets RESULT_OK.
     */
    @Override
    public void onRegistered(String userJson) {
        CacheUtils.clearCache(WYSRegisterActivity.this, "bookList.cache");
        CacheUtils.clearCache(WYSRegisterActivity.this, "bookInfo.cache");
        ToastUtils.showToast(this, "注册成功");
        LoadingHelper.saveUser(WYSRegisterActivity.this,userJson);
        AnalyticsTracker.getInstance().onLogin(this,UserSession.getUserId());
        this.setResult(RESULT_OK);
        finish();

    }

    @Override
    public void onLoggedIn() {

    }

    @Override
    public void onPasswordReset() {

    }

    @Override
    protected void onDestroy() {
        // Removes the countdown runnable so it does not keep reposting itself and touching the
        // button after the activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
