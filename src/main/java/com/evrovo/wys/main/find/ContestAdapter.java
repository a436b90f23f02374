/*
 * Binds contest entries into one fixed layout, each row showing the entry's image, at a size
 * computed once from the screen width, and its title.
 */
package com.evrovo.wys.main.find;

import android.content.Context;
import android.view.ViewGroup;

import com.evrovo.wys.R;
import com.evrovo.wys.contest.module.bean.ContestItemBean;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * 比赛适配器
 */
public class ContestAdapter extends BaseRecyclerAdapter {
    /**
     * Image width in pixels: half the screen left after two 7dp margins, minus 20dp; e.g. 1080px
     * at density 3 gives (1080 - 42) / 2 - 60 = 459.
     */
    private int itemWidth = 0;
    /**
     * Half the width with integer division, so a width of 459 gives 229.
     */
    private int itemHeight = 0;

    public ContestAdapter(Context context, List data) {
        super(context, data);
        itemWidth = (ToastUtils.getScreenWidth(context)
                - ToastUtils.dip2px(context, 7) * 2)
                / 2 - ToastUtils.dip2px(context, 20);
        itemHeight = itemWidth / 2;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.find_contest_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object item) {
        bindContestItem(holder, position, (ContestItemBean) item);
    }

    public void bindContestItem(RecyclerViewHolder holder, final int position, final ContestItemBean item){

        ViewGroup.LayoutParams lp = holder.getImageView(R.id.find_contest_iv).getLayoutParams();
        // Sizes are written only when the recycled view's height differs, so views that already
        // have the computed height are left alone.
        if(lp.height != itemHeight) {
            lp.width = itemWidth;
            lp.height = itemHeight;
        }

        ImageLoader2.loadImage(mContext,holder.getImageView(R.id.find_contest_iv),item.getImage());

        holder.getTextView(R.id.find_contest_tv).setText(item.getTitle());
    }
}
