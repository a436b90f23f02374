/*
 * Keeps paging state for the shop book list and drives MallBookModel. search restarts at page 1.
 * loadNextPage advances the page but caps it at totalPages + 1. Totals are recorded only from a
 * page-1 response. On failure or error, the page is stepped back so the next call asks for the
 * same page again. Example: with totalPages 3 and page 3, loadNextPage sets page to 4, and another
 * call computes 5 and clamps it back to 4. If that request fails, page returns to 3.
 */
package com.evrovo.wys.mall.model;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.ArrayList;
import java.util.List;

public class MallBookPresenter extends BasePresenter<MallBookModel, MallBookView> {
    /**
     * Number of books requested per page. It is sent unchanged with every request.
     */
    private int pageSize = 20;
    private int page = 1;
    private int totalCount = 0;
    /**
     * Starts at 1, so before any response a loadNextPage from page 1 moves to 2, which already
     * equals the cap of totalPages + 1.
     */
    private int totalPages = 1;

    public MallBookPresenter(MallBookView view) {
        super();
        setVM(new MallBookModel(), view);
    }

    /**
     * Every fetch reads the current page field, so callers must set page before calling this.
     */
    private void requestBooks(String subject, String grade, String version, String type, String search) {
        mModel.fetchBooks(subject, grade, version, type, search, pageSize, page, callback);
    }

    public void search(String subject, String grade, String version, String type, String search) {
        page = 1;
        requestBooks(subject, grade, version, type, search);
    }

    public void loadNextPage(String subject, String grade, String version, String type, String search) {
        page += 1;
        // the page never goes further than one past the last page
        if (page > totalPages) page = totalPages + 1;
        requestBooks(subject, grade, version, type, search);
    }

    private MallBookModel.BookListCallback callback = new MallBookModel.BookListCallback() {
        @Override
        public void onBooksLoaded(int total, int pages, List<MallBookItem> books) {
            mView.hideLoading();
            if (books == null) books = new ArrayList<>();
            // Only the first page resets the totals. Responses for later pages leave totalCount
            // and totalPages as they were.
            if (page == 1) {
                totalCount = total;
                totalPages = pages;
            }
            mView.showBooks(page, totalPages, books);
        }

        @Override
        public void onSuccess(String msg) {
            mView.hideLoading();
        }

        @Override
        public void onFailed(String msg) {
            // Undo the increment made by loadNextPage so that a retry requests the page that
            // failed; page 1 is never decremented below 1.
            if (page > 1) page--;
            mView.hideLoading();
            // Wraps the plain message in an HttpErrorItem so the view has a single error path for
            // both failures and errors.
            mView.showError(new HttpErrorItem(1, "", msg));
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            if (page > 1) page--;
            mView.hideLoading();
            mView.showError(errorItem);
        }
    };
}
