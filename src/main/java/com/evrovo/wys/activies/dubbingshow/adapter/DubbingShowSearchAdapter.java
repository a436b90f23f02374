/*
 * Filter panel built from DubbingShowSearchItem rows, which the code expects in this order: "all"
 * at 0, a title at 1, its options at 2, a title at 3, its options at 4. The constructor creates
 * one nested OptionAdapter for each options row. The options row then shows it in a four-column
 * grid. Tapping an option selects it, or clears it if it was already selected, and posts a
 * DubbingShowSelectEvent carrying the group's title position on the default EventBus. Checking
 * "all" clears both groups and hides both reminders.
 */
package com.evrovo.wys.activies.dubbingshow.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.bean.DubbingShowSearchItem;
import com.evrovo.wys.activies.dubbingshow.bean.DubbingShowSelectEvent;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音秀的筛选：第一行“全部”，然后赛区、年级两组，每组一个标题和一行选项（每组最多选一个）。
 * 选中或取消选项时发出 DubbingShowSelectEvent；选中“全部”时清除两组的选择。
 */
public class DubbingShowSearchAdapter extends BaseRecyclerAdapter<DubbingShowSearchItem> {
    /**
     * Built once in data order: index 0 is the area group and index 1 the grade group.
     */
    private final List<OptionAdapter> rows = new ArrayList<>();
    /**
     * Set when row 0 is bound; null before that.
     */
    private CheckBox selectAllBox;

    public DubbingShowSearchAdapter(Context context, List<DubbingShowSearchItem> data) {
        super(context, data);
        for (DubbingShowSearchItem item : data) {
            if (item.getItemType() == 2) {
                // rows.size() * 2 + 1 gives 1 for the first group and 3 for the second, the
                // positions of their title rows.
                rows.add(new OptionAdapter(context, item.getMdata(), rows.size() * 2 + 1));
            }
        }
    }

    /**
     * 两组选项：0 赛区，1 年级
     */
    public List<OptionAdapter> getRows() {
        return rows;
    }

    public CheckBox getSelectAllBox() {
        return selectAllBox;
    }

    /**
     * 显示（或隐藏）“请选择赛区！”的提醒
     */
    public void setCityAll(boolean show) {
        showTip(1, show);
    }

    public void setGradeAll(boolean show) {
        showTip(3, show);
    }

    private void showTip(int position, boolean show) {
        // On a title row, selected means the sub-title reminder is shown; notifyItemChanged
        // rebinds it.
        getItem(position).setSelected(show);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        switch (viewType) {
            case 0:
                return R.layout.item_dubbing_search_all;
            case 1:
                return R.layout.item_dubbing_search_title;
            default:
                return R.layout.item_dubbing_search_options;
        }
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int positions, final DubbingShowSearchItem data) {
        switch (data.getItemType()) {
            case 0:
                selectAllBox = holder.getView(R.id.cb_all);
                // The listener is removed before setChecked, so restoring the state on a rebind
                // does not fire the handler and clear the groups.
                selectAllBox.setOnCheckedChangeListener(null);
                selectAllBox.setChecked(data.isSelected());
                selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        data.setSelected(isChecked);
                        // Unchecking only stores the flag; the groups' earlier choices are not
                        // restored.
                        if (isChecked) {
                            for (OptionAdapter row : rows) {
                                // select(-1) deselects every option in the group and redraws it.
                                row.select(-1);
                            }
                            setCityAll(false);
                            setGradeAll(false);
                        }
                    }
                });
                break;
            case 1:
                holder.getTextView(R.id.title_tv).setText(data.getTitle());
                holder.getTextView(R.id.sub_title_tv).setText(data.getSubTitle());
                holder.getView(R.id.sub_title_tv).setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
                break;
            case 2:
                RecyclerView options = holder.getView(R.id.options_rv);
                options.setLayoutManager(new GridLayoutManager(mContext, 4));
                // position / 2 - 1 maps row 2 to rows[0] and row 4 to rows[1].
                options.setAdapter(rows.get(positions / 2 - 1));
                break;
        }
    }

    /**
     * 一组选项
     */
    public static class OptionAdapter extends BaseRecyclerAdapter<DubbingShowSearchItem> {
        /**
         * Sent in each event so the receiver can tell which group changed.
         */
        private final int titlePosition;

        OptionAdapter(Context context, List<DubbingShowSearchItem> data, int titlePosition) {
            super(context, data);
            this.titlePosition = titlePosition;
        }

        /**
         * 选中的选项，没有时为 -1
         */
        public int getSelectedIndex() {
            // Returns the first selected option; select keeps at most one selected.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).isSelected()) {
                    return i;
                }
            }
            return -1;
        }

        void select(int index) {
            for (int i = 0; i < mData.size(); i++) {
                // An index of -1, or any index outside the list, leaves every option deselected.
                mData.get(i).setSelected(i == index);
            }
            notifyDataSetChanged();
        }

        @Override
        public void bindData(RecyclerViewHolder holder, final int positions, DubbingShowSearchItem data) {
            holder.getTextView(R.id.area_tv).setText(data.getTitle());
            holder.getTextView(R.id.area_tv).setSelected(data.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If option 2 is selected, tapping 2 clears it and tapping 0 moves the
                    // selection to 0. The event is posted either way, and the "all" box is not
                    // touched here.
                    select(getSelectedIndex() == positions ? -1 : positions);
                    EventBus.getDefault().post(new DubbingShowSelectEvent(titlePosition));
                }
            });
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_dubbing_area;
        }
    }
}
