/*
 * Wraps a BaseRecyclerAdapter and lays out rows as an optional refresh header, the added header
 * views, the wrapped data items, the added footer views, then an optional load-more footer. The
 * position tests and getItemViewType map each row to a BaseRecyclerAdapter TYPE_ constant, and
 * createHolder and bindHeaderFooter use that type either to build a header or footer holder or to
 * forward to the wrapped adapter with the position minus getHeaderCount(). Added header and footer
 * views are placed into an inflated container row at bind time, while the refresh and load-more
 * views serve directly as item views. Grid and staggered-grid layouts give every non-data row the
 * full width.
 */
package com.evrovo.wys.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;

import java.util.ArrayList;

/**
 * 用来处理头部信息的适配器
 */

public class HeaderFootAdapter extends RecyclerView.Adapter {
    /**
     * Refresh header view; whenever non-null it occupies position 0.
     */
    private View headerView;//头部信息
    /**
     * Load-more view; whenever non-null it occupies the last position.
     */
    private View footView;//底部信息

    private ArrayList<View> headerViews = new ArrayList<>();//头部信息
    private ArrayList<View> footViews = new ArrayList<>();//底部信息

    private BaseRecyclerAdapter wrappedAdapter;//被包装的适配器

    private Context context;//上下文
    protected LayoutInflater inflater;//主要用来管理layout和resoure之间的关联

