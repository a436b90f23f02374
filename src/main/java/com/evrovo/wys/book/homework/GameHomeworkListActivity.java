/*
 * Shows one module's content list for a book and opens the matching detail screen when a row is
 * tapped. newIntent packs the book, the module item and the module id into extras, and initData
 * reads them back, sets the toolbar title from the module item and asks GameHomeworkListPresenter
 * to load data chosen by the module id. The presenter answers through the GameHomeworkListView
 * callbacks. Each show method installs a fresh adapter on the single recyclerView, plus a click
 * listener that reads the tapped row from the same list it displays. initData relies on
 * recyclerView having already been found in initView.
 */
package com.evrovo.wys.book.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.book.book.BookModelItem;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.download.model.UnitDownloadListItem;
import com.evrovo.wys.book.homework.presenter.GameHomeworkListPresenter;
import com.evrovo.wys.book.homework.view.GameHomeworkListView;
import com.evrovo.wys.book.homework.model.item.CourseTrainItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListItem;
import com.evrovo.wys.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.adapter.RecyclerViewHolder;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameHomeworkListActivity extends BaseActivity<GameHomeworkListPresenter> implements GameHomeworkListView {

    /**
     * This is the only list on the screen. Every show method replaces its layout manager and
     * adapter, so the most recent presenter callback decides what is displayed.
     */
    private MyRecyclerView recyclerView;

    /**
     * Lists units by name. The four adapters here share the simple_list_item_2 layout and differ
     * only in item type and in which name getter fills text1.
     */
    public class UnitDownloadAdapter extends BaseRecyclerAdapter<UnitDownloadListItem> {

        public UnitDownloadAdapter(Context context, List<UnitDownloadListItem> data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            // bindData fills only text1 of this app-level row layout.
            return R.layout.simple_list_item_2;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, UnitDownloadListItem item) {
            TextView text1 = holder.getTextView(R.id.text1);
            text1.setText(item.getUnitName());
        }
    }

    public class DownLoadAdapter extends BaseRecyclerAdapter<DownLoadItem> {

        public DownLoadAdapter(Context context, List<DownLoadItem> data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, DownLoadItem item) {
            TextView text1 = holder.getTextView(R.id.text1);
            text1.setText(item.getName());
        }
    }

    /**
     * Rows are the entries of CourseTrainItem.getCoursetrainList, each shown by its name.
     */
    public class CourseTrainAdapter extends BaseRecyclerAdapter<CourseTrainItem.CoursetrainListBean> {
        public CourseTrainAdapter(Context context, List<CourseTrainItem.CoursetrainListBean> data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, CourseTrainItem.CoursetrainListBean item) {
            TextView text1 = holder.getTextView(R.id.text1);
            text1.setText(item.getName());
        }
    }

    public class SpeechEvaluationAdapter extends BaseRecyclerAdapter<SpeechEvaluationListItem> {
        public SpeechEvaluationAdapter(Context context, List<SpeechEvaluationListItem> data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.simple_list_item_2;
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, SpeechEvaluationListItem item) {
            TextView text1 = holder.getTextView(R.id.text1);
            text1.setText(item.getName());
        }
    }

    /**
     * Each field holds the adapter from the latest matching show call. The click listeners read
     * rows from the list captured in that call, not through these fields.
     */
    private DownLoadAdapter downLoadAdapter;
    private UnitDownloadAdapter unitDownloadAdapter;
    private CourseTrainAdapter courseTrainAdapter;
    private SpeechEvaluationAdapter speechEvaluationAdapter;

    /**
     * These are set from the launch extras in initData and passed on unchanged to every detail
     * intent.
     */
    private BookInfoItem bookInfo;
    private BookModelItem bookModel;
    /**
     * Selects the loader in initData and is passed on to the unit and resource detail intents. It
     * defaults to 1 when the extra is missing, and 1 matches no case in the switch.
     */
    private int moduleId;

    /**
     * The extra keys here must match the ones initData reads back. Both items are stored as
     * Serializable extras.
     */
    public static Intent newIntent(Context context, BookInfoItem bookInfo, BookModelItem bookModelItem, int moduleId) {
        Intent intent = new Intent(context, GameHomeworkListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookInfo);
        bundle.putSerializable("bookModelItem", bookModelItem);
        bundle.putInt("moduleId", moduleId);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_homework_list;
    }

    @Override
    protected void initView() {

        recyclerView = getMyRecyclerView(R.id.recyclerview);

    }

    @Override
    protected void initData() {

        Intent intent = getIntent();
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookItem");
        bookModel = (BookModelItem) intent.getSerializableExtra("bookModelItem");
        moduleId = intent.getIntExtra("moduleId",1);
        // bookModel must be present, so launch through newIntent, because its name becomes the
        // toolbar title.
        setToolBarTitle(bookModel.getName());

        // The presenter must exist before the switch below calls into it.
        mPresenter = new GameHomeworkListPresenter(this);
        // The empty-state view is attached before any load starts, so it is in place whatever the
        // callback later delivers.
        addListEmpty(recyclerView, "暂无数据", null);
        // Ids 8 and 32 both call loadCourseBooks and differ only in the moduleId later passed to
        // detail screens. An id outside these six starts no load at all.
        switch (moduleId){
            case 8: // 课本点读
                mPresenter.loadCourseBooks(bookInfo.getId());
                break;
            case 13: // 课文动画
                mPresenter.loadCourseMovies(bookInfo.getId());
                break;
            case 20: // 语音评测
                mPresenter.loadSpeechEvaluations(bookInfo.getId());
                break;
            case 25: // 趣味练习
                mPresenter.loadInterestExercises(bookInfo.getId());
                break;
            case 38: // 基础训练
                mPresenter.loadCourseTrains(bookInfo.getId());
                break;
            case 32: // 听课文
                mPresenter.loadCourseBooks(bookInfo.getId());
                break;

        }

    }

    /**
     * For unit lists, a tap opens the unit detail with that unit's resource list, name and id,
     * plus moduleId.
     */
    @Override
    public void showUnitDownloads(List<UnitDownloadListItem> data) {
        unitDownloadAdapter = new UnitDownloadAdapter(this, data);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(unitDownloadAdapter);
        recyclerView.addDivider(new DividerItemDecoration(this, 0));

        unitDownloadAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UnitDownloadListItem item = data.get(position);
                // The cast requires getResourceList to return an ArrayList at runtime. Any other
                // List type throws ClassCastException when the row is tapped.
                ArrayList<DownLoadItem> downLoads = (ArrayList<DownLoadItem>) item.getResourceList();
                Intent intent = GameHomeworkDetailActivity.newUnitIntent(GameHomeworkListActivity.this, bookInfo, bookModel, downLoads, item.getUnitName(), item.getUnitId(), moduleId);
                startActivity(intent);
            }
        });
    }

    /**
     * The wiring is identical to showUnitDownloads, including the detail intent built on tap.
     */
    @Override
    public void showUnitDownloadsByModule(List<UnitDownloadListItem> data) {
        unitDownloadAdapter = new UnitDownloadAdapter(this, data);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(unitDownloadAdapter);
        recyclerView.addDivider(new DividerItemDecoration(this, 0));

        unitDownloadAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UnitDownloadListItem item = data.get(position);
                ArrayList<DownLoadItem> downLoads = (ArrayList<DownLoadItem>) item.getResourceList();
                Intent intent = GameHomeworkDetailActivity.newUnitIntent(GameHomeworkListActivity.this, bookInfo, bookModel, downLoads, item.getUnitName(), item.getUnitId(), moduleId);
                startActivity(intent);
            }
        });
    }

    /**
     * A tap opens a single resource by name and id, and passes its isHscreen flag along with
     * moduleId.
     */
    @Override
    public void showDownLoads(List<DownLoadItem> data) {
        downLoadAdapter = new DownLoadAdapter(this, data);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(downLoadAdapter);
        recyclerView.addDivider(new DividerItemDecoration(this, 0));

        downLoadAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DownLoadItem item = data.get(position);

                Intent intent = GameHomeworkDetailActivity.newResourceIntent(GameHomeworkListActivity.this, bookInfo, bookModel, item.getName(),item.getId(), moduleId,item.isHscreen());

                startActivity(intent);

            }
        });
    }

    @Override
    public void showCourseTrains(CourseTrainItem item) {
        // Declared final so the click listener can read the tapped row from this exact list.
        final List<CourseTrainItem.CoursetrainListBean> data = item.getCoursetrainList();

        courseTrainAdapter = new CourseTrainAdapter(this, data);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(courseTrainAdapter);
        recyclerView.addDivider(new DividerItemDecoration(this, 0));

        courseTrainAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CourseTrainItem.CoursetrainListBean item = data.get(position);
                // The course-train detail receives the row's question list, name and id, and this
                // path passes no moduleId. The raw ArrayList cast needs the question list to be an
                // ArrayList at runtime.
                Intent intent = GameHomeworkDetailActivity.newCourseTrainIntent(GameHomeworkListActivity.this, bookInfo, bookModel, (ArrayList) item.getQuestionList(), item.getName(), item.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Speech-evaluation rows open GameHomeworkDetailActivity through a hand-built bundle. It
     * reuses the bookItem and bookModelItem keys that newIntent uses and adds unitName, unitId and
     * listUnit.
     */
    @Override
    public void showSpeechEvaluations(ArrayList<SpeechEvaluationListItem> data) {
        speechEvaluationAdapter = new SpeechEvaluationAdapter(this, data);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setAdapter(speechEvaluationAdapter);
        recyclerView.addDivider(new DividerItemDecoration(this, 0));

        speechEvaluationAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SpeechEvaluationListItem item = data.get(position);
                List<SpeechEvaluationListUnitItem> listUnit = item.getListUnit();
                Intent intent = new Intent(GameHomeworkListActivity.this, GameHomeworkDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bookItem", bookInfo);
                bundle.putSerializable("bookModelItem", bookModel);
                bundle.putString("unitName", item.getName());
                bundle.putString("unitId", item.getId());
                // The cast succeeds only if the runtime list class implements Serializable, and
                // its elements must also serialize when the intent is delivered, or a runtime
                // exception is thrown.
                bundle.putSerializable("listUnit", (Serializable) listUnit);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Presenter messages are shown to the user as toasts.
     */
    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }
}
