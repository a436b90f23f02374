/*
 * Holds shared constants; FILE_TYPE declares one download category, WEB.
 */
package com.evrovo.wys;

/**
 * 常量
 */
public class Constants {

    /**
     * 下载文件的类别
     */
    public enum FILE_TYPE {
        WEB
    }
}
