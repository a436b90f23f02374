/*
 * Renders the points-mall list, which mixes section title rows and goods rows in one flat list.
 * The caller passes the adapter positions of the title rows separately. getItemViewType looks each
 * position up there to pick type 1 (title layout) or type 0 (goods layout), and bindData branches
 * on the same type. Clicks go to the MallItemListener: exchange clicks carry the adapter position,
 * and "more" clicks carry the section's index among the titles.
 */
package com.evrovo.wys.point;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.point.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

public class MallGoodsAdapter extends BaseRecyclerAdapter<GoodsItem> {

    /**
     * Adapter positions that hold section titles. The constructor replaces this default list with
     * the caller's list, which must use the same positions as the data list.
     */
    private List<Integer> titlePositions = new ArrayList<>();
    private MallItemListener listener;

    public MallGoodsAdapter(Context context, List<GoodsItem> data, List<Integer> titlePositions, MallItemListener listener) {
        super(context, data);
        this.titlePositions = titlePositions;
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return viewType == 0 ? R.layout.mall_goods_item : R.layout.mall_title_item;
    }

    @Override
    public int getItemViewType(int position) {
        // contains is a linear scan of the title positions, and it runs on every bind.
        return titlePositions.contains(position) ? 1 : 0;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, final int position, GoodsItem item) {
        // Every goods row is first reset to the enabled orange exchange state. Recycled holders
        // may still show the gray disabled button from an earlier owned item.
        if (getItemViewType(position) == 0) {
            ImageLoader2.load(holder.getImageView(R.id.mall_goods_iv), item.getImage());
            holder.getTextView(R.id.mall_goods_point).setText(item.getPoint() + "积分");
            holder.getTextView(R.id.mall_goods_name).setText(item.getName());
            holder.getButton(R.id.mall_goods_btn).setText("兑换");
            holder.getButton(R.id.mall_goods_btn).setBackgroundResource(R.drawable.btn_orange);
            holder.getButton(R.id.mall_goods_btn).setEnabled(true);
            holder.getButton(R.id.mall_goods_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onExchangeClick(position);
                }
            });
            // An item counts as already owned only when it has a non-empty dubbing id and its
            // bought flag is set. Only then is the button disabled, relabelled and grayed.
            if (!TextUtils.isEmpty(item.getDubbingId()) && item.isDubbinghasBuy()) {
                holder.getButton(R.id.mall_goods_btn).setEnabled(false);
                holder.getButton(R.id.mall_goods_btn).setText("已拥有");
                holder.getButton(R.id.mall_goods_btn).setBackgroundResource(R.drawable.btn_gray);
            }
        } else {
            holder.getTextView(R.id.mall_name).setText(item.getName());
            holder.getTextView(R.id.mall_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the section's ordinal, not its adapter position. For example, with
                    // titles at 0, 5 and 9, tapping "more" on the title at 5 passes 1.
                    listener.onMoreClick(titlePositions.indexOf(position));
                }
            });
        }
    }

    public interface MallItemListener {
        void onExchangeClick(int position);

        void onMoreClick(int position);
    }
}
