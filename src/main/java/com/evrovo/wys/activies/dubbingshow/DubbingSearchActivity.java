/*
 * Searches the entries of one activity by keyword and lists them, letting the user vote for an
 * entry or open it for playback. The activity info and the ids already liked arrive through the
 * intent built by createIntent. The search box and button set keyword and call search,
 * pull-to-refresh runs search again, and load-more asks the presenter for the next page. Both
 * requests end in showResults, which rebuilds the adapter when the presenter's page index is 1 and
 * appends rows otherwise. Tapped rows feed vote or openDubbingShow, and the fields divisionId,
 * activityId, userId and statisticsId carry the chosen row into openDubbingShow and its retry
 * dialog.
 */
package com.evrovo.wys.activies.dubbingshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.activies.dubbingshow.adapter.DubbingListAdapter;
import com.evrovo.wys.activies.dubbingshow.bean.DubbingListItem;
import com.evrovo.wys.activies.dubbingshow.model.DubbingShowBean;
import com.evrovo.wys.activies.dubbingshow.model.DubbingPresenter;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityDivisionItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.ActivityInfoItem;
import com.evrovo.wys.activies.dubbingshow.model.bean.DubbingUserActivityListItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpCallback2;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerTipsItem;
import com.evrovo.wys.framework.widget.rview.MRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.framework.widget.rview.OnItemActionListener;
import com.evrovo.wys.framework.widget.rview.RecyclerViewListener;
import com.evrovo.wys.message.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 配音精选作品的搜索
 */

public class DubbingSearchActivity extends BaseActivity<DubbingPresenter> {





