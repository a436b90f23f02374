/*
 * Shows a pull-to-refresh list with a contest row, information tabs and a paged news feed.
 * initPrepare builds a six-row adapter and requests contests. Both contest callbacks, except the
 * no-network case, then call presenter.refresh, so news loads only after contests settle. News
 * pages arrive in showNewsPage, which replaces the news row on page 1 and appends items on later
 * pages. The requesting flag is set when a tab switch starts and is cleared by showNewsPage or
 * showError. An error with id 0 swaps in a separate adapter whose only action is a retry through
 * initPrepare.
 */
package com.evrovo.wys.main.find;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.activies.dubbingshow.DubbingShowListActivity;
import com.evrovo.wys.contest.ClazzRoomGroupingActivity;
import com.evrovo.wys.contest.presenter.ContestPresenter;
import com.evrovo.wys.contest.view.ContestView;
import com.evrovo.wys.contest.module.bean.ContestItemBean;
import com.evrovo.wys.dubbing.main.DubbingListActivity;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.find.view.InformationView;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.main.model.ListTitleItem;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.news.NewsActivity;
import com.evrovo.wys.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现
 */
public class FindFragment extends BaseFragment<InformationPresenter> implements ContestView, InformationView {

    private MRecyclerView recyclerView;
    private FindAdapter adapter;
    private ContestPresenter contestPresenter;

