/*
 * Shows offline video caches on two levels. The root level lists one row per cached directory,
 * with a blank placeholder row on top while downloads run. A nested instance of the same activity,
 * started with an "item" extra, lists the videos of one directory. initView reads the extras and
 * picks the level, then initData asks ExpandCachePresenter for data, which arrives through the
 * ExpandCacheView callbacks. The shared isDeleteMode flag is pushed by updateEditMode to the menu,
 * the edit box and the adapter. Only the root registers a DownloadManager listener, which
 * refreshes the placeholder and merges finished downloads into directory rows.
 */
package com.evrovo.wys.expand.expandCache;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrovo.wys.R;
import com.evrovo.wys.base.VideoPlayActivity;
import com.evrovo.wys.expand.expandCache.model.ExpandCachePresenter;
import com.evrovo.wys.expand.expandCache.model.ExpandCacheView;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.db.entity.VideoCacheInfo;
import com.evrovo.wys.framework.utils.DownloadManager;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.framework.widget.rview.MyLinearLayoutManager;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频离线下载
 */
public class ExpandPlayCacheManagerActivity extends BaseActivity<ExpandCachePresenter> implements ExpandCacheView {

    private MyRecyclerView recyclerView;
    private LinearLayout editBox;
    private Button allCheckButton;
    private Button deleteButton;
    private ExpandItem expandItem;
    /**
     * Kept from onCreateOptionsMenu so updateEditMode can swap the delete and cancel items; until
     * it is set, updateEditMode does nothing.
     */
    private Menu menu;
    /**
     * While true, a tap toggles row selection instead of opening the row, and the edit box with
     * the select-all and delete buttons is shown.
     */
    private boolean isDeleteMode = false;
    private DirectoryCacheAdapter adapter;
    /**
     * True unless the intent carries an "item" extra; it picks which presenter load and delete
     * calls run and whether the download listener is registered.
     */
    private boolean isRoot = true;
    /**
     * Directory row handed in by the parent level; set only when isRoot is false.
     */
    private VideoCacheInfo cacheInfo;
    private ExpandDirectoryItem dirItem;

