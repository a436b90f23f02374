/*
 * Shows the text of a pushed message. createIntent puts the text into an extra, and initView reads
 * that same extra into the content view.
 */
package com.evrovo.wys.framework.jpush;

import android.content.Context;
import android.content.Intent;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

/**
 * 显示推送消息的内容
 */
public class JpushMessageShowActivity extends BaseActivity {
    /**
     * Extra key used by both createIntent and initView, so the two stay in step.
     */
    private static final String EXTRA_CONTENT = "push_content";

    public static Intent createIntent(Context context, String content) {
        Intent intent = new Intent(context, JpushMessageShowActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jpush_message_show;
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.push_message_title;
    }

    @Override
    protected void initView() {
        // A missing extra gives null, which the text view shows as empty.
        getTextView(R.id.tv_push_content).setText(getIntent().getStringExtra(EXTRA_CONTENT));
    }

    @Override
    protected void initData() {
    }
}
