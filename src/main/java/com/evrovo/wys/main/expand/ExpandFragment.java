/*
 * Hosts the media library tab: it loads categories through ExpandPresenter and shows them with an
 * ExpandAdapter in a pull-to-refresh MRecyclerView. The first time the tab is seen, and on each
 * pull, tip tap or refresh request, refreshExpandData shows a loading tip and asks for data. The
 * answer comes back through showCategories or an error callback, and each answer replaces the
 * adapter. Success wires (row, child) taps to activity launches, while failures build a small
 * fallback list whose tip can start the next refresh.
 */
package com.evrovo.wys.main.expand;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.VideoPlayActivity;
import com.evrovo.wys.dubbing.main.DubbingListActivity;
import com.evrovo.wys.expand.ExpandDirectoryActivity;
import com.evrovo.wys.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.manager.ExpandCollectActivity;
import com.evrovo.wys.expand.manager.ExpandHistoryActivity;
import com.evrovo.wys.expand.manager.video.VideoPresenter;
import com.evrovo.wys.expand.manager.video.VideoView;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.expand.model.ExpandCategoryItem;
import com.evrovo.wys.main.expand.model.ExpandCategoryView;
import com.evrovo.wys.main.expand.model.ExpandDetailsItem;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.evrovo.wys.main.expand.model.ExpandPresenter;
import com.evrovo.wys.main.expand.model.ExpandSetItem;
import com.evrovo.wys.main.find.LookUpWordActivity;
import com.evrovo.wys.main.find.presenter.InformationPresenter;
import com.evrovo.wys.main.find.view.InformationView;
import com.evrovo.wys.main.model.ListTitleItem;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.main.sentence.SentenceListActivity;
import com.evrovo.wys.news.NewsActivity;
import com.evrovo.wys.news.NewsListActivity;
import com.evrovo.wys.news.NewsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: app媒体库
 */

public class ExpandFragment extends BaseFragment<ExpandPresenter> implements VideoView, ExpandCategoryView, InformationView {

    // view
    private ExpandAdapter adapter;
    private MRecyclerView recyclerView;
    private Toolbar toolbar;

    // data
    private List<NewsListItem> newsList;

    // presenter
    private VideoPresenter playRecordPresenter;
    private InformationPresenter informationPresenter;

