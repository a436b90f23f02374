/*
 * Pages through a news list for one keyword and type, keeping the page counter here and passing
 * each result to the view. refresh and loadMore adjust pageNo and call fetchPage, which uses one
 * shared callback that records the total page count and rolls pageNo back on failure. loadTypeData
 * is a separate one-shot request: it sends whatever pageNo currently holds, leaves the paging
 * state alone and hands the list to showNewsItems instead of showNewsPage.
 */
package com.evrovo.wys.main.find.presenter;

import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.main.find.view.InformationView;
import com.evrovo.wys.main.find.model.InformationListModel;
import com.evrovo.wys.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯
 */

public class InformationPresenter extends BasePresenter<InformationListModel, InformationView> {
    /**
     * Sent unchanged with every request; set once by the constructor.
     */
    String keyword = "";

    private int pageSize = 20;
    private int pageNo = 1;
    private int pageStart = 0;
    private int totalPages = 0;

    /**
     * Shared by refresh and loadMore through fetchPage, so pageNo here is the page just requested
     * unless another request has moved it since.
     */
    private InformationListModel.InformationListCallback loadCallback = new InformationListModel.InformationListCallback() {
        /**
         * 资讯列表获取成功
         *
         * @param newsList     资讯列表
         * @param pageStart    当前页码
         * @param totalpage    总页码
         */
        @Override
        public void onInformationLoaded(final InformationType type, List<NewsListItem> newsList, int pageStart, int totalpage) {
            mView.hideLoading();
            if (newsList == null) newsList = new ArrayList<>();
            // Only the first page's total is kept; later pages reuse it, so loadMore clamps
            // against the count from the last refresh.
            if (pageNo == 1) {
                totalPages = totalpage;
            }
            mView.showNewsPage(newsList, pageNo, totalPages);
        }

        @Override
        public void onSuccess(String success) {
        }

        @Override
        public void onFailed(String error) {
            // Undoes the loadMore increment so a retry asks for the same page again; page 1 is
            // never rolled below 1.
            if (pageNo > 1) pageNo--;
            mView.hideLoading();
            mView.showToast(error);
            mView.showError(new HttpErrorItem(1, "", error));
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            if (pageNo > 1) pageNo--;
            mView.hideLoading();
            mView.showError(errorItem);
        }
    };


    public InformationPresenter(InformationView informationView, String keyword, InformationType type) {
        this.keyword = keyword;
        this.type = type;
        setVM(new InformationListModel(), informationView);
    }


    private InformationType type ;
    public InformationType getType() {
        return type;
    }
    public void setType(InformationType type) {
        this.type = type;
    }


    public void loadTypeData( InformationType type) {
        mModel.loadInformation(keyword, type, pageSize, pageNo, new InformationListModel.InformationListCallback() {
            @Override
            public void onSuccess(String success) {
            }

            @Override
            public void onInformationLoaded(final InformationType type, List<NewsListItem> newsList, int pageStart, int totalpage) {
                mView.showNewsItems(newsList);
            }

            @Override
            public void onFailed(String error) {
                mView.hideLoading();
                mView.showError(new HttpErrorItem(1, "", error));
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                mView.hideLoading();
                mView.showError(errorItem);
            }
        });
    }


    /**
     * 加载资讯列表
     */
    private void fetchPage() {
        mModel.loadInformation(keyword, type, pageSize, pageNo, loadCallback);
    }


    /**
     * 刷新
     */
    public void refresh() {
        pageNo = 1;
        fetchPage();
    }


    /**
     * 加载更多
     */
    public void loadMore() {
        // Clamps to one past the last page: with totalPages 3, pageNo 3 becomes 4 and stays 4, and
        // a further call gives 5, which is reset to 4. Before any refresh totalPages is 0, so
        // pageNo 1 becomes 2 and is reset to 1.
        pageNo++;
        if (pageNo > totalPages) {
            pageNo = totalPages + 1;
        }
        fetchPage();
    }

    /**
     * 资讯类型
     */
    public enum InformationType {
        /**
         * Each constant pairs a short code, returned by getType, with a label returned by
         * getValue.
         */
        EPIONT("A", "积分商城"), EYIXUE("E", "一学商城"), ERECOMMEND("1", "推荐"), EINFORMATION("3", "双语阅读"), EBILINGUALREAD("4", "资讯"), EFUNTIME("5", "轻松一刻"), EPUZZLE("6", "益智百科"),
        EBOOK("7", "教材"), ELITERACT("8", "素养"), EEXPAND("9", "拓展"), EFIND("10", "发现"), CLASSIFICATION("11", "分级阅读"), WORDSLEARN("12", "词汇学习"), GRAMMARLEARN("13", "语法学习");

        private String type, value;

        InformationType(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public String getType() {
            return this.type;
        }

        public String getValue() {
            return this.value;
        }

    }
}
