/*
 * Menu screen with three boxes: history, collection and offline cache. Each box starts its own
 * screen through onClick.
 */
package com.evrovo.wys.expand.manager;

import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.evrovo.wys.framework.base.BaseActivity;

public class ExpandManagerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.expand_manager_activity;
    }

    @Override
    protected void initView() {
        setToolBarTitle("视频管理");
        // The activity is the listener for all three boxes, and onClick chooses the screen by view
        // id.
        $(R.id.history_box).setOnClickListener(this);
        $(R.id.collect_box).setOnClickListener(this);
        $(R.id.offline_box).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_box:
                startActivity(ExpandHistoryActivity.newIntent(this));
                break;
            case R.id.collect_box:
                startActivity(ExpandCollectActivity.newIntent(this));
                break;
            case R.id.offline_box:
                // The offline cache screen is opened with both of its extra arguments set to null.
                startActivity(ExpandPlayCacheManagerActivity.createIntent(this, null, null));
                break;
        }
    }
}
