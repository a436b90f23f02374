/*
 * A serializable result of one version check, passed to UpdateDialog through a fragment Bundle.
 * UpdateModel fills the URL, version, description and versionNum only when an update is needed.
 * Otherwise only isneedupdate=false is set, and the strings stay null.
 */
package com.evrovo.wys.me.update;

import java.io.Serializable;

/**
 * 更新Item
 */
public class UpdateItem implements Serializable {
    /**
     *  * isneedupdate：是否需要更新
     *  * ismustupdate：否是强制更新
     *  * remoteurl：远程地址
     *  * desc：更新说明
     *  * version：版本编号
     * 
     */
    private boolean isneedupdate = false;//是否需要更新
    private boolean ismustupdate = false;//否是强制更新
    /**
     * The download URL handed to FileDownloader.
     */
    private String remoteurl;
    /**
     * The version label shown in the dialog title and broadcast to other screens.
     */
    private String version;
    private String desc;
    /**
     * Compared with the stored ignore value and used in the APK file name.
     */
    private String versionNum;

    public boolean isneedupdate() {
        return isneedupdate;
    }

    public void setIsneedupdate(boolean isneedupdate) {
        this.isneedupdate = isneedupdate;
    }

    public boolean ismustupdate() {
        return ismustupdate;
    }

    public void setIsmustupdate(boolean ismustupdate) {
        this.ismustupdate = ismustupdate;
    }

    public String getRemoteurl() {
        return remoteurl;
    }

    public void setRemoteurl(String remoteurl) {
        this.remoteurl = remoteurl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }
}
