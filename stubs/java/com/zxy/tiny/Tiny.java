// Stand-in for the Tiny image compressor (not served): decodes the source image with BitmapFactory,
// sampled down until its longer side is at most 1280 px, writes it as a JPEG at the options'
// quality to the options' outfile (or a new file in the temp directory, the app's cache dir on
// Android) and calls back with that path; any failure calls back with false. It works in the call.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.callback.FileCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Tiny {

    private static final int MAX_SIDE = 1280;
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public static class FileCompressOptions {
        public int quality = 76;
        public String outfile;
    }

    public CompressEngine source(String path) {
        return new CompressEngine(path);
    }

    public static class CompressEngine {

        private final String path;

        CompressEngine(String path) {
            this.path = path;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(path);
        }
    }

    public static class FileCompressEngine {

        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(String path) {
            this.path = path;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(FileCallback callback) {
            String outfile = null;
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                decode(bounds);
                BitmapFactory.Options sampled = new BitmapFactory.Options();
                sampled.inSampleSize = 1;
                while (Math.max(bounds.outWidth, bounds.outHeight) / sampled.inSampleSize > MAX_SIDE) {
                    sampled.inSampleSize *= 2;
                }
                Bitmap bitmap = decode(sampled);
                if (bitmap != null) {
                    File out = options.outfile != null ? new File(options.outfile)
                            : new File(System.getProperty("java.io.tmpdir"), "tiny-" + System.nanoTime() + ".jpg");
                    try (OutputStream stream = new FileOutputStream(out)) {
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream)) {
                            outfile = out.getAbsolutePath();
                        }
                    }
                    bitmap.recycle();
                }
            } catch (IOException e) {
                outfile = null;
            }
            callback.callback(outfile != null, outfile);
        }

        private Bitmap decode(BitmapFactory.Options options) throws IOException {
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
    }
}
