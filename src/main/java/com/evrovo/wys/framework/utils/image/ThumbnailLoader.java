/*
 * Frames are fetched on one shared background thread and kept in one static LruCache, so every
 * ThumbnailLoader instance shares both; each instance has its own main-thread Handler and its own
 * record of the last path requested per ImageView. loadThumbnail records the request and serves a
 * cache hit at once. Otherwise it queues getFrame, caches the frame and posts it to the main
 * thread, where it is shown only if the view still wants it.
 */
package com.evrovo.wys.framework.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频缩略图：在后台取视频（本地文件或网址）的一帧，缓存在内存里，再显示到 ImageView 上。
 * 同一个 ImageView 被复用时，只显示它最后一次请求的视频的缩略图。
 */
public class ThumbnailLoader {
    /**
     * The 4 * 1024 * 1024 = 4,194,304 limit counts bitmap bytes; a 1280x720 frame at 4 bytes per
     * pixel takes 3,686,400, so only one such frame fits and older entries are evicted.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a discarded ImageView drop out of the map without being removed by hand.
     */
    private final Map<ImageView, String> requests = new WeakHashMap<>();

    public ThumbnailLoader(Context context) {
    }

    public void loadThumbnail(final String videoPath, final ImageView imageView) {
        if (TextUtils.isEmpty(videoPath) || imageView == null) {
            return;
        }
        requests.put(imageView, videoPath);
        Bitmap bitmap = cache.get(videoPath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // 等待期间这个 ImageView 换了别的图片（如封面）时，不再用缩略图盖掉它
        final Drawable shown = imageView.getDrawable();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = getFrame(videoPath);
                // A failed extraction is not cached, so a later call for the same path tries
                // again.
                if (frame == null) {
                    return;
                }
                cache.put(videoPath, frame);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The path must still be this view's latest request, and the drawable must
                        // be the same object as before, so anything set on the view meanwhile wins
                        // over this frame.
                        if (videoPath.equals(requests.get(imageView)) && imageView.getDrawable() == shown) {
                            imageView.setImageBitmap(frame);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap getFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Network addresses use the overload that takes request headers, here none; anything
            // else is treated as a local path.
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            // Any failure, such as a bad path, yields null; the finally block still releases the
            // retriever.
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
