/*
 * Shows a paged dubbing leaderboard for one activity, optionally filtered by city and grade, with
 * the user's own entry pinned above the ranking and vote, share and open actions on each entry.
 * Every full load runs in two steps: loadLikes fetches the ids the user has already voted for,
 * then loadUserList fetches the list and showUserList rebuilds the whole adapter for page one;
 * later pages come from the load-more callback and are inserted before the trailing row. The
 * presenter tracks the page index, while the fragment keeps the liked ids, the filter strings and
 * the adapter positions of the pinned entry and its copy in the ranking, so a vote on either copy
 * updates both. Opening an entry looks up its division resource, caches it per user id and
 * launches the dubbing show screen.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.adapter.DubbingListAdapter;
import com.evrovo.wys.activies.dubbingshow.bean.DubbingListItem;
import com.evrovo.wys.activies.dubbingshow.model.DubbingShowBean;
import com.evrovo.wys.activies.dubbingshow.dialog.DubbingShowSearchDialog;
import com.evrovo.wys.activies.dubbingshow.model.DubbingPresenter;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityDivisionItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingMyLikesItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingStatisticsInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingUserActivityListItem;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.base.HttpCallback2;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.CommonUtils;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.OnItemActionListener;
import com.evrovo.wys.framework.widget.rview.RecyclerViewListener;
import com.evrovo.wys.message.ConfirmDialog;
import com.iss.access.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 配音用户列表
 */
public class DubbingUserListFragment extends BaseFragment<DubbingPresenter> {

    MRecyclerView recyclerView;

    // 活动信息
    ActivityInfoItem activityInfo;

    /**
     * Own dubbing statistics from the "dubbingItem" argument; when null, the pinned section is
     * skipped and no ranking row is matched against it.
     */
    DubbingStatisticsInfoItem dubbingStatistics;

    // 点赞ID
    List<String> likedStatisticsIds;

    /**
     * Replaced on every page-one rebuild; the vote and refreshTotalRank callbacks index into
     * whichever adapter is current when they run.
     */
    DubbingListAdapter adapter;

    /**
     * Target of the last open action, copied from the tapped row before loadActivityDivision or
     * openDubbingShow reads them; the retry dialog reuses the same values.
     */
    private String activityId, statisticsId, divisionId, userId;

    /**
     * First division resource per user id, so reopening the same user's entry skips the request.
     */
    private HashMap<String,ActivityDivisionItem> divisionCache = new HashMap<>();

    /**
     * Next rank to hand out; reset to 1 only on a non-empty page one and carried across load-more
     * pages, e.g. 20 items on page one leave it at 21 for the first item of page two.
     */
    int rankCounter = 1;
    /**
     * Current filter passed to every list request; an empty grade means the overall board and
     * changes the title row's label.
     */
    String city = "", grade = "";

    /**
     * Adapter indexes of the pinned own row, the same entry inside the ranking, and the title row;
     * -1 means absent, and the first two are cleared on each page-one rebuild.
     */
    int myItemPosition = -1, matchedItemPosition = -1, tipPosition = -1;

    /**
     * Packs both beans as parcelables under the keys that initViewsAndEvents reads back.
     */
    public static DubbingUserListFragment newInstance(ActivityInfoItem item, DubbingStatisticsInfoItem dubbingStatisticsItem) {
        DubbingUserListFragment handoutsFragment = new DubbingUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        bundle.putParcelable("dubbingItem", dubbingStatisticsItem);
        handoutsFragment.setArguments(bundle);
        return handoutsFragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.simple_pulldown_recyclerview;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        findCachedView(R.id.toolbar).setVisibility(View.GONE);

        // Arguments must come from newInstance; most requests below dereference activityInfo
        // without a null check.
        activityInfo = getArguments().getParcelable("item");
        dubbingStatistics = getArguments().getParcelable("dubbingItem");

        recyclerView = findCachedView(R.id.recyclerview);

        recyclerView.setBackgroundResource(R.color.transparent);

        // Besides sending requests, the presenter keeps the page index that showUserList reads to
        // tell page one from later pages.
        presenter = new DubbingPresenter(this);

        recyclerView.setItemAnimator(null);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setPadding(0, CommonUtils.dip2px(activity, 10), 0, 0);

        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                loadLikes();
            }

