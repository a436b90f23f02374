/*
 * Reuses the student list's binding for each row, then overwrites the status text with the
 * finished and total student counts.
 */
package com.evrovo.wys.book.homework.adapter;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.book.homework.student.adapter.HomeworkListAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;

import java.util.List;

/**
 * 老师的班级作业列表：与学生的列表相同，状态一栏是完成人数，已截止的另外标出
 */
public class HomeworkListAdapter2 extends HomeworkListAdapter {

    public HomeworkListAdapter2(Context context, List<HomeworkListItem> data) {
        super(context, data);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, HomeworkListItem item) {
        super.bindData(holder, position, item);
        // Example: an expired item with 12 of 30 finished reads 已截止，完成 12/30, and a current one
        // reads 完成 12/30.
        holder.getTextView(R.id.tv_complete_status).setText(String.format("%s完成 %d/%d",
                isExpired(item) ? "已截止，" : "", item.getFinishedCount(), item.getStudentCount()));
    }
}
