/*
 * Shows area names and tracks a single selected row; setSelectedPosition redraws the whole list so
 * that the old and new selections both update. A row's enabled state comes straight from the
 * item's disable flag.
 */
package com.evrovo.wys.activies.dubbingshow.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.bean.DubbingJoinAreaItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 报名时选择赛区（城市）；用户不能参加的赛区显示为灰色
 */
public class DubbingCityAdapter extends BaseRecyclerAdapter<DubbingJoinAreaItem> {
    /**
     * -1 matches no position, so no row looks selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public DubbingCityAdapter(Context context, List<DubbingJoinAreaItem> data) {
        super(context, data);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int positions, DubbingJoinAreaItem data) {
        TextView view = holder.getTextView(R.id.area_tv);
        view.setText(data.getName());
        // The flag is used as is, because in DubbingJoinAreaItem a true disable marks a choice the
        // user may pick.
        view.setEnabled(data.isDisable());
        view.setSelected(positions == selectedPosition);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_dubbing_area;
    }
}
