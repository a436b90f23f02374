/*
 * Tests the settings screen under Robolectric without a request server. Each test saves a user and
 * sets a stored flag, then writes files into the cache, download and external cache folders and
 * opens the screen. It reads the sizes the screen prints, then uses confirm to open a row's dialog
 * fragment and press one of its buttons. Files, sizes, toasts and the last broadcast are checked
 * afterwards. Sign-out is checked through the session, the flag and the intent that starts
 * sign-in.
 */
package com.evrovo.wys.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrovo.wys.R;
import com.evrovo.wys.UserSession;
import com.evrovo.wys.base.WYSLoginActivity;
import com.evrovo.wys.framework.model.User;
import com.evrovo.wys.framework.utils.FileUtils;
import com.evrovo.wys.framework.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings: signing out, and clearing the cache and the downloads once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Built by open in each test only after that test's files exist, so the sizes shown are read
     * from them.
     */
    private Activity setting;

    @Before
    public void setUp() {
        UserSession.saveUser(JSON.parseObject("{uid:'u1001',loginName:'student1',name:'Lily Chen',type:1}", User.class));
        // The flag is set to true so sign-out has to write false. Reading it back with a default
        // of true means a missing entry would not pass as cleared.
        ToastUtils.putBoolean(RuntimeEnvironment.getApplication(), "setJpushAliasAndTag", true);
    }

    private void open() {
        setting = Robolectric.buildActivity(SettingActivity.class, SettingActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    /** Opens the confirm dialog of a row and presses its left (cancel) or right (confirm) button. */
    private void confirm(int row, int button) {
        setting.findViewById(row).performClick();
        // The dialog is a framework fragment. Running pending transactions adds it now, and as the
        // newest fragment it is last in the list.
        setting.getFragmentManager().executePendingTransactions();
        List<Fragment> shown = setting.getFragmentManager().getFragments();
        shown.get(shown.size() - 1).getView().findViewById(button).performClick();
        // Idling runs work the button posts, such as the deletion and the size refresh.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void signingOutClearsTheUserAndOpensSignIn() {
        open();
        setting.findViewById(R.id.logout_btn).performClick();
        // Sign-out runs synchronously: straight after the click the session is empty, the flag is
        // false and the screen is finishing.
        assertNull(UserSession.getUser());
        assertFalse(ToastUtils.getBoolean(setting, "setJpushAliasAndTag", true));
        assertTrue(setting.isFinishing());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(WYSLoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP on the sign-in intent clears the activities above it from the
        // task.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theCacheAndTheDownloadsAreClearedOnlyOnceConfirmed() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        // 2048 bytes print as 2.00KB and the 1024-byte download as 1.00KB, with two decimals. An
        // emptied folder prints 0B.
        Files.write(cached.toPath(), new byte[2048]);
        File download = new File(FileUtils.getSdcardPath() + "/yyb/book1/unit1.zip");
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), new byte[1024]);
        open();
        assertEquals("2.00KB", text(R.id.cache_size));
        assertEquals("1.00KB", text(R.id.download_size));

        // The left button cancels, so the cached file must still be there.
        confirm(R.id.clear_cache, R.id.confirm_left_btn);
        assertTrue(cached.exists());
        confirm(R.id.clear_cache, R.id.confirm_right_btn);
        assertFalse(cached.exists());
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(R.id.cache_size));

        confirm(R.id.clear_download, R.id.confirm_right_btn);
        assertFalse(download.exists());
        assertEquals("下载已清空", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(R.id.download_size));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Clearing downloads ends by sending this broadcast action, so it is the last intent sent.
        assertEquals("com.evrovo.wys.dubbing.list", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void clearingTheCacheEmptiesTheExternalCacheAndKeepsTheAppFiles() throws Exception {
        // Mounted storage makes the external cache folder available, so its size is counted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File homework = new File(RuntimeEnvironment.getApplication().getFilesDir(), "homework/answer.mp3");
        homework.getParentFile().mkdirs();
        Files.write(homework.toPath(), new byte[512]);
        File external = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "video.tmp");
        Files.write(external.toPath(), new byte[1024]);
        open();
        // The 1.00KB shown is the 1024-byte external file alone, so the 512 bytes in the files
        // folder are not counted as cache.
        assertEquals("1.00KB", text(R.id.cache_size));

        confirm(R.id.clear_cache, R.id.confirm_right_btn);
        // Clearing deletes the external cache file but leaves the app's files folder alone.
        assertTrue(homework.exists());
        assertFalse(external.exists());
        assertEquals("0B", text(R.id.cache_size));
    }
}
