/*
 * Declares the two outcomes a view must handle when categories are fetched: a list of
 * ExpandCategoryItem on success, or an HttpErrorItem on failure.
 */
package com.evrovo.wys.main.find.model;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.main.expand.model.ExpandCategoryItem;

import java.util.List;

public interface ExpandCategoryView extends BaseView {

    /**
     * 获得分类
     *
     * @param items 分类
     */
    void onCategoriesLoaded(List<ExpandCategoryItem> items);

    /**
     * 获得分类失败
     *
     * @param error 错误信息
     */
    void onLoadFailed(HttpErrorItem error);

}
