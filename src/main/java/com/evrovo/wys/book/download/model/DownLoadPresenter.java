/*
 * Drives the download screen for one book and one resource type code. The constructor maps the
 * code to a file-name kind, a web flag, suffixes and the zip and save folders, then binds the
 * FileDownloader service and attaches the request model and view. requestDownLoadList reloads the
 * stored update records for the group and asks the model for the list that matches the type code;
 * the shared downLoadCallback then marks each item as saved, needing purchase or needing an update
 * before handing the list to the view. startDownLoad pauses, starts or skips a download according
 * to the item's status, and the add and remove helpers reload fileInfoList after each database
 * write.
 */
package com.evrovo.wys.book.download.model;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.wys.Constants;
import com.evrovo.wys.book.book.BookInfoItem;
import com.evrovo.wys.dubbing.model.KanTuPeiYinListItem;
import com.evrovo.wys.framework.base.BasePresenter;
import com.evrovo.wys.framework.base.HttpErrorItem;
import com.evrovo.wys.framework.db.SQLFileUpdateInfo;
import com.evrovo.wys.framework.db.entity.FileUpdateInfo;
import com.evrovo.wys.framework.model.DownLoadFileDefine;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownLoadPresenter extends BasePresenter<DownloadRequestModel, DownloadView>{
    private DownLoadFileDefine.eDownLoadFileName fileName;
    private Constants.FILE_TYPE fileType;
    /**
     * In-memory copy of the database rows for groupId; every add or delete reloads it so that
     * findFileInfo sees the current rows.
     */
    private List<FileUpdateInfo> fileInfoList;
    private String savePath;
    private String zipPath;
    /**
     * True for codes 25, 27, 8 and 32; such items download into zipPath and count as saved when a
     * folder named by the item id exists under savePath.
     */
    private boolean isWebResource;
    private boolean isPacked;
    private boolean isCompleted;
    private String sourceId;
    /**
     * Key for the update records, made of the book id, an underscore and the type code: book "B1"
     * with code "8" gives "B1_8".
     */
    private String groupId;
    private SQLFileUpdateInfo fileUpdateDb;
    private BookInfoItem bookInfo;
    private String typeCode;
    private String audioSuffix;
    private String zipSuffix;

    public DownLoadPresenter(Context context, String sourceId, BookInfoItem bookInfo, String typeCode, DownloadView view) {
        this.groupId = "";
        this.fileInfoList = new ArrayList<>();
        this.isWebResource = false;
        this.isPacked = false;
        this.isCompleted = false;
        this.audioSuffix = "";
        this.zipSuffix = "";
        fileUpdateDb = new SQLFileUpdateInfo(context);
        this.bookInfo = bookInfo;
        this.typeCode = typeCode;
        this.sourceId = sourceId;
        // An unlisted code matches no case and leaves fileName null and isWebResource false; a
        // null typeCode throws NullPointerException at this switch.
        switch (this.typeCode) {
            case "25":
                this.fileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi;
                this.isWebResource = true;
                this.audioSuffix = ".mp3";
                this.zipSuffix = ".zip";
                this.fileType = Constants.FILE_TYPE.WEB;
                break;
            case "27": //看图配音
                this.fileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin;
                this.isWebResource = true;
                this.savePath = DownLoadFileDefine.getDownLoadDir("", this.fileName);
                break;
            case "40":
                this.fileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin;
                break;
            case "29":
                this.fileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadWeiKeTang;
                break;
            case "8":
            case "32":
                this.fileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu;
                this.isWebResource = true;
                this.audioSuffix = ".mp3";
                this.zipSuffix = ".zip";
                this.fileType = Constants.FILE_TYPE.WEB;
                break;
            default:
                break;
        }
        // Type 27 folders are built with an empty book id, so every book uses the same folders;
        // every other type nests its zip and save folders under the book id.
        if(this.typeCode.equals("27")){
            this.zipPath = DownLoadFileDefine.getDownLoadSubDir("", this.fileName,"zip");
            this.savePath = DownLoadFileDefine.getDownLoadDir("", this.fileName);
        }
        else{
            this.zipPath = DownLoadFileDefine.getDownLoadSubDir(bookInfo.getId(), this.fileName,"zip");
            this.savePath = DownLoadFileDefine.getDownLoadDir(bookInfo.getId(), this.fileName);
        }
        this.groupId = bookInfo.getId() + "_" + this.typeCode;
        if(!FileDownloader.getImpl().isServiceConnected()){
            FileDownloader.getImpl().bindService();
        }
        setVM(new DownloadRequestModel(), view);
    }

    public boolean isWebResource() {
        return isWebResource;
    }

    public boolean isPacked() {
        return isPacked;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public DownLoadFileDefine.eDownLoadFileName getFileName() {
        return fileName;
    }

    public String getZipPath(){
        return zipPath;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Reloads the stored rows first, so that the list callbacks compare items against current
     * data. An unlisted code makes no request, so the view receives no list and no hideLoading
     * call from here.
     */
    public void requestDownLoadList(){
        fileInfoList = queryFileInfos();
        switch (typeCode) {
            case "8":
            case "32":
                mModel.loadListenList(this.bookInfo.getId(), downLoadCallback);
                break;
            case "27":
                mModel.loadKanTuPeiYinList(sourceId, bookInfo.getId(), downLoadCallback);
                break;
            case "40":
                mModel.loadUnits(bookInfo.getId(), downLoadCallback);
                break;
            case "29":
                mModel.loadUnitsByBook(bookInfo.getId(), downLoadCallback);
                break;
            case "25":
                mModel.loadUnitsByCourse(bookInfo.getId(), downLoadCallback);
                break;
        }
    }

    /**
     * The model reports back through downLoadCallback, the same callback that the list requests
     * use.
     */
    public void downloadFile(String id, int eDownLoadType){
        mModel.downloadFile(sourceId, id, eDownLoadType, downLoadCallback);
    }

    /**
     * Passes groupIndex and childIndex to the model together with the source and book ids; the
     * result arrives through downLoadCallback.
     */
    public void sendEmail(int groupIndex, int childIndex, String resourceId){
        mModel.addDownloadRecord(groupIndex, childIndex, sourceId, bookInfo.getId(), resourceId, downLoadCallback);
    }

    /**
     * Sends the source id, book id and type code to the model's deleteDownloadRecord; the reply
     * comes back through downLoadCallback.
     */
    public void requestRecord(){
        mModel.deleteDownloadRecord(sourceId, bookInfo.getId(), typeCode, downLoadCallback);
    }

    /**
     * groupIndex and childIndex are carried through: to onOperationSuccess, into the task tag, and
     * childIndex alone as the download type when rectInfo.json is fetched first.
     */
    public void startDownLoad(Context context, int groupIndex, int childIndex, DownLoadPubItem item, FileDownloadListener downLoadListener){
        // A non-empty saved path means the file is already on disk, so the view is told the
        // operation succeeded and nothing is downloaded.
        if(!TextUtils.isEmpty(item.getSaveFilePath())){
            mView.onOperationSuccess(groupIndex, childIndex);
        }
        //类型8和32需要先有rectInfo.json才能下载，否则先获取
        else if((!typeCode.equals("8") && !typeCode.equals("32")) ||
                FileUtils.exists(DownLoadFileDefine.getDownLoadSubDir(bookInfo.getId(), getFileName(), item.getId()) + "rectInfo.json")){
            // Web resources go under zipPath and all others under savePath, named by id plus
            // suffix: id "u1" with suffix ".zip" gives zipPath + "u1.zip".
            String path;
            if(isWebResource())
                path = zipPath + item.getId() + item.getSuffix();
            else
                path = savePath + item.getId() + item.getSuffix();
            // Statuses -4 and -1 do nothing; 1, 3 and 6 pause the running task by its download id;
            // any other status, including the initial 0, creates a new task.
            switch (item.getDownLoadStatus()){
                case -4:
                case -1:
                    break;
                case 1:
                case 3:
                case 6:
                    FileDownloader.getImpl().pause(item.getDownLoadId());
                    break;
                default:
                    // Identity encoding asks the server for an uncompressed body. The tag is
                    // childIndex alone when groupIndex is -1, else "groupIndex-childIndex": 3 and 5 give "3-5".
                    ToastUtils.startTask(context, FileDownloader.getImpl().create(item.getFilePath())
                            .setListener(downLoadListener)
                            .addHeader("Accept-Encoding", "identity")
                            .setCallbackProgressTimes(50)
                            .setPath(path)
                            .setTag((groupIndex == -1 ? childIndex : groupIndex + "-" + childIndex)));//开始下载
                    break;
            }
        }
        else{
            // A type 8 or 32 item has no rectInfo.json yet, so fetch it first, with childIndex as the
            // download type; onFileDownloaded writes it.
            downloadFile(item.getId(), childIndex);
        }
    }

    /**
     * Searches the cached rows in order for the first one whose fileId equals inputPath, and
     * returns null when none matches or the cache is null or empty. The callbacks pass the item's
     * download URL as inputPath.
     */
    public FileUpdateInfo findFileInfo(String inputPath){
        FileUpdateInfo info = null;
        if(fileInfoList != null && fileInfoList.size() > 0){
            for (int i = 0; i < fileInfoList.size(); i++) {
                if(fileInfoList.get(i).fileId.equals(inputPath)){
                    info = fileInfoList.get(i);
                    break;
                }
            }
        }
        return info;
    }

    //查询该文件组下所有的文件信息
    public List<FileUpdateInfo> queryFileInfos(){
        // Rows are selected by groupId alone, so each presenter sees only its own book and type
        // code.
        return fileUpdateDb.find("groupId=?", new String[]{groupId});
    }

    //添加文件信息
    public FileUpdateInfo addFileInfo(String inputPath, String updateTime){
        // The row keys the file by inputPath within this group and stores updateTime, which the
        // list callbacks later compare with the item's update time to flag updates; the cache is
        // reloaded after the insert.
        FileUpdateInfo info = new FileUpdateInfo();
        info.groupId = this.groupId;
        info.fileId = inputPath;
        info.updateTime = updateTime;
        FileUpdateInfo savedInfo = fileUpdateDb.add(info);
        fileInfoList = queryFileInfos();
        return savedInfo;
    }

    //删除文件字段
    public void removeFileInfo(int sqlId){
        // -1 is the item's sqlId when no row is stored, so nothing is deleted and the cache is not
        // reloaded.
        if(sqlId != -1){
            fileUpdateDb.delete(sqlId);
            fileInfoList = queryFileInfos();
        }
    }

    //按文件id删除文件信息
    public void removeFileInfoByFileId(String fileName){
        // Deletes by the fileId column, which holds the download URL passed to addFileInfo, then
        // reloads the cache.
        fileUpdateDb.deleteByFileId(fileName);
        fileInfoList = queryFileInfos();
    }

    /**
     * Shared by every model call. Each list handler hides loading, annotates the items in place,
     * and then passes the same list to the view, even when that list is null.
     */
    private DownloadRequestModel.DownloadCallback downLoadCallback = new DownloadRequestModel.DownloadCallback() {
        @Override
        public void onListenListLoaded(List<DownLoadItem> data) {
            mView.hideLoading();
            if(data != null){
                for (int i = 0; i < data.size(); i++) {
                    DownLoadItem item = data.get(i);
                    // If the book is not bought, items from index 2 on need buying, except for
                    // codes 40 and 32; items 0 and 1 stay free.
                    item.setNeedBuy(!bookInfo.isBuy() &&  i >= 2 && !typeCode.equals("40") && !typeCode.equals("32"));
                    if(isWebResource()){
                        // A web resource counts as saved when a folder named by its id exists; for
                        // codes 8 and 32 that folder must hold more than one entry, so a folder
                        // with a single entry still counts as not downloaded.
                        if(FileUtils.exists(savePath + item.getId())){
                            File file = new File(savePath + item.getId());
                            if(typeCode.equals("8") || typeCode.equals("32")){
                                if(file.listFiles().length > 1)
                                    item.setSaveFilePath(savePath + item.getId() + "/");
                            }
                            else{
                                item.setSaveFilePath(savePath + item.getId() + "/");
                            }
                        }
                    }
                    else{
                        // Other resources count as saved when a file named by the id plus suffix
                        // exists directly in savePath.
                        if(FileUtils.exists(savePath + item.getId() + item.getSuffix())){
                            item.setSaveFilePath(savePath + item.getId() + item.getSuffix());
                        }
                    }
                    // An item with a stored row but no saved file has its row deleted and its
                    // sqlId reset to -1. An item with a saved file takes the row id, and a stored
                    // update time that differs from the item's marks it as needing an update.
                    // Items with no row are left unchanged.
                    if(!TextUtils.isEmpty(item.getFilePath())){
                        FileUpdateInfo finfo = findFileInfo(item.getFilePath());
                        if(finfo != null){
                            if(TextUtils.isEmpty(item.getSaveFilePath())){
                                removeFileInfo(finfo.id);
                                item.setSqlId(-1);
                            }
                            else{
                                item.setSqlId(finfo.id);
                                if(!finfo.updateTime.equals(item.getUpdateTime()))
                                    item.setNeedUpdate(true);
                            }
                        }
                    }
                }
            }
            mView.showListenList(data);
        }

        @Override
        public void onUnitsLoaded(List<UnitDownloadListItem> data) {
            mView.hideLoading();
            if(data != null){
                for (int i = 0; i < data.size(); i++) {
                    UnitDownloadListItem unitListItem = data.get(i);
                    for (int j = 0; j < unitListItem.getResourceList().size(); j++) {
                        DownLoadItem item = unitListItem.getResourceList().get(j);
                        // The purchase rule here goes by the unit index i, not the item index, so
                        // every item in the first two units is free; only code 40 is exempt.
                        item.setNeedBuy(!bookInfo.isBuy() &&  i >= 2 && !typeCode.equals("40"));
                        if(isWebResource()){
                            // The same saved-file rules as for the listen list are applied to each
                            // resource of each unit.
                            if(FileUtils.exists(savePath + item.getId())){
                                File file = new File(savePath + item.getId());
                                if(typeCode.equals("8") || typeCode.equals("32")){
                                    if(file.listFiles().length > 1)
                                        item.setSaveFilePath(savePath + item.getId() + "/");
                                }
                                else{
                                    item.setSaveFilePath(savePath + item.getId() + "/");
                                }
                            }
                        }
                        else{
                            if(FileUtils.exists(savePath + item.getId() + item.getSuffix())){
                                item.setSaveFilePath(savePath + item.getId() + item.getSuffix());
                            }
                        }
                        if(!TextUtils.isEmpty(item.getFilePath())){
                            FileUpdateInfo finfo = findFileInfo(item.getFilePath());
                            if(finfo != null){
                                if(TextUtils.isEmpty(item.getSaveFilePath())){
                                    removeFileInfo(finfo.id);
                                    item.setSqlId(-1);
                                }
                                else{
                                    item.setSqlId(finfo.id);
                                    if(!finfo.updateTime.equals(item.getUpdateTime()))
                                        item.setNeedUpdate(true);
                                }
                            }
                        }
                    }
                }
            }
            mView.showUnitList(data);
        }

        @Override
        public void onKanTuPeiYinLoaded(List<KanTuPeiYinListItem> data) {
            mView.hideLoading();
            if(data != null){
                for (int i = 0; i < data.size(); i++) {
                    KanTuPeiYinListItem item = data.get(i);
                    //看图配音
                    item.setNeedBuy(!bookInfo.isBuy() && !item.isBuy() && !item.isFree());
                    if(isWebResource()){
                        if(FileUtils.exists(savePath + item.getId())){
                            File file = new File(savePath + item.getId());
                            // When this handler is reached through code 27, the 8/32 branch is
                            // skipped and any existing id folder marks the item saved.
                            if(typeCode.equals("8") || typeCode.equals("32")){
                                if(file.listFiles().length > 1)
                                    item.setSaveFilePath(savePath + item.getId() + "/");
                            }
                            else{
                                item.setSaveFilePath(savePath + item.getId() + "/");
                            }
                        }
                    }
                    else{
                        if(FileUtils.exists(savePath + item.getId() + item.getSuffix())){
                            item.setSaveFilePath(savePath + item.getId() + item.getSuffix());
                        }
                    }
                    if(!TextUtils.isEmpty(item.getFilePath())){
                        FileUpdateInfo finfo = findFileInfo(item.getFilePath());
                        if(finfo != null){
                            if(TextUtils.isEmpty(item.getSaveFilePath())){
                                removeFileInfo(finfo.id);
                                item.setSqlId(-1);
                            }
                            else{
                                item.setSqlId(finfo.id);
                                if(!finfo.updateTime.equals(item.getUpdateTime()))
                                    item.setNeedUpdate(true);
                            }
                        }
                    }
                }
            }
            mView.showKanTuPeiYinList(data);
        }

        @Override
        public void onSuccess(String msg) {
            // Only hides loading; msg is not shown.
            mView.hideLoading();
        }

        @Override
        public void onFileDownloaded(int type, String unitId, String content) {
            mView.hideLoading();
            // The unitId argument is used as the sub folder name; startDownLoad checks for
            // rectInfo.json in the sub folder named by the item id.
            String rectInfoPath = DownLoadFileDefine.getDownLoadSubDir(bookInfo.getId(), getFileName(), unitId) + "rectInfo.json";
            try {
                new File(rectInfoPath);
                // If writeFile throws IOException, its message is shown as a toast and the view's
                // onOperationFailed call is skipped.
                ToastUtils.writeFile(content, rectInfoPath);
                mView.onOperationFailed(-1, type);
            } catch (IOException e) {
                mView.showToast(e.getMessage());
            }
        }

        @Override
        public void onOperationResult(int type, int position) {
            // -1 for both values signals that loading started; any other pair is passed on to
            // onEmailSent.
            if(type == -1 && position == -1)
                mView.onLoadingStarted();
            else
                mView.onEmailSent(type, position);
        }

        @Override
        public void onError(HttpErrorItem error) {
            // Shows the server's error message before hiding loading; onFailed does the same in
            // the opposite order with a plain message.
            mView.showToast(error.getMsg());
            mView.hideLoading();
        }

        @Override
        public void onFailed(String msg) {
            mView.hideLoading();
            mView.showToast(msg);
        }
    };
}