    /**
     * 构造函数
     *
     * @param context
     * @param wrappedAdapter
     */
    public HeaderFootAdapter(Context context, BaseRecyclerAdapter wrappedAdapter) {
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
        this.inflater = LayoutInflater.from(context);
        // Registering here lets the wrapped adapter's click handlers subtract this adapter's
        // header count.
        wrappedAdapter.setHeaderFootAdapter(this);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only if the grid layout manager was set before the adapter
        // was attached. Header, footer and load-more rows return getSpanCount() spans; data items take 1.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //这里就是给网格布局一个回调，设置某一行占几个格子
                    //如果是底部、header、hander列表，就占满一行，其他情况就默认占1个格子
                    return (isLoadMoreFooterPosition(position) || isRefreshHeaderPosition(position) || isHeaderPosition(position) || isFooterPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHeaderFooter((RecyclerViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Layout params come from the layout manager, so only a staggered grid gets full-span rows
        // here.
        setFullSpan((RecyclerViewHolder) holder);
    }

    /**
     * 如果他是StaggeredGridLayoutManager布局，将header和footer占满spanCount个span
     *
     * @param holder
     */
    public void setFullSpan(RecyclerViewHolder holder) {
        // The superclass attach hook is called here, so onViewAttachedToWindow depends on this
        // method for it.
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        int position = holder.getLayoutPosition();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && (isLoadMoreFooterPosition(position) || isRefreshHeaderPosition(position) || isHeaderPosition(position) || isFooterPosition(position))) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Full span stretches the row across every column of a staggered grid; data rows keep
            // what the layout manager set.
            p.setFullSpan(true);
        }
    }

    /**
     * 刷新的头部的控件的实现控件
     *
     * @param headerView
     */
    public void setRefreshHeader(View headerView) {
        // The first refresh header is reported as an insertion at position 0, and replacing an
        // existing one as a change at position 0.
        boolean animateItemChanged = this.headerView == null;
        this.headerView = headerView;
        if (animateItemChanged) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * 设置底部的加载更多的实现控件
     *
     * @param footView
     */
    public void setLoadMoreFooter(View footView) {
        this.footView = footView;
    }


    /**
     * 增加头部信息
     *
     * @param view
     */
    public void addHeader(View view) {
        headerViews.add(view);
        // The new header is last among headers; for example a refresh header plus two added views
        // puts it at position 2.
        int pos = getHeaderCount() - 1;
        notifyItemInserted(pos);
    }

    /**
     * 底部添加信息
     *
     * @param view
     */
    public void addFooter(View view) {
        footViews.add(view);
        // The new footer sits just before the load-more row if one exists; for example a count of
        // 10 with load-more gives position 8.
        int pos = getItemCount() - 1 - (footView == null ? 0 : 1);
        notifyItemInserted(pos);
    }

    /**
     * 是否是头部信息
     *
     * @param position
     * @return
     */
    public boolean isHeaderPosition(int position) {
        // Also true for the refresh header, so getItemViewType tests isRefreshHeaderPosition
        // first.
        return position < getHeaderCount();
    }

    /**
     * 是否是底部信息
     *
     * @param position
     * @return
     */
    public boolean isFooterPosition(int position) {
        // Also true for the load-more row, so getItemViewType tests isLoadMoreFooterPosition
        // first.
        return position >= getHeaderCount() + wrappedAdapter.getItemCount();
    }

    public boolean isRefreshHeaderPosition(int position) {
        return headerView != null && position == 0;
    }

    public boolean isLoadMoreFooterPosition(int position) {
        return footView != null && position == getItemCount() - 1;
    }

    /**
     * 是否是普通的数据item
     *
     * @param position
     * @return
     */
    public boolean isNormalPosition(int position) {
        return !(isLoadMoreFooterPosition(position) || isRefreshHeaderPosition(position) || isHeaderPosition(position) || isFooterPosition(position));
    }

    /**
     * @return int
     * @Description: 获得列表头部的数量
     */
    public int getHeaderCount() {
        // The refresh header counts as a header, which is why data positions are offset by this
        // value.
        return headerViews.size() + (headerView == null ? 0 : 1);
    }

    public int getFooterCount() {
        return footViews.size() + (footView == null ? 0 : 1);
    }

    /**
     * 创建ViewHolder
     *
     * @param parent
     * @param viewType
     * @return
     */
    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == BaseRecyclerAdapter.TYPE_REFRESHE_HEAER) {
            // The refresh view itself becomes the item view, so every holder of this type uses
            // that one view.
            return new RecyclerViewHolder(context, headerView);
        } else if (viewType == BaseRecyclerAdapter.TYPE_HEAER) {//-1004
            // Header and additional footer rows share one container layout; the real view is
            // placed into it in bindHeaderFooter.
            return new RecyclerViewHolder(context, inflater.inflate(R.layout.list_header_footer_item, parent, false));
        } else if (viewType == BaseRecyclerAdapter.TYPE_FOOTER) {
            return new RecyclerViewHolder(context, footView);
        } else if (viewType == BaseRecyclerAdapter.TYPE_ADDITIONAL_FOOTER) {
            return new RecyclerViewHolder(context, inflater.inflate(R.layout.list_header_footer_item, parent, false));
        }

        // Any other type is a data row, created by the wrapped adapter, which also attaches its
        // click listeners.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }


    /**
     * 绑定头部信息
     *
     * @param holder
     * @param position
     */
    public void bindHeaderFooter(final RecyclerViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == BaseRecyclerAdapter.TYPE_REFRESHE_HEAER) {
            //不需要处理
        } else if (viewType == BaseRecyclerAdapter.TYPE_HEAER) {
            // Skips the refresh header slot to index headerViews; with a refresh header, position
            // 1 maps to headerViews[0].
            int realPos = position - (headerView == null ? 0 : 1);
            if (headerViews != null && realPos >= 0 && headerViews.size() > realPos) {
                View view = headerViews.get(realPos);
                // The container is emptied first because a recycled holder may still hold another
                // header's view.
                holder.getViewGroup(R.id.list_item_box).removeAllViews();
                if (view != null) {
                    // A View may have only one parent, so it is removed from its previous
                    // container first; the cast expects that parent to be a LinearLayout.
                    if (view.getParent() != null) {
                        ((LinearLayout) view.getParent()).removeView(view);
                    }
                    holder.getViewGroup(R.id.list_item_box).addView(view);
                }
            }
        } else if (viewType == BaseRecyclerAdapter.TYPE_FOOTER) {
            // 不需要处理
        } else if (viewType == BaseRecyclerAdapter.TYPE_ADDITIONAL_FOOTER) {
            // Footer index after headers and data; position 8 with 3 headers and 5 items maps to
            // footViews[0].
            int realPos = position - getHeaderCount() - (wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0);
            if (footViews != null && realPos >= 0 && footViews.size() > realPos) {
                View view = footViews.get(realPos);
                holder.getViewGroup(R.id.list_item_box).removeAllViews();
                if (view != null) {
                    if (view.getParent() != null) {
                        ((LinearLayout) view.getParent()).removeView(view);
                    }
                    holder.getViewGroup(R.id.list_item_box).addView(view);
                }
            }
        } else {
            if (isNormalPosition(position) && wrappedAdapter != null) {
                // Data rows are bound by the wrapped adapter at the mData index, for example
                // position 3 with 3 headers binds item 0.
                wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
            }
        }
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter != null ? getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount() : getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a refresh header, two added headers, five items, one footer and load-more give
        // 10 rows: 0 refresh, 1 and 2 headers, 3 to 7 data, 8 footer, 9 load-more. The order of
        // the tests matters because the header and footer tests also match the refresh and
        // load-more rows.
        int realType = BaseRecyclerAdapter.TYPE_NORMAL;
        if (isRefreshHeaderPosition(position)) {
            realType = BaseRecyclerAdapter.TYPE_REFRESHE_HEAER;
        } else if (isLoadMoreFooterPosition(position)) {
            realType = BaseRecyclerAdapter.TYPE_FOOTER;
        } else if (isHeaderPosition(position)) {
            realType = BaseRecyclerAdapter.TYPE_HEAER;
        } else if (isFooterPosition(position)) {
            realType = BaseRecyclerAdapter.TYPE_ADDITIONAL_FOOTER;
        } else {
            int adjPosition = position - getHeaderCount();
            // The bounds check leaves TYPE_NORMAL for any position the wrapped adapter does not
            // cover.
            if (wrappedAdapter != null && adjPosition < wrappedAdapter.getItemCount()) {
                realType = wrappedAdapter.getItemViewType(adjPosition);
            }
        }
        return realType;
    }

    @Override
    public long getItemId(int position) {

        if (wrappedAdapter != null && position >= getHeaderCount()) {
            int adjPosition = position - getHeaderCount();
            if (adjPosition < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(adjPosition);
            }
        }
        // Non-data rows return -1, the value of RecyclerView.NO_ID.
        return -1;
    }
}
