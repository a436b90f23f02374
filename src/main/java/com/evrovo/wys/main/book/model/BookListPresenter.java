/*
 * Drives the bookshelf screen. It shows loading, asks BookListModel for the user's books, and then
 * either hands the list to the view or reports an error.
 */
package com.evrovo.wys.main.book.model;

import com.evrovo.wys.book.wysbook.WYSBook;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

/**
 *
 * 书列表
 *
 */

public class BookListPresenter extends BasePresenter<BookListModel, BookListView> {

    public BookListPresenter(BookListView view) {
        setVM(new BookListModel(), view);
    }
    /**
     *
     * 加载书列表
     *
     */
    public void loadBookList() {
        // Loading is shown before the request, and each callback path hides it again.
        mView.showLoading();
        mModel.loadBooks(new BookListModel.BookListCallback() {
            @Override
            public void onBooksLoaded(List<WYSBook> templates) {
                mView.hideLoading();
                // A null list still hides loading but leaves the view's data untouched.
                if(templates != null) {
                    mView.setBookListData(templates);
                }
            }

            @Override
            public void onFailed(String msg) {
                mView.hideLoading();
                // Server failures are wrapped with code 1, while the model wraps transport errors
                // with code 0.
                mView.setBookError(new HttpErrorItem(1, "", msg));
            }

            @Override
            public void onError(HttpErrorItem error) {
                mView.hideLoading();
                mView.setBookError(error);
            }

            @Override
            public void onSuccess(String msg) {

            }
        });
    }

}
