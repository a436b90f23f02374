/*
 * Fetches goods for a remarks code through BookBuyModel and keeps only entries that contain the
 * currently selected book, then passes them to IBookBuyView.setBuyBookData. The selected id is
 * read once in the constructor from the swichBookId value stored by BookSwitchActivity, so a later
 * switch needs a new presenter. Failures hide loading and report through setBookError.
 */
package com.evrovo.wys.book.wysbook;

import com.evrovo.wys.App;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyBookPresenter extends BasePresenter<BookBuyModel, IBookBuyView> {

    private final String swichBookId;

    public BuyBookPresenter(IBookBuyView iBookBuyView) {
        super();
        setVM(new BookBuyModel(), iBookBuyView);

        // Read once here, so every loadBookList call on this presenter filters against the same
        // id.
        swichBookId = ToastUtils.getString(App.getContext(), "swichBookId", "");
    }

    public void loadBookList(String remarks) {
        mModel.getBookList(remarks,new BookBuyModel.OnBookListener() {
            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void loadData(List<BuyBookBean> bookList) {
                // With a null list neither setBuyBookData nor setBookError is called.
                if (bookList != null) {
                    // 只保留包含当前课本的商品
                    List<BuyBookBean> buyBookBeen= new ArrayList<>();
                    for (int i = 0; i< bookList.size(); i++) {
                        for (int j=0; j<bookList.get(i).getProductList().size(); j++) {
                            // Example: an entry with products [X, Y] and selected id Y is kept
                            // once; break stops a second match in the same entry from adding it
                            // twice.
                            if (bookList.get(i).getProductList().get(j).getProductId().equals(swichBookId)) {
                                buyBookBeen.add(bookList.get(i));
                                break;
                            }
                        }
                    }
                    mView.setBuyBookData(buyBookBeen);
                }
            }

            @Override
            public void onFailed(String msg) {
                mView.hideLoading();
                // Code 1 marks a server-reported failure, as opposed to code 0 from transport
                // errors in BookBuyModel.
                mView.setBookError(new HttpErrorItem(1, "", msg));
            }

            @Override
            public void onError(HttpErrorItem httpErrorItem) {
                mView.hideLoading();
                mView.setBookError(httpErrorItem);
            }
        });
    }

}
