/*
 * Shows the replies to one news article and lets the user post a new one. initView reads the
 * article from the launching intent, builds the presenter around it and wires pull-to-refresh,
 * load-more and the submit button to presenter calls. The presenter answers through the
 * NewsReplyListView methods: showReplies replaces the whole adapter with a first page,
 * appendReplies adds later pages at the end, and hideLoading also stops both pull indicators.
 */
package com.evrovo.wys.news.replyList;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.news.NewsListItem;

import java.util.List;

public class NewsReplyListActivity extends BaseActivity<NewsReplyPresenter> implements NewsReplyListView {

    private PullDownListView pullDownListView;
    private MyRecyclerView recyclerView;
    private NewsReplyAdapter replyAdapter;
    private NewsListItem newsItem;//评论文章entity信息

    private EditText replyText;//回复EditText
    private Button submitButton;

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
        // The extra must hold a NewsListItem under the key "item"; the presenter reads its id for
        // every reply request, so a missing extra leaves it with a null article.
        newsItem = (NewsListItem) super.getIntent().getSerializableExtra("item");

        setToolBarTitle("\u8bc4\u8bba");

        // Built before the listeners below, because they call it.
        mPresenter = new NewsReplyPresenter(this, newsItem);
        pullDownListView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = getMyRecyclerView(R.id.recyclerview);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        addListEmpty(recyclerView, (FrameLayout) $(R.id.frameLauout));

        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second and then reloads page 1 through initData; the refresh spinner
                // stays on until showReplies or hideLoading turns it off.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                }, 1000);
            }
        });

        pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener() {
            @Override
            public void onLoad() {
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks the presenter for the next page; its items come back through
                        // appendReplies.
                        mPresenter.loadMoreReplies();
                    }
                }, 1000);
            }
        });

        replyText = (EditText) findViewById(R.id.news_reply_text);
        submitButton = (Button) findViewById(R.id.news_reply_btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw text; the presenter rejects an empty string and encodes anything
                // else before sending.
                mPresenter.submitReply(UserSession.getUserId(), replyText.getText().toString());
            }
        });

        showLoading();
    }

    @Override
    protected void initData() {
        mPresenter.loadReplies();
    }

    @Override
    public void onSubmitSuccess() {
        // After a successful post the input box is cleared and the list is reloaded from page 1.
        replyText.setText("");
        ToastUtils.showToast(this, "\u63d0\u4ea4\u6210\u529f");
        initData();
    }

    @Override
    public void showReplies(List<NewsReplyItem> items) {
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);
        // A new adapter is built for every first page, so pages loaded earlier are discarded
        // rather than merged.
        replyAdapter = new NewsReplyAdapter(NewsReplyListActivity.this, items);
        replyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping any reply hides the soft keyboard that the reply box opened.
                imm.hideSoftInputFromWindow(replyText.getWindowToken(),0);
            }
        });
        recyclerView.setAdapter(replyAdapter);
    }

    @Override
    public void appendReplies(List<NewsReplyItem> items) {
        pullDownListView.setLoading(false);

        // Later pages are added only after showReplies has created the adapter; items that arrive
        // before that are dropped.
        if (replyAdapter != null) {

            for(int i=0; i<items.size(); i++){
                // Each item goes to index getItemCount(), the current end, so the page keeps its
                // server order.
                replyAdapter.add(replyAdapter.getItemCount(), items.get(i));
            }
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);
    }
}
