/*
 * One row of the dubbing list. Which fields DubbingListAdapter reads depends on itemViewType:
 * myItem and rank for 0, item for 1, tipsText for 2 and 5. The remaining types carry no data.
 * Setters return this for chaining.
 */
package com.evrovo.wys.activies.dubbingshow.bean;

import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingStatisticsInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingUserActivityListItem;

/**
 * 配音列表的一行。itemViewType：0 我的配音，1 排行中的作品，2 榜单标题，3 分组的头，
 * 4 分组的尾，5 无数据提示，-1 作品间的分隔线，-2 分组间的空白
 */
public class DubbingListItem {
    /**
     * Defaults to 0, so a row whose type was never set is drawn as the user's own entry.
     */
    private int itemViewType;
    private DubbingStatisticsInfoItem myItem;
    private DubbingUserActivityListItem item;
    private int rank;
    /**
     * Title text on type 2; on type 5, null falls back to the adapter's default message.
     */
    private String tipsText;

    public int getItemViewType() {
        return itemViewType;
    }

    public DubbingListItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public DubbingStatisticsInfoItem getMyItem() {
        return myItem;
    }

    public DubbingListItem setMyItem(DubbingStatisticsInfoItem myItem) {
        this.myItem = myItem;
        return this;
    }

    public DubbingUserActivityListItem getItem() {
        return item;
    }

    public DubbingListItem setItem(DubbingUserActivityListItem item) {
        this.item = item;
        return this;
    }

    /**
     * 我的配音的名次，0 为没有名次
     */
    public int getRank() {
        return rank;
    }

    public DubbingListItem setRank(int rank) {
        this.rank = rank;
        return this;
    }

    public String getTipsText() {
        return tipsText;
    }

    public DubbingListItem setTipsText(String tipsText) {
        this.tipsText = tipsText;
        return this;
    }
}
