/*
 * Drives the mall screens by asking MallModel for mall sections, paged goods, exchanges, paged
 * exchange logs and shipping info, then feeding each result to a MallView. A single MallCallback
 * handles every response. It marks each goods item as affordable by comparing its cost with the
 * points in the shared SignPointInfo, and lowers those points after an exchange. Goods and
 * exchange logs share the page, loadedPage, totalCount and totalPage fields, so refreshing one
 * list resets paging for both. A response is routed to show or showMore by the page value current
 * when it arrives.
 */
package com.evrovo.wys.point.model;

import android.text.TextUtils;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;

import java.util.List;

public class MallPresenter extends BasePresenter<MallModel, MallView> {
    /**
     * Rows asked for per request; page numbering starts at 1.
     */
    private int pageSize = 20;
    private int page = 1;
    /** The last page that loaded, so a failed page is asked for again. */
    private int loadedPage = 1;
    private int totalCount = 0;
    private int totalPage = 1;
    private String userId;

    /**
     * The same object given to the constructor. onExchanged lowers its userPoint in place, so any
     * other holder of this reference sees the new balance.
     */
    SignPointInfo signInfo;

    private MallModel.MallCallback callback = new MallModel.MallCallback() {
        @Override
        public void onMallItemsLoaded(List<MallItem> mallItems) {
            mView.hideLoading();
            if (mallItems != null) {
                for (int i = 0; i < mallItems.size(); i++) {
                    for (int j = 0; j < mallItems.get(i).getGoods().size(); j++) {
                        GoodsItem goodsItem = mallItems.get(i).getGoods().get(j);
                        // 处理兑换状态
                        if (signInfo != null) {
                            // An item is affordable when its cost is at most the user's points: a
                            // cost of 500 with 500 points gives true, and a cost of 501 gives
                            // false. Without sign info the flag is left as parsed.
                            boolean canExchange = goodsItem.getPoint() <= signInfo.getUserPoint();
                            goodsItem.setCanexchange(canExchange);
                        }
                    }
                }
            }
            mView.showMallItems(mallItems);
        }

        @Override
        public void onGoodsLoaded(int totalCount, int totalPage, List<GoodsItem> goodsItems) {
            mView.hideLoading();
            loadedPage = page;
            if (goodsItems != null) {
                for (int i = 0; i < goodsItems.size(); i++) {
                    GoodsItem goodsItem = goodsItems.get(i);
                    // 处理兑换状态
                    if (signInfo != null) {
                        boolean canExchange = goodsItem.getPoint() <= signInfo.getUserPoint();
                        goodsItem.setCanexchange(canExchange);
                    }
                }
            }
            // Only page 1 stores the totals and replaces the shown list; later pages are appended
            // through showMoreGoods.
            if (page == 1) {
                MallPresenter.this.totalCount = totalCount;
                MallPresenter.this.totalPage = totalPage;
                mView.showGoods(goodsItems);
            } else {
                mView.showMoreGoods(goodsItems);
            }
        }

        @Override
        public void onProductLogsLoaded(int totalCount, int totalPage, List<ProductLogItem> logItems) {
            mView.hideLoading();
            loadedPage = page;
            if (page == 1) {
                MallPresenter.this.totalCount = totalCount;
                MallPresenter.this.totalPage = totalPage;
                mView.showProductLogs(logItems);
            } else {
                mView.showMoreProductLogs(logItems);
            }
        }

        @Override
        public void onExchanged(GoodsItem item, boolean requestVip) {
            mView.hideLoading();
            if (signInfo != null) {
                // Deducts locally without asking the server again: 1200 points minus a 500-point
                // item leaves 700 for the next affordability check.
                signInfo.setUserPoint(signInfo.getUserPoint() - item.getPoint());
            }
            mView.showExchangeResult(item, requestVip);
        }

        @Override
        public void onShippingInfoLoaded(ShippingInfo shippingInfo) {
            mView.hideLoading();
            mView.showShippingInfo(shippingInfo);
        }

        @Override
        public void onSuccess(String msg) {

        }

        @Override
        public void onFailed(String msg) {
            mView.hideLoading();
            // A plain failure message is wrapped as an error item with code 1 and an empty second
            // field, so the view has a single error path.
            mView.showError(new HttpErrorItem(1, "", msg));
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            mView.hideLoading();
            mView.showError(errorItem);
        }
    };


