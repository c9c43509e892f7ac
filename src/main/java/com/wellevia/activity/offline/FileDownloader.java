/*
 * Streams a URL into a given file path and reports the outcome through an OnDownloadListener
 * instead of a return value. It follows the same steps as the zip download: create the parent
 * folders and the file, copy in 1 KB chunks, then compare the file's digest with the expected one.
 * It never reuses an existing file, and it runs on the caller's thread. Progress callbacks come
 * during the copy, and each path ends in onDownLoadFail or onDownLoadSuccess.
 */
package com.wellevia.activity.offline;

import android.text.TextUtils;

import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SizeFormatter;
import com.wellevia.activity.utils.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    private FileDownloader(){}

    /**
     * Holder class gives one lazily created, shared instance.
     */
    private static class InstanceHolder {
        private static final FileDownloader instance = new FileDownloader();
    }

    public static FileDownloader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * listener may be null, and every callback is guarded. A null or empty remoteMd5 never equals
     * a non-empty digest, so the download is then reported as failed.
     */
    public void downloadFile(String downUrl, String downPath, String remoteMd5, OnDownloadListener listener) {
        try {
            URL url = new URL(downUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The request is sent before any folder is checked, so a network failure here leaves
            // nothing created on disk.
            InputStream inputStream = conn.getInputStream();
            File file = new File(downPath);
            Logger.d("OfflineManager Download file=" + file.getAbsolutePath());
            if (!file.getParentFile().exists()) {
                Logger.d(
                        "OfflineManager creating parent directory: "
                                + file.getParentFile().getAbsolutePath());
                boolean boo = file.getParentFile().mkdirs();
                // Only the failure branch does anything; a successful mkdirs simply carries on.
                if (boo) {
                } else {
                    Logger.e("OfflineManager created parent directory failed.");
                    if (listener != null) {
                        listener.onDownLoadFail("created parent directory failed.");
                    }
                    return;
                }
            }
            // An existing file is kept and later truncated by FileOutputStream, so leftover
            // content from an earlier run is overwritten.
            if (!file.exists()) {
                boolean boo = file.createNewFile();
                if (boo) {
                } else {
                    Logger.e("OfflineManager created download file failed.");
                    if (listener != null) {
                        listener.onDownLoadFail("created download file failed.");
                    }
                    return;
                }
            }

            /**
             * 输出到本地文件中
             */
            FileOutputStream fos = new FileOutputStream(file);
            long currentSize = 0;
            // Used only to compute the reported percentage.
            long fileSize = conn.getContentLength(); // byte

            int len = 0;
            byte[] bytes = new byte[1024];
            int cnt = 0;
            while ((len = inputStream.read(bytes)) > 0) {
                // 循环写入到本地
                fos.write(bytes, 0, len);
                currentSize += len;

                // Example: 307200 bytes received of 1048576 gives 29.296875, which is rounded
                // half-up to 29.3.
                double progress = (currentSize * 100.0) / fileSize;
                BigDecimal bigDecimal = BigDecimal.valueOf(progress).setScale(2, BigDecimal.ROUND_HALF_UP);
                // Progress goes out at reads 0, 50, 100 and so on. A 1 MB body read in full
                // 1024-byte chunks takes 1024 reads and gives 21 callbacks, the last at read 1000,
                // so the final reported value can be below 100.
                if (cnt % 50 == 0) {
                    Logger.d("OfflineManager Progress：" + bigDecimal.doubleValue()
                            + " currentSize: " + SizeFormatter.formatBytes(currentSize)
                            + " fileSize: " + SizeFormatter.formatBytes(fileSize));

                    // onDownLoadProgress是回调接口
                    if (listener != null) {
                        listener.onDownLoadProgress(bigDecimal.doubleValue());
                    }
                }
                cnt++;
            }
            inputStream.close();
            fos.close();
            conn.disconnect();

            /**
             * 校验文件
             */
            String fileMd5 = HashUtils.getMd5(file);
            Logger.d("OfflineManager Download file fileMd5 = " + fileMd5);
            Logger.d("OfflineManager Download file remoteMd5 = " + remoteMd5);
            // The digest check ignores case. On a mismatch the written file is left in place, and
            // only the failure callback fires.
            if (fileMd5 == null || TextUtils.isEmpty(fileMd5) || !fileMd5.equalsIgnoreCase(remoteMd5)) {
                if (listener != null) {
                    listener.onDownLoadFail("onDownLoadFail md5 not same.");
                }
                return;
            }
            if (listener != null) {
                listener.onDownLoadSuccess();
            }
        } catch (Exception e) {
            // Any exception, network or file, ends here; the message passed to the listener can be
            // null.
            e.printStackTrace();
            if (listener != null) {
                listener.onDownLoadFail(e.getMessage());
            }
        }
    }

}
