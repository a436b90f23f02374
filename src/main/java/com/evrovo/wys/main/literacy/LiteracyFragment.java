/*
 * Shows the literacy screen as one list, with a news banner on top and category rows below.
 * Loading is chained: initPrepare fetches the banner news, showNewsItems stores it and asks the
 * expand presenter for the literacy categories, and showCategories prepends the banner rows and
 * installs a new adapter. Pull-to-refresh, tapping a tip and the adapter's refresh request all
 * restart that chain. showError and onError both replace the list with a fixed placeholder layout
 * that shows a no-network or error tip. The banner is started when the fragment becomes visible
 * and stopped when it is hidden.
 */
package com.evrovo.wys.main.literacy;

import android.text.TextUtils;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.VideoPlayActivity;
import com.evrovo.wys.dubbing.main.DubbingListActivity;
import com.evrovo.wys.expand.ExpandDirectoryActivity;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.manager.video.VideoPresenter;
import com.evrovo.wys.expand.manager.video.VideoView;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.expand.ExpandAdapter;
import com.evrovo.wys.main.expand.model.ExpandCategoryItem;
import com.evrovo.wys.main.expand.model.ExpandCategoryView;
import com.evrovo.wys.main.expand.model.ExpandDetailsItem;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.evrovo.wys.main.expand.model.ExpandPresenter;
import com.evrovo.wys.main.find.LookUpWordActivity;
import com.evrovo.wys.main.find.view.InformationView;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.main.model.ListTitleItem;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.main.sentence.SentenceListActivity;
import com.evrovo.wys.news.NewsActivity;
import com.evrovo.wys.news.NewsListActivity;
import com.evrovo.wys.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 素养
 */

public class LiteracyFragment extends BaseFragment<ExpandPresenter> implements VideoView, ExpandCategoryView, InformationView {
    private MRecyclerView recyclerView;

    private ExpandAdapter adapter;

    /**
     * Set by showNewsItems and reused by every layout built afterwards, so the error layouts show
     * whatever the last success stored, or null before any.
     */
    private List<NewsListItem> banners;

