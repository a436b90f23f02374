/*
 * Shows books grouped by series in an expandable list and lets the user pick one to switch to. The
 * presenter's loadBookList runs at start, on pull-to-refresh and when the no-network panel is
 * tapped. Results arrive in setBookListData, which refills the two parallel lists and builds a
 * fresh adapter. Picking an entry stores its ids and remarks through ToastUtils and finishes with
 * RESULT_FIRST_USER so the caller can read them back. Errors stop the refresh spinner, toast the
 * message and show the no-network panel.
 */
package com.evrovo.wys.book.wysbook;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovo.wys.R;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.PullDownListView;
import com.evrovo.wys.main.book.model.BookListPresenter;
import com.evrovo.wys.main.book.model.BookListView;

import java.util.ArrayList;
import java.util.List;

public class BookSwitchActivity extends BaseActivity<BookListPresenter> implements BookListView {

    private ExpandableListView expandableListView;
    private PullDownListView mPullDownListView;
    /**
     * Entry i holds the books of group i, whose title is groupList entry i; both lists are cleared
     * and appended together so the indexes stay aligned.
     */
    private List<List<WYSBookBean>> wysBookBeanList;
    private List<String> groupList;
    private View noWifi;

    public static Intent newIntent(Context context) {
        return new Intent(context, BookSwitchActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_switch;
    }

    @Override
    protected void initView() {
        setToolBarTitle("切换课本");
        mPresenter = new BookListPresenter(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableList);
        mPullDownListView = (PullDownListView) $(R.id.pull_down_view);
        mPullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadBookList();
            }
        });

        noWifi = findViewById(R.id.rl_no_wifi);
        noWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadBookList();
                // The panel is hidden at once; setBookError shows it again if this retry fails
                // too.
                noWifi.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        wysBookBeanList = new ArrayList<>();
        groupList = new ArrayList<>();
        mPresenter.loadBookList();
    }

    private void createExpandable() {
        MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(this, groupList, wysBookBeanList);
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);  //隐藏左侧图标
        // Expansion only applies to the adapter just set, so it is repeated every time the list is
        // rebuilt.
        expandableListView.expandGroup(0);   //默认将第一个组展开(从上到下依次为 0 1 2 ...)
        //为条目设置点击事件
        adapter.setOnItemClickListener(new MyExpandableListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int position) {
                // These keys are read elsewhere: BuyBookPresenter reads swichBookId and
                // BuyBookActivity reads wysRemarks to pick its remarks code.
                setReturnResult(wysBookBeanList.get(groupPosition).get(position).getId(),wysBookBeanList.get(groupPosition).get(position).getWysBookId(), wysBookBeanList.get(groupPosition).get(position).getRemarks());
                finish();
            }
        });
    }


    @Override
    public void setBookListData(List<WYSBook> bookList) {
        mPullDownListView.setRefreshing(false);
        // Cleared first so a refresh replaces the groups instead of appending a second copy.
        wysBookBeanList.clear();
        groupList.clear();
        noWifi.setVisibility(View.GONE);
        for (int i = 0; i < bookList.size(); i++) {
            String bookName = bookList.get(i).getName();
            wysBookBeanList.add(bookList.get(i).getDataList());
            groupList.add(bookName);
        }
        // A new adapter is created on every successful load, replacing the previous one.
        createExpandable();
    }

    @Override
    public void setBookError(HttpErrorItem httpErrorItem) {
        mPullDownListView.setRefreshing(false);
        showToast(httpErrorItem.getMsg());
        noWifi.setVisibility(View.VISIBLE);
    }

    private void setReturnResult(String swichBookId, String wysBookId, String wysRemarks) {
        ToastUtils.putString(this, "swichBookId", swichBookId);
        ToastUtils.putString(this, "wysBookId", wysBookId);
        ToastUtils.putString(this, "wysRemarks", wysRemarks);
        // Only the result code is set; the chosen values travel through the stored strings, not
        // through a result Intent.
        setResult(RESULT_FIRST_USER);
    }
}
