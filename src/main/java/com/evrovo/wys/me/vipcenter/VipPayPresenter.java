/*
 * Connects the VIP payment screen to VipPayModel. Every model call reports to one shared listener,
 * which always hides the loading state first. It then forwards order items to openWXPay or
 * openAliPay and refreshed VIP data to updateUserIno. Failures and errors only hide loading and
 * pass nothing to the view.
 */
package com.evrovo.wys.me.vipcenter;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.pay.BookPayItem;
import com.evrovo.wys.pay.BookWXPayItem;
import com.evrovo.wys.pay.PayParamsItem;
import com.evrovo.wys.pay.PayView;

public class VipPayPresenter extends BasePresenter<VipPayModel, PayView> {

    private VipPayModel.OnPayListener onPayListener = new VipPayModel.OnPayListener() {
        @Override
        public void loadWXPayOrder(BookWXPayItem wxPayItem) {
            mView.hideLoading();
            mView.openWXPay(wxPayItem);
        }

        @Override
        public void loadAliPayOrder(BookPayItem payItem) {
            mView.hideLoading();
            mView.openAliPay(payItem);
        }

        @Override
        public void getUserType(boolean isVip,String vipEndDate) {
            mView.hideLoading();
            mView.updateUserIno(isVip,vipEndDate);
        }

        @Override
        public void onSuccess(String message) {
            mView.hideLoading();
        }

        @Override
        public void onFailed(String message) {
            mView.hideLoading();
        }

        @Override
        public void onError(HttpErrorItem error) {
            mView.hideLoading();
        }
    };

    public VipPayPresenter(PayView payView) {
        super();
        setVM(new VipPayModel(),payView);
    }

    /**
     * The first argument is sent as puserId and the second under the key "VIPTypeId";
     * VipPayActivity passes the user id and then the VIP type id.
     */
    public void vipPayByWX(String mBookId,String mUserId){
        String key = "VIPTypeId";
        PayParamsItem payParamsItem = new PayParamsItem();
        payParamsItem.setPuserId(mBookId);
        payParamsItem.setKey(key);
        payParamsItem.setValue(mUserId);

        mModel.VipWXPay(payParamsItem,onPayListener);
    }

    /**
     * Builds the same body as vipPayByWX but sends it to the Alipay order endpoint, so the result
     * arrives in loadAliPayOrder.
     */
    public void vipPayByAli(String mBookId,String mUserId){
        String key = "VIPTypeId";
        PayParamsItem payParamsItem = new PayParamsItem();
        payParamsItem.setPuserId(mBookId);
        payParamsItem.setKey(key);
        payParamsItem.setValue(mUserId);

        mModel.VipAliPay(payParamsItem,onPayListener);
    }

    /**
     * The reply reaches the view through getUserType, which calls updateUserIno.
     */
    public void updateUserInfo(String queryUserId){
        mModel.updateUserInfo(queryUserId,onPayListener);
    }
}
