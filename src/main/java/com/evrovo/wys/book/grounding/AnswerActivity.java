/*
 * Shows a book's exercise answers as an expandable list of units. newIntent packs the book id and
 * name as extras. initData reads them, shows loading and asks the presenter for units, which come
 * back through onUnitsLoaded and set a new adapter. Errors and model results hide the loading view
 * and show their message as a toast.
 */
package com.evrovo.wys.book.grounding;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.base.SimplePhotoViewActivity;
import com.evrovo.wys.book.grounding.adapter.AnswerUnitAdapter;
import com.evrovo.wys.book.grounding.callback.UnitListCallback;
import com.evrovo.wys.book.grounding.model.UnitListBean;
import com.evrovo.wys.book.grounding.presenter.AnswerPresenter;
import com.evrovo.wys.book.grounding.presenter.impl.AnswerPresenterImpl;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.BaseCallModel;

import java.util.List;

/**
 * 查看图书习题答案
 */
public class AnswerActivity extends BaseActivity implements UnitListCallback {

    private ExpandableListView listView;
    private AnswerPresenter presenter;

    /**
     * The extra keys "bookId" and "bookName" must match the ones read in initData.
     */
    public static Intent newIntent(Context context, String bookId, String bookName) {
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer;
    }

    @Override
    protected void initView() {
        listView = (ExpandableListView) findViewById(R.id.expand_list_view);
        // The presenter gets this activity as its UnitListCallback, so its results come back to
        // the methods below.
        presenter = new AnswerPresenterImpl(this);
    }

    @Override
    protected void initData() {

        // Loading is shown before the request; each result method below hides it.
        showLoading();

        Intent intent = getIntent();

        String bookId = intent.getStringExtra("bookId");

        setToolBarTitle(intent.getStringExtra("bookName"));

        presenter.loadUnits(bookId);
    }

    @Override
    public void onUnitsLoaded(final List<UnitListBean> list) {

        hideLoading();

        final AnswerUnitAdapter listAdapter = new AnswerUnitAdapter(list, this);

        listView.setAdapter(listAdapter);

        // Keeps at most one group open: clicking a closed group collapses every other open group,
        // then expands and scrolls to this one.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean shouldExpand = false;
                if (!listView.isGroupExpanded(groupPosition)) {//为收缩状态,将其展开
                    //先将其他展开给收缩了
                    for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            if (listView.isGroupExpanded(i)) {
                                listView.collapseGroup(i);
                            }
                        }
                    }
                    //然后将自己展开
                    listView.expandGroup(groupPosition);
                    listView.setSelectedGroup(groupPosition);
                    shouldExpand = true;
                }
                // Returns true to consume the click after the manual expand; for a group that is
                // already open it returns false, so the list's default handling collapses it.
                return shouldExpand;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Every child of a group opens the same image, the group's own; a group with an
                // empty image path opens nothing.
                if (!TextUtils.isEmpty(list.get(groupPosition).getImage())) {
                    startActivity(SimplePhotoViewActivity.createIntent(AnswerActivity.this, LoadingHelper.getImageUrl(list.get(groupPosition).getImage())));
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onErrorMessage(String msg) {
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onModelResult(BaseCallModel model) {
        hideLoading();
        showToast(model.msg);
    }
}
