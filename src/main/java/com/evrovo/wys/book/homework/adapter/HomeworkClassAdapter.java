/*
 * Shows class names with a checkbox and keeps the checked rows as positions; callers flip a row
 * with toggleSelection and read the result with getSelectedPositions. Positions index the data
 * list, so the caller maps them back to classes.
 */
package com.evrovo.wys.book.homework.adapter;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.me.clazz.model.bean.ClazzListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发布作业时选择班级，点一下选中、再点取消
 */
public class HomeworkClassAdapter extends BaseRecyclerAdapter<ClazzListBean> {

    private final List<Integer> selectedPositions = new ArrayList<>();

    public HomeworkClassAdapter(Context context, List<ClazzListBean> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_homework_class;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ClazzListBean item) {
        holder.getTextView(R.id.tv_clazz_name).setText(item.getClazzName());
        holder.getCheckBox(R.id.checkbox).setChecked(selectedPositions.contains(position));
    }

    public void toggleSelection(int position) {
        // The Integer cast selects remove(Object), so the position is removed by value rather than
        // treated as an index.
        if (!selectedPositions.remove((Integer) position)) {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);
    }

    /**
     * 选中的位置，按列表顺序
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>(selectedPositions);
        // Sorted copy: toggling 4 then 0 returns [0, 4].
        Collections.sort(positions);
        return positions;
    }
}
