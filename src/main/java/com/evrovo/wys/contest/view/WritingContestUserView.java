package com.evrovo.wys.contest.view;

import com.evrovo.wys.contest.module.bean.WritingContestUserItem;
import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

/**
 * 书写比赛一个组别的参赛作品列表
 */
public interface WritingContestUserView extends BaseView {

    /**
     * @param item      当前用户的作品，没有参赛时为 null
     * @param sum       参赛人数
     * @param canSubmit 是否还可以上传作品
     */
    void showUserList(WritingContestUserItem item, int sum, List<WritingContestUserItem> list, boolean canSubmit);

    void showMoreUserList(List<WritingContestUserItem> list);

    void onItemClicked(int position);

    /**
     * 点赞没有成功，撤回列表中 position 处的点赞
     */
    void onLikeCancelled(int position);

    void onShareSuccess();
}
