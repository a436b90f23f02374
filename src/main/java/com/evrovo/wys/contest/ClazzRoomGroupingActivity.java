/*
 * Shows the groups of one contest. It loads the full contest list through ContestPresenter, picks
 * the contest whose id came in the intent, and lists that contest's groups. A tap opens the
 * group's entries in WritingContestUserLiseActivity with the group id and title. The ContestView
 * callbacks drive the flow: onContestLoaded on success and onContestError on failure, and both
 * clear the loading indicator.
 */
package com.evrovo.wys.contest;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.contest.module.bean.ContestItemBean;
import com.evrovo.wys.contest.presenter.ContestPresenter;
import com.evrovo.wys.contest.view.ContestView;
import com.evrovo.wys.contest.writingcontest.WritingContestUserLiseActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.find.ContestAdapter;

import java.util.List;

/**
 * 比赛分组：列出一个比赛的组别，点组别进入该组的参赛作品
 */
public class ClazzRoomGroupingActivity extends BaseActivity<ContestPresenter> implements ContestView {

    private String contestId;
    private MyRecyclerView recyclerView;

    /**
     * The contest id travels under the key "id", which initView reads back.
     */
    public static Intent newIntent(Context context, String contestId) {
        Intent intent = new Intent(context, ClazzRoomGroupingActivity.class);
        intent.putExtra("id", contestId);
        return intent;
    }

    /**
     * Builds the same intent as newIntent, so either factory can be used.
     */
    public static Intent createIntent(Context context, String contestId) {
        return newIntent(context, contestId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected void initView() {
        // Read before initData runs, because onContestLoaded matches entries against it.
        contestId = getIntent().getStringExtra("id");
        mPresenter = new ContestPresenter(this);
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        showLoading();
        // Fetches every contest; onContestLoaded then picks out the one for this screen.
        mPresenter.loadContestList();
    }

    @Override
    public void onContestLoaded(List<ContestItemBean> list) {
        hideLoading();
        // The first match wins. A contest with the right id but null groups is skipped, so when
        // nothing qualifies the user gets the no-groups toast and an empty list.
        for (ContestItemBean contest : list) {
            if (contest.getId().equals(contestId) && contest.getGroups() != null) {
                setToolBarTitle(contest.getTitle());
                showGroups(contest.getGroups());
                return;
            }
        }
        showToast("暂无分组");
    }

    private void showGroups(final List<ContestItemBean> groups) {
        // Groups are ContestItemBean objects too, so the contest list adapter renders them.
        ContestAdapter adapter = new ContestAdapter(this, groups);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(ClazzRoomGroupingActivity.this, WritingContestUserLiseActivity.class);
                // gradeId and title are the extras the entry list screen is opened with; the
                // group's id is sent as gradeId.
                intent.putExtra("gradeId", groups.get(position).getId());
                intent.putExtra("title", groups.get(position).getTitle());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onContestError(HttpErrorItem item) {
        // Hides the loading indicator before showing the error, so it does not stay up after a
        // failed load.
        hideLoading();
        showToast(item.getMsg());
    }
}
