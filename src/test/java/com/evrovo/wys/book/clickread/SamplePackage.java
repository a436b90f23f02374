package com.evrovo.wys.book.clickread;

import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;
import com.evrovo.wys.framework.utils.ZipUtils;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The stand-in server's sample unit (r101, the first of its page areas), laid out as a download leaves it: the package unzipped
 * (suffixes taken off) and rectInfo.json beside it; its 4 s recording registered with the media shadow.
 */
public class SamplePackage {

    public static String install(String dir) throws Exception {
        ZipUtils.unzip("stubs/server/files/tsdd/unit1.zip", dir);
        FileUtils.renameFilesBySuffix(dir, ".jpg");
        FileUtils.renameFilesBySuffix(dir, ".mp3");
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data/moduleListen/getRectInfo.json")), StandardCharsets.UTF_8);
        ToastUtils.writeFile(new JSONObject(data).getJSONArray("obj").getJSONObject(0).toString(), dir + "rectInfo.json");
        // The screens join the folder and "/record/u1", so the path holds "//".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "/record/u1"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        return dir;
    }
}
