/*
 * Shows a paged, pull-to-refresh list of homework for one book and, optionally, one class.
 * initData builds a HomeworkListPresenter and loads the first page. The presenter answers through
 * showHomeworkList, showMoreHomework or showError. Tapping an item opens its details for a result.
 * A result code of 2 coming back reloads the list.
 */
package com.evrovo.wys.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.homework.adapter.HomeworkListAdapter2;
import com.evrovo.wys.book.homework.model.HomeworkListModel;
import com.evrovo.wys.book.homework.presenter.HomeworkListPresenter;
import com.evrovo.wys.book.homework.presenter.HomeworkListView;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名 HomeworkListActivity
 * 功能 作业列表页面
 * 文件名 HomeworkListActivity
 */
public class HomeworkListActivity extends BaseActivity implements HomeworkListView {

    // 列表
    private MyRecyclerView recyclerView;

    /**
     * The pull-down container around the recycler view; it drives both refresh and load-more.
     */
    private PullDownListView listView;

    // 作业列表
    private List<HomeworkListItem> homeworkList;

    // 服务器当前时间
    private long serverTime;

    // 课本实例
    private BookInfoItem bookItem;

    // 作业列表适配器
    private HomeworkListAdapter2 homeworkAdapter;

    // 班级id
    private String clazzId;

    // 是否有班级
    private boolean hasClazz;

    // Presenter
    private HomeworkListPresenter presenter;

    /**
     * @param bookItem 课本实例
     * @param clazzId  班级id
     */
    public static Intent createIntent(Context context, BookInfoItem bookItem, String clazzId) {
        // clazzId may be null; HomeworkLayoutActivity passes null after publishing, which makes
        // hasClazz false on item taps.
        Intent intent = new Intent(context, HomeworkListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        bundle.putString("clazzId", clazzId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_list;
    }

    @Override
    protected void initView() {
        showLoading();
        setToolBarTitle("作业");
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        listView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        addListEmpty(recyclerView, "暂无班级作业", null);
    }

    @Override
    protected void initData() {
        bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        clazzId = getIntent().getStringExtra("clazzId");
        // hasClazz still holds its default false here, because it is only assigned in the item
        // click handler.
        presenter = new HomeworkListPresenter(this, UserSession.getUserId(), clazzId, hasClazz);
        presenter.loadHomeworkList();
        listView.setOnRefreshListener(() -> {
            // A pull waits 1000 ms and then reloads the first page; showHomeworkList or showError
            // stops the spinner.
            listView.postDelayed(() -> presenter.loadHomeworkList(), 1000);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 from the details page triggers a reload; other results leave the list
        // as it is.
        if (resultCode == 2) {
            showLoading();
            presenter.loadHomeworkList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showHomeworkList(List<HomeworkListItem> items, long serverTime) {
        hideLoading();
        // A null or empty page becomes a fresh empty list, so the adapter never gets null. The
        // adapter is rebuilt on each first-page load, and the server time is passed on for it to
        // use.
        if (items == null || items.size() < 1) {
            homeworkList = new ArrayList<>();
        } else {
            homeworkList = items;
        }
        this.serverTime = serverTime;
        homeworkAdapter = new HomeworkListAdapter2(this, homeworkList);
        homeworkAdapter.setServerTime(serverTime);
        recyclerView.setAdapter(homeworkAdapter);
        homeworkAdapter.setOnItemClickListener((view, position) -> {
            if (clazzId == null) {
                hasClazz = false;
            } else {
                hasClazz = true;
            }
            // The intent takes its item from the items argument of this call, together with the
            // book and whether a class id was given.
            Intent intent = HomeworkDetailsActivity.newIntent(this, items.get(position), bookItem, hasClazz);
            startActivityForResult(intent, 0);
        });
        listView.setRefreshing(false);
        // Load-more is switched on only when the first page came back full (at least PAGE_SIZE
        // items); a shorter page means there is nothing more to fetch.
        if (items != null && items.size() >= HomeworkListModel.PAGE_SIZE) {
            listView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    listView.postDelayed(() -> presenter.loadMore(), 1000);
                }
            });
        } else {
            listView.setOnLoadListener(null);
        }
    }

    @Override
    public void showError(String message) {
        hideLoading();
        // Clears both the refresh and load-more spinners, because the error may answer either
        // request.
        listView.setRefreshing(false);
        listView.setLoading(false);
        showToast(message);
    }

    @Override
    public void showMoreHomework(List<HomeworkListItem> items, long serverTime) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Appends each new item to the existing adapter. An empty page only shows the "all loaded"
        // toast, and the load-more listener stays in place.
        if (items.size() > 0) {
            for (HomeworkListItem item : items) {
                homeworkAdapter.add(item);
            }
        } else {
            ToastUtils.showToast(this, "已加载全部内容~");
        }
        listView.setLoading(false);
    }
}
