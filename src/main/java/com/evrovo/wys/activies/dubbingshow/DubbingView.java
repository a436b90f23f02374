package com.evrovo.wys.activies.dubbingshow;

import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingStatisticsInfoItem;

import java.util.List;

/**
 * 配音秀页面（DubbingActivity）提供给它的页签的操作
 */
public interface DubbingView {

    /**
     * 切换到人气榜页签
     */
    void selectRankTab();

    /**
     * 报名后更新用户的参赛信息
     */
    void setStatisticsInfo(DubbingStatisticsInfoItem info);

    /**
     * 分享用户的参赛作品
     */
    void shareWorks();

    /**
     * 打开作品搜索，likedIds 为用户今天投过票的作品
     */
    void openSearch(List<String> likedIds);
}
