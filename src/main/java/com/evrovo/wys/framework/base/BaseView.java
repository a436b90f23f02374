/*
 * Contract presenters call to drive a screen: loading indicator, toasts, generic data and points
 * updates.
 */
package com.evrovo.wys.framework.base;

import com.evrovo.wys.point.model.PointRuleEnum;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void setData(Object data);

    void setUpdatePoint(PointRuleEnum rule, int scorenum);
}
