/*
 * Shows a unit's name and the number of chosen words passed in by the caller, lets the user pick
 * how many times to dictate, and on save broadcasts one item with that count for the unit, then
 * closes the word list and word screens and itself. Cancel only closes this screen. The unit
 * arrives as a Serializable extra under "item" and must be present, since initData reads its name
 * directly.
 */
package com.evrovo.wys.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.model.item.WordDictationHomeworkItem;
import com.evrovo.wys.book.word.WordDictationListActivity;
import com.evrovo.wys.book.word.WordDictationShowActivity;
import com.evrovo.wys.book.word.model.WordDictationListItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ActivityCollector;

/**
 * 把一个单元的单词听写布置为作业：选听写次数，广播给布置作业页面，再关闭单词听写的页面
 */
public class WordDictationHomeworkSaveActivity extends BaseActivity {

    private WordDictationListItem listItem;
    private Spinner spinner;
    /**
     * Options 1 to 3; save parses the selected one back to an int.
     */
    private Integer[] timeOptions = {1, 2, 3};

    public static Intent createIntent(Context context, WordDictationListItem listItem, String bookName, String count) {
        Intent intent = new Intent(context, WordDictationHomeworkSaveActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("count", count);
        // The unit goes in a Bundle as a Serializable, while the book name and count travel as
        // plain string extras.
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", listItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_cilckread_save_activity;
    }

    @Override
    protected void initView() {
        setToolBarTitle("单词听写作业");
        spinner = (Spinner) $(R.id.homework_listen_number);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, timeOptions));
        $(R.id.hw_cr_cancel).setOnClickListener(this);
        $(R.id.hw_cr_save).setOnClickListener(this);
        // The arrow icon opens the spinner through performClick, so tapping it works like tapping
        // the spinner.
        $(R.id.homework_spinner_iv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        listItem = (WordDictationListItem) getIntent().getSerializableExtra("item");
        // Book name and unit name are joined with no separator.
        getTextView(R.id.homework_title).setText(getIntent().getStringExtra("bookName") + listItem.getName());
        // The count is placed as the string it was passed in, e.g. "12" gives 已选12个单词，听写.
        getTextView(R.id.homework_page_tip).setText(String.format("已选%s个单词，听写", getIntent().getStringExtra("count")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homework_spinner_iv:
                spinner.performClick();
                break;
            case R.id.hw_cr_cancel:
                finish();
                break;
            case R.id.hw_cr_save:
                WordDictationHomeworkItem item = new WordDictationHomeworkItem();
                item.setUnitId(listItem.getId());
                item.setUnitName(listItem.getName());
                item.setMoudleId(23);
                item.setListenTimes(Integer.parseInt(spinner.getSelectedItem().toString()));
                Intent intent = new Intent("RECEIVER_Add_WORD_DICTATION");
                intent.putExtra("item", item);
                sendBroadcast(intent);
                // 关闭单词听写的单元列表与单词页
                for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++) {
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if (activity instanceof WordDictationListActivity || activity instanceof WordDictationShowActivity) {
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }
                finish();
                break;
        }
    }
}
