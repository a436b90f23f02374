/*
 * The screen is opened through one of the three intent builders or with a ready "listUnit" list,
 * and moduleId decides where the choices come from: chapters fetched from the server for modules 8
 * and 32, passed questions for 38, passed speech units for 20, and passed downloads otherwise. Ids
 * and names go into two parallel lists shown as a multi-select list. On the choose button, the
 * checked positions are mapped back to ids and names and, with the count picked in the spinner,
 * turned into the result for that module.
 */
package com.evrovo.wys.book.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.homework.model.item.GameHomeworkItem;
import com.evrovo.wys.book.homework.model.item.SpeechHomeworkItem;
import com.evrovo.wys.book.listenExercise.ListenExercise;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.ActivityCollector;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 布置作业时选择一个单元里的内容：课本点读、听课文选章节（来自单元的 rectInfo），课文动画、趣味练习选资源，
 * 基础训练选题目，语音评测选单元。课本点读交给 ClickReadHomeworkSaveActivity 选听的遍数；其余按所选次数
 * 广播给布置作业页面（语音评测每个单元一项 RECEIVER_Add_SPEECH_HOMEWORK，其余一项 RECEIVER_Add_GAME），
 * 再关闭模块列表与本页。
 */
public class GameHomeworkDetailActivity extends BaseActivity {

    private BookInfoItem bookInfo;
    private BookModelItem bookModel;
    /**
     * Decides both the source of the choices in initData and the kind of result built in onClick;
     * 20 when the intent carries none.
     */
    private int moduleId;
    private String unitId;
    private String unitName;
    /**
     * Set only through newResourceIntent and only passed on to ClickReadHomeworkSaveActivity.
     */
    private boolean isHscreen;
    /** 可选的内容：id 与名称一一对应 */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private CheckAdapter adapter;
    /**
     * Holds 1, 2 or 3; the selected value becomes the listen or challenge count.
     */
    private Spinner spinner;

    /** 课文动画、趣味练习：一个单元的资源 */
    public static Intent newUnitIntent(Context context, BookInfoItem bookInfo, BookModelItem bookModel, ArrayList<DownLoadItem> downLoads,
                                       String unitName, String unitId, int moduleId) {
        // Builds the shared extras first, then adds the download list that initData reads in its
        // fallback branch.
        Intent intent = newIntent(context, bookInfo, bookModel, unitName, unitId, moduleId);
        intent.putParcelableArrayListExtra("downLoads", downLoads);
        return intent;
    }

    /** 课本点读、听课文：一个单元包，章节从它的 rectInfo 读取 */
    public static Intent newResourceIntent(Context context, BookInfoItem bookInfo, BookModelItem bookModel, String unitName,
                                           String unitId, int moduleId, boolean isHscreen) {
        // Only the orientation flag is added; the chapters themselves are fetched in loadChapters
        // using unitId.
        Intent intent = newIntent(context, bookInfo, bookModel, unitName, unitId, moduleId);
        intent.putExtra("isHscreen", isHscreen);
        return intent;
    }

    /** 基础训练：一个训练的题目 */
    public static Intent newCourseTrainIntent(Context context, BookInfoItem bookInfo, BookModelItem bookModel, ArrayList questionList,
                                              String unitName, String unitId) {
        // The module id is fixed to 38 here, which is the branch in initData that reads
        // questionList as a list of ListenExercise.
        Intent intent = newIntent(context, bookInfo, bookModel, unitName, unitId, 38);
        intent.putExtra("questionList", questionList);
        return intent;
    }

