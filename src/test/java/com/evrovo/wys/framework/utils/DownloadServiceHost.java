package com.evrovo.wys.framework.utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;

import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for FileDownloader under Robolectric, which starts no service by itself: binds the download service
 * in-process as Android would. FileDownloader keeps its connection in statics, which outlive an earlier test's
 * application, so that connection is dropped first, and service and app share the message flow.
 */
public final class DownloadServiceHost {
    private DownloadServiceHost() {
    }

    public static void bind() {
        Application app = RuntimeEnvironment.getApplication();
        Object guard = ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler");
        if (FileDownloader.getImpl().isServiceConnected() && guard instanceof ServiceConnection) {
            ((ServiceConnection) guard).onServiceDisconnected(null);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        // Service and app share this process here: the service took over the message flow, which belongs to the app side.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // A device has free space on its storage; Robolectric's reports none unless given.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // FileDownloader batches its callbacks to the main thread; here each one is posted at once, or a "completed" can be lost
        FileDownloader.setGlobalPost2UIInterval(0);
        FileDownloader.getImpl().bindService();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper in virtual time (FileDownloader posts its callbacks delayed) until the condition holds, for at most ~12 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
