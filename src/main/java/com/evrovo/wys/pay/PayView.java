/*
 * Contract the pay presenter calls to open a payment app and report success.
 */
package com.evrovo.wys.pay;

import com.evrovo.wys.framework.base.BaseView;

public interface PayView extends BaseView {
    void openWXPay(BookWXPayItem payItem);

    void openAliPay(BookPayItem payItem);

    void updateUserIno(boolean payOK, String payType);

    void onPaySuccess();
}
