/*
 * Binds each cumulative sign-in row, where every item is a string array whose first two elements
 * fill the two text cells of accumulate_sign_item.
 */
package com.evrovo.wys.point;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;

import java.util.List;

//累计签到
public class AccumulateSignAdapter extends BaseRecyclerAdapter<String[]> {
    public AccumulateSignAdapter(Context context, List<String[]> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.accumulate_sign_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, String[] item) {
        // The array needs at least two elements; index 0 goes to the first cell and index 1 to the
        // second, so a shorter array throws.
        holder.getTextView(R.id.accumlate_tv1).setText(item[0]);
        holder.getTextView(R.id.accumlate_tv2).setText(item[1]);
    }
}
