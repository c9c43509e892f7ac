/*
 * Holds the shared state and helpers behind the album actions: the application context and host
 * image loader set by init, factories that return a fresh action on every call, and file helpers
 * that the actions run off the main thread. Actions pass their slow work and a completion step to
 * runAsync. compress and extractCover write JPEGs through saveJpeg into the cache directory. init
 * must run before any helper that saves a file, because saveJpeg reads appContext.
 */
package com.wellevia.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;
import com.wellevia.album.bean.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册模块入口：选图/选视频、裁剪、视频编辑（直接使用原视频并生成封面）、取封面。
 * 各 action 的文件处理在后台线程，回调在主线程。
 */
public class AlbumManager {
    /**
     * Bound to the main looper, so the completion steps posted by runAsync run on the UI thread
     * whatever thread posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static ImageLoaderInterface imageLoader;

    private AlbumManager() {
    }

    public static void init(Context context, String license, String licenseKey, ImageLoaderInterface loader) {
        // The application context is kept so that this static field never holds an activity.
        appContext = context.getApplicationContext();
        imageLoader = loader;
    }

    public static ImageLoaderInterface getImageLoader() {
        return imageLoader;
    }

    public static CropAction doCrop() {
        return new CropAction();
    }

    public static SelectedAction doSelected() {
        return new SelectedAction();
    }

    public static VideoEditAction doVideoEdit() {
        return new VideoEditAction();
    }

    public static CoverAction doCover() {
        return new CoverAction();
    }

    /** 后台执行 work，完成后在主线程执行 done */
    public static void runAsync(final Runnable work, final Runnable done) {
        // Each call starts a new thread. done is posted only after work returns, so if work
        // throws, done never runs; this is why every action catches exceptions inside work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                work.run();
                MAIN.post(done);
            }
        }, "album").start();
    }

    /** 把图片压成 jpg（质量 80）放在缓存目录，返回路径 */
    public static String compress(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("can't decode " + path);
        }
        return saveJpeg(bitmap, "compress_", 80);
    }

    /** 取视频第一帧作封面，并填入宽高 */
    public static void extractCover(MediaInfo info) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(info.path);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                throw new IOException("no frame in " + info.path);
            }
            info.width = frame.getWidth();
            info.height = frame.getHeight();
            info.coverPath = saveJpeg(frame, "cover_", 90);
        } catch (RuntimeException e) {
            throw new IOException(e.getMessage());
        } finally {
            // Errors from release are swallowed so they cannot replace the result or an earlier
            // exception.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String saveJpeg(Bitmap bitmap, String prefix, int quality) throws IOException {
        // The nanoTime suffix gives each call its own file; nothing here deletes these files.
        File file = new File(appContext.getCacheDir(), prefix + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file.getAbsolutePath();
    }
}
