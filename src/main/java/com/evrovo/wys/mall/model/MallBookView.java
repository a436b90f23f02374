/*
 * View contract for the book list. showBooks receives the current page, the total page count and
 * that page's books, which are never null when sent by the presenter.
 */
package com.evrovo.wys.mall.model;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public interface MallBookView extends BaseView {

    void showError(HttpErrorItem errorItem);

    void showBooks(int page, int totoalPage, List<MallBookItem> books);
}
