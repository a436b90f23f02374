/*
 * Drives the VIP center screen. loadVipPriceList shows the loading state, asks VipCenterModel for
 * prices and, on each outcome, hides loading before passing data or an error to the
 * IVipCenterView. Server failures become an HttpErrorItem with code 1, while network errors keep
 * the model's item with code 0, so the view can tell the two apart by code.
 */
package com.evrovo.wys.me.vipcenter;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public class VipCenterPresenter extends BasePresenter<VipCenterModel, IVipCenterView>{

    public VipCenterPresenter(IVipCenterView vipCenterView) {
        super();
        setVM(new VipCenterModel(),vipCenterView);
    }

    public void loadVipPriceList(){
        mView.showLoading();
        mModel.getVipPriceList(new VipCenterModel.OnVipListener() {
            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void loadData(List<VipPriceBean> vipPriceBeans) {
                mView.hideLoading();
                // A null list only clears loading, and the view keeps whatever it showed before.
                if(vipPriceBeans != null) {
                    mView.setVipPriceListData(vipPriceBeans);
                }
            }

            @Override
            public void onFailed(String message) {
                /** *由服务器返回异常，只放置其中的content内容 */
                mView.hideLoading();
                mView.setVipError(new HttpErrorItem(1,"",message));
            }

            @Override
            public void onError(HttpErrorItem error) {
                /** *由网络引发的异常 */
                mView.hideLoading();
                mView.setVipError(error);
            }
        });
    }
}
