/*
 * Works out where an offline zip package and its unzipped folder live for a given load URL, and
 * downloads the package to that spot, checking it against an expected digest. Both path methods
 * use the external cache directory when external storage is mounted or cannot be removed, and the
 * internal cache otherwise. Both name the entry after HashUtils.getMd5 of the load URL, so the
 * same URL always maps to the same locations. downloadZip keeps an existing file whose digest
 * already matches, or else streams the response body over it. Every failure is reported as an
 * empty string rather than an exception.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SizeFormatter;
import com.wellevia.activity.utils.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadZipManager {

    /**
     * Subfolder of the cache directory that holds the zip files for all load URLs.
     */
    private final String folderName = "activityOfflineFolder";

    private final String zipSuffix = ".zip";

    private DownloadZipManager() {
    }

    /**
     * The holder class is only initialised on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even when several threads call at the same
     * time.
     */
    private static class InstanceHolder {
        private static final DownloadZipManager instance = new DownloadZipManager();
    }


    public static DownloadZipManager getInstance() {
        return DownloadZipManager.InstanceHolder.instance;
    }

    /**
     * Only builds a path and creates nothing on disk: for example, external cache plus
     * activityOfflineFolder plus the URL hash plus ".zip".
     */
    public String getZipFilePath(Context context, String loadUrl) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        String zipFilePath = cachePath + File.separator + folderName
                + File.separator + HashUtils.getMd5(loadUrl)
                + zipSuffix;

        return zipFilePath;
    }

    /**
     * Returns the zip path when a file whose digest matches zipFileMd5 is in place, and ""
     * otherwise. loadUrl chooses where the file goes and downloadUrl is where the bytes come from.
     */
    public String downloadZip(Context context, String loadUrl, String downloadUrl, String zipFileMd5) {
        String downloadZipFilePath = getZipFilePath(context, loadUrl);

        try {
            // With no expected digest there is nothing to check a download against, so the method
            // gives up before touching the network.
            if (TextUtils.isEmpty(zipFileMd5)) {
                return "";
            }

            Logger.d("DownloadZipManager Download filePath = " + downloadZipFilePath);
            File file = new File(downloadZipFilePath);
            // An existing file is reused only when its digest equals the expected one exactly,
            // because TextUtils.equals is case-sensitive; otherwise it is downloaded again.
            if (file.exists()) {
                String md5 = HashUtils.getMd5(file);
                if (TextUtils.equals(zipFileMd5, md5)) {
                    return downloadZipFilePath;
                }
            }

            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // getInputStream sends the request, and an error response throws an IOException that
            // the catch below turns into "".
            InputStream inputStream = conn.getInputStream();
            Logger.d("DownloadZipManager Download file=" + file.getAbsolutePath());
            // On first use the cache subfolder may not exist yet, so the whole parent chain is
            // created before the file.
            if (!file.getParentFile().exists()) {
                Logger.d(
                        "DownloadZipManager creating parent directory: "
                                + file.getParentFile().getAbsolutePath());
                boolean boo = file.getParentFile().mkdirs();
                if (!boo) {
                    Logger.e("DownloadZipManager created parent directory failed.");
                    return "";
                }
            }
            // A stale file that already exists is kept here; FileOutputStream then truncates it,
            // so old bytes never mix with new ones.
            if (!file.exists()) {
                boolean boo = file.createNewFile();
                if (!boo) {
                    Logger.e("DownloadZipManager created download file failed.");
                    return "";
                }
            }

            /**
             * 输出到本地文件中
             */
            FileOutputStream fos = new FileOutputStream(file);
            long currentSize = 0;
            // The content length only feeds the progress log and is never used to check how many
            // bytes arrived.
            long fileSize = conn.getContentLength(); // byte

            int len = 0;
            byte[] bytes = new byte[1024];
            int cnt = 0;
            while ((len = inputStream.read(bytes)) > 0) {
                // 循环写入到本地
                fos.write(bytes, 0, len);
                currentSize += len;

                // Percentage of bytes received so far: 51200 of 102400 bytes gives 50.0, and 1 of
                // 3 gives 33.333…, which is rounded half-up to 33.33.
                double progress = (currentSize * 100.0) / fileSize;
                BigDecimal bigDecimal = BigDecimal.valueOf(progress).setScale(2, BigDecimal.ROUND_HALF_UP);
                // Logs at reads 0, 50, 100 and so on, which is about every 50 KB when each read
                // fills the 1024-byte buffer.
                if (cnt % 50 == 0) {
                    Logger.d("DownloadZipManager Progress：" + bigDecimal.doubleValue()
                            + " currentSize: " + SizeFormatter.formatBytes(currentSize)
                            + " fileSize: " + SizeFormatter.formatBytes(fileSize));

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
            Logger.d("DownloadZipManager Download file fileMd5 = " + fileMd5);
            Logger.d("DownloadZipManager Download file remoteMd5 = " + zipFileMd5);
            // The final check ignores case, unlike the reuse check above. On a mismatch the file
            // stays on disk, but "" is returned, and the next call downloads again because the
            // digests still differ.
            if (fileMd5 == null || TextUtils.isEmpty(fileMd5) || !fileMd5.equalsIgnoreCase(zipFileMd5)) {
                return "";
            }
        } catch (Exception e) {
            // Catches every failure here, including a malformed URL and I/O errors, and reports it
            // only through the log and an empty result.
            Logger.e("DownloadZipManager onDownLoadFail exception msg = " + e.getMessage());
            return "";
        }
        return downloadZipFilePath;
    }

    /**
     * On external storage the folder sits next to the zip files inside activityOfflineFolder; on
     * internal storage it sits directly under the cache directory, named by the URL hash.
     */
    public String getUnzippedDirPath(Context context, String loadUrl) {
        String cachePath;
        // 仅外部缓存目录下使用离线文件夹
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath() + File.separator + folderName;
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        String unzippedDirPath = cachePath + File.separator + HashUtils.getMd5(loadUrl);

        return unzippedDirPath;
    }
}
