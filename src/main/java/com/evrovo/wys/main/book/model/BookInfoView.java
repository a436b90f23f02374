/*
 * View contract shared by BookInfoPresenter, which calls showBookInfo, and
 * ModuleBookListPresenter, which calls showBookList.
 */
package com.evrovo.wys.main.book.model;

import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public interface BookInfoView extends BaseView {
    void showBookInfo(BookInfoItem bookInfoItem);

    /**
     * Both presenters send server failures and transport errors here.
     */
    void showError2(HttpErrorItem error);
    void showBookList(List<BookInfoItem> bookInfoList);
}
