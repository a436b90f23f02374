/*
 * View contract for the bookshelf. BookListPresenter fills it with the book list or an error.
 */
package com.evrovo.wys.main.book.model;

import com.evrovo.wys.book.wysbook.WYSBook;
import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

/**
 *         //我的书架

 */

public interface BookListView extends BaseView {

    void setBookListData(List<WYSBook> books);

    void setBookError(HttpErrorItem error);

}
