/*
 * Binds purchased resources to rows of a recycler list and marks each one as expired or active. An
 * item counts as expired when the server time given at construction is later than its over date.
 * Expired rows get the tag_ydq tag and gray text, and active rows get tag_ygm and black text. Both
 * dates are formatted with the same helper, and the cover is loaded from the item's image value.
 */
package com.evrovo.wys.me.yetbuybook;

import android.content.Context;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class YetBuyBookAdapter extends BaseRecyclerAdapter<YetBookItem> {

    /**
     * Server time from the list response. It is compared against each item's over date instead of
     * a local clock.
     */
    private final long currentTime;

    public YetBuyBookAdapter(Context context, List<YetBookItem> list,long currentTime) {
        super(context,list);
        this.currentTime=currentTime;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_yet_buy_book;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, YetBookItem item) {
        // The test is strictly greater, so an item whose over date equals currentTime still shows
        // as active. Both branches set the tag and all three text colors because recycled rows
        // would otherwise keep the previous item's look.
        if(currentTime>item.getOverDate()){
            holder.getImageView(R.id.iv_isBuyBook).setImageResource(R.drawable.tag_ydq);
            holder.getTextView(R.id.tv_book_name).setTextColor(mContext.getResources().getColor(R.color.gray2));
            holder.getTextView(R.id.tv_buy_time).setTextColor(mContext.getResources().getColor(R.color.gray2));
            holder.getTextView(R.id.tv_validity).setTextColor(mContext.getResources().getColor(R.color.gray2));
        }else{
            holder.getTextView(R.id.tv_book_name).setTextColor(mContext.getResources().getColor(R.color.black));
            holder.getTextView(R.id.tv_buy_time).setTextColor(mContext.getResources().getColor(R.color.black));
            holder.getTextView(R.id.tv_validity).setTextColor(mContext.getResources().getColor(R.color.black));
            holder.getImageView(R.id.iv_isBuyBook).setImageResource(R.drawable.tag_ygm);
        }
        holder.getTextView(R.id.tv_book_name).setText(item.getTitle());
        holder.getTextView(R.id.tv_buy_time).setText("购买时间："+ToastUtils.formatDate(item.getCreateDate()));
        holder.getTextView(R.id.tv_validity).setText("有效期至："+ToastUtils.formatDate(item.getOverDate()));

        ImageLoader2.loadImage(mContext,holder.getImageView(R.id.iv_book_image),item.getImage());
    }
}
