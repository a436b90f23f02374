/*
 * Renders a mixed list of category rows, picking each row's layout and binding from the view type
 * its item reports: a segment row, a contest banner, a section title, or a nested two-column grid
 * of directory entries. Clicks are forwarded to the listener passed in, with the outer row
 * position and, for grid and banner rows, a second position. Taps on the banner's box instead fire
 * the optional contest callback, which can be set after construction. Grid rows that carry a tips
 * item show that tip in place of the grid.
 */
package com.evrovo.wys.main.find;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.image.ImageLoader2;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.expand.ExpandDirectoryAdapter;
import com.evrovo.wys.main.expand.model.ExpandCategoryItem;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.main.model.listener.RefreshCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 课外
 */
public class ExpandCategoryAdapter extends BaseRecyclerAdapter {

    /**
     * Left and right padding in pixels, 12dp, applied to every nested grid.
     */
    private int horizontalPadding = 0;
    private int itemSpacing = 0;

    /**
     * Receives row clicks; only the tips handler checks it for null, so banner, title and grid
     * clicks need it set.
     */
    private ProfileEventListener itemListener;
    /**
     * Optional; while it is null, taps on the contest box do nothing.
     */
    private RefreshCallback contestClickListener;

    public ExpandCategoryAdapter(Context context, List<ExpandCategoryItem> data, ProfileEventListener listener) {
        super(context, data);
        this.itemListener = listener;
        horizontalPadding = ToastUtils.dip2px(context, 12);
        itemSpacing = ToastUtils.dip2px(context, 7);
    }

    public void setContestClickListener(RefreshCallback contestClickListener) {
        this.contestClickListener = contestClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item decides its own type; with an empty list the base adapter's type is returned
        // instead.
        return mData.size() > 0 ? ((ExpandCategoryItem) mData.get(position)).getItemViewType() : super.getItemViewType(position);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Types outside -1 to 2 fall back to the book template, the same layout that type 2 uses.
        int layoutId = R.layout.book_item_template;

        switch (viewType) {
            case -1:
                layoutId = R.layout.list_segment_item;
                break;
            case 0:
                layoutId = R.layout.list_contest_item;
                break;
            case 1:
                layoutId = R.layout.list_title_item;
                break;
            case 2:
                layoutId = R.layout.book_item_template;
                break;
        }
        return layoutId;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, Object item) {
        bindExpandItem(holder, position, (ExpandCategoryItem) item);
    }

    public void bindExpandItem(final RecyclerViewHolder viewHolder, final int position, final ExpandCategoryItem item) {
        switch (getItemViewType(position)) {
            case -1:

                break;
            case 0: //比赛

                // The box and the inner layout have separate targets: the box runs the contest
                // callback, and the inner layout reports a category click with the holder's
                // current position as the child position.
                viewHolder.getView(R.id.find_contest_box).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contestClickListener != null) {
                            contestClickListener.onRefresh();
                        }
                    }
                });

                // A null thumbnail skips the load and leaves whatever image the view already
                // holds.
                if(item.getExpandItem().getThumbImg()!=null){
                    ImageLoader2.loadImage(mContext,viewHolder.getImageView(R.id.find_contest_iv),item.getExpandItem().getThumbImg(),R.drawable.dubbing_header_bg_wys);
                }

                viewHolder.getView(R.id.find_contest_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onCategoryItemClick(position, viewHolder.getPosition());
                    }
                });

                break;
            case 1:
                viewHolder.getTextView(R.id.book_item_title_tv).setText(item.getListTitleItem().getTitle());

                //模块3隐藏右侧按钮
                if ("3".equals(item.getExpandItem().getModuleId())) {
                    viewHolder.getTextView(R.id.book_item_right_tv).setVisibility(View.GONE);
                } else {
                    // Visibility is set back explicitly because the holder may be recycled from a
                    // module-3 row where the button was hidden.
                    viewHolder.getTextView(R.id.book_item_right_tv).setVisibility(View.VISIBLE);
                    viewHolder.getTextView(R.id.book_item_right_tv).setText(item.getListTitleItem().getRightText());

                    viewHolder.getTextView(R.id.book_item_right_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListener.onSettingItemClick(position);
                        }
                    });
                }
                break;

            case 2:

                MRecyclerView rv = (MRecyclerView) viewHolder.getView(R.id.recyclerview);
                // Item animations are switched off for the nested grid, as they are for the outer
                // list.
                rv.setItemAnimator(null);
                rv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                // A tips item takes priority over the grid: the tip is shown and no adapter is set
                // for this row.
                if (item.getTipsItem() != null) {
                    rv.setRecyclerViewListener(new RecyclerTipsListener() {
                        @Override
                        public void onRefresh() {
                        }

                        @Override
                        public void onLoadMore() {
                        }

                        @Override
                        public void TipsClick(MRecyclerTipsItem tipsItem) {
                            // Only a tip with a nonzero id asks for a reload, passing the outer
                            // row position; tapping a tip whose id is zero does nothing.
                            if (tipsItem.getId() != 0)
                                if(itemListener!=null)
                                    itemListener.onRefreshRequested(position);
                        }
                    });
                    rv.showTips(item.getTipsItem());
                } else {
                    List<ExpandDirectoryItem> directoryItems = item.getExpandDirectoryItemList();

                    // A null list becomes an empty one so the nested adapter always gets a list.
                    if (directoryItems == null) {
                        directoryItems = new ArrayList<>();
                    }
                    // Each bind builds a new layout manager and adapter, so the grid always
                    // matches the current item even after the row is recycled.
                    rv.setLayoutManager(new GridLayoutManager(mContext, 2));
                    ExpandDirectoryAdapter adapter = new ExpandDirectoryAdapter(mContext, directoryItems);
                    adapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View v, int pos) {
                            // Reports the outer row position together with the tapped grid index,
                            // which the listener uses to pick the directory entry.
                            itemListener.onCategoryItemClick(position, pos);
                        }
                    });
                    rv.setAdapter(adapter);
                }

                break;
            default:
                break;
        }
    }

}