    /**
     * Used only to record a played video; its VideoView callbacks below are empty.
     */
    private VideoPresenter expandManager;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.simple_pulldown_recyclerview;
    }

    private InformationPresenter informationPresenter;

    @Override
    protected void initViewsAndEvents(View rootView) {
        findCachedView(R.id.toolbar).setVisibility(View.GONE);
        // presenter loads the literacy categories, expandManager records video collections and
        // informationPresenter loads the banner news.
        this.presenter = new ExpandPresenter(this);
        expandManager = new VideoPresenter(this);
        // The user id is passed as the presenter's keyword argument.
        informationPresenter = new InformationPresenter(this, UserSession.getUserId(), InformationPresenter.InformationType.ELITERACT);
        recyclerView = getMRecyclerView(R.id.recyclerview);
        addListEmpty(recyclerView, null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setPullRefreshEnabled(true);
        // Load-more is off and an end-of-list footer is added, so the whole list comes from one
        // load.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.addFootView(activity.getLayoutInflater().inflate(R.layout.list_footer_over, null));
        recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
            @Override
            public void onRefresh() {
                initPrepare();
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void TipsClick(MRecyclerTipsItem mRecyclerTipsItem) {
                initPrepare();
            }
        });
    }

    /**
     * Entry point of the load chain; the category request waits for the banner request to succeed,
     * so a banner failure means no categories are requested.
     */
    private void initPrepare() {
        recyclerView.showLoadingTip();
        informationPresenter.loadTypeData(InformationPresenter.InformationType.ELITERACT);
    }

    @Override
    protected void onFirstUserVisible() {
        initPrepare();
    }

    @Override
    protected void onUserVisible() {
        // The adapter exists only after a load has built one; before that these calls are skipped.
        if (adapter != null) adapter.notifyDataSetChanged();
        if (adapter != null) adapter.startBanner();
    }

    @Override
    protected void onUserInvisible() {
        // Stops the banner while the fragment is hidden; onUserVisible starts it again.
        if (adapter != null) adapter.stopBanner();
    }


    @Override
    protected void destroyViewAndThing() {
    }

    /**
     * Not used by this screen, because loadTypeData reports through showNewsItems instead.
     */
    @Override
    public void showNewsPage(List<NewsListItem> newsList, int pageStart, int pageEnd) {
        //加载资讯成功
    }


    /**
     * 显示素养banner
     */
    @Override
    public void showNewsItems(List<NewsListItem> banners) {
        // The pull-to-refresh indicator stops here, before the category request is sent.
        recyclerView.refreshComplete();
        this.banners = banners;
        presenter.loadData(ExpandPresenter.ExpandType.eLiteracy);
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        recyclerView.refreshComplete();
        // Id 0 is treated as no network; other ids, such as the 1 that InformationPresenter builds
        // from a failure message, show the error text.
        if (errorItem.getId() == 0) {
            showNoNetwork();
        } else {
            showErrorTips(errorItem);
        }
    }


    //      加载素养成功

    @Override
    public void showCategories(List<ExpandCategoryItem> itemList) {
        // Both inserts go to index 0, so the line ends up second: the final order is banner, line,
        // then the received categories. The caller's list is changed in place.
        itemList.add(0, new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_LINE));
        itemList.add(0, new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_BANNER).setListBanner(banners));
        // Each load builds a new adapter; the visibility hooks act on whichever one the field
        // holds.
        adapter = new ExpandAdapter(getActivity(), itemList, new ProfileEventListener() {
            @Override
            public void onRefreshRequested(int position) {
                initPrepare();
            }

            @Override
            public void onNewsItemClick(NewsListItem item) {
                startActivity(NewsActivity.createIntent(activity, item, 1));
            }

            @Override
            public void onCategoryItemClick(int index, int position) {
                // index selects the row in the adapter and position selects an entry within that
                // row's child list.
                ExpandCategoryItem item = (ExpandCategoryItem) adapter.getItem(index);
                switch (item.getItemViewType()) {

                    case ExpandAdapter.TYPE_EXPAND_DIRECTORY:
                    case ExpandAdapter.TYPE_EXPAND_CHILD:
                        ExpandDetailsItem detailsItem = item.getExpandDetailsItems().get(position);
                        startActivity(VideoPlayActivity.newIntentWithCover(activity, detailsItem.getName(),
                                detailsItem.getVideoPath(), detailsItem.getBgkImg()));
                        // Recording happens after the player is started; the VideoView callbacks
                        // for its result are empty below.
                        expandManager.collectVideo(detailsItem.getId(), position);
                        break;

                    case ExpandAdapter.TYPE_EXPAND_PHONIC:
                        ExpandItem expandItem = item.getExpandItemList().get(position);
                        // An item without a module id opens its directory, the same screen that
                        // module "3" opens.
                        if(TextUtils.isEmpty(expandItem.getModuleId())) {
                            startActivity(ExpandDirectoryActivity.newIntent(activity, expandItem));
                            break;
                        }
                        String moduleId = expandItem.getModuleId();
                        // Each known module id opens its own screen; any other id does nothing.
                        switch (moduleId) {
                            case "0":
                                startActivity(LookUpWordActivity.newIntent(activity));
                                break;
                            case "1":
                                startActivity(SentenceListActivity.newIntent(activity));
                                break;
                            case "2":
                                startActivity(DubbingListActivity.newIntent(activity));
                                break;
                            case "3":
                                startActivity(ExpandDirectoryActivity.newIntent(activity, expandItem));
                                break;
                            case "4":
                                startActivity(NewsListActivity.createIntent(activity,  InformationPresenter.InformationType.EBILINGUALREAD));
                                break;
                        }

                        break;
                }
            }

            @Override
            public void onSettingItemClick(int type) {
                // The int passed in is used as the adapter row, and only rows that carry an
                // ExpandItem open a directory.
                ExpandCategoryItem item = (ExpandCategoryItem) adapter.getItem(type);
                if (item.getExpandItem() != null)
                    startActivity(ExpandDirectoryActivity.newIntent(activity, item.getExpandItem()));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Receives errors through ExpandCategoryView and handles them the same way as showError.
     */
    @Override
    public void onError(HttpErrorItem errorItem) {
        recyclerView.refreshComplete();
        if (errorItem.getId() == 0) {
            showNoNetwork();
        } else {
            showErrorTips(errorItem);
        }
    }

    /**
     * Builds a fixed seven-row placeholder: banner, line, then a titled tip row for each of the
     * two sections, so a failed load still shows the banner and both headings.
     */
    private void showNoNetwork() {
        List<ExpandCategoryItem> items = new ArrayList<>();
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_BANNER).setListBanner(banners));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_LINE));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_TITLE).setListTitleItem(new ListTitleItem().setTitle("学生素养")));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_EXPAND_PHONIC).setTipsItem(MRecyclerView.getNoNetworkTip()));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_LINE));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_TITLE).setListTitleItem(new ListTitleItem().setTitle("教师素养")));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_EXPAND_CHILD).setTipsItem(MRecyclerView.getNoNetworkTip()));
        // Only the refresh request is handled, so tapping a tip reloads while other taps on the
        // placeholder do nothing.
        adapter = new ExpandAdapter(activity, items, new ProfileEventListener() {
            @Override
            public void onRefreshRequested(int position) {
                initPrepare();
            }

            @Override
            public void onNewsItemClick(NewsListItem item) {
            }

            @Override
            public void onCategoryItemClick(int index, int position) {
            }

            @Override
            public void onSettingItemClick(int type) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showErrorTips(HttpErrorItem errorItem) {
        List<ExpandCategoryItem> items = new ArrayList<>();
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_BANNER).setListBanner(banners));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_LINE));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_TITLE).setListTitleItem(new ListTitleItem().setTitle("学生素养")));
        // Same layout as the no-network one, but each tip shows the message taken from the error
        // item.
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_EXPAND_PHONIC).setTipsItem(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg())));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_LINE));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_TITLE).setListTitleItem(new ListTitleItem().setTitle("教师素养")));
        items.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_EXPAND_CHILD).setTipsItem(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg())));
        adapter = new ExpandAdapter(activity, items, new ProfileEventListener() {
            @Override
            public void onRefreshRequested(int position) {
                initPrepare();
            }

            @Override
            public void onNewsItemClick(NewsListItem item) {
            }

            @Override
            public void onCategoryItemClick(int index, int position) {
            }

            @Override
            public void onSettingItemClick(int type) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The VideoView callbacks are left empty, so collect results and video lists change nothing on
     * this screen.
     */
    @Override
    public void showVideos(List<ExpandVideoItem> videoItems) {
    }

    @Override
    public void appendVideos(List<ExpandVideoItem> videoItems) {
    }

    @Override
    public void onCollected(int position) {
    }

    @Override
    public void onUncollected(int position) {
    }

    @Override
    public void onDeleted(int position) {
    }
}
