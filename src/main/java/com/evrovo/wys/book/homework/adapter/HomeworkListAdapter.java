/*
 * Renders one flat list mixing title rows and homework rows: HomeworkTitleItem entries get a title
 * layout with book, unit and module, and every other entry gets a one-line summary worded by its
 * concrete type. The type checks run in a fixed order and the first match decides the text.
 */
package com.evrovo.wys.book.homework.adapter;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.model.item.BaseHomeworkItem;
import com.evrovo.wys.book.homework.model.item.ClickReadHomeworkItem;
import com.evrovo.wys.book.homework.model.item.HomeworkTitleItem;
import com.evrovo.wys.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.wys.book.homework.model.item.SpeechHomeworkItem;
import com.evrovo.wys.book.homework.model.item.WordDictationHomeworkItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 已选的作业：每组先是标题行（书名、单元、模块），再是这一组的作业
 */
public class HomeworkListAdapter extends BaseRecyclerAdapter<BaseHomeworkItem> {

    /**
     * Title rows use this type; all others use TYPE_NORMAL from the base adapter and get the
     * two-line layout.
     */
    private static final int TYPE_TITLE = 1;

    public HomeworkListAdapter(Context context, List<BaseHomeworkItem> data) {
        super(context, data);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof HomeworkTitleItem ? TYPE_TITLE : TYPE_NORMAL;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return viewType == TYPE_TITLE ? R.layout.item_homework_title : R.layout.simple_list_item_2;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, BaseHomeworkItem item) {
        if (item instanceof HomeworkTitleItem) {
            // The book name comes from the title item and the unit name from the shared base
            // fields, joined by a space; getName fills the module line.
            holder.getTextView(R.id.tv_title).setText(((HomeworkTitleItem) item).getBookName() + " " + item.getUnitName());
            holder.getTextView(R.id.tv_module).setText(item.getName());
            return;
        }
        String text;
        if (item instanceof ClickReadHomeworkItem) {
            // Example: count 5 and listen times 2 give 已选5题，听2遍.
            text = String.format("已选%d题，听%d遍", ((ClickReadHomeworkItem) item).getCount(), item.getListenTimes());
        } else if (item instanceof SpeechHomeworkItem) {
            SpeechHomeworkItem speechItem = (SpeechHomeworkItem) item;
            text = String.format("挑战%d次，及格%d次", speechItem.getChallengeCount(), speechItem.getEvaluationCount());
        } else if (item instanceof WordDictationHomeworkItem) {
            text = String.format("听写%d遍", item.getListenTimes());
        } else if (item instanceof ListenExerciseHomeworkItem) {
            // Example: 3 chosen questions with 12 small items give 已选3题，共12小题.
            text = String.format("已选%d题，共%d小题", item.getSubjectCount(), ((ListenExerciseHomeworkItem) item).getLittleCount());
        } else {
            // Every type not matched above shows only its subject count.
            text = String.format("已选%d题", item.getSubjectCount());
        }
        holder.getTextView(R.id.text1).setText(text);
    }
}
