/*
 * Runs DownloadDialog against the stub server's files. A zip is downloaded into a zip/ folder,
 * unpacked into a folder of the same relative name and then removed, and the callback reports the
 * unpack folder. A file that is not an archive fails to unpack, is removed, and the callback
 * reports an error message. Both outcomes are appended to results, so results.get(0) holds
 * whichever came first.
 */
package com.evrovo.wys.message;

import android.app.Activity;

import com.evrovo.wys.StubServerRule;
import com.evrovo.wys.framework.utils.DownloadServiceHost;
import com.evrovo.wys.framework.utils.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * message.DownloadDialog: downloads a resource pack from the stand-in server with progress and unpacks it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final List<String> results = new ArrayList<>();
    /**
     * All paths sit under one folder on the emulated storage.
     */
    private final String dir = FileUtils.getSdcardPath() + "/yyb/ktpy/";
    private Activity activity;

    @Before
    public void setUp() {
        DownloadServiceHost.bind();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * For "packs/kt1.zip", the archive goes to dir + "zip/packs/kt1.zip" and is unpacked into dir
     * + "packs/kt1.zip/", which onComplete reports as filePath.
     */
    private void download(String name) {
        DownloadDialog.show(activity, dir + "zip/" + name, dir + name + "/", "http://files.example/files/" + name, false,
                new DownloadDialog.DownloadCallback() {
                    public void onButtonClick() { }
                    public void onComplete(String filePath, String url) { results.add(filePath); }
                    public void onError(String msg) { results.add(msg); }
                });
    }

    @Test
    public void downloadsAndUnpacksAResourcePack() throws Exception {
        download("packs/kt1.zip");
        shadowOf(getMainLooper()).idle();
        // The dialog is on screen while the download runs.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        // Download and unpacking happen away from the main thread, so this waits on the service
        // host.
        DownloadServiceHost.waitFor(() -> !results.isEmpty());
        assertEquals(dir + "packs/kt1.zip/", results.get(0));
        assertTrue(new File(dir + "packs/kt1.zip/record/p1.mp3").exists());
        assertFalse("the archive is removed", new File(dir + "zip/packs/kt1.zip").exists());
        // A finished download also closes the dialog.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aDownloadThatIsNoArchiveFailsAndIsRemoved() throws Exception {
        // An APK is not a zip, so the unpack step fails.
        download("update/wys_2.0.apk");
        DownloadServiceHost.waitFor(() -> !results.isEmpty());
        assertEquals("解压失败，请重试~", results.get(0));
        assertFalse(new File(dir + "zip/update/wys_2.0.apk").exists());
    }
}
