/*
 * Lets the user pick listening exercise groups for a homework. initData loads a unit's questions,
 * and setupList collapses them into unique captions shown as checkable rows. The choose button
 * counts the current selections. On confirm, onClick expands each chosen caption back into every
 * question id that shares it and broadcasts a ListenExerciseHomeworkItem under
 * RECEIVER_Add_LISTEN_EXERCISE. It then closes the ListenExerciseListActivity instances and
 * finishes. Selection is tracked twice, in selectedIndices here and in CaptionAdapter's
 * checkedStates, and the row click handler flips both together.
 */
package com.evrovo.wys.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.homework.model.item.ListenExerciseHomeworkItem;
import com.evrovo.wys.book.listenExercise.ListenExercise;
import com.evrovo.wys.book.listenExercise.ListenExerciseListActivity;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ActivityCollector;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ListenExerciseHomeworkActivity extends BaseActivity {

    private MyRecyclerView recyclerView;
    private ArrayList<ListenExercise> exercises;
    /**
     * Caption positions chosen so far, kept in click order. onClick sorts them before use, and
     * each value indexes captions.
     */
    private Vector<Integer> selectedIndices = new Vector<>();
    /**
     * Unique captions in the order they were first seen, built by setupList. Row positions in the
     * adapter map one-to-one onto this list.
     */
    private List<String> captions;
    private CaptionAdapter captionAdapter;
    private Button chooseButton;
    /**
     * unitId and unitName are filled from the "exerciseId" and "exerciseName" extras. They are
     * copied into the broadcast item.
     */
    private String unitId;
    private String unitName;
    private String bookName;

    /**
     * The extra keys set here are the ones initData reads back.
     */
    public static Intent createIntent(
            Context context,
            String bookName,
            String moduleId,
            String exerciseId,
            String exerciseName) {
        Intent intent = new Intent(context, ListenExerciseHomeworkActivity.class);
        intent.putExtra("bookName", bookName);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("exerciseName", exerciseName);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_exercise_homework;
    }

    @Override
    protected void initView() {
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        chooseButton = getButton(R.id.btn_choose);
        chooseButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        unitId = getIntent().getStringExtra("exerciseId");
        unitName = getIntent().getStringExtra("exerciseName");
        bookName = getIntent().getStringExtra("bookName");
        setToolBarTitle(unitName);
        showLoading();
        String userId = UserSession.getUserId();
        // Questions are requested for the logged-in user and the unit id.
        ApiClient.getInstance().getApiService().listExerciseQuestions(userId, unitId)
                .enqueue(new HttpCallback<JSONObject>() {

                    @Override
                    public void onMySuccess(BaseCallModel response) {
                        hideLoading();
                        // exercises is reset to an empty list first, so setupList still runs and
                        // shows an empty list when the payload is null.
                        exercises = new ArrayList<>();
                        if(response.obj != null){
                            exercises = (ArrayList<ListenExercise>) com.alibaba.fastjson.JSONObject.parseArray(response.obj.toString(), ListenExercise.class);
                        }

                        setupList();
                    }

                    @Override
                    public void onMyFailure(BaseCallModel response) {
                        hideLoading();
                        ToastUtils.showToast(ListenExerciseHomeworkActivity.this, response.msg);
                    }

                    @Override
                    public void onMyError(String errorMsg) {
                        hideLoading();
                        ToastUtils.showToast(ListenExerciseHomeworkActivity.this, errorMsg);
                    }
                });
    }

    /**
     * Builds the caption rows and the click handling. It must run after exercises is set, because
     * onClick later matches captions against exercises.
     */
    private void setupList() {
        captions = new ArrayList<>();
        //去重
        if (exercises != null && exercises.size() > 0) {
            for (int i = 0; i < exercises.size(); i++) {
                String caption = exercises.get(i).getCaption();
                if (!captions.contains(caption)) {
                    captions.add(caption);
                }
            }
        }
        captionAdapter = new CaptionAdapter(captions, this);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // A zero change duration makes the notifyItemChanged from toggleItem redraw the row at
        // once, without a crossfade.
        itemAnimator.setChangeDuration(0L);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(captionAdapter);
        captionAdapter.setItemClickListener(new CaptionAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's state drives the checkbox shown, while selectedIndices drives the
                // button label and the submit. Both must be flipped on every click to stay in
                // step.
                captionAdapter.toggleItem(position);
                if (selectedIndices.contains(position)) {
                    // Casting to Integer removes the element by value. remove(int) would remove by
                    // index, so with [3, 0] a click on row 0 would wrongly drop the 3.
                    selectedIndices.remove((Integer) position);
                } else {
                    selectedIndices.add(position);
                }
                if (selectedIndices.size() != 0) {
                    // For example, two selected rows give the label "已选2 题".
                    chooseButton.setText("已选" + selectedIndices.size() + " 题");
                } else {
                    chooseButton.setText("未选择");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_choose) {
            if (selectedIndices.size() == 0) {
                showToast("请选择题目");
            } else {
                // Sorting makes the ids appear in caption order rather than click order.
                Collections.sort(selectedIndices);
                StringBuilder stringBuilder = new StringBuilder();
                // littleCount counts individual questions, while subjectCount counts captions.
                // Selecting caption A with 3 questions and caption B with 2 gives subjectCount 2,
                // littleCount 5, and five comma-joined ids.
                int littleCount = 0;
                for (Integer index : selectedIndices) {
                    String caption = captions.get(index);
                    for (int i = 0; i < exercises.size(); i++) {
                        if (exercises.get(i).getCaption().equals(caption)) {
                            littleCount++;
                            stringBuilder.append(exercises.get(i).getId());
                            stringBuilder.append(",");
                        }
                    }
                }
                String joinedIds = stringBuilder.toString();
                // This drops the trailing comma. It never runs with an empty builder, because
                // selectedIndices is non-empty and every caption came from exercises, so at least
                // one id was appended.
                String items = joinedIds.substring(0, joinedIds.length() - 1);
                Intent intent = new Intent();
                intent.setAction("RECEIVER_Add_LISTEN_EXERCISE");
                Bundle bundle = new Bundle();
                ListenExerciseHomeworkItem item = new ListenExerciseHomeworkItem();
                // The listen count is fixed at 1 on this screen.
                // ListenExerciseHomeworkSavaActivity lets a spinner choose it instead.
                item.setListenTimes(1);
                item.setMoudleId(26);
                item.setSubjectCount(selectedIndices.size());
                item.setItems(items);
                item.setLittleCount(littleCount);
                item.setUnitId(unitId);
                item.setUnitName(unitName);
                bundle.putParcelable("item", item);
                intent.putExtras(bundle);
                // The item is delivered as a broadcast, not an activity result, so any receiver
                // registered for this action gets it.
                sendBroadcast(intent);
                // The i-- re-checks the same slot after each kill. This matches a stack list that
                // shrinks by one entry when an activity is killed, so no neighbour is skipped.
                for(int i=0;i<ActivityCollector.INSTANCE.getStackList().size();i++){
                    Activity activity=ActivityCollector.INSTANCE.getStackList().get(i);
                    if(activity.getClass().getSimpleName().equals(ListenExerciseListActivity.class.getSimpleName())){
                        ActivityCollector.INSTANCE.killActivity(activity);
                        i--;
                    }
                }
                finish();
            }
        }
    }

    /**
     * Adapter for checkable caption rows. Every row shares this adapter as its click listener, and
     * the clicked position is recovered from the view tag.
     */
    private static class CaptionAdapter extends RecyclerView.Adapter<CheckItemHolder> implements View.OnClickListener {

        private List<String> captions = new ArrayList<>();
        private boolean checkable = true;
        private Context context;
        /**
         * The checked flag for each row position. Missing entries are treated as unchecked.
         */
        private Map<Integer, Boolean> checkedStates = new HashMap<>();
        private ItemClickListener clickListener;

        public CaptionAdapter(List<String> captions, Context context) {
            this.captions = captions;
            this.context = context;
            initCheckStates();
        }

        private void initCheckStates() {
            // Every caption position starts unchecked, so toggleItem can unbox the value without
            // meeting null.
            if (captions != null && captions.size() >= 0) {
                for (int i = 0; i < captions.size(); i++) {
                    checkedStates.put(i, false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return captions == null ? 0 : captions.size();
        }

        @Override
        public void onBindViewHolder(CheckItemHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public CheckItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public void bindItem(CheckItemHolder holder, int position) {
            if (checkable) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The position is stored as the tag on every bind because holders are recycled between
            // positions.
            holder.itemView.setTag(position);
            // The listener is replaced on each bind so it writes to the current position. Because
            // it is attached before setChecked, the setChecked call below writes the same value
            // back into checkedStates through it.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedStates.put(position, isChecked);
                }
            });
            // Filling a missing entry with false keeps the unboxing in setChecked from failing on
            // null.
            if (checkedStates.get(position) == null) {
                checkedStates.put(position, false);
            }
            holder.checkBox.setChecked(checkedStates.get(position));
            String caption = captions.get(position);
            holder.titleText.setText(caption);
        }

        public CheckItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listen_exercise_homework, parent, false);
            CheckItemHolder holder = new CheckItemHolder(itemView);
            // One listener serves every row, and the position comes from the tag set in bindItem.
            itemView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The tag holds the position bound most recently to this row.
                clickListener.onItemClick(v, (Integer) v.getTag());
            }
        }

        public void setItemClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void toggleItem(int position){
            // This unboxes the stored flag, which relies on initCheckStates or bindItem having
            // created an entry for the position.
            if(checkedStates.get(position)){
                checkedStates.put(position, false);
            }else {
                checkedStates.put(position, true);
            }
            // Rebinds only this row so its checkbox shows the new state.
            notifyItemChanged(position);
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    /**
     * Caches the checkbox and title views of one row so binding does not look them up again.
     */
    static class CheckItemHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public CheckBox checkBox;
        public TextView titleText;

        public CheckItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
