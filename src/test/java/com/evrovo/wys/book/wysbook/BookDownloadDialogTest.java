/*
 * Tests DownloadDialog, which downloads a book through the reader SDK from the stub server and
 * then starts ReaderActivity. `open` fakes the active network as WiFi or mobile, shows the dialog
 * for a book id and checks its title. On WiFi a press on btn_download downloads the book and opens
 * the reader; on mobile data the dialog asks first, and a refusal resets the button; an id the
 * server lacks ends in a network toast and no reader.
 */
package com.evrovo.wys.book.wysbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.evrovo.wys.R;
import com.evrovo.wys.StubServerRule;
import com.galveren.flippedjxb.sdk.data.FlippedjxbFile;
import com.galveren.ienglish.entrance.ReaderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static com.evrovo.wys.StubServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading a book through the reader SDK before it opens: on WiFi at once, on mobile data after asking.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadDialogTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private Dialog open(Activity activity, String bookId, int network) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network type passed in (TYPE_WIFI or TYPE_MOBILE) decides whether the download
        // starts at once or asks first. The other arguments describe a connected, available
        // network.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        DownloadDialog.showDialog(activity, bookId, "PEP English Grade 3 Vol.1", "");
        // The main looper is idled so the dialog is showing before ShadowDialog.getLatestDialog is
        // read.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先下载课本：PEP English Grade 3 Vol.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        return dialog;
    }

    @Test
    public void downloadsTheBookOnWifiAndOpensIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = open(activity, "wb1_A", ConnectivityManager.TYPE_WIFI);
        TextView button = dialog.findViewById(R.id.btn_download);
        button.performClick();
        // While the download runs, the same button reads 暂停下载.
        assertEquals("暂停下载", button.getText().toString());
        // The download finishes asynchronously. peekNextStartedActivity leaves the intent in the
        // queue, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("wb1_A", reader.getStringExtra("bookId"));
        // The book's files land under the SDK's books dir, in a folder named by the book id.
        assertTrue(new File(FlippedjxbFile.booksDir(activity), "wb1_A/book.txt").isFile());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void onMobileDataItAsksFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = open(activity, "wb1_A", ConnectivityManager.TYPE_MOBILE);
        TextView button = dialog.findViewById(R.id.btn_download);
        button.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the mobile-data question sets the button back to 开始下载, and no reader is
        // started.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("开始下载", button.getText().toString());
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aBookTheServerLacksIsReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        open(activity, "wb9_A", ConnectivityManager.TYPE_WIFI).findViewById(R.id.btn_download).performClick();
        // wb9_A is not on the stub server; the failure shows the network toast and no reader
        // starts.
        waitFor(() -> "当前网络状态不佳，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
