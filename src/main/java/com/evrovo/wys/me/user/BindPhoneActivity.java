/*
 * Screen that binds a phone number to the signed-in user. The user enters a phone number, requests
 * an SMS code, then submits phone, password and code through changeLoginPhone. A successful code
 * request starts a 60-second countdown on the code button: handler reposts countdownTask once a
 * second, and onDestroy stops it. attemptBind stores the trimmed phone in the phone field, and the
 * success callback in bindPhone reads that field to update the cached user before finishing with
 * RESULT_OK.
 */
package com.evrovo.wys.me.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evrovo.wys.AppUtil;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.loginModel.SendMsgCode;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        return intent;
    }

    // UI references.
    private EditText phoneInput;
    private Button bindButton;
    private Button codeButton;
    private EditText codeInput;
    private EditText passwordInput;

    private String phone;
    /**
     * Seconds left before the code button is re-enabled; 0 means no countdown is running.
     */
    private int countdownSeconds = 0;
    /*加入一个handler，用于发送一个定时消息提示用户*/
    private Handler handler = new Handler();
    //计时循环runnable
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds <= 0) {
                codeButton.setEnabled(true);
                codeButton.setText("获取验证码");
                codeButton.setBackgroundResource(R.drawable.btn_green);
            } else {
                countdownSeconds--;
                codeButton.setText(countdownSeconds + "秒后重发");
                handler.postDelayed(this,1000);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        phoneInput = getEditText(R.id.et_phone);
        codeButton = getButton(R.id.btn_get_code);
        bindButton = getButton(R.id.btn_bind);
        bindButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        codeInput = getEditText(R.id.et_code);
        passwordInput = getEditText(R.id.et_password);
        setToolBarTitle("设置安全手机");

        // Toggling the checkbox switches the password between plain and masked display.
        // setSelection then moves the cursor back to the end of the text.
        CheckBox cb = (CheckBox) $(R.id.register_password_control_cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Removing pending callbacks stops countdownTask from touching codeButton after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * initView registers this activity as the listener for both buttons; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                requestCode();
                break;
            case R.id.btn_bind:
                attemptBind();
                break;
        }
    }

    /**
     * Checks run in order, and only the first failure is reported, with a toast and focus on the
     * field at fault. The request is sent only when every check passes. The phone goes into the
     * field rather than a local because bindPhone's success callback reads it.
     */
    private void attemptBind() {
        phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(BindPhoneActivity.this, "请输入手机号码");
            phoneInput.requestFocus();
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(BindPhoneActivity.this, "请输入正确的手机号码");
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(BindPhoneActivity.this, "请输入密码");
            passwordInput.requestFocus();
        } else if (password.length() < 6) {
            CommonUtils.showToast(BindPhoneActivity.this, "密码不能少于6位");
            passwordInput.requestFocus();
        } else if (!CommonUtils.isValidPassword(password)) {
            CommonUtils.showToast(BindPhoneActivity.this, "请输入6-20位数字或者字母");
            passwordInput.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(BindPhoneActivity.this, "请输入验证码");
            codeInput.requestFocus();
        } else {
            bindPhone(phone, password, code);
        }
    }

    private void bindPhone(String phone, String password, String code) {
        showLoading();
        // Each callback hides the loading indicator, so it is dismissed on success, on server
        // failure and on network error.
        ApiClient.getInstance().getApiService().changeLoginPhone(UserSession.getUserId(), phone, password, code).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) throws JSONException {
                hideLoading();
                showToast("绑定成功！");

                // Saves the new number into the cached user so later UserSession reads see it.
                User user = UserSession.getUser();
                user.setPhone(BindPhoneActivity.this.phone);
                UserSession.saveUser(user);

                // RESULT_OK tells the caller that the binding succeeded.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                hideLoading();
                showToast(model.msg);
            }

            @Override
            public void onMyError(String t) {
                hideLoading();
                showToast(t);
            }
        });
    }

    private void requestCode() {
        // This local shadows the phone field, so requesting a code leaves the value bindPhone's
        // callback reads unchanged.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(BindPhoneActivity.this, "请输入手机号码");
            phoneInput.requestFocus();
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(BindPhoneActivity.this, "请输入正确的手机号码");
            phoneInput.requestFocus();
        } else {
            // The shared loading dialog opened here is dismissed in both listener callbacks.
            AppUtil.showLoadingDialog(BindPhoneActivity.this);
            SendMsgCode.sendCode(phone, SendMsgCode.SendMsgCodeType.eRegister, new SendMsgCode.SendCodeListener() {
                @Override
                public void onSuccess() {
                    AppUtil.dismissLoadingDialog();
                    // The countdown starts only after the code is sent. Posting with a delay of 0
                    // runs the first tick at once, and that tick shows 59.
                    countdownSeconds = 60;
                    codeButton.setEnabled(false);
                    codeButton.setBackgroundResource(R.drawable.btn_round_disable);
                    handler.postDelayed(countdownTask, 0);
                }

                @Override
                public void onFailed(String error) {
                    AppUtil.dismissLoadingDialog();
                    CommonUtils.showToast(BindPhoneActivity.this, error);
                }
            });
        }
    }
}
