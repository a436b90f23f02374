/*
 * Hosts a tab with a toolbar holding history, favourites and downloads menu entries above a
 * pull-to-refresh list of categories. Loading runs in two stages. The first time the tab is shown,
 * or on pull-down, the find presenter fetches the categories. When they arrive the list adapter is
 * rebuilt, and only then does the contest presenter fetch contests, whose first entry is written
 * into row 0. Row clicks come back through a listener and become activity launches chosen by the
 * row's view type.
 */
package com.evrovo.wys.main.find;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.DubbingShowListActivity;
import com.evrovo.wys.contest.ClazzRoomGroupingActivity;
import com.evrovo.wys.contest.presenter.ContestPresenter;
import com.evrovo.wys.contest.view.ContestView;
import com.evrovo.wys.contest.module.bean.ContestItemBean;
import com.evrovo.wys.expand.ExpandDirectoryActivity;
import com.evrovo.wys.expand.expandCache.ExpandPlayCacheManagerActivity;
import com.evrovo.wys.expand.expandPlay.ExpandPlayActivity;
import com.evrovo.wys.expand.manager.ExpandCollectActivity;
import com.evrovo.wys.expand.manager.ExpandHistoryActivity;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.RecyclerTipsListener;
import com.evrovo.wys.main.expand.model.ExpandCategoryItem;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.evrovo.wys.main.find.model.ExpandCategoryView;
import com.evrovo.wys.main.find.presenter.WYSFindPresenter;
import com.evrovo.wys.main.model.listener.ProfileEventListener;
import com.evrovo.wys.main.model.listener.RefreshCallback;
import com.evrovo.wys.news.NewsListItem;

import java.util.List;

public class WYSFindFragment extends BaseFragment<WYSFindPresenter> implements ContestView, ExpandCategoryView {
    private MRecyclerView recyclerView;

    /**
     * First contest from the last contest load; it is null until contests arrive, and while it is
     * null the banner click does nothing.
     */
    private ContestItemBean contestItem; //比赛

    private WYSFindPresenter findPresenter;

    private ExpandCategoryAdapter adapter;

    private ContestPresenter contestPresenter;

    private Toolbar toolbar;

    public static Fragment newInstance() {
        WYSFindFragment fragment = new WYSFindFragment();
        return fragment;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_expand, menu);
    }

    /**
     * Each recognised entry opens its activity, and the downloads screen gets null for both extra
     * arguments; the super result is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_history:
                startActivity(ExpandHistoryActivity.newIntent(activity));
                break;
            case R.id.menu_item_fav:
                startActivity(ExpandCollectActivity.newIntent(activity));
                break;
            case R.id.menu_item_download:
                startActivity(ExpandPlayCacheManagerActivity.createIntent(activity,null,null));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initViewsAndEvents(View view) {

        // The toolbar is installed as the host activity's action bar, so the host must be an
        // AppCompatActivity or the cast below throws.
        toolbar = (Toolbar) findCachedView(R.id.toolbar);
        toolbar.setTitle("课外");
        toolbar.setTitleTextColor(ContextCompat.getColor(activity, R.color.white));

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        // Both presenters get this fragment as their view and report back through the callbacks
        // below.
        findPresenter = new WYSFindPresenter(this);
        contestPresenter = new ContestPresenter(this);
        recyclerView = getMRecyclerView(R.id.recyclerview);
        addListEmpty(recyclerView, null);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));
        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setItemAnimator(null);

        // Pull-down runs the full category load again; load-more and tip clicks are ignored on the
        // outer list.
        recyclerView.setRecyclerViewListener(new RecyclerTipsListener() {
            @Override
            public void onRefresh() {
                initPrepare();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void TipsClick(MRecyclerTipsItem tipsItem) {

            }
        });

        // Inflated without a parent and added once as the list footer.
        View footView = activity.getLayoutInflater().inflate(R.layout.list_footer_over, null);
        recyclerView.addFootView(footView);

    }

    @Override
    protected void onFirstUserVisible() {
        // Loading waits until the tab is first shown.
        initPrepare();
    }

    @Override
    protected void onUserVisible() {
        // Later returns only rebind the existing rows; no data is fetched.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    private void initPrepare() {
        // The loading tip stays until onCategoriesLoaded or onLoadFailed replaces it.
        recyclerView.showLoadingTip();

        findPresenter.loadExpand(WYSFindPresenter.ExpandType.eExpand);

    }

    @Override
    public void onContestLoaded(List<ContestItemBean> itemList) {

        // Only the first contest is kept and shown.
        contestItem = itemList.get(0);

        ExpandItem expandItem = new ExpandItem();
        expandItem.setName(contestItem.getTitle());
        expandItem.setId(contestItem.getId());
        expandItem.setThumbImg(contestItem.getImage());

        // Row 0 is updated with a new item holding just the contest's title, id and image, and the
        // callback set next sends banner-box taps to the dubbing show list.
        adapter.update(0, new ExpandCategoryItem().setExpandItem(expandItem));

        adapter.setContestClickListener(new RefreshCallback() {
            @Override
            public void onRefresh() {
                startActivity(DubbingShowListActivity.createIntent(activity));
            }
        });

    }

    @Override
    public void onContestError(HttpErrorItem item) {

    }

    @Override
    public void onCategoriesLoaded(List<ExpandCategoryItem> itemList) {
        // Each successful load replaces the adapter and the layout manager, so row 0 shows no
        // contest data until the contest request below returns again.
        recyclerView.refreshComplete();

        adapter = new ExpandCategoryAdapter(activity, itemList, new ProfileEventListener() {
            @Override
            public void onRefreshRequested(final int position) {
                initPrepare();
            }

            @Override
            public void onNewsItemClick(NewsListItem item) {

            }

            @Override
            public void onCategoryItemClick(int pos, int childPos) {
                // pos is the outer row; childPos is a grid index for type 2, and for the banner it
                // is a holder position that goes unused.
                ExpandCategoryItem item = (ExpandCategoryItem) adapter.getItem(pos);
                switch (adapter.getItemViewType(pos)) {
                    case 0://比赛
                        if (contestItem != null) {
                            startActivity(ClazzRoomGroupingActivity.newIntent(activity, contestItem.getId()));
                        }
                        break;
                    case 2:
                        // Opens playback for the row's ExpandItem and the directory entry at the
                        // tapped grid index.
                        startActivity(ExpandPlayActivity.getStartIntent(activity, item.getExpandItem(), item.getExpandDirectoryItemList().get(childPos)));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSettingItemClick(int position) {
                // Title-row buttons open the full directory of the row's ExpandItem; rows without
                // one are ignored.
                ExpandCategoryItem item = (ExpandCategoryItem) adapter.getItem(position);
                if (item.getExpandItem() != null) {
                    startActivity(ExpandDirectoryActivity.newIntent(activity, item.getExpandItem()));
                }
            }

        });

        recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));

        recyclerView.setAdapter(adapter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Contests are requested only once the adapter exists, since onContestLoaded writes into
        // it.
        contestPresenter.loadContests();

    }

    @Override
    public void onLoadFailed(HttpErrorItem item) {
        // Failures end the refresh state, replace the loading tip with the error and raise a toast.
        recyclerView.refreshComplete();
        recyclerView.showTips(MRecyclerView.getErrorTip().setTipsText(item.getMsg()));
        showToast(item.getMsg());
    }

}
