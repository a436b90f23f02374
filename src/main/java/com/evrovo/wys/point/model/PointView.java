/*
 * An empty view contract that adds nothing to BaseView.
 */
package com.evrovo.wys.point.model;

import com.evrovo.wys.framework.base.BaseView;

public interface PointView extends BaseView {
}
