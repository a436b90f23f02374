/*
 * Callbacks through which InformationPresenter hands news pages, extra news items or request
 * errors to its screen.
 */
package com.evrovo.wys.main.find.view;

import com.evrovo.wys.framework.base.BaseView;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.news.NewsListItem;

import java.util.List;

public interface InformationView extends BaseView {
    void showNewsPage(List<NewsListItem> newsList, int pageNo, int totalNum);
    void showError(HttpErrorItem item);
    void showNewsItems(List<NewsListItem> newsList);
}
