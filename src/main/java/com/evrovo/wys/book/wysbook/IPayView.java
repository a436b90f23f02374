/*
 * View contract for the payment screen: it receives the book list, the order item for a WX or Ali
 * payment, and a notice once payment succeeds.
 */
package com.evrovo.wys.book.wysbook;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.pay.BookPayItem;
import com.evrovo.wys.pay.BookWXPayItem;

import java.util.List;

public interface IPayView extends BaseView {

    void setBookListData(List<WYSBook> data);

    void openWXPay(BookWXPayItem bookWXPayItem);

    void openAliPay(BookPayItem bookPayItem);

    void onPaySuccess();

}
