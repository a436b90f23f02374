/*
 * Holds one VIP center entry: an image reference, module name, content text and a flag marking a
 * new privilege, which VipCenterAdapter reads to show or hide the "new" tag.
 */
package com.evrovo.wys.me.vipcenter;

public class VipItem {

    /**
     * 跳转图标
     */
    private String image;
    /**
     * 子模块名称
     */
    private String moduleName;
    /**
     * 内容
     */
    private String moduleContent;
    /**
     * 最新特权
     */
    private boolean isNewPrivilege;

    public String getModuleContent() {
        return moduleContent;
    }

    public void setModuleContent(String moduleContent) {
        this.moduleContent = moduleContent;
    }

    public boolean isNewPrivilege() {
        return isNewPrivilege;
    }

    public void setNewPrivilege(boolean newPrivilege) {
        isNewPrivilege = newPrivilege;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
