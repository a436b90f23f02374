/*
 * Lets the user download videos of one directory for offline play, shows per-row download state in
 * a grid, and keeps a badge with the queued task count and the downloaded size. initData hands the
 * video list to the presenter. showVideos then builds the adapter and the fileIds index, and after
 * that requests cache records. Those records arrive in onCacheSynced, which re-adds download tasks
 * and resets rows that have no record. A tap calls startDownload, which saves a VideoCacheInfo and
 * starts a DownloadManager task. downloadListener then maps task events back to rows through
 * fileIds and updates both the rows and the saved records.
 */
package com.evrovo.wys.expand.expandCache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.expand.expandCache.model.ExpandCacheView;
import com.evrovo.wys.expand.expandCache.model.ExpandCachePresenter;
import com.evrovo.wys.expand.expandPlay.model.ExpandVideoItem;
import com.evrovo.wys.expand.model.ExpandDirectoryItem;
import com.evrovo.wys.framework.widget.rview.BaseRecyclerAdapter;
import com.evrovo.wys.framework.base.BaseActivity;
import com.evrovo.wys.framework.db.entity.VideoCacheInfo;
import com.evrovo.wys.framework.utils.DownloadManager;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.widget.MyRecyclerView;
import com.evrovo.wys.framework.widget.rview.DividerItemDecoration;
import com.evrovo.wys.main.expand.model.ExpandItem;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExpandPlayCacheActivity extends BaseActivity<ExpandCachePresenter> implements ExpandCacheView {

    private ExpandItem expandItem;
    private MyRecyclerView recyclerView;
    private ExpandVideoAdapter adapter;
    private ArrayList<ExpandVideoItem> videoList;
    private ExpandDirectoryItem directoryItem;

    private TextView downloadNumView, downloadSizeView, sdSizeView;
    private ImageView downloadAnimView;
    private int playPosition = 0;
    private boolean hasPending = false;
    /**
     * Video ids are kept in the same order as the adapter's list, so fileIds.indexOf(id) gives the
     * adapter position, and -1 means the video is not shown here. The list stays empty until
     * showVideos runs.
     */
    private List<String> fileIds = new ArrayList<>();


    public static Intent newIntent(Context context, ArrayList<ExpandVideoItem> list, ExpandItem expandItem,
                                   ExpandDirectoryItem item, int playPosition) {
        Intent intent = new Intent(context, ExpandPlayCacheActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        bundle.putParcelable("expandItem", expandItem);
        bundle.putParcelable("item", item);
        bundle.putInt("playPosition", playPosition);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expand_play_cache_activity;
    }

    @Override
    protected void initView() {
        expandItem = getIntent().getParcelableExtra("expandItem");
        videoList = getIntent().getParcelableArrayListExtra("list");
        directoryItem = getIntent().getParcelableExtra("item");
        setToolBarTitle(directoryItem.getName());
        playPosition = getIntent().getIntExtra("playPosition", 0);

        mPresenter = new ExpandCachePresenter(this, expandItem, directoryItem, this);

        $(R.id.expand_cache_all).setOnClickListener(this);
        $(R.id.expand_cache).setOnClickListener(this);
        downloadNumView = getTextView(R.id.download_num);
        downloadSizeView = getTextView(R.id.download_size);
        sdSizeView = getTextView(R.id.sd_size);
        sdSizeView.setText(FileUtils.getSdSizeText(this));
        downloadAnimView = getImageView(R.id.download_anim_view);
        recyclerView = getMyRecyclerView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ExpandPlayCacheActivity.this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1,
                ContextCompat.getColor(this, R.color.gray2)));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1,
                ContextCompat.getColor(this, R.color.gray2)));
        // With no item animator, the frequent adapter.update calls from download events redraw
        // rows without change animations.
        recyclerView.setItemAnimator(null);
        addListEmpty(recyclerView, null);
        // The listener is registered here and removed in onDestroy, so task events reach this
        // screen only while it exists.
        DownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand_cache_all:
                // Starts every row that has no saved file, has a video path and has no active
                // download id. Rows already downloading carry a task id and are skipped. Because
                // of the adapter null check in the loop condition, the button does nothing until
                // showVideos has run.
                for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                    ExpandVideoItem item = adapter.getItem(i);
                    if (TextUtils.isEmpty(item.getSaveFilePath()) && !TextUtils.isEmpty(item.getVideoPath())
                            && item.getDownLoadId() == -1) {
                        startDownload(item, i);
                    }
                }
                break;
            case R.id.expand_cache:
                Intent intent = ExpandPlayCacheManagerActivity.createIntent(this, expandItem, directoryItem);
                // Request code 100 is matched in onActivityResult, which reloads this screen when
                // the manager returns RESULT_OK.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void initData() {
        showLoading();
        // The badge shows DownloadManager's total task count, not only the tasks for this
        // directory, and is hidden when that count is zero.
        if (DownloadManager.getInstance().getTaskList().size() > 0) {
            downloadNumView.setVisibility(View.VISIBLE);
            downloadNumView.setText(DownloadManager.getInstance().getTaskList().size() + "");
        } else {
            downloadNumView.setVisibility(View.GONE);
        }
        // The adapter is created later, when showVideos is called.
        mPresenter.loadVideos(videoList);
    }

    @Override
    public void onCachedLoaded(List<VideoCacheInfo> list) {

    }

    @Override
    public void onCacheUpdated(List<VideoCacheInfo> list) {

    }

    /**
     * Takes saved cache records, which may cover other directories, and does two things. First,
     * any record whose file id is not among this screen's videos gets its download task re-added.
     * Second, rows of this screen that have no record in this directory are reset. adapter is used
     * without a null check, so showVideos must have run first.
     */
    @Override
    public void onCacheSynced(List<VideoCacheInfo> list) {
        List<String> currentFileIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            VideoCacheInfo info = list.get(i);
            // Only records of this directory count toward the ids that keep a row's saved state.
            if (info.getDirId().equals(directoryItem.getId())) {
                currentFileIds.add(info.getFileId());
            }
            if (!fileIds.contains(info.getFileId())) {
                // Stored paths are relative to the fixed http prefix that startDownload strips, so
                // the prefix is put back unless the path already contains "://". For example,
                // "v/1.mp4" becomes the prefix plus "v/1.mp4".
                String url = info.getdPath().contains("://") ? info.getdPath() : "http://oss.cdn.example/" + info.getdPath();
                DownloadManager.getInstance().addTask(url, info.getPath(), info);
            }
        }
        for (int i = 0; i < adapter.getListData().size(); i++) {
            ExpandVideoItem item = adapter.getListData().get(i);
            // Rows missing from this directory's records lose their saved path and sqlId. After
            // that, the click and cache-all checks treat them as not downloaded again.
            if (currentFileIds.indexOf(item.getId()) == -1) {
                item.setSaveFilePath("");
                item.setSqlId(-1);
                item.setDownLoadStatus(0);
                adapter.update(i, item);
            }
        }
        if (list.size() > 0) {
            downloadNumView.setVisibility(View.VISIBLE);
            downloadNumView.setText(DownloadManager.getInstance().getTaskList().size() + "");
        }
        downloadSizeView.setText(Formatter.formatFileSize(ExpandPlayCacheActivity.this, DownloadManager.getDownloadedSize()));

    }

    @Override
    public void onCacheEmpty() {

    }

    @Override
    public void showVideos(List<ExpandVideoItem> list) {
        // fileIds is rebuilt from the new list so its indexes match the new adapter positions.
        fileIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            fileIds.add(list.get(i).getId());
        }
        adapter = new ExpandVideoAdapter(ExpandPlayCacheActivity.this, list, playPosition);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExpandVideoItem item = adapter.getItem(position);
                // A tap starts a download only when the row has no saved file, a non-empty video
                // path and no active download id; any other tap does nothing.
                if (TextUtils.isEmpty(item.getSaveFilePath())) {//没有下载
                    if (!TextUtils.isEmpty(item.getVideoPath())) {//包含有下载地址
                        if (item.getDownLoadId() == -1) {
                            View view1 = recyclerView.getChildAt(position);
                            startDownload(item, position);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Cache records are requested only after the adapter exists, which onCacheSynced depends
        // on.
        mPresenter.loadCacheInfos();
    }

    /**
     * Saves a record of the video first and starts the task only if saveCacheInfo returns a
     * record; otherwise nothing happens. The saved record's id goes into the row as sqlId. The
     * file is written to the presenter's save path followed by the video id, for example the save
     * path plus "42" for a video with id 42.
     */
    private void startDownload(ExpandVideoItem item, int position) {
        String filePath = mPresenter.getSavePath() + item.getId();
        VideoCacheInfo info = new VideoCacheInfo();
        info.setType(expandItem.getId());
        info.setFileId(item.getId());
        info.setName(item.getName());
        info.setPath(filePath);
        String videoPath = item.getVideoPath();
        // Only the relative part is stored: with the prefix plus "v/1.mp4", dPath becomes
        // "v/1.mp4", and onCacheSynced adds the prefix back. The task itself still uses the full
        // video path.
        if (videoPath.startsWith("http://oss.cdn.example/")) {
            videoPath = videoPath.substring("http://oss.cdn.example/".length());
        }
        info.setdPath(videoPath);
        info.setState(0);
        info.setSort(item.getSort());
        info.setThumbnail(item.getBgkImg());
        info.setRemark(item.getSubName());
        info.setDirId(directoryItem.getId());
        info.setDirRemark(directoryItem.getSubName());
        info.setDirName(directoryItem.getName());
        info.setDirThumbnail(directoryItem.getBgkImg());
        info.setFileTime(item.getUpdateDate());
        info.setDownloadTime(Calendar.getInstance().getTimeInMillis());
        VideoCacheInfo cacheInfo = mPresenter.saveCacheInfo(info);
        if (cacheInfo != null) {
            item.setSqlId(cacheInfo.getId());
            adapter.update(position, item);
            DownloadManager.getInstance().startTask(item.getVideoPath(), filePath, cacheInfo);
        }
    }

    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onTaskAdded(BaseDownloadTask task) {

        }

        @Override
        public void onTaskUpdated(BaseDownloadTask task) {
            // The row for a task is found through its VideoCacheInfo tag. postion is
            // fileIds.indexOf of the file id. item stays null when the video is not on this screen
            // or the adapter does not exist yet, but the record is still updated in those cases.
            // Tasks with other tags, and statuses not listed below, are ignored.
            if (task != null) {
                Object o = task.getTag();
                if (o != null && o instanceof VideoCacheInfo) {
                    VideoCacheInfo info = (VideoCacheInfo) o;
                    int postion = fileIds.indexOf(info.getFileId());
                    ExpandVideoItem item = null;
                    if (postion >= 0 && adapter != null) {
                        item = adapter.getItem(postion);
                    }
                    switch (task.getStatus()) {
                        case -3: // completed
                            // RESULT_OK tells the opening screen that a download finished.
                            ExpandPlayCacheActivity.this.setResult(RESULT_OK);
                            if (item != null) {
                                item.setDownLoadId(-1);
                                // The row now points at the finished file and has no active
                                // download id, so tapping it no longer starts a download.
                                item.setSaveFilePath(task.getTargetFilePath());
                                adapter.update(postion, item);
                            }
                            info.setState(1);
                            info.setSize(task.getSmallFileTotalBytes());
                            mPresenter.updateCacheInfo(info);
                            if (DownloadManager.getInstance().getTaskList().size() > 0) {
                                downloadNumView.setVisibility(View.VISIBLE);
                                downloadNumView.setText(DownloadManager.getInstance().getTaskList().size() + "");
                            } else {
                                downloadNumView.setVisibility(View.GONE);
                            }
                            break;
                        case 1: // pending
                        case 2: // connected
                        case 6: // started
                            // The row stores task.getId() as its active download id. This is what
                            // makes onItemClick ignore a second tap on the same row.
                            downloadSizeView.setText(Formatter.formatFileSize(ExpandPlayCacheActivity.this, DownloadManager.getDownloadedSize()));
                            if (item != null) {
                                item.setDownLoadId(task.getId());
                                adapter.update(postion, item);
                            }
                            if (DownloadManager.getInstance().getTaskList().size() > 0) {
                                downloadNumView.setVisibility(View.VISIBLE);
                                downloadNumView.setText(DownloadManager.getInstance().getTaskList().size() + "");
                            }
                            break;
                        case -1: // error
                            // The record is deleted and the row's download id reset to -1, so the
                            // row can be tapped again to retry.
                            info.setState(1);
                            mPresenter.deleteCacheInfo(info.getId());
                            if (item != null) {
                                item.setDownLoadId(-1);
                                adapter.update(postion, item);
                            }
                            showToast(task.getErrorCause().getMessage());
                            break;
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the cache manager screen returns RESULT_OK, this screen reloads its data and passes
        // RESULT_OK on to its own caller. Other request codes and results are ignored here.
        switch (requestCode) {
            case 100:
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
        DownloadManager.getInstance().removeListener(downloadListener);
    }
}
