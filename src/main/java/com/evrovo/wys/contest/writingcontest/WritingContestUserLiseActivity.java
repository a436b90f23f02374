/*
 * Lists the entries of a writing contest for one grade, with pull-to-refresh, paged loading,
 * liking, sharing the user's own entry and one-time guide overlays. WritingContestUserPresenter
 * loads the data. showUserList builds a new adapter for each full list and showMoreUserList
 * appends later pages to it. Like state lives in the adapter items and is patched in place from
 * three places: a tap in the list, a broadcast from WritingPhotoShowActivity, and onLikeCancelled.
 * Each of these also updates the twin row (position 0 or getMyItemPosition()). gradeId and keyword
 * go into every reload, so refresh and paging repeat the current search.
 */
package com.evrovo.wys.contest.writingcontest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.ShareDialog;
import com.evrovo.wys.contest.adapter.WritingContestAdapter2;
import com.evrovo.wys.contest.presenter.WritingContestUserPresenter;
import com.evrovo.wys.contest.view.WritingContestUserView;
import com.evrovo.wys.contest.module.bean.WritingContestUserItem;
import com.evrovo.wys.dubbing.DubbingContactInfoDialog;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.EncodeUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.GuideView;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for WritingContestUserPresenter. The presenter answers through showUserList,
 * showMoreUserList, onLikeCancelled and onShareSuccess.
 */
public class WritingContestUserLiseActivity extends BaseActivity<WritingContestUserPresenter> implements WritingContestUserView
{

    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WritingContestAdapter2 adapter;

    private ShareDialog shareDialog;

    private WritingContestAdapter2.ItemActionListener itemListener;

    private BroadcastReceiver likeReceiver;

    /**
     * Read from the launching intent in initData and passed to every presenter call, share request
     * and child screen.
     */
    private String gradeId;
    /**
     * Starts empty, so the first load and any refresh before a search apply no filter. onSearch
     * replaces it, and refresh and load-more then reuse it.
     */
    private String keyword = "";
    private String title;
    /**
     * Copied from the last showUserList call and forwarded unchanged to
     * WritingContestPhotoSubmitActivity.
     */
    private boolean canSubmit;
    /**
     * The user's own entry from the last showUserList call. onShareClicked builds the share text
     * and image parameter from it, so sharing relies on a list having arrived first.
     */
    private WritingContestUserItem myItem;

