/*
 * Screen for writing a comment. It supplies its layout, inflates the save menu into the toolbar
 * and sets the toolbar title. It also registers itself as the click handler for the add-picture
 * and add-emoji buttons.
 */
package com.evrovo.wys.expand.expandPlay.comments;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;

public class ExpandPlayAddCommentsActivity extends BaseActivity{
    @Override
    protected int getLayoutId() {
        return R.layout.expand_play_add_comments_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_save) {

        }
        // Every selection, including save, still goes to the base class, so its default menu
        // handling keeps working.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getToolBarTitle() {
        return R.string.pinglun;
    }

    @Override
    protected void initView() {
        // 添加图片
        $(R.id.add_comment_pic).setOnClickListener(this);
        // 添加表情
        $(R.id.add_comment_face).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
