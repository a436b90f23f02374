/*
 * Connects BookInfoModel to a BookInfoView for loading one book. The constructor stores a module
 * id, which loadBook sends as the model's bookId argument. Every outcome hides the loading
 * indicator, then either shows the book or reports an error through showError2.
 */
package com.evrovo.wys.main.book.model;

import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

public class BookInfoPresenter extends BasePresenter<BookInfoModel, BookInfoView> {

    private String moduleId;

    public BookInfoPresenter(BookInfoView view, String moduleId) {
        setVM(new BookInfoModel(), view);
        this.moduleId = moduleId;
    }

    /**
     * Does not call showLoading itself, but each outcome calls hideLoading.
     */
    public void loadBook(String bookVersionId) {
        mModel.loadBookInfo(bookVersionId, moduleId, new BookInfoModel.BookInfoCallback() {
            @Override
            public void onBookLoaded(BookInfoItem bookInfoItem) {
                mView.hideLoading();
                mView.showBookInfo(bookInfoItem);
            }

            @Override
            public void onFailed(String msg) {
                mView.hideLoading();
                // A server failure message is wrapped with code 1, while the model wraps transport
                // errors with code 0, so the view can tell the two apart.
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