    /**
     * Kept as fields so that each guide's own click listener can hide it.
     */
    private GuideView shareGuide, searchGuide, checkWorksGuide;
    /**
     * Rows found in the laid-out list that the share and search guides point at.
     */
    private View rankImageView, searchView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_contest_user_list;
    }

    @Override
    protected void initView()
    {
        setToolBarTitle("湘少杯小学生书写比赛");
        getButton(R.id.btn_join).setOnClickListener(this);
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Without an item animator, the many notifyItemChanged calls made for like updates redraw
        // a row in place instead of cross-fading it.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        // Created here so that mPresenter exists before initData issues the first load.
        mPresenter = new WritingContestUserPresenter(this, UserSession.getUserId());
        likeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // The position is the one WritingPhotoShowActivity was started with in
                // onPhotoClicked and echoes back in its broadcast. The isLike check stops a second
                // increment when the row already shows the like.
                int position = intent.getIntExtra("position", -1);
                WritingContestUserItem item = adapter.getItem(position);
                if (item != null && !item.isLike()) {
                    item.setLikesTimes(item.getLikesTimes() + 1);
                    item.setLike(true);
                    adapter.setItem(position, item);
                    adapter.notifyItemChanged(position);
                }
                // The entry at position 0 and the one at getMyItemPosition() show the same work; keep both in sync
                int pos = adapter.getMyItemPosition();
                // The mirror checks run even if the first update was skipped. Each one tests its
                // own row's isLike, so no row is counted twice.
                if (position == 0) {
                    WritingContestUserItem me = adapter.getItem(pos);
                    if (me != null && !me.isLike()) {
                        me.setLikesTimes(me.getLikesTimes() + 1);
                        me.setLike(true);
                        adapter.setItem(pos, me);
                        adapter.notifyItemChanged(pos);
                    }
                }
                if (position == pos) {
                    WritingContestUserItem rank = adapter.getItem(0);
                    if (rank != null && !rank.isLike()) {
                        rank.setLikesTimes(rank.getLikesTimes() + 1);
                        rank.setLike(true);
                        adapter.setItem(0, rank);
                        adapter.notifyItemChanged(0);
                    }
                }
            }
        };
        // The receiver is registered here and unregistered in onDestroy, so it only updates rows
        // while this screen exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_REFRESH");
        registerReceiver(likeReceiver, intentFilter);
    }

    @Override
    protected void initData()
    {
        gradeId = getIntent().getStringExtra("gradeId");
        title = getIntent().getStringExtra("title");
        showLoading();
        // The first load uses no keyword. Its answer arrives in showUserList, which creates the
        // adapter the listeners below read from.
        mPresenter.loadUserList(gradeId, "");
        itemListener = new WritingContestAdapter2.ItemActionListener() {
            @Override
            public void onLikeClicked(int position)
            {
                WritingContestUserItem item = WritingContestUserLiseActivity.this.adapter.getItem(position);
                if (item != null && !item.isLike()) {
                    // The update is optimistic: the request goes out and the count is raised at
                    // once, and onLikeCancelled undoes it. Example: position 0 shows 5 likes and
                    // the own item sits at position 3. A tap on row 0 makes it 6 and liked, then
                    // row 3 is raised by one and marked liked too.
                    WritingContestUserLiseActivity.this.mPresenter.doLike(position, item.getUserId(), gradeId);
                    item.setLikesTimes(item.getLikesTimes() + 1);
                    item.setLike(true);
                    WritingContestUserLiseActivity.this.adapter.setItem(position, item);
                    WritingContestUserLiseActivity.this.adapter.notifyItemChanged(position);
                }
                int pos = WritingContestUserLiseActivity.this.adapter.getMyItemPosition();
                if (position == 0) {
                    WritingContestUserItem me = WritingContestUserLiseActivity.this.adapter.getItem(pos);
                    if (me != null && !me.isLike()) {
                        me.setLikesTimes(me.getLikesTimes() + 1);
                        me.setLike(true);
                        WritingContestUserLiseActivity.this.adapter.setItem(pos, me);
                        WritingContestUserLiseActivity.this.adapter.notifyItemChanged(pos);
                    }
                }
                if (position == pos) {
                    WritingContestUserItem rank = WritingContestUserLiseActivity.this.adapter.getItem(0);
                    if (rank != null && !rank.isLike()) {
                        rank.setLikesTimes(rank.getLikesTimes() + 1);
                        rank.setLike(true);
                        WritingContestUserLiseActivity.this.adapter.setItem(0, rank);
                        WritingContestUserLiseActivity.this.adapter.notifyItemChanged(0);
                    }
                }
            }

            @Override
            public void onSearch(String keyword)
            {
                // Stored before the reload so that later refreshes and load-more pages keep the
                // same filter.
                WritingContestUserLiseActivity.this.keyword = keyword;
                WritingContestUserLiseActivity.this.mPresenter.loadUserList(gradeId, keyword);
            }

            @Override
            public void onPhotoClicked(int position)
            {
                WritingContestUserItem item = WritingContestUserLiseActivity.this.adapter.getItem(position);
                // The position travels with the intent so the photo screen's like broadcast can
                // find this row again. Request code 0 is shared by every screen launched here.
                Intent intent = WritingPhotoShowActivity.newIntent(WritingContestUserLiseActivity.this, item.getGradeId(), item.getUserId(), item.getUserName(), position, item.isLike(), item.getLikesTimes());
                startActivityForResult(intent, 0);
            }

            @Override
            public void onShareClicked()
            {
                // The entrant name comes from the session user. The image file and the
                // double-encoded name plus grade title come from myItem.
                shareDialog = ShareDialog.newInstanceWithListener("湘少杯·小学生英语书写大赛",
                        "参赛人：" + UserSession.getUser().getName() + "\n快来为我点赞吧！",
                        "http://res.example//writing.html?img="
                                + myItem.getImageFile() + "&name=" + EncodeUtils.encode(EncodeUtils.encode(myItem.getUserName() + "（" + title +"）")), "", new IUiListener() {
                    @Override
                    public void onComplete(Object o)
                    {
                        // Only a completed share is reported to the presenter. Errors and cancels
                        // change nothing, so the share count moves only on onComplete.
                        WritingContestUserLiseActivity.this.mPresenter.addShareTimes(UserSession.getUserId(), gradeId);
                    }

                    @Override
                    public void onError(UiError uiError)
                    {

                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
                // The dialog is kept in shareDialog so that onActivityResult can pass results on
                // to it.
                shareDialog.showDialog(WritingContestUserLiseActivity.this, shareDialog);
            }
        };
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // The reload waits 500 ms and is skipped if the activity is finishing. Its result
                // goes to showUserList, which replaces the adapter and so resets any pages already
                // loaded.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (!isFinishing()) {
                            mPresenter.loadUserList(gradeId, keyword);
                        }
                    }
                }, 500);

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.btn_join:
                // The join button opens the contact-info dialog for this grade. The 1 is passed
                // through as given.
                DubbingContactInfoDialog.show(this, gradeId, 1);
                break;
        }
    }

    @Override
    public void onItemClicked(int position)
    {

    }

    @Override
    public void onLikeCancelled(int position)
    {
        // Reverses the optimistic like made in onLikeCancelled's counterpart, onLikeClicked.
        // Example: a row at 6 and liked goes back to 5 and not liked. The row at the given
        // position is lowered without checking isLike. The twin row is lowered only while it still
        // shows the like.
        WritingContestUserItem item = adapter.getItem(position);
        item.setLikesTimes(item.getLikesTimes() - 1);
        item.setLike(false);
        adapter.setItem(position, item);
        adapter.notifyItemChanged(position);
        int pos = adapter.getMyItemPosition();
        if (position == 0) {
            WritingContestUserItem me = adapter.getItem(pos);
            if (me != null && me.isLike()) {
                me.setLikesTimes(me.getLikesTimes() - 1);
                me.setLike(false);
                adapter.setItem(pos, me);
                adapter.notifyItemChanged(pos);
            }
        }
        if (position == pos) {
            WritingContestUserItem rank = adapter.getItem(0);
            if (rank != null && rank.isLike()) {
                rank.setLikesTimes(rank.getLikesTimes() - 1);
                rank.setLike(false);
                adapter.setItem(0, rank);
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void showUserList(WritingContestUserItem item, int sum, List<WritingContestUserItem> list, boolean canSubmit)
    {
        hideLoading();
        pullDownView.setRefreshing(false);
        // A null or empty result is replaced by an empty list so the adapter still builds, and
        // load-more is turned off.
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
            pullDownView.setOnLoadListener(null);
        }
        else if (list.size() >= 20) {
            pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad()
                {
                    // Before asking for the next page, the list is refreshed and scrolled to its
                    // last row. This is posted so it runs after any layout pass in progress.
                    if (adapter != null && (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !recyclerView.isComputingLayout())) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                adapter.notifyDataSetChanged();
                                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            }
                        });
                    }

                    // Fetches the next page after 500 ms unless the activity is finishing. The
                    // result is appended in showMoreUserList.
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            if (!isFinishing()) {
                                mPresenter.loadMoreUserList(gradeId, keyword);
                            }
                        }
                    }, 500);
                }
            });
        }
        else {
            pullDownView.setOnLoadListener(null);
        }
        myItem = item;
        this.canSubmit = canSubmit;
        // A new adapter is built for every full list. It gets the current keyword and the viewer's
        // id, and the old adapter's state is dropped.
        adapter = new WritingContestAdapter2(this, list, item, sum, itemListener, keyword, UserSession.getUserId());
        recyclerView.setAdapter(adapter);

        // Show the one-time guides once the list items are laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ToastUtils.getBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_USER_RANK_IMAGE", false)) {
                    return;
                }
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItemViewType(i) == 0) {
                        View view = layoutManager.findViewByPosition(i);
                        if (view != null) {
                            rankImageView = view.findViewById(R.id.dubbing_user_rank_image);
                            ToastUtils.putBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_USER_RANK_IMAGE", true);
                            showShareGuide();
                            return;
                        }
                    }
                    else if (adapter.getItemViewType(i) == 1) {
                        View view = layoutManager.findViewByPosition(i);
                        if (view != null) {
                            searchView = view.findViewById(R.id.dubbing_searchview);
                            if (!ToastUtils.getBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW", false)) {
                                ToastUtils.putBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW", true);
                                showSearchGuide();
                            }
                            return;
                        }
                    }
                }
            }
        }, 300);
    }

    private void showShareGuide()
    {
        // Builds the guide body: an arrow image flipped on its X axis with a caption below it,
        // placed at the lower right of the rank image and shifted 20 dp left.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.arrow);
        imageView.setRotationX(180);
        TextView textView = new TextView(this);
        textView.setText("点击分享");
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        shareGuide = GuideView.Builder.newInstance(this)
                .setTargetView(rankImageView)
                .setCustomGuideView(linearLayout)
                .setDirection(GuideView.Direction.RIGHT_BOTTOM)
                .setOffset(ToastUtils.dip2px(this, -20), 0)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnGuideClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        // Tapping the share guide hides it and moves on to the search guide. This
                        // uses the first laid-out type 1 row and respects the search-view flag, so
                        // the search guide still appears at most once.
                        shareGuide.hide();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.getItemViewType(i) == 1) {
                                View view = layoutManager.findViewByPosition(i);
                                if (view != null) {
                                    searchView = view.findViewById(R.id.dubbing_searchview);
                                    if (!ToastUtils.getBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW", false)) {
                                        ToastUtils.putBoolean(WritingContestUserLiseActivity.this, "WRITING_CONTEST_SEARCH_VIEW", true);
                                        showSearchGuide();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                })
                .build();
        shareGuide.show();
    }

    private void showSearchGuide()
    {
        // The search guide is a single image placed to the right of the search view, 20 dp lower.
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.content_search);
        searchGuide = GuideView.Builder.newInstance(this)
                .setTargetView(searchView)
                .setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.RIGHT)
                .setOffset(0, ToastUtils.dip2px(this, 20))
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnGuideClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        // Tapping it hides it and points the works guide at the head image of the
                        // first laid-out type 2 row. No flag is stored for that last guide. It
                        // appears only after the search guide, which is itself shown once.
                        searchGuide.hide();
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.getItemViewType(i) == 2) {
                                View view = layoutManager.findViewByPosition(i);
                                if (view != null) {
                                    View rankView = view.findViewById(R.id.dubbing_user_list_headimg);
                                    showCheckWorksGuide(rankView);
                                    return;
                                }
                            }
                        }
                    }
                })
                .build();
        searchGuide.show();
    }

    private void showCheckWorksGuide(View view)
    {
        // The last guide in the chain sits at the lower left of the given view, shifted 60 dp left
        // and 20 dp up. Tapping it only hides it.
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.contest_check_works);
        checkWorksGuide = GuideView.Builder.newInstance(this).setTargetView(view)
                .setCustomGuideView(imageView)
                .setDirection(GuideView.Direction.LEFT_BOTTOM)
                .setOffset(ToastUtils.dip2px(this, -60),ToastUtils.dip2px(this, -20))
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(ContextCompat.getColor(this, R.color.colorTranslucent_black2))
                .setOnGuideClickListener(new GuideView.GuideViewListener() {
                    @Override
                    public void onClickedGuideView() {
                        checkWorksGuide.hide();
                    }
                })
                .build();
        checkWorksGuide.show();
    }

    @Override
    public void showMoreUserList(List<WritingContestUserItem> list)
    {
        // The loading spinner is stopped before the page is checked, so it also stops on an empty
        // page.
        pullDownView.setLoading(false);
        // Each entry in the page is appended to the current adapter, followed by one full refresh.
        // An empty page ends paging for this list and tells the user everything has loaded.
        if (list.size() > 0) {
            for (WritingContestUserItem item : list) {
                adapter.addItem(item);
            }
            adapter.notifyDataSetChanged();
        }
        else {
            pullDownView.setOnLoadListener(null);
            ToastUtils.showToast(this, "已加载全部内容~");
        }
    }

    @Override
    public void onShareSuccess()
    {
        // Raises the share count shown on the adapter's own item and redraws row 0. It is skipped
        // while finishing or when the adapter has no own item.
        if (!isFinishing() && adapter.myItem != null) {
            adapter.myItem.setShareTimes(adapter.myItem.getShareTimes() + 1);
            adapter.notifyItemChanged(0);
        }
    }

    public void startPhotoSubmit()
    {
        // Uses request code 0, like the photo screen, so onActivityResult tells the screens apart
        // only by result code.
        startActivityForResult(WritingContestPhotoSubmitActivity.newIntent(this, gradeId, myItem, canSubmit), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 2 reloads the list with the current keyword. Every other result goes to
        // shareDialog, if one was created, so its IUiListener can receive the share outcome.
        switch (resultCode) {
            case 2:
                mPresenter.loadUserList(gradeId, keyword);
                break;
            default:
                if (shareDialog != null) {
                    shareDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in initView.
        if (likeReceiver != null)
            unregisterReceiver(likeReceiver);
        super.onDestroy();
    }
}
