/*
 * Binds point-history rows into record_list_item, showing the date, the signed point change and
 * the rule name. Gains and other changes get different colors.
 */
package com.evrovo.wys.point;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.point.model.PointRecordItem;

import java.util.List;

public class PointRecordAdapter extends BaseRecyclerAdapter<PointRecordItem> {
    public PointRecordAdapter(Context context, List<PointRecordItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.record_list_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, PointRecordItem item) {
        holder.getTextView(R.id.record_list_date).setText(item.getRecordDate());
        // Only positive amounts get an explicit "+". Negative numbers already carry their minus
        // sign, so 5 shows "+5", -3 shows "-3" and 0 shows "0".
        holder.getTextView(R.id.record_list_point).setText((item.getChangePoint() > 0 ? "+" : "") + item.getChangePoint());
        // Zero falls into the else branch and is colored red like a deduction. The color is set on
        // both branches, so a recycled view never keeps the previous row's color.
        if (item.getChangePoint() > 0)
            holder.getTextView(R.id.record_list_point).setTextColor(ContextCompat.getColor(mContext, R.color.textPrimary));
        else
            holder.getTextView(R.id.record_list_point).setTextColor(ContextCompat.getColor(mContext, R.color.red));
        holder.getTextView(R.id.record_list_content).setText(item.getRuleName());
    }

}
