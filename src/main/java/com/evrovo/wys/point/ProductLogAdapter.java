/*
 * Shows exchange-log rows in the same record_list_item layout as point records, always as a
 * deduction. Each row shows the date, a red "-" followed by the product points, and the product
 * name.
 */
package com.evrovo.wys.point;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.point.model.ProductLogItem;

import java.util.List;

/**
 * 积分记录
 */

public class ProductLogAdapter extends BaseRecyclerAdapter<ProductLogItem> {
    public ProductLogAdapter(Context context, List<ProductLogItem> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.record_list_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, ProductLogItem item) {
        holder.getTextView(R.id.record_list_date).setText(item.getCreateDate());
        // The minus sign is prepended to the raw value, so a stored product point value of 20
        // shows as "-20".
        holder.getTextView(R.id.record_list_point).setText("-" + item.getProductPoint());
        holder.getTextView(R.id.record_list_point).setTextColor(ContextCompat.getColor(mContext, R.color.red));
        holder.getTextView(R.id.record_list_content).setText(item.getProductName());
    }

}