    public MallPresenter(String userId, SignPointInfo signInfo, MallView mallView) {
        this.userId = userId;
        this.signInfo = signInfo;

        setVM(new MallModel(), mallView);
    }

    public void loadMallItems() {
        mModel.getMallItems(userId, callback);
    }

    private void requestGoods(String barCode) {
        mModel.getGoods(userId, barCode, pageSize, page, callback);
    }

    public void refreshGoods(String barCode) {
        page = 1;
        requestGoods(barCode);
    }

    public void loadMoreGoods(String barCode) {
        // Asks for the page after the last one that loaded, capped at totalPage + 1. With
        // loadedPage 2 of 3 the result is 3; with loadedPage 5 and totalPage 3 it is 6, capped to
        // 4.
        page = loadedPage + 1;
        if (page > totalPage) {
            page = totalPage + 1;
        }
        requestGoods(barCode);
    }




    public void exchangeGoods(GoodsItem item, String contacts, String provinceCode, String provinceName, String cityCode,
                              String cityName, String countryCode, String countryName, String contactAddr, String phone, String idNumber) {

        // Missing sign info counts as not enough points, and this cost check runs before any field
        // validation.
        if (signInfo == null || item.getPoint() > signInfo.getUserPoint()) {
            mView.showToast("积分不足");
            return;
        }
        // An item with a dubbing id, or with this one fixed product id, skips the address checks
        // and is exchanged at once with whatever fields were passed.
        if(!TextUtils.isEmpty(item.getDubbingId())||"ea17a19917c84186b52e9a2bc62bf809".equals(item.getId())){
            mModel.exchangeGoods(userId, item, contacts, provinceCode, provinceName, cityCode,
                    cityName, countryCode, countryName, contactAddr, phone, idNumber, callback);
            return;
        }


        // 校验兑换信息
        if (TextUtils.isEmpty(contacts)) {
            mView.showToast("请输入收货人");
            return;
        }
        if (TextUtils.isEmpty(contactAddr)) {
            mView.showToast("请输入收货地址");
            return;
        }

        // Phone format is judged by ToastUtils.isPhoneNumber. The checks stop at the first failing
        // field, in the order receiver, address, phone, province, city, area, each with its own
        // toast.
        if (!ToastUtils.isPhoneNumber(phone)) {
            mView.showToast("请输入正确的电话号码");
            return;
        }

        if (TextUtils.isEmpty(provinceCode)) {
            mView.showToast("请选择省份");
            return;
        }

        if (TextUtils.isEmpty(cityCode)) {
            mView.showToast("请选择城市");
            return;
        }

        if (TextUtils.isEmpty(countryCode)) {
            mView.showToast("请选择地区");
            return;
        }


        mModel.exchangeGoods(userId, item, contacts, provinceCode, provinceName, cityCode,
                cityName, countryCode, countryName, contactAddr, phone, idNumber, callback);
    }

    private void requestProductLogs() {
        mModel.getProductLogs(userId, pageSize, page, callback);
    }

    public void refreshProductLogs() {
        page = 1;
        requestProductLogs();
    }

    public void loadMoreProductLogs() {
        page = loadedPage + 1;
        if (page > totalPage) {
            page = totalPage + 1;
        }
        requestProductLogs();
    }

    public void loadShippingInfo(String id) {
        // Shows the loading indicator; onShippingInfoLoaded or an error callback hides it again.
        mView.showLoading();
        mModel.getShippingInfo(userId, id, callback);
    }
}
