/*
 * Binds each module to a row with its icon and name; getImage must return a drawable resource id,
 * because it is passed to setImageResource.
 */
package com.evrovo.wys.book.homework.adapter;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 布置作业时可选的模块（图标与名称）
 */
public class HomeworkModuleAdapter extends BaseRecyclerAdapter<BookModelItem> {

    /**
     * This class adds no state of its own; rows are bound in list order.
     */
    public HomeworkModuleAdapter(Context context, List<BookModelItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_homework_module;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, BookModelItem item) {
        holder.getImageView(R.id.iv_module).setImageResource(item.getImage());
        holder.getTextView(R.id.tv_module).setText(item.getName());
    }
}
