/*
 * Tracks the page cursor for the comment list. refresh resets it to 1 and loadMore advances it,
 * and both send a request through the model with one shared callback. The callback hides the
 * loading state, stores the totals when page 1 arrives, and passes the current page and items to
 * the view.
 */
package com.evrovo.wys.expand.expandPlay.comments.model;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public class ExpandPlayCommentsPresenter  extends BasePresenter<ExpandPlayCommentsModel,ExpandPlayCommentsView> {

    private int pageSize = 20;
    private int page = 1;

    private int totalCount = 0;
    private int totalPage = 1;

    public ExpandPlayCommentsPresenter(ExpandPlayCommentsView view) {
        setVM(new ExpandPlayCommentsModel(), view);
    }

    private ExpandPlayCommentsModel.CommentsCallback callback = new ExpandPlayCommentsModel.CommentsCallback() {
        @Override
        public void onCommentsLoaded(int total, int totalPage, List<ExpandPlayCommentsItem> list) {
            mView.hideLoading();

            // The totals are stored only for page 1. Later pages leave them as they were.
            if(page==1){
                totalCount = total;
                ExpandPlayCommentsPresenter.this.totalPage = totalPage;
            }
            // This passes the callback's own totalPage parameter, which shadows the field, not the
            // value stored above.
            mView.showComments(page,totalPage,list);
        }

        @Override
        public void onSuccess(String msg) {

        }

        @Override
        public void onFailed(String msg) {

        }

        @Override
        public void onError(HttpErrorItem error) {

        }
    };

    private void requestComments(){
        // The directory and item ids are sent as empty strings.
        mModel.loadComments("","",pageSize,page,callback);
    }

    public void refresh(){
        page = 1;
        requestComments();
    }

    public void loadMore(){
        // The page moves forward before the request. The error handlers leave it unchanged.
        page++;
        requestComments();
    }
}
