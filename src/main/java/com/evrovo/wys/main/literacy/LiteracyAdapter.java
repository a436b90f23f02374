/*
 * Binds a grid of thumbnails from ExpandItem entries, sizing each box to a third of the screen
 * width after side margins and loading the item's thumbnail into it.
 */
package com.evrovo.wys.main.literacy;

import android.content.Context;
import android.view.ViewGroup;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.main.expand.model.ExpandItem;

import java.util.List;

/**
 * 素养 适配器
 *
 */
public class LiteracyAdapter extends BaseRecyclerAdapter {
    private int itemWidth = 0;

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object object) {
        bindItem(holder, position, (ExpandItem) object);
    }

    public LiteracyAdapter(Context context, List list) {
        super(context, list);
        // Two 7dp margins come off the screen width and integer division splits the rest three
        // ways: if 7dp is 21px, a 1080px screen gives (1080 - 42) / 3 = 346px.
        itemWidth = (ToastUtils.getScreenWidth(context) - ToastUtils.dpToPx(context, 7) * 2) / 3;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.literacy_item;
    }

    public void bindItem(RecyclerViewHolder holder, int position, ExpandItem expandItem) {
        ViewGroup.LayoutParams lp = holder.getView(R.id.literacy_box).getLayoutParams();
        // Skips resizing when a recycled view already has this width.
        if (lp.width != itemWidth) {
            lp.width = itemWidth;
            lp.height = ToastUtils.getHeightByWidth(itemWidth);
        }
        ImageLoader2.load(mContext, holder.getImageView(R.id.literacy_iv), expandItem.getThumbImg());
    }
}
