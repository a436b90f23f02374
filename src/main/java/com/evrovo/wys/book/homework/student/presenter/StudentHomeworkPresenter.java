/*
 * Prepares a student's homework. It loads the homework's items from the server, checks each one
 * against the local download folder and the file-update table to mark what is saved and what needs
 * updating, then readies the resources for each kind of item and hands them to the
 * HomeworkCallback to open. Network replies arrive through HttpCallback, and every failure or
 * error message goes to callback.showNotice. The file-update records are filed under GROUP_ID and
 * keyed by a URL: FILE_HOST plus filePath for module 8 and 32 items, and the resource's own
 * filePath for module 13 and 25 resources. download writes packages to the external or internal
 * homework folder, as chosen by isExternalStorage.
 */
package com.evrovo.wys.book.homework.student.presenter;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.book.download.model.DownLoadItem;
import com.evrovo.wys.book.homework.model.item.HomeworkDetailItem;
import com.evrovo.wys.book.homework.student.view.HomeworkCallback;
import com.evrovo.wys.book.word.model.WordDictationItem;
import com.evrovo.wys.book.word.model.WordDictationListItem;
import com.evrovo.wys.book.word.model.WordDownloadModel;
import com.evrovo.wys.framework.db.SQLFileUpdateInfo;
import com.evrovo.wys.framework.db.entity.FileUpdateInfo;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.server.ApiClient;
import com.evrovo.wys.framework.server.BaseCallModel;
import com.evrovo.wys.framework.server.HttpCallback;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生做作业：读取作业的各项（homework/getHomeworkDetail），标出已下载、需要更新的资源，
 * 为点读、听课文、单词听写、视频与网页作业准备好资源后交给页面打开。
 * 资源包下载到 getExternalDirectory()（没有存储卡时 getInternalDirectory()）下，文件名为资源id加后缀，
 * 解压到 DownLoadFileDefine.getDownLoadFilePath(图书id, 用户id, 资源id)；下载记录存在文件更新表里。
 */
public class StudentHomeworkPresenter {

    private static final String FILE_HOST = "http://files.example/";
    private static final String GROUP_ID = "homework";

    private final Context context;
    private final HomeworkCallback callback;
    /**
     * Shared by markLocalState, recordFileUpdate and deleteFile; the rows looked up or added here
     * carry groupId GROUP_ID.
     */
    private final SQLFileUpdateInfo fileUpdateDb;

    public StudentHomeworkPresenter(Context context, HomeworkCallback callback) {
        this.context = context;
        this.callback = callback;
        this.fileUpdateDb = new SQLFileUpdateInfo(context);
    }

    public String getUserId() {
        return UserSession.getUserId();
    }

    /**
     * True only when external storage is mounted with read and write access; callers use it to
     * choose getExternalDirectory over getInternalDirectory.
     */
    public boolean isExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public String getExternalDirectory() {
        return FileUtils.getSdcardPath() + "/yyb/homework/";
    }

    public String getInternalDirectory() {
        return context.getFilesDir().getAbsolutePath() + "/homework/";
    }

