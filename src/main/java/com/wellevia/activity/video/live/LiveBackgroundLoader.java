/*
 * Loads one background image for the live player off the main thread and reports readiness on the
 * main thread. The constructor picks the source at once: a cached JPEG is decoded from disk;
 * otherwise the bitmap is fetched over HTTP, written to the cache file and decoded back. Either
 * runnable runs through AsyncExecutor, fills background, clears loading and posts to the main
 * handler, which calls whatever callback is set at that moment.
 */
package com.wellevia.activity.video.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.net.HttpRequest;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.HashUtils;
import com.wellevia.activity.utils.ImageFileUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;

public class LiveBackgroundLoader {

    // background resource
    private Drawable background;
    /**
     * Volatile because the load thread writes it and the main thread reads it; it is set true
     * before the work is queued, so isLoading reports true as soon as the constructor returns.
     */
    private volatile boolean          loading;
    /**
     * Read only when the posted runnable runs on the main thread, so a callback swapped in by
     * setCallback during loading is the one notified; null means nobody is told.
     */
    private volatile BackgroundCallback callback;
    /**
     * Static, so it holds the URL of the most recently constructed loader across all instances,
     * not necessarily this instance's URL.
     */
    private static String currentUrl;
    private String cacheFileName;

    public LiveBackgroundLoader(String backgroundUrl, BackgroundCallback callback) {
        this.callback = callback;
        currentUrl = backgroundUrl;
        // The name comes from a hash of the URL, so the same URL always maps to the same cache
        // file and a different URL gets its own.
        cacheFileName = HashUtils.hash(backgroundUrl) + ".jpg";
        final File cacheFile = ImageFileUtils.getFilesFile(SdkConfig.getInstance().getAppContext(), "livePlayerBG", cacheFileName);
        Runnable mSetBackgroundRunable;
        if (cacheFile.exists()) {
            // file cached
            // load from file
            loading=true;
            mSetBackgroundRunable = new Runnable() {
                @Override
                public void run() {
                    Logger.d("setBackgroundRes Runnable.");
                    background = new BitmapDrawable(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
                    loading = false;
                    SdkConfig.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (LiveBackgroundLoader.this.callback != null) {
                                LiveBackgroundLoader.this.callback.onBackgroundReady(backgroundUrl);
                            }
                        }
                    });
                }
            };

        } else {
            // no cache
            // load from network
            FileUtils2.deleteFile(cacheFile);
            loading=true;
            mSetBackgroundRunable = new Runnable() {
                @Override
                public void run() {
                    HttpRequest.loadBitmap(backgroundUrl, new HttpCallback() {
                        public void handleBitmap(Bitmap result) {
                            Logger.d("setBackgroundRes onResponse result = " + result);
                            // Saved at quality 100 and decoded back from disk, so the drawable is
                            // built from the cached file as in the cache branch, and a later
                            // loader for this URL takes that branch.
                            ImageFileUtils.saveBitmapAsJpeg(result, cacheFile.getAbsolutePath(), 100);
                            background = new BitmapDrawable(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
                            loading = false;
                            //主线程 更新图片
                            SdkConfig.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (LiveBackgroundLoader.this.callback != null) {
                                        LiveBackgroundLoader.this.callback.onBackgroundReady(backgroundUrl);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On failure no callback is posted; waiters see it only as loading
                            // false with a null drawable.
                            background = null;
                            Logger.d("LivePlayerBackgroundResModel throwable = " + throwable.getMessage());
                            loading = false;
                        }

                        @Override
                        public void onResponse(Object data) {
                            handleBitmap((Bitmap) data);
                        }
                    });
                }
            };
        }
        // The constructor returns before any decoding or network work is done.
        AsyncExecutor.executeInBackground(mSetBackgroundRunable);
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public void setCallback(BackgroundCallback callback) {
        this.callback = callback;
    }

    public boolean isLoading() {
        return loading;
    }

    public Drawable getBackground() {
        return background;
    }

    public interface BackgroundCallback {
        void onBackgroundReady(String backgroundUrl);
    }
}
