/*
 * Turns the activity's pay requests into model calls and routes the model's answers back to the
 * view. Both pay methods show loading, put the user id and goods id into a PayParamsItem under the
 * key "goodsId", and pass the shared onPayListener to PayModel. The listener hides loading before
 * handing an order to openWXPay or openAliPay, or before showing the failure or error message.
 */
package com.evrovo.wys.book.wysbook;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.pay.BookPayItem;
import com.evrovo.wys.pay.BookWXPayItem;
import com.evrovo.wys.pay.PayParamsItem;

import java.util.List;

/**
 * 支付 Presenter
 */
public class WYSPayPersenter extends BasePresenter<PayModel, IPayView> {

    /**
     * Pairs a new PayModel with the given view; the methods below reach them as mModel and mView.
     */
    public WYSPayPersenter(IPayView view) {
        setVM(new PayModel(), view);
    }

    /**
     * 微信支付
     */
    public void bookPayByWX(String puserId, String reloadClassId) {
        mView.showLoading();
        PayParamsItem item = new PayParamsItem();
        item.setPuserId(puserId);
        item.setKey("goodsId");
        item.setValue(reloadClassId);

        mModel.WXPay(item, onPayListener);
    }

    /**
     * 支付宝支付
     */
    public void bookPayByAli(String puserId, String reloadClassId) {
        mView.showLoading();
        PayParamsItem item = new PayParamsItem();
        item.setPuserId(puserId);
        item.setKey("goodsId");
        item.setValue(reloadClassId);
        mModel.AliPay(item, onPayListener);
    }

    /**
     * 获取课本列表
     */
    public void loadBookList(){
        // Unlike the pay calls, this shows no loading indicator first.
        mModel.getBookList(onPayListener);
    }

    /**
     * One listener serves all three requests, so no callback knows which call produced it.
     */
    private PayModel.OnPayListener onPayListener = new PayModel.OnPayListener() {
        @Override
        public void loadWXPayOrder(BookWXPayItem item) {
            mView.hideLoading();
            mView.openWXPay(item);
        }

        @Override
        public void loadAliPayOrder(BookPayItem item) {
            mView.hideLoading();
            mView.openAliPay(item);
        }

        @Override
        public void loadData(List<WYSBook> bookItems) {
            // A null list is dropped without telling the view.
            if (bookItems != null) {
                mView.setBookListData(bookItems);
            }
        }

        @Override
        public void onSuccess(String msg) {
            mView.hideLoading();
        }

        @Override
        public void onFailed(String msg) {
            mView.hideLoading();
            mView.showToast(msg);
        }

        @Override
        public void onError(HttpErrorItem error) {
            mView.hideLoading();
            mView.showToast(error.getMsg());
        }
    };
}
