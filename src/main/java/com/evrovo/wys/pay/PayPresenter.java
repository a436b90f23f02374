/*
 * Turns a pay button press into an order request and the order reply into a view action. Each of
 * the six pay methods fills a PayParamsItem with the user id and a kind-specific key. It passes
 * that item, together with the one shared payCallback, to the WeChat or Alipay request in
 * PayModel. The callback hides the loading indicator on every outcome, then opens the matching
 * payment app or reports the failure.
 */
package com.evrovo.wys.pay;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

public class PayPresenter extends BasePresenter<PayModel, PayView> {
    public PayPresenter(PayView view) {
        setVM(new PayModel(), view);
    }

    /**
     * Shared by all requests and holds no per-request state, so each reply acts on the view on its
     * own.
     */
    private PayModel.PayCallback payCallback = new PayModel.PayCallback() {
        @Override
        public void onWxOrder(BookWXPayItem payItem) {
            mView.hideLoading();
            mView.openWXPay(payItem);
        }

        @Override
        public void onAliOrder(BookPayItem payItem) {
            mView.hideLoading();
            mView.openAliPay(payItem);
        }

        @Override
        public void onSuccess(String msg) {
            mView.hideLoading();
        }

        @Override
        public void onFailed(String msg) {
            mView.hideLoading();
            // A failure message of exactly have_buy_books goes to onPaySuccess instead of a toast,
            // so the screen closes with a success result. Any other message is shown as a toast.
            if(msg.toString().equals("have_buy_books")) {
                mView.onPaySuccess();
            }else {
                mView.showToast(msg);
            }
        }

        @Override
        public void onError(HttpErrorItem error) {
            mView.hideLoading();
            // Same routing for errors, keyed on the error's message.
            if(error.getMsg().equals("have_buy_books")) {
                mView.onPaySuccess();
            }else {
                mView.showToast(error.getMsg());
            }
        }
    };

    /*
     * 购买图书
     */
    public void payWxBook(String userId, String bookId) {
        // The key bookId tells the server which field the value holds. The dubbing and train
        // variants differ only in key and channel.
        PayParamsItem item = new PayParamsItem();
        item.setPuserId(userId);
        item.setKey("bookId");
        item.setValue(bookId);

        mModel.requestWxOrder(item, payCallback);
    }

    public void payAliBook(String userId, String bookId) {
        PayParamsItem item = new PayParamsItem();
        item.setPuserId(userId);
        item.setKey("bookId");
        item.setValue(bookId);

        mModel.requestAliOrder(item, payCallback);
    }

    /*
     * 购买绘本
     */
    public void payWxDubbing(String userId, String dubbingId){
        PayParamsItem item = new PayParamsItem();
        item.setPuserId(userId);
        item.setKey("dubbingId");
        item.setValue(dubbingId);

        mModel.requestWxOrder(item, payCallback);
    }

    public void payAliDubbing(String userId, String dubbingId){
        PayParamsItem item = new PayParamsItem();
        item.setPuserId(userId);
        item.setKey("dubbingId");
        item.setValue(dubbingId);

        mModel.requestAliOrder(item, payCallback);
    }

    public void payWxTrain(String userId, String trainId){
        PayParamsItem item = new PayParamsItem();
        item.setPuserId(userId);
        item.setKey("trainId");
        item.setValue(trainId);

        mModel.requestWxOrder(item, payCallback);
    }

    public void payAliTrain(String userId, String trainId){
        PayParamsItem item = new PayParamsItem();
        item.setPuserId(userId);
        item.setKey("trainId");
        item.setValue(trainId);

        mModel.requestAliOrder(item, payCallback);
    }

}
