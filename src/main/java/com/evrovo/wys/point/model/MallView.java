/*
 * Lists what the mall presenter can show: mall sections, plus goods and exchange logs each with a
 * first-page and an appended-page method. It also covers an exchange result with its VIP flag,
 * shipping info and errors.
 */
package com.evrovo.wys.point.model;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public interface MallView extends BaseView {
    // 获取商品信息
    void showMallItems(List<MallItem> mallItems);

    // 获取商品列表
    void showGoods(List<GoodsItem> goodsItems);

    // 加载更多商品列表
    void showMoreGoods(List<GoodsItem> goodsItems);

    // 兑换商品结果
    void showExchangeResult(GoodsItem item, boolean requestVip);

    // 获取商品兑换记录
    void showProductLogs(List<ProductLogItem> logItems);

    // 加载更多商品兑换记录
    void showMoreProductLogs(List<ProductLogItem> logItems);

    // 获取商品配送过程
    void showShippingInfo(ShippingInfo shippingInfo);

    // Error
    void showError(HttpErrorItem error);
}