    /**
     * True from the start of a tab switch until showNewsPage or showError answers; while true,
     * taps on the tab row snap back to the current tab instead of starting another request.
     */
    private boolean requesting = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initViewsAndEvents(View view) {

        TextView titleText = (TextView) findCachedView(R.id.toolbar).findViewById(R.id.tv_toolbar_title);
        titleText.setText("发现");

        // The presenter starts on the ERECOMMEND type for the current user; loadInformation
        // changes the type later through setType.
        presenter = new InformationPresenter(this, UserSession.getUserId(), InformationPresenter.InformationType.ERECOMMEND);

        contestPresenter = new ContestPresenter(this);

        recyclerView = getMRecyclerView(R.id.recyclerview);
        addListEmpty(recyclerView, null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
            @Override
            public void TipsClick(MRecyclerTipsItem item) {

            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh rebuilds the whole adapter rather than reloading in place, so
                // every row returns to its loading tip and the contest-then-news chain starts
                // again.
                initPrepare();
            }

            @Override
            public void onLoadMore() {
                // Later pages come back through showNewsPage with currentPage above 1 and are
                // appended to the news row.
                presenter.loadMore();
            }
        });

    }

    /**
     * Builds a fresh adapter on each call, so any row state held by the old adapter, such as
     * loaded news or the selected tab, is discarded.
     */
    private void initPrepare() {

        List<FindCategoryItem> list = new ArrayList<>();

        // Row order is fixed. Index 1 is the contest row and index 5 is the news row, and the
        // update calls elsewhere use these indexes directly, so inserting or moving a row here
        // breaks them. Only this title has id 0, and id 0 is what opens DubbingShowListActivity.
        list.add(new FindCategoryItem().setId(0).setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("活动").setRightText("更多")));
        list.add(new FindCategoryItem().setItemViewType(2).setTipsItem(MRecyclerView.getLoadingTip()));
        list.add(new FindCategoryItem().setItemViewType(-1));
        list.add(new FindCategoryItem().setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("发现")));
        list.add(new FindCategoryItem().setItemViewType(3));
        list.add(new FindCategoryItem().setItemViewType(4).setTipsItem(MRecyclerView.getLoadingTip()));


        // The listener dispatches on the view type of the tapped row: 2 is the contest row, 3 the
        // tab row and 4 the news row.
        adapter = new FindAdapter(activity, list, new ProfileEventListener() {

            @Override
            public void onRefreshRequested(int adapterPosition) {
                // A retry tap on the contest row reloads only contests, while one on the news row
                // refreshes news with the presenter's current type.
                if(adapter.getItemViewType(adapterPosition) == 2) {
                    contestPresenter.loadContestList();
                }else if (adapter.getItemViewType(adapterPosition) == 4) {
                    presenter.refresh();
                }
            }

            @Override
            public void onNewsItemClick(NewsListItem item) {
                startActivity(NewsActivity.createIntent(activity, item, 1));
            }

            @Override
            public void onCategoryItemClick(int adapterPosition, int position) {

                FindCategoryItem findCategoryItem = adapter.getItem(adapterPosition);

                switch (adapter.getItemViewType(adapterPosition)) {
                    case 3:
                        if (requesting) {
                            // Re-applying the selected tab undoes the visual switch the user just
                            // made, so the highlighted tab keeps matching the data still being
                            // loaded.
                            adapter.setSelectedTab(adapter.getSelectedTab());
                            break;
                        }

                        // Tapping the tab whose type is already loaded does nothing; position
                        // indexes the adapter's list of information types.
                        if (presenter.getType() != adapter.getInformationTypes().get(position)) {
                            requesting = true;
                            loadInformation(adapter.getInformationTypes().get(position));
                        }

                        break;
                    case 2:

                        // Here position is the index within this row's contest list, not an
                        // adapter position.
                        ContestItemBean contestItemBean = findCategoryItem.getListContest().get(position);

                        String id = contestItemBean.getId();

                        Intent intent;

                        // Exactly one fixed contest id opens the dubbing list; every other contest
                        // opens the class grouping screen for its id.
                        if ("c3deb56068564aed927cb30763a9d56b".equals(id)) {
                            intent = DubbingListActivity.newIntent(activity);
                        }else {
                            intent = ClazzRoomGroupingActivity.newIntent(activity, id);
                        }

                        startActivity(intent);

                        break;
                    case 4:

                        NewsListItem newsListItem = adapter.getNewsItem(position);
                        // A null news item is ignored, so a tap that resolves to no item opens
                        // nothing.
                        if (newsListItem != null) {
                            startActivity(NewsActivity.createIntent(activity, newsListItem, 0));
                        }

                        break;
                }

            }

            @Override
            public void onSettingItemClick(int adapterPosition) {

                FindCategoryItem findCategoryItem = adapter.getItem(adapterPosition);

                if (findCategoryItem.getId() == 0) {

                    startActivity(DubbingShowListActivity.createIntent(activity));

                }

            }
        });

        recyclerView.setAdapter(adapter);

        // Starts the load chain: onContestLoaded or onContestError then triggers presenter.refresh
        // for the news row.
        contestPresenter.loadContestList();

    }

    /**
     * Switches the news row to another information type: load-more is disabled so the old type
     * cannot append a page during the switch, and showNewsPage re-enables it on page 1.
     */
    private void loadInformation(InformationPresenter.InformationType informationType) {

        recyclerView.setLoadingMoreEnabled(false);

        presenter.setType(informationType);

        // RecyclerView rejects row updates while it is computing layout, so the reset to a loading
        // tip is skipped then, and the row keeps its old content until the new page replaces it.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            adapter.update(5, adapter.getItem(5).setListNews(null).setListNextNews(null).setTipsItem(MRecyclerView.getLoadingTip()));
        }

        presenter.refresh();

    }

    @Override
    protected void onFirstUserVisible() {
        // The list is built only on the first visibility; later visibilities just redraw the
        // existing adapter in onUserVisible.
        initPrepare();
    }

    @Override
    protected void onUserVisible() {
        // The adapter is still null if the fragment becomes visible again before the first build.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if(adapter != null) {
            // Banner autoplay runs only while the fragment is visible and is stopped again in
            // onUserInvisible.
            adapter.startBannerAutoPlay();
        }

    }

    @Override
    protected void onUserInvisible() {

        if(adapter != null) {
            adapter.stopBannerAutoPlay();
        }

    }

    @Override
    protected void destroyViewAndThing() {

    }

    /**
     * 加载页，想显示的时候调用
     *
     * @param list                   当前页list
     * @param currentPage            当前第几页
     * @param totalPage              总页数
     */
    @Override
    public void showNewsPage(List<NewsListItem> list, int currentPage, int totalPage) {
        requesting = false;
        // Page 1 is the answer to a refresh, so it ends pull-to-refresh, turns load-more back on
        // and replaces the news row's content.
        if (currentPage == 1) {
            recyclerView.refreshComplete();
            recyclerView.setLoadingMoreEnabled(true);
            adapter.update(5, adapter.getItem(5).setTipsItem(null).setListNews(list));
        }else {
            recyclerView.setLoadMoreComplete();
            // Later pages are appended one item at a time to the news already shown.
            for(int i = 0; i < list.size(); ++i) {
                adapter.addNews(list.get(i));
            }
        }

        // For example, totalPage 3 and currentPage 2 keep load-more on, while currentPage 3 turns
        // it off; totalPage 0 also gives false.
        recyclerView.setHasMore(totalPage > currentPage);

    }

    @Override
    public void showNewsItems(List<NewsListItem> list) {
        recyclerView.refreshComplete();
        // Writes the banner list into row 0 and then requests contests, whose callback calls
        // presenter.refresh again.
        adapter.update(0, adapter.getItem(0).setTipsItem(null).setListBanner(list));
        contestPresenter.loadContestList();

    }

    @Override
    public void showError(HttpErrorItem httpErrorItem) {
        // Clears requesting so tabs work again, and ends both the refresh and load-more spinners
        // whichever request failed.
        requesting = false;

        recyclerView.refreshComplete();
        recyclerView.setLoadMoreComplete();

        // Error id 0 is treated as no network and replaces the whole adapter; any other error
        // shows its message in the news row.
        if(httpErrorItem.getId() == 0) {
            showNoNetwork();
        }else {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                adapter.update(5, adapter.getItem(5).setListNews(null).setListNextNews(null).setTipsItem(MRecyclerView.getErrorTip().setTipsText(httpErrorItem.getMsg())));
            }
        }

    }

    @Override
    public void onContestLoaded(List<ContestItemBean> list) {

        adapter.notifyDataSetChanged();

        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
            adapter.update(1, adapter.getItem(1).setTipsItem(null).setListContest(list));
        }

        // News is refreshed only after the contest result is applied, which keeps the two requests
        // in sequence.
        presenter.refresh();

    }

    @Override
    public void onContestError(HttpErrorItem httpErrorItem) {

        // With no network the news refresh is not started; the retry tap in the replacement
        // adapter restarts everything through initPrepare.
        if(httpErrorItem.getId() == 0) {
            showNoNetwork();
        }else {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                adapter.update(1, adapter.getItem(1).setListContest(null).setTipsItem(MRecyclerView.getErrorTip().setTipsText(httpErrorItem.getMsg())));
            }
            adapter.notifyDataSetChanged();

            presenter.refresh();
        }

    }

    /**
     * Builds the same six-row layout with no-network tips in the contest and news rows, and
     * ignores every tap except retry. The first title has no id 0 and no right text, so it cannot
     * open the show list.
     */
    private void showNoNetwork() {

        List<FindCategoryItem> list = new ArrayList<>();

        list.add(new FindCategoryItem().setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("活动")));
        list.add(new FindCategoryItem().setItemViewType(2).setTipsItem(MRecyclerView.getNoNetworkTip()));
        list.add(new FindCategoryItem().setItemViewType(-1));
        list.add(new FindCategoryItem().setItemViewType(1).setListTitleItem(new ListTitleItem().setTitle("发现")));
        list.add(new FindCategoryItem().setItemViewType(3));
        list.add(new FindCategoryItem().setItemViewType(4).setTipsItem(MRecyclerView.getNoNetworkTip()));

        adapter = new FindAdapter(activity, list, new ProfileEventListener() {
            @Override
            public void onRefreshRequested(int adapterPosition) {
                initPrepare();
            }

            @Override
            public void onNewsItemClick(NewsListItem item) {

            }

            @Override
            public void onCategoryItemClick(int adapterPosition, int position) {

            }

            @Override
            public void onSettingItemClick(int adapterPosition) {

            }
        });

        recyclerView.setAdapter(adapter);

    }

}