            @Override
            public void onLoadMore() {
                // Uses the same filter as the first load; showUserList takes its append branch
                // whenever the presenter reports a page index other than 1.
                presenter.loadMoreUserList(activityInfo.getId(), "", city, grade, new HttpCallback2<DubbingUserActivityListItem>() {
                    @Override
                    public void onSuccess(DubbingUserActivityListItem item, List<DubbingUserActivityListItem> data, int totalPage, Object... objects) {
                        showUserList(data);
                    }

                    @Override
                    public void onError(HttpErrorItem err) {
                        // The error appears as a translucent tip over the list; tapping it calls
                        // tipsClick, which restarts from loadLikes.
                        recyclerView.showTips(MRecyclerView.getErrorTip().setBackgroundTranslucent(true).setTipsText(err.getMsg()));
                    }
                });
            }

            @Override
            public void tipsClick(MRecyclerTipsItem tipsItem) {
                loadLikes();
            }
        });


        // Starts the board filtered to the user's own division, so the first ranking normally
        // contains their entry and its division rank.
        if (dubbingStatistics != null && dubbingStatistics.getDubbingDivision()!=null) {
            city = dubbingStatistics.getDubbingDivision().getCity();
            grade = dubbingStatistics.getDubbingDivision().getGrade();
        }

    }

    DubbingView listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(activity);

        try {
            // If the host does not implement DubbingView, listener stays null and share and search
            // actions do nothing, because every use is null-checked.
            listener = (DubbingView) context;
        } catch (ClassCastException ex) {
            LogUtils.e("没有实现IListenExerciseView");
        }
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    protected void onFirstUserVisible() {
        // The first load waits until the fragment is first visible; later visibility changes do
        // not reload.
        loadLikes();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    /**
     * Entry point of every full reload: the liked ids must be in place before the list is built,
     * since page one marks rows from them and reads them unchecked for the pinned row. On failure
     * only a toast is shown and the list is left as it was.
     */
    public void loadLikes() {
        presenter.getMyLikes(activityInfo.getId(), "", "0", new HttpCallback2<DubbingMyLikesItem>() {
            @Override
            public void onSuccess(DubbingMyLikesItem item, List<DubbingMyLikesItem> data, int totalPage, Object... objects) {
                // A fresh list per call replaces ids added locally by earlier votes with the
                // server's answer.
                likedStatisticsIds = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        likedStatisticsIds.add(data.get(i).getStatisticsId());
                    }
                }
                loadUserList();
            }

            @Override
            public void onError(HttpErrorItem err) {
                showToast(err.getMsg());
            }
        });

    }

    /**
     * 加载配音列表
     */
    private void loadUserList() {
        // Every result, including an empty one, goes to showUserList; errors become a tappable tip
        // instead.
        presenter.getUserList(activityInfo.getId(), "", city, grade, new HttpCallback2<DubbingUserActivityListItem>() {
            @Override
            public void onSuccess(DubbingUserActivityListItem item, List<DubbingUserActivityListItem> data, int totalPage, Object... objects) {
                showUserList(data);
            }

            @Override
            public void onError(HttpErrorItem err) {
                recyclerView.showTips(MRecyclerView.getErrorTip().setBackgroundTranslucent(true).setTipsText(err.getMsg()));
            }
        });
    }


    private void showUserList(final List<DubbingUserActivityListItem> list) {

        // Ends whichever of the refresh or load-more indicators triggered this call.
        recyclerView.refreshComplete();
        recyclerView.setLoadMoreComplete();

        // Page one rebuilds the adapter from scratch; any other page appends rows to it.
        if (presenter.getPage().getPageIndex() == 1) {

            recyclerView.setShowNoMore(false);

            myItemPosition = -1;
            matchedItemPosition = -1;

            recyclerView.setLayoutManager(new MyLinearLayoutManager(activity));

            List<DubbingListItem> dataList = new ArrayList<>();

            // 我的信息
            if (dubbingStatistics != null && !TextUtils.isEmpty(dubbingStatistics.getDivisionId()) && !TextUtils.isEmpty(dubbingStatistics.getName()) && !TextUtils.isEmpty(dubbingStatistics.getPhone())) {
                // The pinned section appears only when the own statistics have a division id, name
                // and phone; it adds rows of types 3, 0, 4 and -2, and the type 0 row is recorded
                // as myItemPosition, which is always 1 here.
                dataList.add(new DubbingListItem().setItemViewType(3));
                myItemPosition = dataList.size();
                // Relies on loadLikes having filled likedStatisticsIds before loadUserList ran.
                dubbingStatistics.setLike(likedStatisticsIds.contains(dubbingStatistics.getId()));
                // 我的配音数据
                DubbingListItem itemView = new DubbingListItem().setItemViewType(0).setMyItem(dubbingStatistics);
                // 我的排名
                if (dubbingStatistics.getDubbingDivision() != null && dubbingStatistics.getDubbingDivision().getGrade().equals(grade) && dubbingStatistics.getDubbingDivision().getCity().equals(city)) {
                    // Rank choice: the division rank when the filter equals the user's own
                    // division; otherwise, with no grade filter, the total rank, which
                    // refreshTotalRank fetches asynchronously when still 0; for any other filter,
                    // 0.
                    itemView.setRank(dubbingStatistics.getMyRank());
                } else if (TextUtils.isEmpty(grade)) {
                    if (dubbingStatistics.getTotalRank() == 0) {
                        refreshTotalRank();
                    } else {
                        itemView.setRank(dubbingStatistics.getTotalRank());
                    }
                } else {
                    itemView.setRank(0);
                }
                dataList.add(itemView);
                dataList.add(new DubbingListItem().setItemViewType(4));
                dataList.add(new DubbingListItem().setItemViewType(-2));
            }

            dataList.add(new DubbingListItem().setItemViewType(3));

            // 空数据
            if (list.isEmpty()) {

                // In both branches the title row (type 2) is recorded as tipPosition; an empty
                // result follows it with rows of types 4, -2 and 5 instead of ranking rows.
                tipPosition = dataList.size();
                dataList.add(new DubbingListItem().setItemViewType(2).setTipsText( TextUtils.isEmpty(grade) ? "总榜>" : (city + " " + grade + ">")));
                dataList.add(new DubbingListItem().setItemViewType(4));
                dataList.add(new DubbingListItem().setItemViewType(-2));
                dataList.add(new DubbingListItem().setItemViewType(5));

            } else {
                rankCounter = 1;
                tipPosition = dataList.size();
                dataList.add(new DubbingListItem().setItemViewType(2).setTipsText( TextUtils.isEmpty(grade) ? "总榜>" : (city + " " + grade + ">")));

                // Each entry takes two rows, a type -1 row and then its type 1 row. With the
                // pinned section present the title sits at 5 and the first entry's rows at 6 and
                // 7; if that entry is the user's own, matchedItemPosition becomes 7, the size
                // taken just before the type 1 row is added.
                for (int i = 0; i < list.size(); i++) {
                    dataList.add(new DubbingListItem().setItemViewType(-1));
                    if (likedStatisticsIds != null && likedStatisticsIds.contains(list.get(i).getId())) {
                        list.get(i).setLike(true);
                    }
                    if (dubbingStatistics != null && list.get(i).getId().equals(dubbingStatistics.getId())) {
                        matchedItemPosition = dataList.size();
                    }
                    // Overwrites the bean's rank with its arrival order across all loaded pages.
                    list.get(i).setMyRank(rankCounter);
                    rankCounter++;
                    dataList.add(new DubbingListItem().setItemViewType(1).setItem(list.get(i)));
                }

                // This trailing type 4 row stays last; load-more pages insert before it.
                dataList.add(new DubbingListItem().setItemViewType(4));

            }


            adapter = new DubbingListAdapter(activity, dataList, new OnItemActionListener() {
                @Override
                public void onItemAction(final int position, final int actionType) {

                    // A position without an item is ignored.
                    if (adapter.getItem(position) != null) {

                        // Only row types 0, 1 and 2 react: actionType 0 votes or opens search, 1
                        // shares or opens the filter dialog, 2 opens the entry.
                        switch (adapter.getItemViewType(position)) {

                            // 我的配音
                            case 0:
                                DubbingStatisticsInfoItem infoItem = adapter.getItem(position).getMyItem();
                                if (actionType == 0) { // 投票
                                    // An entry already marked liked is not sent again; a toast is
                                    // shown instead.
                                    if(!infoItem.isLike()){
                                        vote(infoItem.getId(),position);
                                    }else {
                                        showToast("今天已为他投票，请明天再来！");
                                    }
                                } else if (actionType == 1) {
                                    if (listener != null) {
                                        listener.shareWorks();
                                    }
                                } else if (actionType == 2) { // 跳转配音秀界面
                                    // Kept in fields because loadActivityDivision, its retry
                                    // dialog and openDubbingShow read them later.
                                    activityId = infoItem.getActivityId();
                                    statisticsId = infoItem.getId();
                                    divisionId = infoItem.getDivisionId();
                                    userId = infoItem.getUserId();

                                    // A cache miss starts the request that fills the cache and
                                    // opens the show on success.
                                    if(divisionCache.get(userId) == null){
                                        loadActivityDivision();
                                    }else {
                                        openDubbingShow(divisionCache.get(userId));
                                    }

                                }
                                break;

                            // 排行列表用户
                            case 1:
                                // Same flow as the pinned row, but the data comes from the ranking
                                // bean instead of the own statistics.
                                DubbingListItem listItem = adapter.getItem(position);
                                if (actionType == 0) { // 投票
                                    if (!listItem.getItem().isLike()) {
                                        vote(listItem.getItem().getId(), position);
                                    } else {
                                        showToast("今天已为他投票，请明天再来！");
                                    }
                                } else if (actionType == 1) {
                                    if (listener != null) {
                                        listener.shareWorks();
                                    }
                                } else if (actionType == 2) { // 跳转配音秀界面
                                    activityId = listItem.getItem().getActivityId();
                                    divisionId = listItem.getItem().getDivisionId();
                                    userId = listItem.getItem().getUserId();
                                    statisticsId = listItem.getItem().getId();

                                    if(divisionCache.get(userId) == null){
                                        loadActivityDivision();
                                    }else {
                                        openDubbingShow(divisionCache.get(userId));
                                    }

                                }
                                break;

                            // 榜单标题
                            case 2:

                                if (actionType == 0) {
                                    if (listener != null) {
                                        listener.openSearch(likedStatisticsIds);
                                    }
                                }else if (actionType == 1){ // 按城市、年级筛选
                                    // Opens the filter dialog preset to the current filter; either
                                    // choice stores the new city and grade and reloads through
                                    // loadLikes and loadUserList.
                                    DubbingShowSearchDialog.show(activity,activityInfo.getCitys(), activityInfo.getGrades(), city, grade, new DubbingShowSearchDialog.OnSearchConfirmListener() {
                                        @Override
                                        public void onAllSelected() {
                                            // Clearing both selects the overall board.
                                            grade = "";
                                            city = "";

                                            loadLikes();

                                        }

                                        @Override
                                        public void onSelected(String cityItem, String gradeItem) {
                                            grade = gradeItem;
                                            city = cityItem;

                                            loadLikes();

                                        }
                                    });
                                }
                                break;

                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);

        } else {
            recyclerView.setShowNoMore(true);

            // Continues numbering from rankCounter and matches the own entry and liked ids exactly
            // as on page one.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setMyRank(rankCounter);
                rankCounter++;

                if (dubbingStatistics != null && list.get(i).getId().equals(dubbingStatistics.getId())) {
                    // Taken before inserting: with N rows, the -1 row goes in at N-1 and pushes
                    // the trailing row to N, then the type 1 row goes in at N, so
                    // matchedItemPosition = N points at it and the trailing row ends at N+1.
                    matchedItemPosition = adapter.getItemCount();
                }

                if (likedStatisticsIds != null && likedStatisticsIds.contains(list.get(i).getId())) {
                    list.get(i).setLike(true);
                }

                adapter.add(adapter.getItemCount() - 1, new DubbingListItem().setItemViewType(-1));
                adapter.add(adapter.getItemCount() - 1, new DubbingListItem().setItemViewType(1).setItem(list.get(i)));
            }
        }

        int pageIndex = presenter.getPage().getPageIndex();
        int pageCount = presenter.getPage().getTotalPage();

        // More pages remain while the index is below the total, e.g. page 2 of 3 keeps load-more
        // on and page 3 of 3 turns it off.
        recyclerView.setHasMore(pageIndex < pageCount);
    }

    /**
     * 排名点赞
     *
     * @param statisticsId 配音记录ID
     * @param position     列表位置
     */
    private void vote(final String statisticsId, final int position) {
        // The view changes only after the server accepts the vote; position is the one captured at
        // tap time.
        presenter.vote(statisticsId, "0", new HttpCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean item, List<Boolean> data, int totalPage, Object... objects) {
                showToast("投票成功");
                // 更新点赞列表
                DubbingListItem listItem = adapter.getItem(position);
                // Recording the id makes load-more pages added later mark this entry as liked too,
                // until the next loadLikes replaces the list.
                likedStatisticsIds.add(statisticsId);
                // Type 0 rows hold the own statistics bean and type 1 rows a ranking bean, so the
                // count is bumped on whichever bean this row holds.
                if (adapter.getItemViewType(position) == 0) { // 我的配音点赞
                    listItem.getMyItem().setVoteNum(listItem.getMyItem().getVoteNum() + 1);
                    listItem.getMyItem().setLike(true);
                } else { // 排行列表点赞
                    listItem.getItem().setVoteNum(listItem.getItem().getVoteNum() + 1);
                    listItem.getItem().setLike(true);
                }
                adapter.notifyItemChanged(position);

                // 同步另一处显示的同一配音
                LogUtils.e(matchedItemPosition + ";" + myItemPosition);
                // The own entry can be shown twice; a vote on either copy also bumps and marks the
                // other, e.g. voting at myItemPosition 1 updates the ranking row at
                // matchedItemPosition 7 when that row is loaded.
                if (position == myItemPosition) {
                    if(matchedItemPosition>=0){
                        adapter.getItem(matchedItemPosition).getItem().setVoteNum(adapter.getItem(matchedItemPosition).getItem().getVoteNum()+1);
                        adapter.getItem(matchedItemPosition).getItem().setLike(true);
                        adapter.notifyItemChanged(matchedItemPosition);
                    }
                } else if (position == matchedItemPosition) {
                   if(myItemPosition>=0){
                       adapter.getItem(myItemPosition).getMyItem().setVoteNum(adapter.getItem(myItemPosition).getMyItem().getVoteNum()+1);
                       adapter.getItem(myItemPosition).getMyItem().setLike(true);
                       adapter.notifyItemChanged(myItemPosition);
                   }
                }
            }

            @Override
            public void onError(HttpErrorItem err) {
                showToast(err.getMsg());
            }
        });

    }

    /**
     * 查询配音资源
     */
    private void loadActivityDivision() {

        // Reads the target fields at call time; on success the first division is cached under the
        // current userId and opened, while an empty result or an error offers a retry.
        showLoading();

        presenter.getDivisionList(divisionId, activityId, new HttpCallback2<ActivityDivisionItem>() {
            @Override
            public void onSuccess(ActivityDivisionItem item, List<ActivityDivisionItem> data, int totalPage, Object... objects) {

                if (data != null && data.size() > 0) {
                    // 取第一份资源，打开配音秀

                    ActivityDivisionItem divisionItem = data.get(0);
                    divisionCache.put(userId,divisionItem);

                    openDubbingShow(divisionItem);
                } else {
                    showLoadError("获取数据为空");
                }

            }

            @Override
            public void onError(HttpErrorItem err) {
                showLoadError(err.getMsg());
            }
        });

    }

    private void openDubbingShow(ActivityDivisionItem divisionItem) {
        // Combines the division's resource details with the statisticsId and userId of the tapped
        // entry.
        DubbingShowBean showBean = new DubbingShowBean();
        showBean.setResourceId(divisionItem.getResourceId());
        showBean.setResourceAddress(divisionItem.getResourceAddress());
        showBean.setResourceName(divisionItem.getResourceName());
        showBean.setUpdateTime(divisionItem.getUpdateDate());
        showBean.setStatisticsId(statisticsId);
        showBean.setUserId(userId);
        startActivity(DubbingShowNativeActivity.createIntent(activity, showBean, false, true));
    }

    /**
     * 加载失败提示，可重新加载
     */
    private void showLoadError(String msg) {
        // Only the right button retries, calling loadActivityDivision again with the same target
        // fields.
        ConfirmDialog.show(activity, "查询绘本资源失败", msg, "取消", "重新加载", new ConfirmDialog.ConfirmListener() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                loadActivityDivision();

                return true;
            }
        });
    }

    /**
     * Called while page one is built when the total rank is still 0; skipped entirely without
     * activityInfo.
     */
    private void refreshTotalRank() {
        if (activityInfo != null) {
            presenter.getStatisticsInfo(activityInfo.getId(), true, new HttpCallback2<DubbingStatisticsInfoItem>() {
                @Override
                public void onSuccess(DubbingStatisticsInfoItem item, List<DubbingStatisticsInfoItem> data, int totalPage, Object... objects) {
                    if (item != null && dubbingStatistics != null) {
                        // Stores the returned rank as the total rank, so later rebuilds use it
                        // without another request unless it is 0 again.
                        dubbingStatistics.setTotalRank(item.getMyRank());
                        // Updates the pinned row only when an adapter exists and the pinned
                        // section was built; errors leave the row unchanged.
                        if(adapter!=null && myItemPosition>=0){
                            adapter.getItem(myItemPosition).setRank(dubbingStatistics.getTotalRank());
                            adapter.notifyItemChanged(myItemPosition);
                        }
                    }
                }

                @Override
                public void onError(HttpErrorItem err) {
                }
            });
        }
    }
}
