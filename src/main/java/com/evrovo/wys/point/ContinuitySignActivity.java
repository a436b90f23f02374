/*
 * Screen with its own layout and a toolbar title set in initView; it loads no data and wires no
 * listeners, since initData is empty.
 */
package com.evrovo.wys.point;

import android.content.Context;
import android.content.Intent;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

public class ContinuitySignActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context,ContinuitySignActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.continuity_sign_activity;
    }

    @Override
    protected void initView() {
        setToolBarTitle("连续签到");

    }

    @Override
    protected void initData() {

    }
}
