/*
 * Shows the agreement screen: the base activity is given its layout, the agreement string as
 * toolbar title and a visible back button, and no view or data setup happens here.
 */
package com.evrovo.wys.base;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

public class AgreementActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.agreement;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
