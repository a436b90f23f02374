/*
 * Callbacks for list refresh, load-more and taps on a tips item.
 */
package com.evrovo.wys.framework.widget.rview;

public interface RecyclerTipsListener {
    void onRefresh();
    void onLoadMore();
    void TipsClick(MRecyclerTipsItem item);
}
