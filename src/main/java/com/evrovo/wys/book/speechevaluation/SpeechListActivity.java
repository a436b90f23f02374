/*
 * Lists a book's oral-evaluation units in an expandable list, one group per entry of
 * evaluationList. initView reads the book id, book info and homework flag from the launching
 * intent. initData requests the units, parses them with SpeechListParser and installs a new
 * adapter. Only one group stays expanded at a time. A child tap opens SpeechActivity for that
 * unit, except on an unbought book from the third group on, where it opens the purchase screen
 * instead. A purchase result reloads the list with the book marked as bought.
 */
package com.evrovo.wys.book.speechevaluation;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.evrovo.wys.LoadingHelper;
import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechListParser;
import com.evrovo.wys.book.wysbook.BuyBookActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口语评测列表
 */
public class SpeechListActivity extends BaseActivity {
    private String bookId;
    private ExpandableListView listView;
    private SpeechListAdapter adapter;
    /**
     * Indexed by group position in the child click handler, so its order must match the adapter's
     * groups.
     */
    private List<SpeechEvaluationListItem> evaluationList;
    private BookInfoItem bookInfo;
    private SpeechListParser listParser;
    /**
     * Passed through unchanged to SpeechActivity.
     */
    private boolean fromHomework;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_expandable_list_view;
    }

    @Override
    protected void initView() {
        setToolBarTitle("语音评测");

        // 从作业跳转口语评测列表
        Intent intent = super.getIntent();
        fromHomework = intent.getBooleanExtra("isHomework", false);
        bookId = intent.getStringExtra("bookId");
        // The child click handler dereferences bookInfo, so the launching intent must carry
        // "bookItem".
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");
        listParser = new SpeechListParser(this);

        listView = (ExpandableListView) findViewById(R.id.expandlistview);
        addListEmpty(listView, null,"即将上线");

        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so ExpandableListView skips its own toggle.
                // An already expanded group returns false, which lets the default handling
                // collapse it. A closed group is expanded here and returns true so the default
                // toggle does not collapse it again.
                boolean isExpand = true;

                // 判断是否处于展开状态
                if (listView.isGroupExpanded(groupPosition)) {
                    isExpand = false;
                } else {
                    // Collapses every other expanded group, so at most one stays open.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {// 关闭其他分组
                            if (listView.isGroupExpanded(i)) {
                                listView.collapseGroup(i);
                            }
                        }
                    }
                    listView.expandGroup(groupPosition);
                    // Scrolls the newly expanded group into view.
                    listView.setSelectedGroup(groupPosition);
                }
                return isExpand;
            }
        });

        listView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id) {
                        // On an unbought book only groups 0 and 1 are open. Tapping a child in
                        // group 2 or later launches the purchase screen and opens no unit.
                        if (!bookInfo.isBuy()) {
                            if (groupPosition >= 2) {
                                BuyBookActivity.launch(SpeechListActivity.this, false);
                                return false;
                            }
                        }
                        SpeechEvaluationListUnitItem unitItem = adapter.getUnitItem(groupPosition, childPosition);
                        // The group's name is passed on to SpeechActivity along with the unit.
                        SpeechEvaluationListItem item = evaluationList.get(groupPosition);

                        Intent intent = SpeechActivity.createIntent(SpeechListActivity.this, bookId, unitItem, fromHomework, false, bookInfo, item.getName());
                        startActivity(intent);
                        return false;
                    }
                });
    }

    @Override
    protected void initData() {
        LoadingHelper.show(this);
        ApiClient.getInstance().getApiService().listOralunits(bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel baseModel) {
                LoadingHelper.dismiss();
                try {
                    // A null or empty body gives an empty list, so an adapter is still installed.
                    if (baseModel.obj == null || TextUtils.isEmpty(baseModel.obj.toString())) {
                        evaluationList = new ArrayList<>();
                    } else {
                        evaluationList = listParser.parse(baseModel.obj.toString());
                    }

                    adapter = new SpeechListAdapter(SpeechListActivity.this, bookInfo, evaluationList);
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    ToastUtils.showToast(SpeechListActivity.this, e.getMessage());
                }
            }

            @Override
            public void onMyFailure(BaseCallModel baseModel) {
                LoadingHelper.dismiss();
                ToastUtils.showToast(SpeechListActivity.this,baseModel.msg);
            }

            @Override
            public void onMyError(String e) {
                LoadingHelper.dismiss();
                ToastUtils.showToast(SpeechListActivity.this,e);
            }
        });
    }

    /**
     * Only result code 2001 with non-null data is handled, and requestCode is not checked. The
     * screen forwards success to its own caller, marks the book bought so every group opens, and
     * reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 2001:
                if (data != null) {
                    setResult(2001,
                            getIntent().putExtra("success", true));

                    bookInfo.setBuy(true);
                    initData();
                }
                break;
        }
    }

}
