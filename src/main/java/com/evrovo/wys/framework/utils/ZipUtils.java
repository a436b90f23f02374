/*
 * Unpacks a zip file into a folder entry by entry, recreating its folders and rejecting any entry
 * whose resolved path falls outside the target folder. Entries are streamed through one 8 KB
 * buffer. Files written before a rejected entry or a failure stay on disk.
 */
package com.evrovo.wys.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压下载的资源包
 */
public class ZipUtils {

    /**
     * 把 zipFile 解压到文件夹 outDir（没有时新建），包里的文件夹结构保留；
     * 读不出任何条目（不是压缩包）时抛出 IOException
     */
    public static void unzip(String zipFile, String outDir) throws IOException {
        File dir = new File(outDir);
        dir.mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            int count = 0;
            while ((entry = in.getNextEntry()) != null) {
                count++;
                File file = new File(dir, entry.getName());
                String dirPath = dir.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // Canonical paths resolve ".." and links. Comparing with dirPath plus the
                // separator keeps "/x/out2/a" from passing as inside "/x/out", while "../a"
                // resolves above the folder and is refused.
                if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
                    throw new IOException("条目路径不在目标文件夹内: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, so this copies exactly one
                    // entry, overwriting any existing file of that name.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // ZipInputStream yields no entries for data that is not a zip, which is how a
            // non-archive is detected.
            if (count == 0) {
                throw new IOException("不是压缩包: " + zipFile);
            }
        }
    }
}