    /**
     * Parses obj as a JSON array of HomeworkDetailItem, and a null obj gives an empty list. Each
     * item's local state is marked before showHomeworkList is called, so the page receives items
     * that already carry their save path and update flag.
     */
    public void loadHomeworkDetails(String userId, String homeworkId) {
        ApiClient.getInstance().getApiService().getHomeworkDetail(userId, homeworkId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                ArrayList<HomeworkDetailItem> items = new ArrayList<>();
                if (model.obj != null) {
                    items.addAll(JSON.parseArray(model.obj.toString(), HomeworkDetailItem.class));
                }
                for (HomeworkDetailItem item : items) {
                    markLocalState(item);
                }
                callback.showHomeworkList(items);
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                callback.showNotice(model.msg);
            }

            @Override
            public void onMyError(String message) {
                callback.showNotice(message);
            }
        });
    }

    /**
     * 解压过的资源记下保存路径；下载记录的更新时间与服务器的不同时标记为需要更新，文件已不在时删掉记录
     */
    private void markLocalState(HomeworkDetailItem item) {
        // Modules "8" and "32" have one package per item. Modules "13" and "25" carry a resource
        // list whose resources are checked one by one. Items of any other module, or with a null
        // resource list, are left as they are.
        String moduleId = item.getModuleId();
        if ("8".equals(moduleId) || "32".equals(moduleId)) {
            String dir = DownLoadFileDefine.getDownLoadFilePath(item.getBookId(), getUserId(), item.getResourceId());
            String[] files = new File(dir).list();
            // 文件夹里先有 rectInfo.json，解压后才有页面与声音
            if (files != null && files.length > 1) {
                item.setSaveFilePath(dir);
            }
            // The record is looked up by FILE_HOST plus filePath, the same URL that download
            // builds for these modules.
            FileUpdateInfo info = findFileInfo(FILE_HOST + item.getFilePath());
            if (info != null) {
                // A record whose files are gone is deleted, so the item shows as not downloaded.
                // Otherwise needUpdate is set when the stored updateTime differs from the server's
                // updateDate; for example, a stored null against any non-null date gives true.
                if (TextUtils.isEmpty(item.getSaveFilePath())) {
                    fileUpdateDb.delete(info.id);
                } else {
                    item.setSqlId(info.id);
                    item.setNeedUpdate(!TextUtils.equals(info.updateTime, item.getUpdateDate()));
                }
            }
        } else if (("13".equals(moduleId) || "25".equals(moduleId)) && item.getResourceList() != null) {
            for (DownLoadItem resource : item.getResourceList()) {
                String dir = DownLoadFileDefine.getDownLoadFilePath(item.getBookId(), getUserId(), resource.getId());
                // Unlike the package case, a resource counts as saved as soon as FileUtils.exists
                // reports its folder, whatever the folder holds.
                if (FileUtils.exists(dir)) {
                    resource.setSaveFilePath(dir);
                }
                FileUpdateInfo info = findFileInfo(resource.getFilePath());
                if (info != null) {
                    if (TextUtils.isEmpty(resource.getSaveFilePath())) {
                        fileUpdateDb.delete(info.id);
                    } else {
                        resource.setSqlId(info.id);
                        resource.setNeedUpdate(!TextUtils.equals(info.updateTime, resource.getUpdateTime()));
                    }
                }
            }
        }
    }

    private FileUpdateInfo findFileInfo(String fileId) {
        // Returns the first matching record, or null when the query gives null or no rows; any
        // further matching rows are ignored.
        List<FileUpdateInfo> infos = fileUpdateDb.find("groupId=? and fileId=?", new String[]{GROUP_ID, fileId});
        return infos == null || infos.isEmpty() ? null : infos.get(0);
    }

    /**
     * 记下下载的文件与它的更新时间
     */
    public FileUpdateInfo recordFileUpdate(String fileId, String updateTime) {
        // Deleting by fileId first keeps one record per file, so a redownload replaces the stored
        // updateTime instead of adding a second row that findFileInfo could pick up.
        fileUpdateDb.deleteByFileId(fileId);
        FileUpdateInfo info = new FileUpdateInfo();
        info.groupId = GROUP_ID;
        info.fileId = fileId;
        info.updateTime = updateTime;
        return fileUpdateDb.add(info);
    }

    /**
     * 删除一个资源的下载记录；重新下载时资源包重新下载（forceReDownload）并解压覆盖旧文件
     *
     * @param filePath 服务器上的文件路径
     */
    public void deleteFile(String filePath) {
        // A relative path gets FILE_HOST prepended so the key matches the one markLocalState looks
        // up; a full http URL, as resources carry, is used as it is.
        fileUpdateDb.deleteByFileId(filePath.startsWith("http") ? filePath : FILE_HOST + filePath);
    }

    /**
     * 点读、听课文：先取得单元的 rectInfo.json，再交给页面打开（未下载时页面先下载资源包）
     */
    public void prepareClickRead(final HomeworkDetailItem item) {
        final String savePath = DownLoadFileDefine.getDownLoadFilePath(item.getBookId(), getUserId(), item.getResourceId());
        // If rectInfo.json is already in the unit folder, the unit was fetched before, so the page
        // opens at once without a request.
        if (FileUtils.exists(savePath + "rectInfo.json")) {
            callback.openHomework(item, savePath);
            return;
        }
        ApiClient.getInstance().getApiService().getListenRectInfo(getUserId(), item.getResourceId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                try {
                    // The reply is saved into the unit folder before the page opens, so later
                    // calls take the shortcut above. A null obj raises NullPointerException, which
                    // ends in a notice just like a failed write, and the page is not opened.
                    ToastUtils.writeFile(model.obj.toString(), savePath + "rectInfo.json");
                    callback.openHomework(item, savePath);
                } catch (IOException | NullPointerException e) {
                    callback.showNotice("资源获取失败");
                }
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                callback.showNotice(model.msg);
            }

            @Override
            public void onMyError(String message) {
                callback.showNotice(message);
            }
        });
    }

    /**
     * 视频、网页作业：打开作业的第一个资源
     */
    public void prepareVideoOrWeb(HomeworkDetailItem item) {
        if (item.getResourceList() == null || item.getResourceList().isEmpty()) {
            callback.showNotice("作业资源错误！");
            return;
        }
        // Only the first resource is opened, and the target folder follows the same storage choice
        // that download makes.
        callback.startDownload(item.getResourceList().get(0), item, isExternalStorage() ? getExternalDirectory() : getInternalDirectory());
    }

    /**
     * 单词听写：读取单元的单词，已下载的读音记下路径
     */
    public void fetchDictationList(final HomeworkDetailItem item, Context context) {
        // initDownloadPath sets downloadPath from the book, module and resource ids before the
        // request, so the callback can test each word's audio file as downloadPath plus the word
        // id plus its suffix.
        final WordDownloadModel downloadModel = new WordDownloadModel(context);
        downloadModel.initDownloadPath(item.getBookId(), item.getModuleId(), item.getResourceId());
        ApiClient.getInstance().getApiService().getWordDetailList(item.getResourceId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onMySuccess(BaseCallModel model) {
                List<WordDictationItem> words = model.obj == null ? null : JSON.parseArray(model.obj.toString(), WordDictationItem.class);
                // A null or empty word list stops here with a notice, so startDictation never
                // receives an empty unit.
                if (words == null || words.isEmpty()) {
                    callback.showNotice("该单元暂无单词");
                    return;
                }
                for (WordDictationItem word : words) {
                    String fileName = downloadModel.downloadPath + word.getId() + word.getSuffix();
                    if (FileUtils.fileExists(fileName)) {
                        word.setSaveFilePath(fileName);
                    }
                }
                WordDictationListItem listItem = new WordDictationListItem();
                listItem.setId(item.getResourceId());
                listItem.setName(item.getUnitName());
                // The quantity is the word count as text; for example, 12 words give "12".
                listItem.setQuantity(String.valueOf(words.size()));
                callback.startDictation(listItem, item, words, downloadModel.downloadPath);
            }

            @Override
            public void onMyFailure(BaseCallModel model) {
                callback.showNotice(model.msg);
            }

            @Override
            public void onMyError(String message) {
                callback.showNotice(message);
            }
        });
    }

    /**
     * 下载作业的资源包：视频、网页作业下载第一个资源，其余下载作业项自己的文件
     */
    public void download(Context context, HomeworkDetailItem item, FileDownloadListener listener) {
        // By default the package comes from FILE_HOST plus filePath and is saved as resourceId
        // plus suffix; for example, resource r1 with suffix .zip becomes r1.zip in the chosen
        // folder.
        String url = FILE_HOST + item.getFilePath();
        String name = item.getResourceId() + item.getSuffix();
        // Modules 13 and 25 that have resources download their first resource instead, from its
        // own full URL and under its own id.
        if (("13".equals(item.getModuleId()) || "25".equals(item.getModuleId()))
                && item.getResourceList() != null && !item.getResourceList().isEmpty()) {
            DownLoadItem resource = item.getResourceList().get(0);
            url = resource.getFilePath();
            name = resource.getId() + resource.getSuffix();
        }
        String dir = isExternalStorage() ? getExternalDirectory() : getInternalDirectory();
        // forceReDownload makes every call fetch the file again even when one already exists at
        // that path, and the identity Accept-Encoding header asks the server not to compress the
        // body. The prepared task is handed to ToastUtils.startTask.
        ToastUtils.startTask(context, FileDownloader.getImpl().create(url)
                .setListener(listener)
                .addHeader("Accept-Encoding", "identity")
                .setForceReDownload(true)
                .setPath(dir + name));
    }
}
