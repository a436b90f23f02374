/*
 * Binds each membership plan to a row that shows its title and its Android price followed by 元.
 */
package com.evrovo.wys.me.vipcenter;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class OpenVipAdapter extends BaseRecyclerAdapter<VipPriceBean> {

    public OpenVipAdapter(Context mContext, List<VipPriceBean> mItems) {
        super(mContext, mItems);
    }

    /**
     * Every row uses item_open_vip, whatever the viewType.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_open_vip;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, VipPriceBean item) {
        holder.getTextView(R.id.tv_vip_time).setText(item.getTitle());
        holder.getTextView(R.id.tv_vip_price).setText(String.valueOf(item.getAndroidPrice()) + "元");
    }
}
