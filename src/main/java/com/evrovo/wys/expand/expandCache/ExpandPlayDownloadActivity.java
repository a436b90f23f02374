/*
 * Shows the downloads in progress and lets the user start, pause or delete them. initData builds a
 * list of task keys from DownloadManager's task map, with tasks that are not paused first, and
 * hands it to a DownloadTaskAdapter. A DownloadManager listener then redraws or removes rows as
 * tasks change, until onDestroy unregisters it. A tap starts or pauses one task by its status
 * code, the operation box starts or pauses all of them, and edit mode, entered from the menu or by
 * a long press, turns taps into selection for deletion. The handlers share allDownloadStarted and
 * editMode.
 */
package com.evrovo.wys.expand.expandCache;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.expandCache.model.ExpandCachePresenter;
import com.evrovo.wys.expand.expandCache.model.ExpandCacheView;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.db.entity.VideoCacheInfo;
import com.evrovo.wys.framework.utils.DownloadManager;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpandPlayDownloadActivity extends BaseActivity<ExpandCachePresenter> implements ExpandCacheView {

    private ExpandItem expandItem;
    private ExpandDirectoryItem directoryItem;
    /**
     * True when the operation box offers to start all tasks. refreshOperationButton derives it
     * from the task codes, and the click handlers flip it.
     */
    private boolean allDownloadStarted = false;
    private MyRecyclerView recyclerView;
    private DownloadTaskAdapter taskAdapter;
    private TextView operationText;
    private ImageView operationIcon;
    /**
     * Shared by the menu, long press and click handlers; updateEditState pushes it into the menu,
     * the edit box and the adapter.
     */
    private boolean editMode = false;
    private Button allCheckButton;
    private Menu optionsMenu;
    private Button deleteButton;
    private LinearLayout editBox;

    /**
     * The extras keys "expandItem" and "item" must match the ones initView reads back.
     */
    public static Intent createIntent(Context context, ExpandItem expandItem, ExpandDirectoryItem directoryItem) {
        Intent intent = new Intent(context, ExpandPlayDownloadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("expandItem", expandItem);
        bundle.putParcelable("item", directoryItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expand_play_download_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_del, menu);
        // Kept so updateEditState can switch menu items. Until this runs, optionsMenu is null and
        // updateEditState leaves the edit box alone.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Entering edit mode pauses every task first and puts the operation box in its
            // start-all state, so the box matches the paused tasks.
            case R.id.menu_item_del:
                DownloadManager.getInstance().pauseAll();
                allDownloadStarted = true;
                editMode = true;
                updateEditState();
                operationIcon.setImageResource(R.drawable.icon_play3);
                operationText.setText("全部下载");
                break;
            case R.id.menu_item_del_cancel:
                editMode = false;
                updateEditState();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after initView, because deleteButton is used unconditionally and editBox whenever
     * the menu exists. Menu items 0 and 1 are always in opposite states: item 0 shows outside edit
     * mode and item 1 inside it.
     */
    private void updateEditState() {
        if (optionsMenu != null) {
            if (editMode) {
                if (optionsMenu.getItem(0) != null) optionsMenu.getItem(0).setVisible(false);
                if (optionsMenu.getItem(1) != null) optionsMenu.getItem(1).setVisible(true);
                editBox.setVisibility(View.VISIBLE);
            } else {
                if (optionsMenu.getItem(0) != null) optionsMenu.getItem(0).setVisible(true);
                if (optionsMenu.getItem(1) != null) optionsMenu.getItem(1).setVisible(false);
                editBox.setVisibility(View.GONE);
            }
        }
        // The count label resets to zero on every mode change. The adapter is then fully redrawn
        // so each row shows or hides its checkbox.
        deleteButton.setText("删除(0)");
        if (taskAdapter != null) {
            taskAdapter.setEditable(editMode);
            taskAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        setToolBarTitle("正在缓存");

        expandItem = getIntent().getParcelableExtra("expandItem");
        directoryItem = getIntent().getParcelableExtra("item");

        // In this class the presenter is called only for deleteCacheInfo when tasks are deleted.
        mPresenter = new ExpandCachePresenter(this, expandItem, directoryItem, this);

        getLinearLayout(R.id.operation_box).setOnClickListener(this);

        operationIcon = getImageView(R.id.operation_iv);
        operationText = getTextView(R.id.operation_tv);

        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        // With no item animator, the frequent notifyItemChanged calls from the download listener
        // redraw rows in place instead of animating them.
        recyclerView.setItemAnimator(null);
        addListEmpty(recyclerView, getLinearLayout(R.id.recyclerview_box));

        editBox = getLinearLayout(R.id.edit_box);
        allCheckButton = getButton(R.id.btn_allCheck);
        allCheckButton.setOnClickListener(this);
        deleteButton = getButton(R.id.btn_del);
        deleteButton.setOnClickListener(this);

        // Depends on operationIcon and operationText having been assigned above.
        refreshOperationButton();
    }

    /**
     * This screen builds its list from the task map in initData, so these presenter callbacks have
     * no body.
     */
    @Override
    public void showVideoItems(List<ExpandVideoItem> videoItemList) {

    }

    @Override
    public void onCacheListLoaded(List<VideoCacheInfo> data) {

    }

    @Override
    public void onDirectoryCacheLoaded(List<VideoCacheInfo> videoItemList) {

    }

    @Override
    public void onVideoCacheLoaded(List<VideoCacheInfo> list) {

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_allCheck:

                // Once every row is selected, the button clears the selection; otherwise it
                // selects the rows not selected yet.
                boolean allSelected = taskAdapter.getSelectedIds().size() == taskAdapter.getItemCount();
                // With 3 rows and a selection of [0], positions 1 and 2 are toggled, which selects
                // all three. With all 3 selected, every row is toggled off.
                for (int i = 0; i < taskAdapter.getItemCount(); i++) {
                    if (allSelected || !taskAdapter.getSelectedIds().contains(i)) {
                        taskAdapter.toggleSelection(i);
                    }
                }
                deleteButton.setText("删除(" + taskAdapter.getSelectedIds().size() + ")");

                break;

            case R.id.btn_del:

                if (taskAdapter.getSelectedIds().size() == 0) {
                    showToast("请选择需要删除的视频");
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("\n" + "  " + "确认删除下载任务?")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Selected positions are mapped back to task keys through
                                    // getItem. For each task found, its VideoCacheInfo record is
                                    // deleted through the presenter, FileDownloader clears the
                                    // task's stored data and target file, and DownloadManager
                                    // drops the task. A task without a VideoCacheInfo tag is still
                                    // cleared and removed.
                                    for (int i = 0; i < taskAdapter.getSelectedIds().size(); i++) {

                                        Integer key = taskAdapter.getItem(taskAdapter.getSelectedIds().get(i));
                                        BaseDownloadTask task = DownloadManager.getInstance().getTaskMap().get(key);
                                        if (task != null) {
                                            Object data = task.getTag();
                                            if (data != null && data instanceof VideoCacheInfo) {
                                                VideoCacheInfo cacheInfo = (VideoCacheInfo) data;
                                                mPresenter.deleteCacheInfo(cacheInfo.getId());
                                            }

                                            FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
                                            DownloadManager.getInstance().removeTask(task.getId());
                                        }

                                    }

                                    // Returns RESULT_OK to the starting activity. initData then
                                    // rebuilds the list, which also leaves edit mode and creates a
                                    // new adapter with an empty selection.
                                    setResult(RESULT_OK);
                                    initData();

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
                }


                break;

            case R.id.operation_box:
                // In edit mode the operation box does nothing.
                if (!editMode) {
                    getLinearLayout(R.id.operation_box).setEnabled(false);
                    // The flag is true when every task had code -2 or 0 at the last check. Tasks
                    // at -2 get reuse() before start(), and tasks at 0 get only start().
                    if (allDownloadStarted) {
                        // Each task's code is read at click time, so tasks at any other code are
                        // left as they are.
                        Map<Integer, BaseDownloadTask> downloadTasks = DownloadManager.getInstance().getTaskMap();
                        for (Integer taskId : downloadTasks.keySet()) {
                            BaseDownloadTask task = downloadTasks.get(taskId);
                            if (task.getStatus() == -2) {
                                task.reuse();
                                task.start();
                            } else if (task.getStatus() == 0) {
                                task.start();
                            }
                        }
                        allDownloadStarted = false;
                    } else {
                        // Otherwise every task is paused and the flag set, so the next click takes
                        // the start branch.
                        DownloadManager.getInstance().pauseAll();
                        allDownloadStarted = true;
                    }
                    // The label offers the opposite of what was just done: "全部暂停" after starting
                    // and "全部下载" after pausing.
                    if (allDownloadStarted) {
                        operationIcon.setImageResource(R.drawable.icon_play3);
                        operationText.setText("全部下载");
                    } else {
                        operationIcon.setImageResource(R.drawable.icon_pause3);
                        operationText.setText("全部暂停");
                    }
                    getLinearLayout(R.id.operation_box).setEnabled(true);
                }
                break;
        }

    }

    /**
     * Counts tasks at code -2 or 0, including those without a VideoCacheInfo tag. With 3 tasks of
     * which 2 are paused, the flag is false and the box offers to pause all. An empty map gives 0
     * >= 0, so the box offers to start all.
     */
    private void refreshOperationButton() {
        Map<Integer, BaseDownloadTask> downloadTasks = DownloadManager.getInstance().getTaskMap();
        int pausedNum = 0;

        for (Integer taskId : downloadTasks.keySet()) {
            BaseDownloadTask task = downloadTasks.get(taskId);
            if (task.getStatus() == -2) {
                pausedNum++;
            } else if (task.getStatus() == 0) {
                pausedNum++;
            }
        }
        allDownloadStarted = pausedNum >= downloadTasks.size();
        if (allDownloadStarted) {
            operationIcon.setImageResource(R.drawable.icon_play3);
            operationText.setText("全部下载");
        } else {
            operationIcon.setImageResource(R.drawable.icon_pause3);
            operationText.setText("全部暂停");
        }
    }

    @Override
    protected void initData() {
        DownloadManager.getInstance().addListener(downloadListener);

        // editMode is reset here, so every rebuild, including the one after a deletion, leaves
        // edit mode.
        editMode = false;
        updateEditState();

        Map<Integer, BaseDownloadTask> downloadTasks = DownloadManager.getInstance().getTaskMap();

        // taskIds takes keys at codes -2 or 0 and activeIds takes the rest. Tasks without a
        // VideoCacheInfo payload appear in neither.
        List<Integer> taskIds = new ArrayList<>();
        List<Integer> activeIds = new ArrayList<>();
        for (Integer taskId : downloadTasks.keySet()) {
            BaseDownloadTask task = downloadTasks.get(taskId);
            Object data = task.getTag();
            if (data != null && data instanceof VideoCacheInfo) {
                if (task.getStatus() == -2 || task.getStatus() == 0) {
                    taskIds.add(taskId);
                } else {
                    activeIds.add(taskId);
                }
            }
        }

        // Tasks that are not paused go to the top of the list
        for (int i = 0; i < activeIds.size(); i++) {
            // Inserting at index 0 one at a time reverses activeIds. For example, activeIds [a, b, c] with
            // taskIds [p] ends as [c, b, a, p].
            taskIds.add(0, activeIds.get(i));
        }

        // A new adapter replaces the old one, so its selection and paused lists start empty.
        taskAdapter = new DownloadTaskAdapter(this, taskIds);
        taskAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                handleItemClick(position);
            }
        });
        // A long press enters edit mode and selects the pressed row in one step. updateEditState
        // runs first, so the zero count it sets is then overwritten with the real one.
        taskAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                editMode = true;
                updateEditState();
                taskAdapter.toggleSelection(position);
                deleteButton.setText("删除(" + taskAdapter.getSelectedIds().size() + ")");

            }
        });
        recyclerView.setAdapter(taskAdapter);
    }

    /**
     * In edit mode a tap only toggles selection. Otherwise the task is looked up by key: codes -4
     * and -1 restart with a forced re-download, -2 needs reuse() before start(), 0 starts
     * directly, codes 1, 2, 3 and 6 pause, and other codes do nothing. Each action refreshes the
     * operation box, because one task changing can flip whether all tasks are paused.
     */
    private void handleItemClick(int position) {

        if (editMode) {
            taskAdapter.toggleSelection(position);
            deleteButton.setText("删除(" + taskAdapter.getSelectedIds().size() + ")");
        } else {
            Integer key = taskAdapter.getItem(position);
            BaseDownloadTask task = DownloadManager.getInstance().getTaskMap().get(key);
            if (task != null) {
                switch (task.getStatus()) {
                    case -4:
                    case -1:
                        task.setForceReDownload(true);
                        task.reuse();
                        task.start();
                        refreshOperationButton();
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        task.pause();
                        refreshOperationButton();
                        break;
                    case 0:
                        task.start();
                        refreshOperationButton();
                        break;
                    case -2:
                        task.reuse();
                        task.start();
                        refreshOperationButton();
                        break;
                    default:
                        break;
                }
            } else {
                // Shown when the row's key is no longer in the task map.
                showToast("下载启动失败，请重试");
            }
        }
    }

    /**
     * Events are matched by comparing the task's getId() with the stored keys. Tasks absent from the
     * list are ignored.
     */
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onTaskAdded(BaseDownloadTask task) {

        }

        // Code -3 deletes the row and code 3 goes to markPaused. Codes 1, 2, 6, 0, -2 and -1
        // redraw the row, and other codes are ignored.
        @Override
        public void onTaskChanged(BaseDownloadTask task) {
            if (task != null && taskAdapter.getListData().contains(task.getId())) {
                int position = taskAdapter.getListData().indexOf(task.getId());
                if (taskAdapter != null && position >= 0 && position < taskAdapter.getItemCount()) {
                    switch (task.getStatus()) {
                        case -3:
                            taskAdapter.delete(position);
                            break;
                        case 1:
                        case 2:
                        case 6:
                            taskAdapter.notifyItemChanged(position);
                            break;
                        case 0:
                            taskAdapter.notifyItemChanged(position);
                            break;
                        case -2:
                            taskAdapter.notifyItemChanged(position);
                            break;
                        case 3:
                            taskAdapter.markPaused(position);
                            break;
                        case -1:
                            taskAdapter.notifyItemChanged(position);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the listener stops further task events from reaching this activity's
        // adapter.
        DownloadManager.getInstance().removeListener(downloadListener);
    }

}
