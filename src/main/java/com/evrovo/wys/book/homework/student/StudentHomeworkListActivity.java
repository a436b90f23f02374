/*
 * Shows a student's homework list, either current or history depending on the intent flag, and
 * sends taps to a detail or report screen. initData reads the flag, builds the presenter and
 * starts the first load; the presenter answers through showHomeworkList, showMoreHomework or
 * showError. Pull-to-refresh and the "REFRESH_LIST" broadcast both reload through the presenter,
 * choosing loadHistory or loadHomeworkList by that same flag. The server time that arrives with
 * the first batch is kept and used to hide items published after it and to block items past their
 * end time. Load-more is offered only for the current list when a full page arrived.
 */
package com.evrovo.wys.book.homework.student;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.model.HomeworkListModel;
import com.evrovo.wys.book.homework.presenter.HomeworkListPresenter;
import com.evrovo.wys.book.homework.presenter.HomeworkListView;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.book.homework.student.adapter.HomeworkListAdapter;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.me.clazz.ClazzManagementActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已发布作业列表
 */
public class StudentHomeworkListActivity extends BaseActivity implements HomeworkListView {

    private MyRecyclerView recyclerView;
    private List<HomeworkListItem> homeworkItems;
    private HomeworkListPresenter presenter;
    private HomeworkListAdapter adapter;
    private PullDownListView pullDownListView;
    /**
     * Set once in initData from the "isHistory" extra; every reload path branches on it to pick
     * loadHistory or loadHomeworkList.
     */
    private boolean isHistory;
    /**
     * Written only by showHomeworkList; showMoreHomework and the item click handler compare
     * against this value, so later pages are filtered with the first batch's time.
     */
    private long serverTime;
    private BroadcastReceiver refreshReceiver;

    /**
     * The flag is stored under the "isHistory" extra that initData reads, which falls back to
     * false when the extra is absent.
     */
    public static Intent createIntent(Context context, boolean isHistory) { 

        Intent intent = new Intent(context, StudentHomeworkListActivity.class);
        intent.putExtra("isHistory", isHistory);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_list;
    }

    @Override
    protected void initView() {
        // The loading indicator stays until showHomeworkList or showError calls hideLoading.
        showLoading();
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        pullDownListView = (PullDownListView) findViewById(R.id.pull_down_view);


    }

    @Override
    protected void initData() {
        isHistory = getIntent().getBooleanExtra("isHistory", false);

        // The empty-list text depends on the mode, so isHistory must be read before this call.
        addListEmpty(recyclerView, !isHistory ? "暂无班级作业" : "暂无作业历史", null);
        presenter = new HomeworkListPresenter(this, UserSession.getUserId(), null, isHistory);
        if (isHistory) {
            presenter.loadHistory();
        } else {
            presenter.loadHomeworkList();
        }
        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms before reloading; the refresh spinner is cleared later by
                // showHomeworkList or showError.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isHistory) {
                            presenter.loadHistory();
                        } else {
                            presenter.loadHomeworkList();
                        }
                    }
                }, 1000);
            }
        });
        // Paired with the unregister call in onDestroy.
        registerRefreshReceiver();

    }

    /**
     * Reached from showError when the error is "no_clazz". The dialog cannot be cancelled, so the
     * confirm button is the only way out: it opens class management and finishes this activity.
     */
    public void showJoinClazzDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage("请先加入班级")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(ClazzManagementActivity.newIntent(StudentHomeworkListActivity.this));
                        dialog.dismiss();
                        finish();
                    }
                }).setCancelable(false);
        builder.create().show();
    }

    /**
     * Reacts only to the "REFRESH_LIST" action and reloads the list for the current mode. It is
     * registered here and unregistered in onDestroy.
     */
    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && "REFRESH_LIST".equals(intent.getAction())) {
                    if (isHistory) {
                        presenter.loadHistory();
                    } else {
                        presenter.loadHomeworkList();
                    }
                }
            }
        };
        registerReceiver(refreshReceiver, new IntentFilter("REFRESH_LIST"));
    }

    @Override
    public void showHomeworkList(List<HomeworkListItem> results, long time) {
        hideLoading();
        this.serverTime = time;
        // Removes, in place, every item published after the server time; the i-- after a removal
        // re-checks the element that shifted into the freed index. Example: publish times [5, 12,
        // 8] with server time 10 removes index 1, then checks 8 at index 1, leaving [5, 8].
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getPublishTime() > serverTime) {
                results.remove(i);
                i--;
            }
        }
        this.homeworkItems = results;
        // The title comes from the first remaining item's class name, with a fixed title when
        // nothing is left.
        setToolBarTitle(results.size() > 0 ? results.get(0).getClazzName() : "E+英语宝");
        // A new layout manager and adapter are built on every call, so each refresh replaces the
        // whole list.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new HomeworkListAdapter(this, homeworkItems);
        adapter.setServerTime(serverTime);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                HomeworkListItem item = homeworkItems.get(position);
                // Status "1" opens the report; null or any other status opens the detail, unless
                // the end time is nonzero and earlier than the server time. Example: end time 0
                // means no deadline and always opens.
                if (item.getStatus() == null || !item.getStatus().equals("1")) {
                    long endTime = item.getEndTime();
                    if (endTime == 0 || endTime >= serverTime) {
                        Intent intent = StudentHomeworkDetailActivity.createIntent(StudentHomeworkListActivity.this, item);
                        startActivity(intent);
                    } else {
                        showToast("作业已截止，不可再做！");
                    }
                } else {
                    Intent intent = HomeworkReportActivity.createIntent(StudentHomeworkListActivity.this, item.getId(), false);
                    startActivity(intent);
                }
            }
        });


        // Stops the pull-to-refresh spinner once the list is in place.
        pullDownListView.setRefreshing(false);

        // Counts the batch after filtering, so a page of PAGE_SIZE that loses an item to the
        // publish-time filter disables load-more; otherwise the listener is cleared so the footer
        // no longer calls loadMore.
        if (!isHistory && results.size() >= HomeworkListModel.PAGE_SIZE) {
            pullDownListView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMore();
                        }
                    }, 1000);
                }
            });
        } else {
            pullDownListView.setOnLoadListener(null);
        }
    }

    @Override
    public void showError(String error) {
        // "no_clazz" is matched exactly; any other string is shown as a toast. All three
        // indicators are reset whichever branch runs.
        if (error.equals("no_clazz")) {
            showJoinClazzDialog();
        } else {
            showToast(error);
        }
        hideLoading();
        pullDownListView.setRefreshing(false);
        pullDownListView.setLoading(false);
    }

    @Override
    public void showMoreHomework(List<HomeworkListItem> results, long time) {
        // A null batch is treated as empty, which shows the "all loaded" toast and removes the
        // load-more listener.
        if (results == null) {
            results = new ArrayList<>();
        }
        if (results.size() > 0) {
            // Applies the same publish-time filter as the first batch and appends the kept items
            // to the adapter one at a time. A non-empty batch whose items are all filtered out
            // still keeps the load-more listener.
            for (int i = 0; i < results.size(); i++) {
                HomeworkListItem item = results.get(i);
                if (item.getPublishTime() > serverTime) {
                    results.remove(i);
                    i--;
                } else {
                    adapter.add(item);
                }
            }

        } else {
            ToastUtils.showToast(this, "已加载全部内容~");
            pullDownListView.setOnLoadListener(null);
        }
        pullDownListView.setLoading(false);
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only if initData ran registerRefreshReceiver.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }
}