    /**
     * Builds the intent for the root level; with no "item" extra, initView treats the screen as
     * root.
     */
    public static Intent createIntent(
            Context context, ExpandItem expandItem, ExpandDirectoryItem dirItem) {
        Intent intent = new Intent(context, ExpandPlayCacheManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("expandItem", expandItem);
        bundle.putParcelable("dirItem", dirItem);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds the intent for one directory's level; initView reads back the "item" extra and uses
     * its getDirName as the title.
     */
    public static Intent createIntentWithCacheInfo(
            Context context, ExpandItem expandItem, ExpandDirectoryItem dirItem, VideoCacheInfo item) {
        Intent intent = new Intent(context, ExpandPlayCacheManagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("expandItem", expandItem);
        bundle.putParcelable("dirItem", dirItem);
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expand_play_cache_manager_activity;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_del, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_del:
                // Entering delete mode before any list has loaded is ignored, because
                // updateEditMode works on the adapter.
                if (adapter == null) {
                    break;
                }
                isDeleteMode = true;
                updateEditMode();
                break;
            case R.id.menu_item_del_cancel:
                isDeleteMode = false;
                updateEditMode();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        expandItem = getIntent().getParcelableExtra("expandItem");
        dirItem = getIntent().getParcelableExtra("dirItem");
        mPresenter = new ExpandCachePresenter(this, expandItem, null, this);
        // The "item" extra alone decides the level: if it is present, the screen shows that
        // directory under its name; if it is absent, it shows the root with a fixed title.
        if (getIntent().getParcelableExtra("item") != null) {
            cacheInfo = getIntent().getParcelableExtra("item");
            isRoot = false;
            setToolBarTitle(cacheInfo.getDirName());
        } else {
            setToolBarTitle("离线视频");
        }
        getTextView(R.id.remaining_size).setText(FileUtils.getRemainingSize(this));
        getTextView(R.id.sd_size).setText(FileUtils.getSdSize(this));
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        // With no item animator, the frequent notifyItemChanged(0) calls from the download
        // listener redraw the placeholder row without a change animation.
        recyclerView.setItemAnimator(null);
        addListEmpty(recyclerView, null);
        editBox = getLinearLayout(R.id.edit_box);
        allCheckButton = getButton(R.id.btn_allCheck);
        allCheckButton.setOnClickListener(this);
        deleteButton = getButton(R.id.btn_del);
        deleteButton.setOnClickListener(this);
        // Registration is limited to the root, and onDestroy removes the listener under the same
        // condition, so both calls stay paired.
        if (isRoot) {
            DownloadManager.getInstance().addListener(downloadListener);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_allCheck:
                // Select-all acts as a toggle. If every selectable row is already selected, all of
                // them are toggled off; otherwise only the unselected ones are toggled on.
                // Example: 5 rows with the placeholder gives start 1 and count 4; with 4 selected,
                // the first branch clears them all.
                int itemCount = adapter.getItemCount();
                // 正在下载时第一项为下载中的占位项
                int start = isRoot && DownloadManager.getInstance().getTasks().size() > 0 ? 1 : 0;
                int count = itemCount - start;
                if (adapter.getSelectedPositions().size() == count) {
                    for (int i = start; i < adapter.getItemCount(); i++) {
                        adapter.toggleSelection(i);
                    }
                } else {
                    for (int i = start; i < adapter.getItemCount(); i++) {
                        if (!adapter.getSelectedPositions().contains(i)) {
                            adapter.toggleSelection(i);
                        }
                    }
                }
                deleteButton.setText("删除(" + adapter.getSelectedPositions().size() + ")");
                break;
            case R.id.btn_del:
                // With nothing selected, the user gets a toast and no dialog is shown.
                if (adapter.getSelectedPositions().size() == 0) {
                    showToast("请选择需要删除的视频");
                    break;
                }
                new AlertDialog.Builder(this)
                        .setMessage("\n  确认删除离线视频?")
                        .setPositiveButton(
                                "删除",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The loading indicator shown here is hidden again in
                                        // onDeleteFinished.
                                        showLoading();
                                        List<VideoCacheInfo> checkList = new ArrayList<VideoCacheInfo>();
                                        for (int i = 0; i < adapter.getSelectedPositions().size(); i++) {
                                            VideoCacheInfo info = adapter.getItem(adapter.getSelectedPositions().get(i));
                                            // At the root, the placeholder row has an empty
                                            // directory id, so it is dropped even if a long press
                                            // selected it; in a directory, every selected row is
                                            // kept.
                                            if (!isRoot || !TextUtils.isEmpty(info.getDirId())) {
                                                checkList.add(info);
                                            }
                                        }
                                        // The root deletes whole directories through deleteCaches,
                                        // passing true; a directory level deletes single videos
                                        // through deleteVideos.
                                        if (isRoot) {
                                            mPresenter.deleteCaches(checkList, true);
                                        } else {
                                            mPresenter.deleteVideos(checkList);
                                        }


                                    }
                                })
                        .setNegativeButton(
                                "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .show();


                break;
        }
    }

    @Override
    protected void initData() {
        showLoading();
        // The root loads the directory summary list. A directory level loads its videos by
        // directory id, and if the id is empty nothing is requested.
        if (isRoot) {
            mPresenter.loadCacheList();
        } else {
            if (!TextUtils.isEmpty(cacheInfo.getDirId())) {
                mPresenter.loadDirectoryCaches(cacheInfo.getDirId());
            }
        }
    }


    @Override
    public void showVideoList(List<ExpandVideoItem> expandVideoItems) {

    }


    @Override
    public void showCacheList(List<VideoCacheInfo> caches) {
        if (DownloadManager.getInstance().getTasks().size() > 0) {
            caches.add(0, new VideoCacheInfo());
        } else {
            mPresenter.loadUnfinishedDownloads();
        }
        adapter = new DirectoryCacheAdapter(this, caches, isRoot);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isDeleteMode) {
                    adapter.toggleSelection(position);
                    deleteButton.setText("删除(" + adapter.getSelectedPositions().size() + ")");
                } else {
                    VideoCacheInfo item = adapter.getItem(position);
                    // A row without a directory id is the placeholder, which opens the download
                    // list with request 101. Other rows open a nested instance of this activity
                    // for that directory with request 100.
                    if (TextUtils.isEmpty(item.getDirId())) {
                        startActivityForResult(ExpandPlayDownloadActivity.createIntent(ExpandPlayCacheManagerActivity.this, expandItem, dirItem), 101);
                    } else {
                        startActivityForResult(ExpandPlayCacheManagerActivity.createIntentWithCacheInfo(ExpandPlayCacheManagerActivity.this, expandItem, dirItem, adapter.getItem(position)), 100);

                    }
                }

            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long press enters delete mode and selects the pressed row in one step.
                // updateEditMode resets the label to zero, so the label is set again after the
                // toggle.
                isDeleteMode = true;
                updateEditMode();
                adapter.toggleSelection(position);
                deleteButton.setText("删除(" + adapter.getSelectedPositions().size() + ")");
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void showDirectoryList(List<VideoCacheInfo> caches) {
        // The directory-level adapter gets no placeholder row, and a normal tap plays the cached
        // file at info.getPath() with its thumbnail as the cover.
        adapter = new DirectoryCacheAdapter(this, caches, isRoot);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoCacheInfo info = adapter.getItem(position);
                if (isDeleteMode) {
                    adapter.toggleSelection(position);
                    deleteButton.setText("删除(" + adapter.getSelectedPositions().size() + ")");
                } else {
                    startActivity(VideoPlayActivity.newIntentWithCover(ExpandPlayCacheManagerActivity.this, info.getName(), info.getPath(), info.getThumbnail()));
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                isDeleteMode = true;
                updateEditMode();
                adapter.toggleSelection(position);
                deleteButton.setText("删除(" + adapter.getSelectedPositions().size() + ")");
            }
        });
        recyclerView.setAdapter(adapter);
    }

