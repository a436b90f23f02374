// Stand-in for the reader SDK's FlippedjxbFile (the SDK, a host program, is not served): downloads
// one book, <wys.server>files/books/<bookId>.zip from the stand-in server, with HttpURLConnection
// on a thread of its own, and (when asked) unzips it into <files dir>/flippedjxb/<bookId>/, entry
// names and contents as they are. The listener hears each step on the main thread; stopDownload
// ends a running download (the partial file is dropped) with onPause.
package com.galveren.flippedjxb.sdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galveren.flippedjxb.sdk.Listener.DownloadSingleFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FlippedjxbFile {

    public static final int ERROR_NO_SERVER = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_BUSY = 3;

    /** The ids of the books being downloaded now. */
    static final Set<String> DOWNLOADING = Collections.synchronizedSet(new HashSet<String>());

    private final String bookId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public FlippedjxbFile(String bookId) {
        this.bookId = bookId;
    }

    /** The folder the reader keeps its books in. */
    public static File booksDir(Context context) {
        return new File(context.getFilesDir(), "flippedjxb");
    }

    public static FileState getState(Context context, String bookId) {
        String[] files = new File(booksDir(context), bookId).list();
        if (files != null && files.length > 0) {
            return FileState.UNZIPSUCCESS;
        }
        return DOWNLOADING.contains(bookId) ? FileState.DOWNLOADING : FileState.NOTDOWNLOAD;
    }

    public void downloadFile(final Context context, final boolean unzip, final DownloadSingleFileListener listener) {
        if (!DOWNLOADING.add(bookId)) {
            main.post(() -> listener.onError(ERROR_BUSY, "the book is being downloaded already"));
            return;
        }
        stopped = false;
        new Thread(() -> {
            try {
                download(booksDir(context), unzip, listener);
            } finally {
                DOWNLOADING.remove(bookId);
            }
        }).start();
    }

    public void stopDownload(Context context) {
        stopped = true;
    }

    private void download(File dir, boolean unzip, final DownloadSingleFileListener listener) {
        String server = System.getProperty("wys.server");
        if (server == null) {
            main.post(() -> listener.onError(ERROR_NO_SERVER, "no book server is set (wys.server)"));
            return;
        }
        File zip = new File(dir, bookId + ".zip");
        try {
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(server + (server.endsWith("/") ? "" : "/") + "files/books/" + bookId + ".zip").openConnection();
            final int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                main.post(() -> listener.onError(status, "HTTP " + status));
                return;
            }
            final long total = conn.getContentLengthLong();
            long done = 0, posted = 0;
            main.post(listener::onDownloadStart);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (done - posted >= 64 * 1024 || done == total) {
                        final long size = posted = done;
                        main.post(() -> listener.onDownloadProgress(size, total, bookId));
                    }
                }
            }
            if (stopped) {
                zip.delete();
                main.post(listener::onPause);
                return;
            }
            main.post(listener::onDownloadSuccess);
            if (unzip) {
                main.post(listener::onUnzipStart);
                main.post(listener::onUnzipProgress);
                unzip(zip, new File(dir, bookId));
                zip.delete();
                main.post(listener::onUnzipSuccess);
            }
        } catch (final IOException e) {
            zip.delete();
            main.post(() -> listener.onError(ERROR_NETWORK, e.toString()));
        }
    }

    private static void unzip(File zip, File target) throws IOException {
        File tmp = new File(target.getPath() + ".tmp");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(tmp, entry.getName());
                if (!file.getCanonicalPath().startsWith(tmp.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot move " + tmp + " to " + target);
        }
    }
}
