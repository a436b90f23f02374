/*
 * Contract for a view that receives either a list of expand category items or an HTTP error item.
 */
package com.evrovo.wys.main.expand.model;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;

import java.util.List;

public interface ExpandCategoryView extends BaseView {

    public void onError(HttpErrorItem item);

    public void showCategories(List<ExpandCategoryItem> categories);

}
