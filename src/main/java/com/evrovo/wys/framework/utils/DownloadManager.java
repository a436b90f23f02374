/*
 * Wraps FileDownloader in one shared manager. start() builds a task for a url and path and reuses
 * the task already held under the same id. Otherwise it stores the new task, announces it to every
 * listener and optionally starts it. All tasks share taskListener, so each FileDownloader callback
 * goes through notifyStatus. That method drops completed tasks from the map, adds their size to a
 * run-wide counter and passes the status to the listeners. The startDownload, startTask and
 * addTask overloads differ only in group, tag and whether the task starts.
 */
package com.evrovo.wys.framework.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 共用的下载管理：按任务 id 保存未完成的 FileDownloader 任务（完成后移除，暂停和出错的留着，
 * 可以再开始），把每个任务的状态变化转给登记的监听。
 * 任务的 getTag() 为开始时给的对象，getTag(GROUP_TAG) 为分组号（没有为 0）。
 */
public class DownloadManager {
    /**
     * 分组号所在的 tag key
     */
    public static final int GROUP_TAG = 101;

    private static DownloadManager instance;
    /**
     * Static and never reset, so it covers the whole process.
     */
    private static long downloadedSize;

    /**
     * Insertion order keeps getTaskList() and the group views in the order the tasks were added.
     */
    private final Map<Integer, BaseDownloadTask> taskMap = new LinkedHashMap<>();
    /**
     * Copy-on-write lets a listener add or remove listeners while being notified, without a
     * ConcurrentModificationException.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 这次运行里下载完成的字节数
     */
    public static long getDownloadedSize() {
        return downloadedSize;
    }

    public void addListener(DownloadListener listener) {
        // Adding the same listener twice has no effect, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the live map, not a copy; getTasks() returns the same map.
     */
    public Map<Integer, BaseDownloadTask> getTaskMap() {
        return taskMap;
    }

    public Map<Integer, BaseDownloadTask> getTasks() {
        return taskMap;
    }

    /**
     * 某个分组的任务
     */
    public Map<Integer, BaseDownloadTask> getTasks(int group) {
        Map<Integer, BaseDownloadTask> map = new LinkedHashMap<>();
        for (Map.Entry<Integer, BaseDownloadTask> entry : taskMap.entrySet()) {
            // setTag stores the group as a boxed Integer, so Integer.equals matches it; tasks
            // started without a group are group 0.
            if (Integer.valueOf(group).equals(entry.getValue().getTag(GROUP_TAG))) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    public List<BaseDownloadTask> getTaskList() {
        return new ArrayList<>(taskMap.values());
    }

    /**
     * 下载 url 到文件 path 并开始，返回任务 id
     */
    public int startDownload(String url, String path, Object tag) {
        return start(url, path, 0, tag, true);
    }

    /**
     * name 为文件在服务器上的名字，url 为它的下载地址
     */
    public int startDownload(String name, String url, String path, int group) {
        return start(url, path, group, null, true);
    }

    /**
     * Returns the int id widened to long.
     */
    public long startDownload(String name, String url, String path, int group, Object tag) {
        return start(url, path, group, tag, true);
    }

    public int startTask(String url, String path, Object tag) {
        return start(url, path, 0, tag, true);
    }

    /**
     * 只加入任务列表，不开始（状态 0，等用户开始）
     */
    public int addTask(String url, String path, Object tag) {
        return start(url, path, 0, tag, false);
    }

    /**
     * 同一地址和路径的任务只有一个：已在列表里的，正在下载时不动，否则重新开始
     */
    private int start(String url, String path, int group, Object tag, boolean run) {
        // setCallbackProgressTimes(100) limits progress callbacks to about 100 per download. A new
        // task object is built on each call, and when one with the same id already exists the new
        // one is dropped unstarted.
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path)
                .addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(100)
                .setTag(tag).setTag(GROUP_TAG, group).setListener(taskListener);
        BaseDownloadTask old = taskMap.get(task.getId());
        if (old != null) {
            // Only a task that is not running is restarted: reuse() resets it so start() can run
            // it again. A running task is left alone, and a call with run false never restarts
            // anything.
            if (run && !old.isRunning()) {
                old.reuse();
                old.start();
            }
            return old.getId();
        }
        taskMap.put(task.getId(), task);
        // Listeners are told about a new task before start() runs, so the taskStatus they get here
        // is the task's initial status.
        for (DownloadListener listener : listeners) {
            listener.onTaskAdded(task);
            listener.onTaskStart(task);
            listener.onTaskStarted(task);
            listener.onTaskEvent(task, task.getStatus());
        }
        if (run) {
            task.start();
        }
        return task.getId();
    }

    public void pauseAll() {
        // Iterates a copy, so callbacks that remove tasks from the map cannot disturb the loop.
        for (BaseDownloadTask task : getTaskList()) {
            task.pause();
        }
    }

    public void pauseGroup(int group) {
        for (BaseDownloadTask task : getTasks(group).values()) {
            task.pause();
        }
    }

    /**
     * 从列表里去掉（不暂停，不删文件）
     */
    public void removeTask(int id) {
        taskMap.remove(id);
    }

    private void notifyStatus(BaseDownloadTask task) {
        int status = task.getStatus();
        if (status == -3) {
            // 完成的先移出列表，监听里看到的任务数已不含它
            taskMap.remove(task.getId());
            // Only completed downloads add to the counter; paused or failed ones add nothing, even
            // after partial progress.
            downloadedSize += task.getSmallFileTotalBytes();
        }
        // Every listener gets all five change callbacks for each status, including each repeated
        // progress update.
        for (DownloadListener listener : listeners) {
            listener.onTaskStatusChanged(task, status);
            listener.onStatusChanged(task, status);
            listener.onTaskUpdate(task);
            listener.onTaskUpdated(task);
            listener.onTaskChanged(task);
            // By DownloadListener's status list, -1 is an error and -4 a duplicate task; both also
            // raise onError, with the status as errCode.
            if (status == -1 || status == -4) {
                listener.onError(task, status);
            }
        }
    }

    /**
     * Every FileDownloader callback, warn included, goes through notifyStatus, so listeners read
     * the status from the task rather than from which callback fired.
     */
    private final FileDownloadListener taskListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyStatus(task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            notifyStatus(task);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            notifyStatus(task);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyStatus(task);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            notifyStatus(task);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notifyStatus(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            notifyStatus(task);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            notifyStatus(task);
        }
    };

    /**
     * 任务的监听，只需实现用到的方法。加入任务时调用 onTaskAdded 等，
     * 状态（task.getStatus()：1 排队、2 已连接、6 开始、3 进度、-3 完成、-2 暂停、-1 出错、-4 重复任务）
     * 每次变化时调用 onTaskStatusChanged 等，出错时还有 onError
     */
    public interface DownloadListener {
        default void onTaskAdded(BaseDownloadTask task) {
        }

        default void onTaskStart(BaseDownloadTask task) {
        }

        default void onTaskStarted(BaseDownloadTask task) {
        }

        default void onTaskEvent(BaseDownloadTask task, int taskStatus) {
        }

        default void onTaskStatusChanged(BaseDownloadTask task, int taskStatus) {
        }

        default void onStatusChanged(BaseDownloadTask task, int status) {
        }

        default void onTaskUpdate(BaseDownloadTask task) {
        }

        default void onTaskUpdated(BaseDownloadTask task) {
        }

        default void onTaskChanged(BaseDownloadTask task) {
        }

        default void onError(BaseDownloadTask task, int errCode) {
        }
    }
}
