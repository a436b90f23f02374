package com.evrovo.wys.main.model.listener;

import com.evrovo.wys.news.NewsListItem;

/**
 * 个人中心列表条目事件的回调
 */
public interface ProfileEventListener {
    /**
     * 点击新闻条目
     *
     * @param item 点击的新闻条目
     */
    void onNewsItemClick(NewsListItem item);

    /**
     * 点击菜单子项
     * @param titleIndex    菜单所在分类在总List的index
     * @param indexOf       点击子项在菜单中的index
     */
    void onCategoryItemClick(int titleIndex, int indexOf);

    /**
     * 刷新的回调
     * @param reloadIndex 需要刷新的位置
     */
    void onRefreshRequested(int reloadIndex);

    /**
     * 点击设置和个人资料的回调
     * @param i 0为设置，1为个人资料
     */
    void onSettingItemClick(int i);
}
