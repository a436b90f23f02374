/*
 * Callbacks through which the presenter hands the activity a first page, a further page, or a
 * successful post.
 */
package com.evrovo.wys.news.replyList;

import com.evrovo.wys.framework.base.BaseView;

import java.util.List;

public interface NewsReplyListView extends BaseView {

    void showReplies(List<NewsReplyItem> items);

    void appendReplies(List<NewsReplyItem> items);

    void onSubmitSuccess();

}