    /**
     * 语音评测由 GameHomeworkListActivity 直接放入 "listUnit"（没有 moduleId，按 20 处理）
     */
    private static Intent newIntent(Context context, BookInfoItem bookInfo, BookModelItem bookModel, String unitName, String unitId, int moduleId) {
        Intent intent = new Intent(context, GameHomeworkDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfo);
        bundle.putSerializable("bookModelItem", bookModel);
        bundle.putString("unitName", unitName);
        bundle.putString("unitId", unitId);
        bundle.putInt("moduleId", moduleId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_homework_detail;
    }

    @Override
    protected void initView() {
        spinner = (Spinner) $(R.id.homework_listen_number);
        // Choices are the integers 1 to 3; onClick parses the selected item's text back to an int.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new Integer[]{1, 2, 3}));
        getButton(R.id.btn_choose).setOnClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        Intent intent = getIntent();
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");
        bookModel = (BookModelItem) intent.getSerializableExtra("bookModelItem");
        unitName = intent.getStringExtra("unitName");
        unitId = intent.getStringExtra("unitId");
        moduleId = intent.getIntExtra("moduleId", 20);
        isHscreen = intent.getBooleanExtra("isHscreen", false);
        setToolBarTitle(bookModel.getName());
        getTextView(R.id.tv_title).setText(bookInfo.getName() + " " + unitName);
        // 课本点读的遍数在下一页选择
        $(R.id.ll_times).setVisibility(moduleId == 8 ? View.GONE : View.VISIBLE);
        MyRecyclerView recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // The adapter is bound to the names list itself, so add only needs to notify it.
        adapter = new CheckAdapter(this, names);
        recyclerView.setAdapter(adapter);
        addListEmpty(recyclerView, "暂无数据", null);

        // Both chapter-based modules start with an empty list that fills in when the request
        // returns.
        if (moduleId == 8 || moduleId == 32) {
            loadChapters();
        } else if (moduleId == 38) {
            // The cast assumes the caller stored a List of ListenExercise; each question supplies
            // its own id and name.
            for (ListenExercise question : (List<ListenExercise>) intent.getSerializableExtra("questionList")) {
                add(question.getId(), question.getName());
            }
        } else if (moduleId == 20) {
            // Speech units use their oral unit id as the id, which onClick later sends as each
            // item's unit id.
            for (SpeechEvaluationListUnitItem unit : (List<SpeechEvaluationListUnitItem>) intent.getSerializableExtra("listUnit")) {
                add(unit.getOralunitId(), unit.getName());
            }
        } else {
            // A missing download list leaves the list empty, since the loop condition checks for
            // null first.
            ArrayList<DownLoadItem> downLoads = intent.getParcelableArrayListExtra("downLoads");
            for (int i = 0; downLoads != null && i < downLoads.size(); i++) {
                add(downLoads.get(i).getId(), downLoads.get(i).getName());
            }
        }
    }

    private void add(String id, String name) {
        // Ids and names are appended together, so index i in one always matches index i in the
        // other.
        ids.add(id);
        names.add(name);
        adapter.notifyDataSetChanged();
    }

    /**
     * 单元的章节：rectInfo 的 chapterNo 按 "|" 分页，空的一页接着上一章
     */
    private void loadChapters() {
        // The loading indicator is hidden in each of the three outcomes below.
        showLoading();
        ApiClient.getInstance().getApiService().getListenRectInfo(UserSession.getUserId(), unitId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                hideLoading();
                // A null obj and a missing chapterNo both end up as the empty string, which adds
                // nothing.
                String chapterNo = model.obj == null ? "" : com.alibaba.fastjson.JSON.parseObject(model.obj.toString()).getString("chapterNo");
                // split takes a regular expression, so the bar is escaped; unescaped it would
                // split between every character. Example: "U1|U2||U2|" gives U1, U2, empty, U2,
                // and only U1 and U2 are added.
                for (String chapter : (chapterNo == null ? "" : chapterNo).split("\\|")) {
                    // Each chapter is both id and name, so checking names also keeps ids free of
                    // duplicates.
                    if (!TextUtils.isEmpty(chapter) && !names.contains(chapter)) {
                        add(chapter, chapter);
                    }
                }
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                hideLoading();
                showToast(model.msg);
            }

            @Override
            public void onMyError(String message) {
                hideLoading();
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_choose) {
            return;
        }
        // Positions come back sorted, so ids and names follow list order rather than click order.
        List<Integer> selected = adapter.getSelectedPositions();
        // With nothing checked, nothing is sent and the screen stays open.
        if (selected.isEmpty()) {
            showToast("请选择题目");
            return;
        }
        List<String> selectedIds = new ArrayList<>();
        List<String> selectedNames = new ArrayList<>();
        for (Integer position : selected) {
            selectedIds.add(ids.get(position));
            selectedNames.add(names.get(position));
        }
        // Example: checked names A and C give titles "A,C".
        String titles = TextUtils.join(",", selectedNames);
        int times = Integer.parseInt(spinner.getSelectedItem().toString());
        // Module 8 passes the checked count and the joined titles, given twice, to the next screen
        // and returns early, so no broadcast is sent, the list pages stay and this screen stays
        // open.
        if (moduleId == 8) {
            startActivity(ClickReadHomeworkSaveActivity.createIntent(this, bookInfo, selected.size(), unitId, unitName, titles, titles, isHscreen));
            return;
        }
        if (moduleId == 20) {
            // One broadcast per selected unit, each carrying the chosen challenge count and an
            // evaluation count of 1.
            for (int i = 0; i < selectedIds.size(); i++) {
                SpeechHomeworkItem item = new SpeechHomeworkItem();
                item.setUnitId(selectedIds.get(i));
                item.setUnitName(selectedNames.get(i));
                item.setMoudleId(20);
                item.setName(bookModel.getName());
                item.setChallengeCount(times);
                item.setEvaluationCount(1);
                sendBroadcast(new Intent("RECEIVER_Add_SPEECH_HOMEWORK").putExtra("item", item));
            }
        } else {
            // All selections go into one item for the current unit, sent as a one-element list.
            GameHomeworkItem item = new GameHomeworkItem();
            item.setUnitId(unitId);
            item.setUnitName(unitName);
            item.setMoudleId(moduleId);
            item.setName(bookModel.getName());
            item.setListenTimes(times);
            // For module 32 the items field holds the chapter names and elsewhere the joined ids;
            // since chapters use the name as id, both strings are equal for 32.
            item.setItems(moduleId == 32 ? titles : TextUtils.join(",", selectedIds));
            item.setSubName(titles);
            item.setChapterTitles(titles);
            item.setSubjectCount(selected.size());
            ArrayList<GameHomeworkItem> items = new ArrayList<>();
            items.add(item);
            sendBroadcast(new Intent("RECEIVER_Add_GAME").putParcelableArrayListExtra("item", items));
        }
        // 关闭模块的列表页
        for (int i = 0; i < ActivityCollector.INSTANCE.getStackList().size(); i++) {
            Activity activity = ActivityCollector.INSTANCE.getStackList().get(i);
            if (activity instanceof GameHomeworkListActivity) {
                ActivityCollector.INSTANCE.killActivity(activity);
                i--;
            }
        }
        finish();
    }

    /**
     * 可多选的列表，选中状态按位置记下
     */
    private static class CheckAdapter extends BaseRecyclerAdapter<String> {
        /**
         * Selection is kept as row positions; the names list only grows by appending, so a stored
         * position keeps pointing at the same row.
         */
        private final List<Integer> selectedPositions = new ArrayList<>();

        CheckAdapter(Context context, List<String> data) {
            super(context, data);
            // A click toggles the position in or out of the selection, then rebinds that row so
            // its checkbox follows.
            setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The Integer cast selects remove(Object), which removes by value; without it
                    // remove(int) would remove by index.
                    if (!selectedPositions.remove((Integer) position)) {
                        selectedPositions.add(position);
                    }
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_listen_exercise_homework;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, String name) {
            holder.getTextView(R.id.tv_title).setText(name);
            // The checkbox is set from the selection on every bind, so a recycled row never shows
            // another row's state.
            holder.getCheckBox(R.id.checkbox).setChecked(selectedPositions.contains(position));
        }

        List<Integer> getSelectedPositions() {
            // A sorted copy is returned: clicks on 3 then 1 give [1, 3], and the caller cannot
            // change the stored selection through it.
            List<Integer> positions = new ArrayList<>(selectedPositions);
            java.util.Collections.sort(positions);
            return positions;
        }
    }
}
