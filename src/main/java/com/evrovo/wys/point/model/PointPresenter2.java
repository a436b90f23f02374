/*
 * Pages through one user's point records: the model is asked for pageSize items at the current
 * page, and one shared callback sends the reply to the view. refresh restarts at page 1, and
 * loadMore moves forward one page. The callback reads the page field to choose between replacing
 * the list (page 1) and appending to it. Failures step page back so a later loadMore asks for the
 * same page again.
 */
package com.evrovo.wys.point.model;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public class PointPresenter2 extends BasePresenter<PointModel,PointRecordView> {
    private String userId;
    private int pageSize = 20;
    private int page = 1;
    private int totalCount = 0;
    private int totalPages = 1;

    public PointPresenter2(String userId, PointRecordView view) {
        this.userId = userId;
        setVM(new PointModel(),view);
    }

    private void requestPage(){
        mModel.getPointRecords(userId, pageSize, page, callback);
    }

    public void refresh(){
        page = 1;
        requestPage();
    }

    public void loadMore(){
        // With totalPages 3, calls go to pages 2, 3 and then 4. After that, page 5 is clamped back
        // to 4, so the request past the end is repeated rather than growing.
        page++;
        if(page>totalPages){
            page = (totalPages+1);
        }
        requestPage();
    }

    private PointModel.PointCallback callback = new PointModel.PointCallback() {

        @Override
        public void onRecordsLoaded(int totalCount, int totalPages, List<PointRecordItem> items) {
            mView.hideLoading();
            // Totals are taken only from the first page and are used to clamp loadMore.
            if (page ==1 ){
                PointPresenter2.this.totalCount = totalCount;
                PointPresenter2.this.totalPages = totalPages;
                mView.showRecords(items);
            }else {
                mView.showMoreRecords(items);
            }
        }

        @Override
        public void onRulePointLoaded(PointRuleEnum pruleEnum, int point) {
            mView.hideLoading();
            mView.setUpdatePoint(pruleEnum,point);
        }

        @Override
        public void onSignInfoLoaded(SignPointInfo item) {
        }

        @Override
        public void onSuccess(String newPoint) {
            mView.hideLoading();
        }

        @Override
        public void onFailed(String errorMsg) {
            // This undoes the increment from a failed loadMore. Page 1 is never lowered, so
            // refresh failures leave it at 1.
            if (page > 1) page--;
            mView.showToast(errorMsg);
            mView.hideLoading();
        }

        @Override
        public void onError(HttpErrorItem error) {
            if (page > 1) page--;
            mView.hideLoading();
            mView.showToast(error.getMsg());
        }
    };
}
