/*
 * Sits between NewsReplyListView and NewsReplyModel and serves two lists: a news article's replies
 * and an evaluate thread. Each public method calls the model with its ids and a ReplyCallback that
 * turns the result into view calls. First pages go to showReplies, later ones to appendReplies,
 * and a successful post to onSubmitSuccess; every failure hides loading and shows the message as a
 * toast. The constructor chosen fixes which methods work: the NewsListItem form feeds the reply
 * methods, the id form feeds the evaluate methods, and the other group's fields stay null.
 */
package com.evrovo.wys.news.replyList;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.EncodeUtils;
import com.evrovo.wys.news.NewsListItem;

import java.util.List;

public class NewsReplyPresenter extends BasePresenter<NewsReplyModel, NewsReplyListView> {

    private NewsListItem newsItem;//文章信息
    private String userId;
    private String evaluateId;
    private String parentId;

    public NewsReplyPresenter(NewsReplyListView view, NewsListItem newsItem) {
        this.newsItem = newsItem;
        setVM(new NewsReplyModel(), view);
    }

    public NewsReplyPresenter(NewsReplyListView view, String userId, String evaluateId, String parentId) {
        this.userId = userId;
        this.evaluateId = evaluateId;
        this.parentId = parentId;
        setVM(new NewsReplyModel(), view);
    }

    public void loadReplies() {
        // Always restarts at page 1, and the view replaces its list with the result.
        mModel.refreshReplies(newsItem.getId(), new NewsReplyModel.ReplyCallback() {

            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onPageLoaded(List<NewsReplyItem> items, int page) {
                // hideLoading also clears the activity's pull indicators, so each outcome below
                // calls it.
                mView.hideLoading();
                mView.showReplies(items);
            }

            @Override
            public void onSubmitted() {

            }

            @Override
            public void onFailed(String message) {

                // A failed first load leaves the current list as it is and only shows the message.
                mView.hideLoading();
                mView.showToast(message);

            }

            @Override
            public void onError(HttpErrorItem errorItem) {

                // Shows the message before hiding loading, the reverse of onFailed, but the end
                // state is the same.
                mView.showToast(errorItem.getMsg());
                mView.hideLoading();

            }
        });
    }

    public void loadMoreReplies() {
        // Does nothing, and calls no callback, while the model has no page total yet.
        mModel.loadMoreReplies(newsItem.getId(), new NewsReplyModel.ReplyCallback() {
            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onPageLoaded(List<NewsReplyItem> items, int page) {
                mView.hideLoading();
                mView.appendReplies(items);
            }

            @Override
            public void onSubmitted() {

            }

            @Override
            public void onFailed(String message) {

                mView.hideLoading();
                mView.showToast(message);
            }

            @Override
            public void onError(HttpErrorItem errorItem) {

                mView.showToast(errorItem.getMsg());
                mView.hideLoading();

            }
        });
    }

    public void submitReply(String userId, String replyText) {
        // Only an empty string is rejected; whitespace-only text passes, and a null would throw
        // here.
        if (replyText.length() == 0) {
            mView.showToast("\u8bf7\u8f93\u5165\u60a8\u7684\u8bc4\u8bba");
        } else {
            // Shown before the request; each callback below hides it again.
            mView.showLoading();
            // The text is URL-encoded with EncodeUtils.encode before it goes to the server.
            String encodedText = EncodeUtils.encode(replyText);
            mModel.submitReply(userId, encodedText, newsItem.getId(), new NewsReplyModel.ReplyCallback() {
                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onPageLoaded(List<NewsReplyItem> items, int page) {

                }

                @Override
                public void onSubmitted() {
                    mView.hideLoading();
                    // The view then clears the box and reloads the list from page 1.
                    mView.onSubmitSuccess();
                }

                @Override
                public void onFailed(String message) {

                    mView.hideLoading();
                    mView.showToast(message);
                }

                @Override
                public void onError(HttpErrorItem errorItem) {

                    mView.showToast(errorItem.getMsg());
                    mView.hideLoading();

                }
            });
        }
    }

    public void loadEvaluates() {
        // Uses the ids from the second constructor; with the first one they are null and are sent
        // as such.
        mModel.refreshEvaluates(evaluateId, userId, parentId, new NewsReplyModel.ReplyCallback() {

            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onPageLoaded(List<NewsReplyItem> items, int page) {
                mView.hideLoading();
                mView.showReplies(items);
            }

            @Override
            public void onSubmitted() {

            }

            @Override
            public void onFailed(String message) {

                mView.hideLoading();
                mView.showToast(message);

            }

            @Override
            public void onError(HttpErrorItem errorItem) {

                mView.showToast(errorItem.getMsg());
                mView.hideLoading();

            }
        });

    }

    /**
     * The evaluateId and parentId arguments shadow the fields and are the values sent, while
     * userId comes from the field set by the constructor.
     */
    public void submitEvaluate( String evaluateId, String parentId, String text ){
        if (text.length() == 0) {
            mView.showToast("\u8bf7\u8f93\u5165\u60a8\u7684\u8bc4\u8bba");
        } else {
            mView.showLoading();
            // Encoded the same way as in submitReply before it goes to the model.
            String encodedText = EncodeUtils.encode(text);
            mModel.submitSubReply(evaluateId, userId, encodedText, parentId, new NewsReplyModel.ReplyCallback() {

                @Override
                public void onSuccess(String message) {

                }

                @Override
                public void onPageLoaded(List<NewsReplyItem> items, int page) {

                }

                @Override
                public void onSubmitted() {
                    mView.hideLoading();
                    mView.onSubmitSuccess();
                }

                @Override
                public void onFailed(String message) {
                    mView.hideLoading();
                    mView.showToast(message);
                }

                @Override
                public void onError(HttpErrorItem errorItem) {
                    mView.showToast(errorItem.getMsg());
                    mView.hideLoading();
                }
            });
        }
    }

    public void loadMoreEvaluates(){
        // Shares paging with loadEvaluates through the model's page fields, so loadEvaluates must
        // run first to set them.
        mModel.loadMoreEvaluates(evaluateId, userId, parentId, new NewsReplyModel.ReplyCallback() {
            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onPageLoaded(List<NewsReplyItem> items, int page) {
                mView.hideLoading();
                // Further evaluate pages reach the same appendReplies method as news replies.
                mView.appendReplies(items);
            }

            @Override
            public void onSubmitted() {

            }

            @Override
            public void onFailed(String message) {

                mView.hideLoading();
                mView.showToast(message);
            }

            @Override
            public void onError(HttpErrorItem errorItem) {

                mView.showToast(errorItem.getMsg());
                mView.hideLoading();

            }
        });
    }
}
