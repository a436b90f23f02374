/*
 * Shows the comments on one user's contest work and lets the current user post a new one.
 * NewsReplyPresenter does the loading and submitting, and calls back into showReplies,
 * appendReplies and onSubmitSuccess through the view interface. Pull-to-refresh and a successful
 * post both reload the first page through initData. Loading more pages is possible only after a
 * first page of at least 20 items, and stops once a page comes back empty.
 */
package com.evrovo.wys.contest.writingcontest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.contest.adapter.WritingContestAdapter;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.news.replyList.NewsReplyItem;
import com.evrovo.wys.news.replyList.NewsReplyListView;
import com.evrovo.wys.news.replyList.NewsReplyPresenter;

import java.util.List;

public class WritingContestReplyActivity extends BaseActivity<NewsReplyPresenter> implements NewsReplyListView{

    /**
     * puserId names the user whose work is being commented on, and gradeId names the contest
     * grade, and both are read back in initView.
     */
    public static Intent newIntent(Context context, String gradeId,String puserId) {
        Intent intent = new Intent(context,WritingContestReplyActivity.class);
        intent.putExtra("puserId", puserId);
        intent.putExtra("gradeId", gradeId);
        return intent;
    }


    private PullDownListView listView;

    private MyRecyclerView recyclerView;

    private WritingContestAdapter adapter;


    private EditText replyEditText;

    private Button submitButton;

    private String replyToUserId;//对这个人的作品进行评论

    private String gradeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_reply_list;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initView() {

        Intent intent = super.getIntent();

        replyToUserId = intent.getStringExtra("puserId");
        gradeId = intent.getStringExtra("gradeId");

        setToolBarTitle("评论");

        // Built here from the current user, the work owner and the grade, and initData and both
        // click handlers call into it.
        mPresenter = new NewsReplyPresenter(this, UserSession.getUserId(),replyToUserId,gradeId);

        listView = (PullDownListView) findViewById(R.id.pull_down_view);

        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        addListEmpty(recyclerView, (FrameLayout) $(R.id.frameLauout));
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second before reloading the first page, and initData reuses the same
                // presenter call as the first load.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        });

        replyEditText = (EditText) findViewById(R.id.news_reply_text);
        submitButton = (Button) findViewById(R.id.news_reply_btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = replyEditText.getText().toString();

                // The text is passed on as typed, and any validation is left to the presenter.
                mPresenter.submitEvaluate(replyToUserId, gradeId, content);

            }
        });

        showLoading();
    }

    @Override
    protected void initData() {
        mPresenter.loadEvaluates();
    }

    @Override
    public void onSubmitSuccess() {

        replyEditText.setText("");
        ToastUtils.showToast(this, "提交成功");

        // Reloads the first page, so the new comment appears through showReplies.
        initData();
    }

    @Override
    public void showReplies(List<NewsReplyItem> items) {


        listView.setRefreshing(false);
        listView.setLoading(false);

        // A new adapter is made on every first-page load, so a refresh replaces the list instead
        // of appending to it.
        adapter = new WritingContestAdapter(this, items);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
            }
        });

        recyclerView.setAdapter(adapter);

        // a full page means more replies may be loaded
        if (items != null && items.size() >= 20) {
            // Example: a first page of 20 items installs the load listener, while 15 items
            // installs none, so pulling up does nothing.
            listView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadMoreEvaluates();

                        }
                    }, 1000);

                }
            });
        }
    }

    @Override
    public void appendReplies(List<NewsReplyItem> items) {

        listView.setLoading(false);
        // An empty page, or appending before any first page has made an adapter, removes the load
        // listener so no further pages are requested.
        if (adapter == null || items == null || items.size() <= 0) {
            listView.setOnLoadListener(null);
            ToastUtils.showToast(this, "已加载全部内容~");
        } else {
            for (int i = 0; i < items.size(); i++) {
                // Each item is inserted at the current end, keeping server order after the items
                // already shown.
                adapter.add(adapter.getItemCount(), items.get(i));
            }
        }
    }

    @Override
    public void hideLoading() {
        // Also stops both pull indicators, so a failed request does not leave the refresh or load
        // spinner running.
        super.hideLoading();
        listView.setRefreshing(false);
        listView.setLoading(false);
    }
}
