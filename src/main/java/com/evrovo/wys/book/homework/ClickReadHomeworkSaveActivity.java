/*
 * Lets the user confirm a click-read homework item by choosing how many times to listen, using a
 * selection passed in through the intent: book, unit, page and chapter strings, item count, and a
 * screen flag. createIntent packs these into a bundle, and initView reads them back using the same
 * keys. Saving builds a ClickReadHomeworkItem, sends it in a broadcast together with the screen
 * flag, and then closes every GameHomeworkDetailActivity and GameHomeworkListActivity found on the
 * ActivityCollector stack before finishing itself. Cancel only finishes.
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
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.homework.model.item.ClickReadHomeworkItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ActivityCollector;

public class ClickReadHomeworkSaveActivity extends BaseActivity {
    private String unitId;
    private String unitName;
    private Spinner spinner;
    /**
     * The choices offered for the number of listens. The spinner shows these values, and saving
     * parses the selected one back to an int.
     */
    private Integer[] timeOptions = {1, 2, 3};
    private BookInfoItem book;
    private String pages;
    private String chapterTitles;
    private int count;
    /**
     * Used only for matching a spinner row in initData.
     */
    private int selectedTimes;

    /**
     * The bundle keys here must match the ones initView reads. Note that chapterTitlesId is stored
     * under "titles".
     */
    public static Intent createIntent(Context context, BookInfoItem book, int count, String unitId,
                                      String unitName, String pages, String chapterTitlesId, boolean isHscreen) {
        Intent intent = new Intent(context, ClickReadHomeworkSaveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookInfoItem", book);
        bundle.putString("unitId", unitId);
        bundle.putString("unitName", unitName);
        bundle.putInt("count", count);
        bundle.putString("pages", pages);
        bundle.putString("titles", chapterTitlesId);
        bundle.putBoolean("isHscreen", isHscreen);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_cilckread_save_activity;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        book = (BookInfoItem) intent.getSerializableExtra("bookInfoItem");
        unitId = intent.getStringExtra("unitId");
        unitName = intent.getStringExtra("unitName");
        pages = intent.getStringExtra("pages");
        chapterTitles = intent.getStringExtra("titles");
        // Falls back to 1 when the caller put no count in the intent.
        count = intent.getIntExtra("count", 1);
        setToolBarTitle("课本点读作业");
        spinner = (Spinner) $(R.id.homework_listen_number);

        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, timeOptions);

        spinner.setAdapter(adapter);
        $(R.id.hw_cr_cancel).setOnClickListener(this);
        $(R.id.hw_cr_save).setOnClickListener(this);
        $(R.id.homework_spinner_iv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The title joins the book name and the unit name with no separator.
        getTextView(R.id.homework_title).setText(book.getName() + unitName);
        // Shows the chosen item count in the prompt. For example, count 3 shows "已选3题，听".
        getTextView(R.id.homework_page_tip).setText(String.format("已选%d题，听", count));

        // Selects the spinner row whose value equals selectedTimes. If no row matches, the spinner
        // keeps its default first row.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (Integer.parseInt(spinner.getAdapter().getItem(i).toString()) == selectedTimes) {
                spinner.setSelection(i);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrow image opens the spinner's dropdown, just as a tap on the spinner itself
            // would.
            case R.id.homework_spinner_iv:
                spinner.performClick();
                break;
            case R.id.hw_cr_cancel:
                finish();
                break;
            case R.id.hw_cr_save:
                // Reads the chosen option back as a number. For example, the row showing 2 gives
                // listenTimes 2.
                int listenTimes = Integer.parseInt(spinner.getSelectedItem().toString());
                Intent intent = new Intent();
                // Receivers registered for this action string get the new item under "item", along
                // with the screen flag.
                intent.setAction("RECEIVER_Add_CLICKREAD_HOMEWORK");
                Bundle bundle = new Bundle();

                ClickReadHomeworkItem homeworkItem = new ClickReadHomeworkItem();
                homeworkItem.setUnitName(unitName);
                homeworkItem.setUnitId(unitId);
                homeworkItem.setMoudleId(8);
                homeworkItem.setListenTimes(listenTimes);
                homeworkItem.setPageIndexs(pages);
                homeworkItem.setCount(count);
                homeworkItem.setChapterTitles(chapterTitles);
                bundle.putParcelable("item", homeworkItem);
                // Passes on the flag given to createIntent, or false if the launching intent
                // lacked it.
                bundle.putBoolean("isHscreen",getIntent().getBooleanExtra("isHscreen",false));
                intent.putExtras(bundle);
                sendBroadcast(intent);


                // The size is read again on every pass. Stepping i back after each kill rechecks
                // the same index, which suits a list that has shrunk by the killed entry. Classes
                // are compared by simple name only.
                for(int i=0;i<ActivityCollector.INSTANCE.getStackList().size();i++){
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if(activity.getClass().getSimpleName().equals(GameHomeworkDetailActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }else if(activity.getClass().getSimpleName().equals(GameHomeworkListActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }
                // Finishes this screen last, after the broadcast and the stack cleanup.
                this.finish();
                break;
            default:
                break;
        }
    }
}
