/*
 * Shows one dubbing picture set with a list of user dubbings, run through a DubbingPresenter that
 * calls back into this activity as its view. Loading is chained: initData loads the pictures,
 * onPicturesLoaded then loads the first user list, onUserListLoaded builds the adapter and enables
 * pull-to-load, and onMoreUsersLoaded appends further pages. Row actions from the adapter (like,
 * comment, details, share, filter) go back to the presenter or open other screens. The current
 * filter is kept in a field, so that refresh, load-more and reloads after a returning screen all
 * query with the same filter.
 */
package com.evrovo.wys.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.ShareDialog;
import com.evrovo.wys.dubbing.model.DubbingPresenter;
import com.evrovo.wys.dubbing.model.DubbingView;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinPictureItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserAudioItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinUserItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.point.model.PointRuleEnum;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class DubbingdActivity extends BaseActivity<DubbingPresenter> implements DubbingView{

    ShareDialog shareDialog;
    private PullDownListView refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DubbingDetailAdapter adapter;
    private DubbingDetailAdapter.OnItemActionListener itemListener;

    private Button originalButton;
    private Button userListButton;

    private KanTuPeiYinListItem dubbingItem;
    private List<KanTuPeiYinPictureItem> pictures;

    private boolean showOriginal;
    /**
     * Request code 0 is used for the details screen, the comment screen and the contact dialog,
     * and only this code triggers a list reload in onActivityResult; requestComments is declared
     * but no call here passes it.
     */
    private final int requestOriginal = 0;
    private final int requestComments = 1;

    /**
     * Starts empty and is replaced by onFilter; every loadUserList and loadMoreUsers call passes
     * it.
     */
    private String filter="";
    /**
     * Stores the item under the key "item", which initView reads back with getParcelableExtra.
     */
    public static Intent newIntent(Context context, KanTuPeiYinListItem item){
        Intent intent = new Intent(context,DubbingdActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("item",item);
        intent.putExtras(args);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dubbing;
    }

    @Override
    protected void initView() {

        dubbingItem = getIntent().getParcelableExtra("item");
        setToolBarTitle(dubbingItem.getName());
        // Every later load goes through this presenter, so initData must run only after initView
        // has created it and read dubbingItem.
        mPresenter = new DubbingPresenter(UserSession.getUserId(),this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged rebinds a row in place without a change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        refreshLayout = (PullDownListView) findViewById(R.id.pull_down_view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before reloading the first page, and does not start the load if the
                // activity is already finishing.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing())
                            mPresenter.loadUserList(dubbingItem.getId(),filter);
                    }
                }, 500);
            }
        });

        initButtons();
    }

    @Override
    protected void initData() {
        mPresenter.loadPictures(dubbingItem.getId());
    }

    private void initButtons() {
        originalButton = (Button) findViewById(R.id.dubbed_user_original_btn);
        originalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = DubbingDetailsActivity.newIntent(DubbingdActivity.this,true,true,dubbingItem,pictures,null);
                startActivityForResult(intent,requestOriginal);
            }
        });
        userListButton = (Button) findViewById(R.id.dubbed_user_list_btn);
        // The user-list button is made visible only if the network is available when the screen
        // starts; otherwise it keeps the visibility set in the layout.
        if(ToastUtils.isNetworkAvailable(this)){
            userListButton.setVisibility(View.VISIBLE);
        }
        userListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Competition items go through the contact-info dialog with request code 0; other
                // items open the details screen directly through openDetails.
                if(dubbingItem.isCompetition()){
                    DubbingContactInfoDialog.showForDubbing(DubbingdActivity.this, dubbingItem,requestOriginal);
                }else
                    openDetails();
            }
        });
        itemListener = new DubbingDetailAdapter.OnItemActionListener() {
            @Override
            public void onLike(int position) {
                KanTuPeiYinUserItem item = adapter.getItem(position);
                // The like is shown at once, before the presenter's request finishes;
                // onUnlikeSuccess is the callback that can undo it.
                if (item != null && !item.isLike()) {
                    mPresenter.likeUser(position,item.getUserId(),dubbingItem.getId());

                    item.setLikesTimes(item.getLikesTimes() + 1);
                    item.setLike(true);
                    adapter.setItem(position,item);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onComment(int position) {
                KanTuPeiYinUserItem item = adapter.getItem(position);
                Intent intent = DubbingCommentsActivity.newIntent(DubbingdActivity.this,dubbingItem,item,position);
                // The comment screen uses the same request code 0, so returning with RESULT_OK and
                // an intent reloads the whole list.
                startActivityForResult(intent,requestOriginal);
            }

            @Override
            public void onDetail(int position) {
                KanTuPeiYinUserItem item = adapter.getItem(position);
                Intent intent = DubbingDetailsActivity.newIntent(DubbingdActivity.this, true, false,dubbingItem, pictures,item);
                startActivityForResult(intent,requestOriginal);
            }

            @Override
            public void onShare() {
                // Only a completed share earns points and reports the share through the presenter;
                // errors and cancellations are ignored.
                shareDialog = ShareDialog.newInstanceWithListener(dubbingItem.getName(), "配音人：" + UserSession.getUser().getName() + "\n快来为我点赞吧！",
                        "http://res.dubbing.example//dubbing.html?dubbingId=" + dubbingItem.getDubbingId() + "&userId=" + UserSession.getUserId(), dubbingItem.getCoverImage(), new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                                updatePoint(PointRuleEnum.eFinishPictureBookShare);
                                mPresenter.shareDubbing(UserSession.getUserId(), dubbingItem.getDubbingId());
                            }

                            @Override
                            public void onError(UiError uiError) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                shareDialog.showDialog(DubbingdActivity.this, shareDialog);
            }

            @Override
            public void onFilter(String filter) {
                // The new filter is stored first, so that the later refresh and load-more calls
                // keep it.
                DubbingdActivity.this.filter = filter;
                mPresenter.loadUserList(dubbingItem.getId(),DubbingdActivity.this.filter);
            }
        };

    }

    @Override
    public void onPicturesLoaded(boolean show,List<KanTuPeiYinPictureItem> items) {
        pictures = items;
        showOriginal = show;
        if(show){
            originalButton.setVisibility(View.VISIBLE);
        }
        LoadingHelper.show(this);
        mPresenter.loadUserList(dubbingItem.getId(),filter);
    }

    @Override
    public void onUserListLoaded(KanTuPeiYinUserItem myItem,int myPosition,List<KanTuPeiYinUserItem> items) {
        refreshLayout.setRefreshing(false);
        List<KanTuPeiYinUserItem> otherItems = items;
        if(otherItems==null||otherItems.size()==0){
            otherItems = new ArrayList<>();
            refreshLayout.setOnLoadListener(null);
        }else
            refreshLayout.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoadMore() {
                    // Before fetching, the list is redrawn and scrolled to its last row on the
                    // next frame.
                    if (adapter != null) {
                            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !recyclerView.isComputingLayout()) {
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                                    }
                                });
                            }
                    }
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After a 500 ms delay the next page is requested, unless the activity
                            // is finishing.
                            if (!isFinishing())
                                mPresenter.loadMoreUsers(dubbingItem.getId(), filter);

                        }
                    }, 500);
                }
            });
        adapter = new DubbingDetailAdapter(this, dubbingItem,otherItems,myItem,myPosition,itemListener,filter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onMoreUsersLoaded(List<KanTuPeiYinUserItem> items) {
        refreshLayout.setLoading(false);
        if(items.size()>0){
            for (KanTuPeiYinUserItem item : items){
                adapter.addItem(item);
            }
            adapter.notifyDataSetChanged();
        }else{
            refreshLayout.setOnLoadListener(null);
            ToastUtils.showToast(DubbingdActivity.this,"已加载全部内容~");
        }
    }



    @Override
    public void onLikeSuccess(int otherPosition) {
        updatePoint(PointRuleEnum.eLike);
    }

    @Override
    public void onUnlikeSuccess(int otherPosition) {
        KanTuPeiYinUserItem item = adapter.getItem(otherPosition);

        item.setLikesTimes(item.getLikesTimes() - 1);
        item.setLike(false);
        adapter.setItem(otherPosition,item);
        adapter.notifyItemChanged(otherPosition);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onAudioListLoaded(boolean isSelf, List<KanTuPeiYinUserAudioItem> items) {

    }

    @Override
    public void onCommentPosted(int position,String time,String content) {

    }

    @Override
    public void onShareSuccess() {
        // Adds one share to the header item, if the adapter has one, and redraws only adapter
        // position 1. The isFinishing check skips the update once the screen is closing.
        if(!isFinishing()&&adapter.headerItem!=null){
            adapter.headerItem.setShareTimes(adapter.headerItem.getShareTimes()+1);
            adapter.notifyItemChanged(1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Matches the request code: code 0 reloads the list only for RESULT_OK with an intent, and
        // any other code goes to the share dialog if one has been created.
        switch (requestCode){
            case requestOriginal:
                if(resultCode==RESULT_OK&&data!=null){
                    //刷新页面
                    mPresenter.loadUserList(dubbingItem.getId(),filter);
                }
                break;
            default:
                if(shareDialog!=null)
                    shareDialog.onActivityResult(requestCode,resultCode,data);
                break;
        }
    }
    public void openDetails() {
        // The literal 0 is the same value as requestOriginal, so a RESULT_OK return from this
        // screen also reloads the list.
        startActivityForResult(DubbingDetailsActivity.newIntent(this, false,false, dubbingItem, pictures, null),0);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }
}
