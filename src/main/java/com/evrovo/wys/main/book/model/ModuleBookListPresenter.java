/*
 * Connects ModuleBookListModel to a BookInfoView. It sends a fixed module id and a caller-chosen
 * book version, and shows the returned books through showBookList. Each outcome hides the loading
 * indicator first. A null list shows nothing, and errors go to showError2.
 */
package com.evrovo.wys.main.book.model;

import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public class ModuleBookListPresenter extends BasePresenter<ModuleBookListModel, BookInfoView>{

    /**
     * Set once in the constructor and sent with every loadModuleBooks call.
     */
    private String moduleId;

    public ModuleBookListPresenter(BookInfoView view, String moduleId) {
        setVM(new ModuleBookListModel(), view);
        this.moduleId = moduleId;
    }

    /**
     * Does not call showLoading, so the caller has to show it if one is wanted. Each callback path
     * hides it.
     */
    public void loadModuleBooks(String bookVersionId) {
        mModel.loadBookList(moduleId, bookVersionId, new ModuleBookListModel.ModuleBookListCallback() {
            @Override
            public void onBookListLoaded(List<BookInfoItem> bookInfoList) {
                mView.hideLoading();
                if(bookInfoList != null) {
                    mView.showBookList(bookInfoList);
                }
            }

            @Override
            public void onFailed(String msg) {
                mView.hideLoading();
                // Server failures get code 1, while the model wraps transport errors with code 0.
                mView.showError2(new HttpErrorItem(1, "",msg));
            }

            @Override
            public void onError(HttpErrorItem error) {
                mView.hideLoading();
                mView.showError2(error);
            }

            @Override
            public void onSuccess(String msg) {

            }
        });
    }
}