    /**
     * Puts the activity under "item" and the liked ids under "list", the keys initView reads back.
     * The liked ids are cast to ArrayList before going into the bundle, so callers must pass an
     * ArrayList or null.
     */
    public static Intent createIntent(Context context , ActivityInfoItem activityInfoItem, List<String> likedIds){
        Intent intent = new Intent(context,DubbingSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item",activityInfoItem);
        bundle.putStringArrayList("list", (ArrayList<String>) likedIds);
        intent.putExtras(bundle);
        return  intent;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dubbing_search_activity;
    }
    /**
     * May be null when the caller passed no list; vote creates it on first use.
     */
    List<String> likedIds;
    ActivityInfoItem activityInfo;
    @Override
    protected void initView() {

        likedIds = getIntent().getStringArrayListExtra("list");
        activityInfo =getIntent().getParcelableExtra("item");

        searchEdit = getEditText(R.id.search_tv);
        searchBtn = getTextView(R.id.search_btn);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if(actionId  == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // The keyboard path is not gated by the button's enabled state, so an empty
                    // box searches with an empty keyword, which showResults treats as the ranked
                    // listing.
                    keyword =searchEdit.getText().toString();
                    search();
                    handled = true;
                }


                return handled;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the search button enabled only while the box holds text.
                if(!TextUtils.isEmpty(s)){
                    searchBtn.setEnabled(true);

                }else {
                    searchBtn.setEnabled(false);


                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchBtn.setOnClickListener(this);
        $(R.id.back_iv).setOnClickListener(this);
        recyclerView  = getMRecyclerView(R.id.recyclerview);
        // Set before any listener can fire, since search, load-more, vote and openDubbingShow all
        // call through it.
        mPresenter = new DubbingPresenter(this);

        recyclerView.setItemAnimator(null);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {

                search();
            }

            @Override
            public void onLoadMore() {

                // Reuses the keyword from the last search rather than the current box text, so
                // later pages match the rows already shown.
                mPresenter.loadMoreUserList(activityInfo.getId(),keyword,"","", new HttpCallback2<DubbingUserActivityListItem>() {
                    @Override
                    public void onSuccess(DubbingUserActivityListItem dubbingUserActivityListItem, List<DubbingUserActivityListItem> arr, int totalPage, Object... object) {
                        showResults(arr);
                    }

                    @Override
                    public void onError(HttpErrorItem errorItem) {
                        recyclerView.showTips(MRecyclerView.getErrorTip().setBackgroundTranslucent(true).setTipsText(errorItem.getMsg()));

                    }
                });
            }

            @Override
            public void tipsClick(MRecyclerTipsItem errorItem) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.search_btn){
            keyword = searchEdit.getText().toString();

            search();
        }else if(v.getId() == R.id.back_iv){
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Changes only when a search is triggered, so editing the box alone does not affect load-more.
     */
    String keyword = "";
    /**
     * 搜索数据
     */
    private void search(){
        mPresenter.getUserList(activityInfo.getId(),keyword,"","", new HttpCallback2<DubbingUserActivityListItem>() {
            @Override
            public void onSuccess(DubbingUserActivityListItem dubbingUserActivityListItem, List<DubbingUserActivityListItem> arr, int totalPage, Object... object) {
                        showResults(arr);

            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                recyclerView.showTips(MRecyclerView.getErrorTip().setBackgroundTranslucent(true).setTipsText(errorItem.getMsg()));

            }
        });

    }


    /**
     * Running rank shared across pages, reset to 1 when a first page has results. With an empty
     * keyword, a first page of 10 rows gets ranks 1 to 10 and the next page continues from 11.
     */
    int rank = 1;
    /**
     * 显示搜索到的结果
     * @param arr
     */
    private void showResults(List<DubbingUserActivityListItem> arr){
        // Both the refresh and the load-more indicators are stopped, because this method serves
        // both paths.
        recyclerView.refreshComplete();
        recyclerView.setLoadMoreComplete();
        // A page index of 1 means a fresh result set, so the rows and the adapter are rebuilt from
        // scratch.
        if(mPresenter.getPage().getPageIndex() == 1){
            recyclerView.setShowNoMore(false);
            recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
            List<DubbingListItem> newList = new ArrayList<>();

            if(arr.isEmpty()){
                // An empty first page shows a single type 5 tip row instead of the list.
                newList.add(new DubbingListItem().setItemViewType(5).setTipsText("该用户不存在"));
            }else {
                rank = 1;
                // Rows are a type 3 head, entries of type 1 separated by type -1 dividers, and a
                // closing type 4 row. For 3 results that gives 3, 1, -1, 1, -1, 1, 4, which is 7
                // rows.
                newList.add(new DubbingListItem().setItemViewType(3));
                for (int i = 0 ; i < arr.size() ; i++){
                    if(i > 0){
                        newList.add( new DubbingListItem().setItemViewType(-1));
                    }

                    // Marks entries the user already voted for, using the ids from the intent plus
                    // any added by vote.
                    if(likedIds != null && likedIds.contains(arr.get(i).getId()))
                        arr.get(i).setLike(true);

                    // Ranks are only numbered for the unfiltered listing; keyword results keep
                    // whatever rank the server sent.
                    if(TextUtils.isEmpty(keyword)){

                        arr.get(i).setMyRank(rank);
                        rank++;
                    }
                    newList.add(new DubbingListItem().setItemViewType(1).setItem(arr.get(i)));
                }
                newList.add(new DubbingListItem().setItemViewType(4));

            }

            adapter = new DubbingListAdapter(this, newList, new OnItemActionListener() {
                @Override
                public void onItemAction(int position, int action) {

                    // Only type 1 entry rows react. Action 0 votes and action 2 opens the entry;
                    // any other action is ignored.
                    if(adapter.getItem(position) != null
                            && adapter.getItemViewType(position) == 1){
                        switch (action){
                            case 0:
                                vote(adapter.getItem(position).getItem().getId(),position);
                                break;
                            case 2:
                                // Stored in fields because openDubbingShow, and its retry from
                                // showLoadError, read them instead of taking arguments.
                                activityId = adapter.getItem(position).getItem().getActivityId();
                                divisionId = adapter.getItem(position).getItem().getDivisionId();
                                userId =  adapter.getItem(position).getItem().getUserId();

                                statisticsId  = adapter.getItem(position).getItem().getId();
                                openDubbingShow();
                                break;
                            default:
                                break;
                        }

                    }

                }
            });
            recyclerView.setAdapter(adapter);
        }else {
            // Marks the list as having a no-more footer for appended pages; setHasMore below
            // decides whether it applies.
            recyclerView.setShowNoMore(true);
            for(int i = 0; i < arr.size(); i++){

                if(likedIds != null && likedIds.contains(arr.get(i).getId()))
                    arr.get(i).setLike(true);

                if(TextUtils.isEmpty(keyword)){
                    arr.get(i).setMyRank(rank);
                    rank++;
                }

                // Appended rows go before the last adapter entry, so they stay above the
                // closing type 4 item. Later pages add no dividers.
                adapter.add(adapter.getItemCount()-1,new DubbingListItem().setItemViewType(1).setItem(arr.get(i)));
            }
        }

        // More pages remain while the current index is below the total, so page 2 of 3 allows
        // load-more and page 3 of 3 does not.
        recyclerView.setHasMore(mPresenter.getPage().getPageIndex() < mPresenter.getPage().getTotalPage());

    }

    /**
     * 投票
     * @param statisticsId
     */
    private void vote(String statisticsId, final int position){
        // The "0" argument is passed as-is. On success the row is updated locally rather than
        // reloaded: its vote count goes up by one and it is marked liked.
        mPresenter.vote(statisticsId, "0", new HttpCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean,List<Boolean> list, int totalPage, Object... object) {
                showToast("投票成功");
                // Result code 11 tells the calling screen that a vote happened.
                setResult(11);
                DubbingListItem dubbingListItem = adapter.getItem(position);

                dubbingListItem.getItem().setVoteNum(dubbingListItem.getItem().getVoteNum()+1);
                dubbingListItem.getItem().setLike(true);
                if(likedIds == null)
                    likedIds = new ArrayList<>();
                // Recording the id here keeps rows from later pages marked liked.
                likedIds.add(statisticsId);
                // Uses the position captured at tap time. Rows appended by load-more go before the
                // last row, so an earlier position still points at the same entry.
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                showToast(errorItem.getMsg());

            }

        });

    }


    /**
     * 打开配音
     */
    private void openDubbingShow(){
        showLoading();
        mPresenter.getDivisionList(divisionId, activityId, new HttpCallback2<ActivityDivisionItem>() {
            @Override
            public void onSuccess(ActivityDivisionItem activityDivisionItem,List<ActivityDivisionItem> list, int totalPage, Object... object) {

                // Only the first division returned is used; an empty or null list opens the error
                // dialog with its retry.
                if(list != null && list.size() > 0){
                    ActivityDivisionItem activityDivisionItem2 = list.get(0);
                    DubbingShowBean dubbingShowBean = new DubbingShowBean();
                    dubbingShowBean.setResourceId(activityDivisionItem2.getResourceId());
                    dubbingShowBean.setResourceAddress(activityDivisionItem2.getResourceAddress());
                    dubbingShowBean.setResourceName(activityDivisionItem2.getResourceName());
                    dubbingShowBean.setUpdateTime(activityDivisionItem2.getUpdateDate());
                    // The entry id and user id come from the row saved in onItemAction, not from
                    // the division.
                    dubbingShowBean.setStatisticsId(statisticsId);
                    dubbingShowBean.setUserId(userId);
                    Intent intent = DubbingShowNativeActivity.createIntent(DubbingSearchActivity.this,dubbingShowBean,false,true);

                    startActivity(intent);
                }else{
                    showLoadError( "获取数据为空");

                }


            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                showLoadError(errorItem.getMsg());

            }
        });
    }
    private String divisionId,activityId,userId,statisticsId;
    /**
     * 加载绘本下载信息失败
     * @param msg
     */
    private void showLoadError(String msg) {
        // The right button calls openDubbingShow again with the same saved fields. The left button
        // only closes the dialog.
        ConfirmDialog.show(this, "查询绘本资源失败", msg, "取消", "重新加载",
                new ConfirmDialog.ConfirmListener() {

                    @Override
                    public boolean onRightClick() {
                        openDubbingShow();
                        return true;
                    }

                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }


                });
    }


    MRecyclerView recyclerView;
    DubbingListAdapter adapter;
    EditText searchEdit;

    private TextView searchBtn;
}
