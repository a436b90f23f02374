/*
 * Tracks the page of a module's directory list and passes DirectoryModel's results to the view
 * along with the page number they belong to. The page counter moves forward before each load-more
 * request. When that request fails, the counter steps back by one, so the next load-more asks for
 * the same page again.
 */
package com.evrovo.wys.expand.model;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public class DirectoryPresenter extends BasePresenter<DirectoryModel, com.evrovo.wys.expand.model.DirectoryView> {
    public DirectoryPresenter(com.evrovo.wys.expand.model.DirectoryView mainFragment) {
        setVM(new DirectoryModel(), mainFragment);
    }

    // 列表
    private int pageSize = 20;
    private int page = 1;
    private int total = 0;
    private int totalPage = 1;

    public DirectoryModel.DirectoryCallback callback = new DirectoryModel.DirectoryCallback() {

        @Override
        public void onSuccess(String t) {

        }

        @Override
        public void onFailed(String error) {
            // The counter never drops below 1, so a failed refresh stays on page 1.
            if (page > 1) page--;
            mView.hideLoading();
            mView.showToast(error);
        }

        @Override
        public void onDirectoriesLoaded(int total, int totalPage, List<ExpandDirectoryItem> list) {
            mView.hideLoading();
            if (page == 1) {
                DirectoryPresenter.this.total = total;
                DirectoryPresenter.this.totalPage = totalPage;
            }
            // The stored totalPage is passed, so later pages report the count that page 1 brought.
            mView.showDirectories(page, DirectoryPresenter.this.totalPage, list);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            if (page > 1) page--;
            mView.showToast(errorItem.getMsg());
            mView.hideLoading();
        }
    };

    public void loadDirectories(String moduleId) {
        mModel.listDirectories(moduleId, pageSize, page, callback);
    }

    public void refreshDirectories(String moduleId) {
        page = 1;
        loadDirectories(moduleId);
    }

    public void loadMoreDirectories(String moduleId) {
        page++;
        // With totalPage 2 and page 2 shown, this asks for 3; once page 3 has loaded, further
        // calls still ask for 3.
        if (page > totalPage) page = totalPage + 1;
        loadDirectories(moduleId);
    }
}
