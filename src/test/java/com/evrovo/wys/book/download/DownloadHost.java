package com.evrovo.wys.book.download;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.evrovo.wys.framework.utils.FileUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for FileDownloader under Robolectric: binds its download service as Android would. The service
 * runs in this JVM rather than in its own process, so the downloader's message flow, one per JVM, is handed back to
 * the app side after the service took it; the storage card gets free room; unbind lets the next test bind its own service.
 */
public class DownloadHost {

    public static void bind(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(new Intent()));
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Free room on the storage card, which the downloader checks before it writes.
        ShadowStatFs.registerStats(FileUtils.getSdcardPath(), 100000, 100000, 100000);
    }

    public static void unbind() {
        FileDownloader.getImpl().unBindService();
    }
}
