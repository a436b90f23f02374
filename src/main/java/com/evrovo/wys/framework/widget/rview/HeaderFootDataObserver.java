/*
 * Forwards change notifications from the wrapped data adapter to HeaderFootAdapter, adding
 * getHeaderCount() to each start position so data indexes become wrapper positions; for example an
 * insert at data index 0 behind three headers is reported at position 3. A full data-set change is
 * passed through unshifted. The header count is read at the moment of each callback, so it
 * reflects headers added since registration.
 */
package com.evrovo.wys.framework.widget.rview;

import android.support.v7.widget.RecyclerView;

/**
 * 主要用来更新数据
 */

public class HeaderFootDataObserver extends RecyclerView.AdapterDataObserver {
    private HeaderFootAdapter headerFootAdapter;

    /**
     * 构造函数
     *
     * @param headerFootAdapter
     */
    public HeaderFootDataObserver(HeaderFootAdapter headerFootAdapter) {
        this.headerFootAdapter = headerFootAdapter;
    }

    @Override
    public void onChanged() {
        headerFootAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        headerFootAdapter.notifyItemRangeInserted(headerFootAdapter.getHeaderCount() + positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        headerFootAdapter.notifyItemRangeChanged(headerFootAdapter.getHeaderCount() + positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        headerFootAdapter.notifyItemRangeChanged(headerFootAdapter.getHeaderCount() + positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        headerFootAdapter.notifyItemRangeRemoved(headerFootAdapter.getHeaderCount() + positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Both ends of the move are shifted by the header count; RecyclerView reports moves one
        // item at a time, so itemCount is not forwarded.
        headerFootAdapter.notifyItemMoved(headerFootAdapter.getHeaderCount() + fromPosition, headerFootAdapter.getHeaderCount() + toPosition);
    }

}
