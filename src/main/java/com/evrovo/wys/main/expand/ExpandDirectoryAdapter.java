/*
 * Lays out directory entries as image cards with a caption inside the horizontal strip that
 * ExpandAdapter builds for directory rows. Each card is half the usable width, its height comes
 * from that width with the 16 and 9 arguments, and its edge spacing depends on whether it is the
 * last card.
 */
package com.evrovo.wys.main.expand;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * Description: app媒体库子菜单列表
 */

public class ExpandDirectoryAdapter extends BaseRecyclerAdapter {

    /**
     * itemWidth is (screen width − 2 × 12dp) / 2. On a 1080 px screen where 12dp is 36 px this
     * gives (1080 − 72) / 2 = 504.
     */
    int itemWidth = 0;
    int itemSpacing = 0;

    public ExpandDirectoryAdapter(Context mContext, List mData) {
        super(mContext, mData);
        this.itemSpacing = ToastUtils.dpToPx(mContext, 10);
        this.itemWidth = (ToastUtils.getScreenWidth(mContext) - ToastUtils.dpToPx(mContext, 12) * 2) / 2;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_child_item;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object item) {
        bindDirectoryItem(holder, position, (ExpandDirectoryItem) item);
    }

    /**
     * 绑定打开子列表的item
     *
     * @param holder
     */
    public void bindDirectoryItem(RecyclerViewHolder holder, final int position, ExpandDirectoryItem item) {

        LinearLayout linearLayout = holder.getLinearLayout(R.id.expand_child_box);
        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // Size is only rewritten when the width differs, so recycled cards that are already sized
        // are left alone.
        if (layoutParams.width != itemWidth) {
            layoutParams.width = itemWidth;
            layoutParams.height = CommonUtils.getScaledHeight(itemWidth, 16.0, 9.0);
        }

        // Every card but the last gets itemSpacing on its right; the last gets it on its left
        // instead. With 3 cards, 0 and 1 have 10dp on the right and 2 has 10dp on the left. A
        // single card has only left padding.
        holder.getLinearLayout(R.id.expand_child_box).setPadding(
                position == getItemCount() - 1 ? itemSpacing : 0,
                0,
                position < getItemCount() - 1 ? itemSpacing : 0, 0);
        ImageLoader2.load(mContext, holder.getImageView(R.id.expand_child_iv), item.getBgkImg());
        holder.getTextView(R.id.expand_child_tv).setText(item.getName());
    }

}
