/*
 * Screen that hosts SentenceFragment in the shared fragment container layout under the sentence
 * list title. newIntent builds the Intent that starts it.
 */
package com.evrovo.wys.main.sentence;

import android.content.Context;
import android.content.Intent;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

/**
 * @Description:每日一句列表页面，装着SentenceFragment
 */
public class SentenceListActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, SentenceListActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.sentence_list_title;
    }

    @Override
    protected void initView() {
        // The fragment is added only when the container is empty. When the activity is recreated,
        // the fragment manager restores the old fragment, and this check keeps a second copy from
        // stacking on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new SentenceFragment()).commit();
        }
    }

    @Override
    protected void initData() {
    }
}
