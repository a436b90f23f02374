/*
 * Bare row with public fields and no accessors, so callers read and write the fields directly.
 */
package com.evrovo.wys.framework.db.entity;

/**
 * 文件更新表的一行：文件组、文件与它的更新时间
 */
public class FileUpdateInfo {
    public int id;
    public String groupId;
    public String fileId;
    public String updateTime;
}
