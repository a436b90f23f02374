/*
 * View callbacks for the membership price list: one receives the loaded plans, the other the error
 * when loading fails.
 */
package com.evrovo.wys.me.vipcenter;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public interface IVipCenterView extends BaseView {

    void setVipPriceListData(List<VipPriceBean> data);

    void setVipError(HttpErrorItem item);
}
