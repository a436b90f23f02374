/*
 * Confirmation screen for a listening homework. It shows the book and unit name and how many items
 * were chosen, and lets the user pick how many times to listen, from 1 to 3. On save it broadcasts
 * a ListenExerciseHomeworkItem on the same action ListenExerciseHomeworkActivity uses. It then
 * closes every ListenExerciseListActivity and ListenExerciseHomeworkActivity instance and finishes
 * itself. All of its inputs arrive as string extras read in initData.
 */
package com.evrovo.wys.book.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.wys.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ActivityCollector;

public class ListenExerciseHomeworkSavaActivity extends BaseActivity {

    private String unitName;
    private String bookName;
    private String items;
    private String subjectCount;
    private String unitId;
    private Spinner spinner;
    /**
     * The spinner's choices; on save the selected value is parsed back into an int.
     */
    private Integer[] numberOptions = {1, 2, 3};

    @Override
    protected int getLayoutId() {
        return R.layout.homework_cilckread_save_activity;
    }

    @Override
    protected void initView() {
        setToolBarTitle("听力训练作业");
        spinner = (Spinner) $(R.id.homework_listen_number);
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, numberOptions);
        spinner.setAdapter(adapter);
        $(R.id.hw_cr_cancel).setOnClickListener(this);
        $(R.id.hw_cr_save).setOnClickListener(this);
        // The image beside the spinner is wired up so a tap on it opens the spinner's drop-down.
        $(R.id.homework_spinner_iv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        items = getIntent().getStringExtra("item");
        bookName = getIntent().getStringExtra("bookName");
        // subjectCount is kept as a string. It must hold a decimal integer, because save parses
        // it.
        subjectCount = getIntent().getStringExtra("subjectCount");
        unitName = getIntent().getStringExtra("unitName");
        unitId = getIntent().getStringExtra("unitId");
        getTextView(R.id.homework_title).setText(bookName + unitName);
        // For example, subjectCount "3" gives "已选3题，做", with the spinner's number following it.
        getTextView(R.id.homework_page_tip).setText(String.format("已选%s题，做",subjectCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.homework_spinner_iv:
                spinner.performClick();
                break;
            case R.id.hw_cr_cancel:
                finish();
                break;
            case R.id.hw_cr_save:
                // The selected item is one of numberOptions, so toString and then parseInt yields
                // 1, 2 or 3.
                int times = Integer.parseInt(spinner.getSelectedItem().toString());
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_LISTEN_EXERCISE");
                Bundle bundle = new Bundle();
                ListenExerciseHomeworkItem item = new ListenExerciseHomeworkItem();
                item.setListenTimes(times);
                item.setMoudleId(26);
                // parseInt throws NumberFormatException when the subjectCount extra is null or not
                // numeric.
                item.setSubjectCount(Integer.parseInt(subjectCount));
                item.setItems(items);
                item.setUnitId(unitId);
                item.setUnitName(unitName);
                bundle.putParcelable("item", item);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                // Both activity types are closed in one pass. The i-- re-checks the same slot
                // after each kill so the shrinking list skips nothing.
                for(int i=0;i<ActivityCollector.INSTANCE.getStackList().size();i++){
                    Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
                    if(activity.getClass().getSimpleName().equals(ListenExerciseListActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }else if(activity.getClass().getSimpleName().equals(ListenExerciseHomeworkActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }
                finish();
                break;
        }
    }
}
