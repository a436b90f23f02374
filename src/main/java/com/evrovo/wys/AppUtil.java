/*
 * Static helpers for pages. The loading dialog calls go straight to LoadingHelper. File and image
 * paths become full addresses by putting a host in front. Downloaded resource packages are tracked
 * in SQLFileUpdateInfo by fileId and groupId. checkResourceUpdate compares the stored update time
 * with the server's and removes stale files. saveResourceUpdate writes the time after extraction,
 * so the next check finds a match and keeps the files.
 */
package com.evrovo.wys;

import android.content.Context;
import android.text.TextUtils;

import com.evrovo.wys.framework.db.SQLFileUpdateInfo;
import com.evrovo.wys.framework.db.entity.FileUpdateInfo;
import com.evrovo.wys.framework.utils.FileUtils;

import java.util.List;

/**
 * 常用方法：加载框、图片与文件地址、资源包的更新记录
 */
public class AppUtil {
    private static final String FILE_HOST = "http://files.example/";

    public static void showLoadingDialog(Context context) {
        LoadingHelper.show(context);
    }

    public static void dismissLoadingDialog() {
        LoadingHelper.dismiss();
    }

    /**
     * 服务器给的图片路径补全为地址；空的原样返回
     */
    public static String resolveImageUrl(String image) {
        // Null or empty input is returned unchanged; anything else goes to
        // LoadingHelper.getImageUrl.
        return TextUtils.isEmpty(image) ? image : LoadingHelper.getImageUrl(image);
    }

    /**
     * 服务器上的文件路径补全为下载地址，已是完整地址的原样返回
     */
    public static String getFileUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return FILE_HOST + path;
    }

    public static String getResourceUrl(String resourceAddress) {
        return getFileUrl(resourceAddress);
    }

    public static String getDownloadKey(String url) {
        return getFileUrl(url);
    }

    /**
     * 资源包在本地记录的更新时间与 updateTime 不同时，删除已下载的 dir + suffix，让页面重新下载
     */
    public static void checkResourceUpdate(String dir, String resourceId, String updateTime, String groupId, String suffix) {
        List<FileUpdateInfo> infos = findUpdateInfos(resourceId, groupId);
        // Nothing is deleted when there is no stored record, so a package that was never saved is
        // left alone. Only the first matching record is compared.
        if (infos != null && !infos.isEmpty() && !updateTime.equals(infos.get(0).updateTime)) {
            FileUtils.deleteDir(dir + suffix);
            // The record goes with the files, so later checks find nothing to compare until
            // saveResourceUpdate stores the new time.
            new SQLFileUpdateInfo(App.getContext()).deleteByFileId(resourceId);
        }
    }

    /**
     * 资源包下载解压后记下它的更新时间
     */
    public static void saveResourceUpdate(String resourceId, String updateTime, String groupId) {
        SQLFileUpdateInfo db = new SQLFileUpdateInfo(App.getContext());
        List<FileUpdateInfo> infos = findUpdateInfos(resourceId, groupId);
        // The existing record is reused so its id is kept, and the update below replaces it
        // instead of adding a second row for the same fileId and groupId.
        FileUpdateInfo info = infos != null && !infos.isEmpty() ? infos.get(0) : new FileUpdateInfo();
        info.groupId = groupId;
        info.fileId = resourceId;
        info.updateTime = updateTime;
        // A positive id is taken to mean the row already exists in the database, so it is updated;
        // otherwise a new row is added.
        if (info.id > 0) {
            db.updata(info);
        } else {
            db.add(info);
        }
    }

    private static List<FileUpdateInfo> findUpdateInfos(String resourceId, String groupId) {
        return new SQLFileUpdateInfo(App.getContext()).find("fileId=? and groupId=?", new String[]{resourceId, groupId});
    }
}
