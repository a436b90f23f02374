/*
 * View contract for a book-purchase screen: it receives the list of books to buy, or the error
 * from the request.
 */
package com.evrovo.wys.book.wysbook;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public interface IBookBuyView extends BaseView{

    void setBuyBookData(List<BuyBookBean> data);


    void setBookError(HttpErrorItem errorItem);
}
