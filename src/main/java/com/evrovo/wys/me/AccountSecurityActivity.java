/*
 * Menu screen with two rows: one opens the change-password screen and the other opens the
 * change-phone screen. No data is loaded here, so initData is empty.
 */
package com.evrovo.wys.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

/**
 * 账号安全
 */

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountSecurityActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initView() {
        setToolBarTitle("账户安全");

        findViewById(R.id.change_password).setOnClickListener(this);
        findViewById(R.id.change_phone).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored, because only these two rows have this listener.
        switch (v.getId()) {
            case R.id.change_password:
                startActivity(ChangePasswordActivity.createIntent(AccountSecurityActivity.this));
                break;
            case R.id.change_phone:
                startActivity(ChangePhoneActivity.createIntent(AccountSecurityActivity.this));
                break;
        }
    }
}
