/*
 * Lists plain strings one per row, putting each into the first text view of a two-line row layout
 * and leaving the second line unset.
 */
package com.evrovo.wys.book.homework.adapter;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 一项作业里选中的章节（或题目），一行一个
 */
public class HomeworkChapterAdapter extends BaseRecyclerAdapter<String> {

    public HomeworkChapterAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_list_item_2;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, String item) {
        holder.getTextView(R.id.text1).setText(item);
    }
}
