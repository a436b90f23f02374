/*
 * Lists member completion entries for one homework, taken entirely from the arguments bundle built
 * by newInstance, with no network request. initViewsAndEvents binds the list to a
 * HomeworkCompleteAdapter. Only when type is 1 does tapping a row open HomeworkReportActivity for
 * that member and homework. The visibility and teardown hooks do nothing, so all setup happens
 * once when the view is created.
 */
package com.evrovo.wys.book.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evrovo.wys.R;
import com.evrovo.wys.book.homework.adapter.HomeworkCompleteAdapter;
import com.evrovo.wys.book.homework.model.item.HomeworkCompleteItem;
import com.evrovo.wys.book.homework.model.item.HomeworkListItem;
import com.evrovo.wys.book.homework.student.HomeworkReportActivity;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseFragment;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;

/**
 * 作业完成状态页面
 */

public class HomeworkStatusFragment extends BaseFragment {

    private MyRecyclerView recyclerView;
    private ArrayList<HomeworkCompleteItem> completeItems;
    private HomeworkListItem homeworkItem;

    /**
     * @param type 为 1 时可点击成员查看作业报告
     */
    public static Fragment newInstance(ArrayList<HomeworkCompleteItem> homeworkCompleteItemArrayList, int type, HomeworkListItem homeworkListItem){
        // The data travels in the arguments bundle, which Android restores when it recreates the
        // fragment. That is why initViewsAndEvents reads from the bundle instead of relying on
        // fields.
        HomeworkStatusFragment fragment = new HomeworkStatusFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("homeworkCompleteItemList", homeworkCompleteItemArrayList);
        args.putParcelable("homeworkListItem", homeworkListItem);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_homework_status;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        completeItems = getArguments().getParcelableArrayList("homeworkCompleteItemList");
        homeworkItem = getArguments().getParcelable("homeworkListItem");
        // A missing type defaults to 0, which leaves the rows unclickable.
        int type = getArguments().getInt("type", 0);
        HomeworkCompleteAdapter adapter = new HomeworkCompleteAdapter(getActivity(), completeItems);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        if(type == 1) {
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes completeItems directly, which lines up because the adapter
                    // was built on this same list.
                    HomeworkCompleteItem homeworkCompleteItem = completeItems.get(position);
                    // When type is 1, the homework item must be present in the arguments, because
                    // its id is combined with the tapped member's user id.
                    Intent intent = HomeworkReportActivity.createIntent(getActivity(), homeworkItem.getId(), homeworkCompleteItem.getUserId());
                    startActivity(intent);
                }
            });
        }
        // Registers the "no members" text for when completeItems has no entries.
        addListEmpty(recyclerView, "暂无成员", null);
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void destroyViewAndThing() {

    }
}