    private int pageIndex = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.expand_recyclerview_fragment;
    }

    // 创建menu菜单
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_expand, menu);
    }

    // menu菜单点击监听
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each entry opens its screen, and the return value is still left to the base class.
        switch (item.getItemId()) {
            case R.id.menu_item_history:
                startActivity(ExpandHistoryActivity.newIntent(activity));
                break;
            case R.id.menu_item_fav:
                startActivity(ExpandCollectActivity.newIntent(activity));
                break;
            case R.id.menu_item_download:
                // The download manager gets two null arguments here and from the set row below.
                startActivity(ExpandPlayCacheManagerActivity.createIntent(activity, null, null));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViewsAndEvents(final View view) {

        // presenter
        presenter = new ExpandPresenter(this);
        playRecordPresenter = new VideoPresenter(this);
        // Built for the current user's id with the ERECOMMEND type.
        informationPresenter = new InformationPresenter(this, UserSession.getUserId(), InformationPresenter.InformationType.ERECOMMEND);

        // The cast below requires the host activity to be an AppCompatActivity, because the
        // toolbar is installed as its support action bar.
        toolbar = (Toolbar) findCachedView(R.id.toolbar);
        toolbar.setTitle("拓展");
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.white));
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        recyclerView = getMRecyclerView(R.id.recyclerview);
        // item刷新动画
        recyclerView.setItemAnimator(null);
        // 下拉刷新开关
        recyclerView.setPullRefreshEnabled(true);
        // 列表监听
        recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
            @Override
            public void onRefresh() {
                // A pull and a tap on the outer list's own tip both restart loading from scratch.
                refreshExpandData();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void TipsClick(MRecyclerTipsItem tipsItem) {
                refreshExpandData();
            }
        });

        // Inflated without a parent, because MRecyclerView attaches it as a foot view.
        View layoutView = activity.getLayoutInflater().inflate(R.layout.list_footer_over, null);
        recyclerView.addFootView(layoutView);
    }

    /**
     * 刷新拓展列表
     */
    private void refreshExpandData() {
        // Resets paging and shows the loading tip before requesting eExpand. Every reply path
        // (showCategories, onError, showError) calls refreshComplete to end the refresh state.
        pageIndex = 0;
        recyclerView.showLoadingTip();

        // 获取拓展列表
        presenter.loadData(ExpandPresenter.ExpandType.eExpand);
    }

    @Override
    protected void onFirstUserVisible() {
        refreshExpandData();
    }

    @Override
    protected void onUserVisible() {
        if (adapter != null) {
            // Rebinding every row on return rebuilds each nested adapter. The banner is restarted
            // afterwards and stopped again in onUserInvisible.
            adapter.notifyDataSetChanged();
        }
        if (adapter != null) {
            adapter.startBanner();
        }
    }

    @Override
    protected void onUserInvisible() {
        if (adapter != null) {
            adapter.stopBanner();
        }
    }

    @Override
    protected void destroyViewAndThing() {

    }

    // 显示列表
    @Override
    public void showCategories(List<ExpandCategoryItem> list) {
        // Ends the pull indicator, then swaps in a new adapter built from the delivered list.
        recyclerView.refreshComplete();

        adapter = new ExpandAdapter(activity, list, new ProfileEventListener() {
            @Override
            public void onRefreshRequested(int refreshType) {
                refreshExpandData();
            }

            @Override
            public void onNewsItemClick(NewsListItem newsListItem) {
                startActivity(NewsActivity.createIntent(activity, newsListItem, 1));
            }

            @Override
            public void onCategoryItemClick(int fatherIndex, int sonIndex) {
                // fatherIndex is the outer row and sonIndex the child in its nested list. The
                // row's view type decides which child list is indexed.
                ExpandCategoryItem item = (ExpandCategoryItem) adapter.getItem(fatherIndex);
                switch (adapter.getItemViewType(fatherIndex)) {
                    case ExpandAdapter.TYPE_EXPAND_ITEM:

                        ExpandItem expandItem = item.getExpandItemList().get(sonIndex);
                        // Module ids pick the target: "0" LookUpWordActivity, "1"
                        // SentenceListActivity, "2" DubbingListActivity, "4" NewsListActivity for
                        // EBILINGUALREAD. "3", any other id, and a null or empty id all open
                        // ExpandDirectoryActivity for that item.
                        if (!TextUtils.isEmpty(expandItem.getModuleId())) {
                            switch (expandItem.getModuleId()) {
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
                                    startActivity(NewsListActivity.createIntent(activity, InformationPresenter.InformationType.EBILINGUALREAD));
                                    break;
                                default:
                                    startActivity(ExpandDirectoryActivity.newIntent(activity, expandItem));
                                    break;
                            }
                        } else {
                            startActivity(ExpandDirectoryActivity.newIntent(activity, expandItem));
                        }

                        break;
                    case ExpandAdapter.TYPE_EXPAND_DIRECTORY:
                        ExpandDetailsItem expandDetailsItem = item.getExpandDetailsItems().get(sonIndex);
                        // Taps in directory and child rows open the player with the item's name,
                        // path and cover. The play is then recorded through playRecordPresenter
                        // with the item id and child index.
                        startActivity(VideoPlayActivity.newIntentWithCover(activity, expandDetailsItem.getName(), expandDetailsItem.getVideoPath(), expandDetailsItem.getBgkImg()));
                        // 播放记录
                        playRecordPresenter.collectVideo(expandDetailsItem.getId(), sonIndex);
                        break;
                    case ExpandAdapter.TYPE_EXPAND_CHILD:
                        ExpandDetailsItem expandChiItem = item.getExpandDetailsItems().get(sonIndex);
                        startActivity(VideoPlayActivity.newIntentWithCover(activity, expandChiItem.getName(), expandChiItem.getVideoPath(), expandChiItem.getBgkImg()));
                        // 播放记录
                        playRecordPresenter.collectVideo(expandChiItem.getId(), sonIndex);
                        break;
                    case ExpandAdapter.TYPE_EXPAND_SET:
                        ExpandSetItem expandSetItem = item.getExpandSetItems().get(sonIndex);
                        // Ids 0, 1 and 2 open history, favourites and downloads, the same screens
                        // as the menu; any other id does nothing.
                        if (expandSetItem != null) {
                            switch (expandSetItem.getId()) {
                                case 0:
                                    startActivity(ExpandHistoryActivity.newIntent(activity));
                                    break;
                                case 1:
                                    startActivity(ExpandCollectActivity.newIntent(activity));
                                    break;
                                case 2:
                                    startActivity(ExpandPlayCacheManagerActivity.createIntent(activity, null, null));
                                    break;
                            }
                        }
                        break;
                }
            }

            @Override
            public void onSettingItemClick(int fatherIndex) {
                // Comes from the title row's right-hand text. The title row's own expand item, if
                // present, opens the directory screen.
                ExpandCategoryItem item = (ExpandCategoryItem) adapter.getItem(fatherIndex);
                if (item.getExpandItem() != null) {
                    startActivity(ExpandDirectoryActivity.newIntent(activity, item.getExpandItem()));
                }
            }
        });

        // The layout manager is set again with each new adapter.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 错误请求，列表
    @Override
    public void onError(HttpErrorItem errorItem) {
        recyclerView.refreshComplete();

        // 如果网络断，显示无网络状态
        if (errorItem.getId() == 0) {
            showNoNetwork();
        } else {
            showErrorTip(errorItem);
        }
    }

    /**
     * Paged news results have no effect on this screen.
     */
    @Override
    public void showNewsPage(List<NewsListItem> list, int currentPageIndex, int totalSize) {

    }

    // 显示资讯列表
    @Override
    public void showNewsItems(List<NewsListItem> list) {
        recyclerView.refreshComplete();
        // Keeps the news for the no-network banner, then chains into the expand request, so a news
        // delivery also starts a category load.
        newsList = list;

        // 请求拓展数据
        presenter.loadData(ExpandPresenter.ExpandType.eExpand);
    }

    /**
     * Video list, collect, uncollect and delete callbacks have no effect on this screen.
     */
    @Override
    public void showVideos(List<ExpandVideoItem> list) {

    }

    @Override
    public void appendVideos(List<ExpandVideoItem> list) {

    }

    @Override
    public void onCollected(int pos) {

    }

    @Override
    public void onUncollected(int pos) {

    }

    @Override
    public void onDeleted(int pos) {

    }

    // 错误showError
    @Override
    public void showError(HttpErrorItem errorItem) {
        recyclerView.refreshComplete();

        // 如果网络断，显示无网络状态
        if (errorItem.getId() == 0) {
            showNoNetwork();
        } else {
            showErrorTip(errorItem);
        }

    }


    /**
     * 无网络状态
     */
    private void showNoNetwork() {
        // Builds a four-row fallback: a banner over the last news list (null if none was
        // delivered), a line, a title, and an expand row holding the no-network tip. Only
        // onRefreshRequested does anything, so a tip tap with a non-zero tip id reloads and other
        // taps are ignored.
        List<ExpandCategoryItem> dataList = new ArrayList<>();

        // banner
        dataList.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_BANNER).setListBanner(newsList));

        dataList.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_LINE));

        dataList.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_TITLE).setListTitleItem(new ListTitleItem().setTitle("小学英语")));

        dataList.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_EXPAND_ITEM).setTipsItem(MRecyclerView.getNoNetworkTip()));

        adapter = new ExpandAdapter(activity, dataList, new ProfileEventListener() {
            @Override
            public void onRefreshRequested(int refreshType) {
                refreshExpandData();
            }

            @Override
            public void onNewsItemClick(NewsListItem newsListItem) {

            }

            @Override
            public void onCategoryItemClick(int fatherIndex, int sonIndex) {

            }

            @Override
            public void onSettingItemClick(int fatherIndex) {

            }
        });

        // No layout manager is set here, unlike showCategories.
        recyclerView.setAdapter(adapter);
    }

    // 加载拓展列表错误
    private void showErrorTip(HttpErrorItem errorItem) {
        // Two-row fallback: a title, then an expand row whose error tip carries the text from
        // errorItem.getMsg().
        List<ExpandCategoryItem> dataList = new ArrayList<>();

        ExpandCategoryItem item = new ExpandCategoryItem()
                .setItemViewType(ExpandAdapter.TYPE_TITLE)
                .setListTitleItem(new ListTitleItem().setTitle("小学英语"));
        dataList.add(item);

        dataList.add(new ExpandCategoryItem().setItemViewType(ExpandAdapter.TYPE_EXPAND_ITEM)
                .setTipsItem(MRecyclerView.getErrorTip().setTipsText(errorItem.getMsg())));

        adapter = new ExpandAdapter(activity, dataList, new ProfileEventListener() {
            @Override
            public void onRefreshRequested(int refreshType) {
                refreshExpandData();
            }

            @Override
            public void onNewsItemClick(NewsListItem newsListItem) {

            }

            @Override
            public void onCategoryItemClick(int fatherIndex, int sonIndex) {

            }

            @Override
            public void onSettingItemClick(int fatherIndex) {

            }
        });
        // A tap on the error tip reaches refreshExpandData through onRefreshRequested when the
        // tip's id is non-zero.
        recyclerView.setAdapter(adapter);
    }
}
