/*
 * Fetches a URL with HttpURLConnection and streams the body to a file, reporting to an
 * OnDownloadListener. Everything, listener calls included, runs on the calling thread. The shared
 * instance is created lazily through a holder class.
 */
package com.wellevia.activity.panel.view.panel.resource;

import com.wellevia.activity.offline.callback.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an emoji zip to a path on the calling thread (the panel resource thread). There is no
 * md5 to check, so offline.FileDownloader is not used.
 */
public class ResourceDownloader {

    private ResourceDownloader() {
    }

    public static ResourceDownloader getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM loads Holder only on the first getInstance call, so the instance is created once and
     * without explicit locking.
     */
    private static class Holder {
        private static final ResourceDownloader INSTANCE = new ResourceDownloader();
    }

    public void download(String url, String path, OnDownloadListener listener) {
        File file = new File(path);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 reports "http " plus the code and returns before a file is
            // opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                listener.onDownLoadFail("http " + conn.getResponseCode());
                return;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is not checked. If the folder cannot be made, opening the
                // stream below fails and is reported as a failure.
                parent.mkdirs();
            }
            // This is -1 when the server sends no length. Progress is then never reported, though
            // success still is.
            long total = conn.getContentLength();
            long done = 0;
            // FileOutputStream replaces any existing file at the path.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Progress is a percent from 0 to 100 as a double. For example, 4096 of
                        // 16384 bytes gives 25.0.
                        listener.onDownLoadProgress(done * 100.0 / total);
                    }
                }
            }
            listener.onDownLoadSuccess();
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so the listener
            // never receives null.
            listener.onDownLoadFail(String.valueOf(e.getMessage()));
        }
    }
}
