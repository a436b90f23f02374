// Stand-in for the reader screens of the reader SDK (a host program, not served): shows which book
// and module was opened, its state, and the names of its downloaded files as they are. When the
// files are missing it downloads them with FlippedjxbFile, showing the progress, then lists them.
package com.galveren.ienglish.entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galveren.flippedjxb.sdk.Listener.DownloadSingleFileListener;
import com.galveren.flippedjxb.sdk.data.FileState;
import com.galveren.flippedjxb.sdk.data.FlippedjxbFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReaderActivity extends Activity {

    private static final String EXTRA_BOOK_ID = "bookId";
    private static final String EXTRA_MODULE = "module";

    private TextView text;
    private String bookId;
    private String module;
    private FlippedjxbFile download;

    static void start(Activity activity, String bookId, String module) {
        activity.startActivity(new Intent(activity, ReaderActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId).putExtra(EXTRA_MODULE, module));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        module = getIntent().getStringExtra(EXTRA_MODULE);
        text = new TextView(this);
        text.setTextSize(16);
        text.setPadding(32, 32, 32, 32);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        setTitle(module + " " + bookId);
        if (FlippedjxbFile.getState(this, bookId) == FileState.NOTDOWNLOAD) {
            download = new FlippedjxbFile(bookId);
            download.downloadFile(this, true, new DownloadSingleFileListener() {
                @Override
                public void onDownloadStart() {
                    show("downloading");
                }

                @Override
                public void onDownloadProgress(long downLoadSize, long totalSize, String currentMessage) {
                    show("downloading " + downLoadSize + "/" + totalSize + " bytes");
                }

                @Override
                public void onDownloadSuccess() {
                }

                @Override
                public void onPause() {
                    show("download stopped");
                }

                @Override
                public void onError(int errCode, String msgInfo) {
                    show("download failed (" + errCode + "): " + msgInfo);
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onUnzipProgress() {
                    show("unzipping");
                }

                @Override
                public void onUnzipSuccess() {
                    showFiles();
                }
            });
        } else {
            showFiles();
        }
    }

    private void show(String state) {
        text.setText(module + " " + bookId + "\n" + state);
    }

    private void showFiles() {
        File dir = new File(FlippedjxbFile.booksDir(this), bookId);
        List<String> names = new ArrayList<>();
        list(dir, "", names);
        Collections.sort(names);
        StringBuilder sb = new StringBuilder(FlippedjxbFile.getState(this, bookId).name());
        for (String name : names) {
            sb.append('\n').append(name);
        }
        show(sb.toString());
    }

    private static void list(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    list(f, prefix + f.getName() + "/", names);
                } else {
                    names.add(prefix + f.getName());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (download != null) {
            download.stopDownload(this);
        }
    }
}