    // 开始下载
    @Override
    public void startDownloads(List<VideoCacheInfo> caches) {
        // A dPath that contains "://" is used as a full address; any other value is treated as
        // relative and appended to a fixed base address. Each file is saved to info.getPath(), and
        // info is the task tag that the listener later casts back to VideoCacheInfo.
        for (int i = 0; i < caches.size(); i++) {
            VideoCacheInfo info = caches.get(i);
            String downloadUrl = info.getdPath().contains("://") ? info.getdPath() : "http://files.example/" + info.getdPath();
            DownloadManager.getInstance().startDownload(downloadUrl, info.getPath(), info);
        }
        // showCacheList requests unfinished downloads only when no tasks exist, so in that flow no
        // placeholder is present yet, and one is added here once tasks are queued.
        if (adapter != null) {
            if (DownloadManager.getInstance().getTasks().size() > 0) {
                adapter.add(0, new VideoCacheInfo());
            }
        }
    }

    // 删除完成
    @Override
    public void onDeleteFinished() {
        // Leaves delete mode, sets RESULT_OK so the parent level reloads, then reloads this
        // level's own data.
        hideLoading();
        isDeleteMode = false;
        updateEditMode();
        setResult(RESULT_OK);
        initData();
    }

    /**
     * Swaps the visibility of menu items 0 and 1, shows or hides the edit box, resets the delete
     * counter to zero and redraws the adapter in the new mode.
     */
    private void updateEditMode() {
        if (this.menu != null) {
            if (isDeleteMode) {
                if (this.menu.getItem(0) != null) {
                    this.menu.getItem(0).setVisible(false);
                }
                if (this.menu.getItem(1) != null) {
                    this.menu.getItem(1).setVisible(true);
                }
                editBox.setVisibility(View.VISIBLE);
            } else {
                if (this.menu.getItem(0) != null) {
                    this.menu.getItem(0).setVisible(true);
                }
                if (this.menu.getItem(1) != null) {
                    this.menu.getItem(1).setVisible(false);
                }
                editBox.setVisibility(View.GONE);
            }
            deleteButton.setText("删除(0)");
            adapter.setEditMode(isDeleteMode);
            this.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Reacts to FileDownloader task updates only when the task tag is a VideoCacheInfo and an
     * adapter already exists.
     */
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onTaskStarted(BaseDownloadTask task) {

        }

        @Override
        public void onTaskUpdated(BaseDownloadTask task) {
            if (task != null) {
                Object object = task.getTag();
                if (object != null) {
                    if (object instanceof VideoCacheInfo) {
                        if (adapter != null) {
                            // Every handled status except completion only redraws row 0, the
                            // placeholder that shows download progress.
                            switch (task.getStatus()) {
                                case -3: // 完成
                                    // On completion the info is marked with state 1, given its
                                    // downloaded byte count and saved through the presenter. If
                                    // DownloadManager then reports no tasks, the whole list
                                    // reloads; showCacheList adds the placeholder only while tasks
                                    // exist. Otherwise the finished video is merged into the
                                    // current rows.
                                    VideoCacheInfo videoCacheInfo = (VideoCacheInfo) object;
                                    videoCacheInfo.setState(1);
                                    videoCacheInfo.setSize(task.getSmallFileTotalBytes());
                                    mPresenter.updateCacheInfo(videoCacheInfo);
                                    if (DownloadManager.getInstance().getTasks().size() == 0) {
                                        initData();
                                    } else {
                                        recordCachedVideo((VideoCacheInfo) object, task.getSmallFileTotalBytes());
                                    }
                                    break;
                                case -1: // 错误
                                    adapter.notifyItemChanged(0);
                                    break;
                                case -2: // 暂停
                                case 0: // 未下载
                                    adapter.notifyItemChanged(0);
                                    break;
                                case 3: // 下载进度
                                    adapter.notifyItemChanged(0);
                                    break;

                                case 6:// 开始
                                    adapter.notifyItemChanged(0);
                                    break;
                            }
                        }
                    }
                }

            }
        }
    };

    // 记录缓存
    private void recordCachedVideo(VideoCacheInfo info, int size) {
        // At the root, this looks for the row with the same non-empty directory id and adds one
        // video plus its size. Example: a row with num 3 and size 300 plus a 50-byte file becomes
        // num 4 and size 350. The placeholder's empty id never matches.
        if (info != null) {
            if (isRoot) {
                int index = -1;
                VideoCacheInfo item;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    item = adapter.getItem(i);
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.getDirId())
                                && (!TextUtils.isEmpty(info.getDirId()))
                                && item.getDirId().equals(info.getDirId())) {
                            item.setNum(item.getNum() + 1);
                            item.setSize(item.getSize() + size);
                            adapter.update(i, item);
                            index = i;
                            break;
                        }
                    }

                }
                // If no directory row matched, a new row with num 1 is appended, copying the
                // directory fields from the finished video's info.
                if (index == -1) {
                    VideoCacheInfo newItem = new VideoCacheInfo();
                    newItem.setNum(1);
                    newItem.setType(info.getType());
                    newItem.setDirId(info.getDirId());
                    newItem.setDirName(info.getDirName());
                    // The new row's size comes from the value passed by the listener (task.getSmallFileTotalBytes()).
                    newItem.setSize(size);
                    newItem.setDirRemark(info.getDirRemark());
                    newItem.setDirThumbnail(info.getDirThumbnail());
                    adapter.add(newItem);
                }
            } else {
                // Below the root, the list is simply reloaded from the presenter.
                initData();
            }
        }

    }

    /**
     * requestCode   100=目录详情 ; 101=下载列表
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
            case 101:
                // A child screen returns RESULT_OK when it changed caches. This level then reloads
                // and passes RESULT_OK up, so its own parent reloads as well.
                if (resultCode == RESULT_OK) {
                    initData();
                    setResult(RESULT_OK);
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initView, so the singleton DownloadManager stops calling
        // back into this destroyed activity.
        if (isRoot) {
            DownloadManager.getInstance().removeListener(downloadListener);
        }
    }


}
