/*
 * Shows a guide overlay: a full-size TipsView highlighting the position passed in the "loc" int
 * array extra. A tap anywhere on the root layout, or the back key, stores the IS_HIDE_TIP flag as
 * true and closes the screen without an exit animation.
 */
package com.evrovo.wys.main;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;

/**
 * 引导页
 */
public class TipsActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private int[] location;

    @Override
    protected boolean isShowTitle() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getBarColor() {
        return R.color.colorTranslucent_black;
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tips;
    }

    @Override
    protected void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.tips_rootview);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               closeTips();
            }
        });

        // The array is handed to TipsView as it came in the intent.
        location = getIntent().getIntArrayExtra("loc");
        TipsView tipsView = new TipsView(this);
        tipsView.setCircleLocation(location);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added with MATCH_PARENT on both axes so the overlay covers the whole root layout.
        rootLayout.addView(tipsView, params);
    }

    private void saveHideTipFlag() {
        ToastUtils.putBoolean(TipsActivity.this,"IS_HIDE_TIP",true);
    }

    @Override
    protected void initData() {

    }

    /**
     * The flag is saved before finishing. overridePendingTransition(0,0) right after finish
     * removes the closing animation.
     */
    private void closeTips(){
        saveHideTipFlag();
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so it takes the same path as a tap and the default
        // back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeTips();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
