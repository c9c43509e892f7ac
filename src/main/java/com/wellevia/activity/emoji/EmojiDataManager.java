/*
 * Downloads emoji zip packs listed in an EmojiDataInfo, unpacks each into an emoji folder under
 * the app's files directory and records its version, reporting every pack as ready or failed to
 * one shared callback. startDownload stores the list and callback and starts a pass;
 * checkLocalEmojiData later swaps the callback, replays packs already marked ready and starts a
 * new pass if none is running. During a pass each pack goes through needDownloadEmoji, then
 * download, unzip and version save on a two-thread pool, updating zipStatusHashMap. A per-pass
 * counter clears mIsDownloading once every pack has reached an outcome.
 */
package com.wellevia.activity.emoji;

import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.EmojiDataInfo;
import com.wellevia.activity.offline.FileDownloader;
import com.wellevia.activity.offline.UnZipManager;
import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.panel.view.panel.emotion.EmojiZipItem;
import com.wellevia.activity.utils.DatabaseHelper;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EmojiDataManager {

    /**
     * Receives per-pack results; both methods get an EmojiZipItem whose path is the pack's unzip
     * folder.
     */
    public interface  EmojiDataCallback{

        void onEmojiReady(EmojiZipItem emojiZipItem);

        void onEmojiFail(EmojiZipItem emojiZipItem, String msg);
    }
    /**
     * executor
     */
    private ThreadPoolExecutor mDownloadExecutor = null;

    /**
     * Read at each event rather than captured, so replacing it mid-pass redirects later results.
     */
    private volatile EmojiDataManager.EmojiDataCallback callback;

    /**
     * True from the start of a non-empty pass until its counter reaches the pack count;
     * checkLocalEmojiData skips starting a pass while it is true.
     */
    private volatile boolean mIsDownloading = false;

    /**
     * status Map
     */
    private volatile HashMap<String, Integer> zipStatusHashMap = null;

    /**
     * The list from the last startDownload; checkLocalEmojiData and getEmojiInfoList read it.
     */
    private EmojiDataInfo emojiDataInfo = null;
    private EmojiDataManager() {
        // Fixed at two threads with an unbounded queue, so at most two tasks run at once and
        // further ones wait in the queue rather than being rejected.
        mDownloadExecutor = new ThreadPoolExecutor(2, 2, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Status values written below: 0 when a pack is unpacked and current, 1 when it needs a
        // download, 3 when submitting its task threw, 4 when download or unzip failed.
        zipStatusHashMap = new HashMap<>();
    }

    public static EmojiDataManager getInstance() {
        return EmojiManagerHolder.instance;
    }

    private static class EmojiManagerHolder {
        private static final EmojiDataManager instance = new EmojiDataManager();
    }

    /**
     * Nothing happens for a null or empty list, and mIsDownloading is left unchanged in that case.
     */
    private void downloadEmojiData(final EmojiDataInfo emojiDataInfo) {
        Logger.d(" EmojiDataManager downloadEmojiData.");
        if (emojiDataInfo != null && emojiDataInfo.zipInfos != null && emojiDataInfo.zipInfos.size() > 0) {
            Logger.d(" EmojiDataManager emojiDataInfo . List.size() = " + emojiDataInfo.zipInfos.size());
            int length = emojiDataInfo.zipInfos.size();
            // Counts packs that reached an outcome in this pass; each outcome branch below
            // increments it once, whether the pack was skipped, failed or unzipped.
            final AtomicInteger timeInteger = new AtomicInteger(0);
            // Set before the loop so that the skip branch, which may finish the count
            // synchronously, can clear it again; e.g. three already-current packs bring the
            // counter to 3 and reset the flag before the method returns.
            mIsDownloading = true;
            for (int i = 0; i < length; i++) {
                final EmojiDataInfo.ZipInfo detail = emojiDataInfo.zipInfos.get(i);
                Logger.d(" EmojiDataManager detail = " + detail);
                // needDownloadEmoji also records the pack's status, and thanks to short-circuiting
                // it runs only for non-null entries with a zip name.
                if (detail != null && !TextUtils.isEmpty(detail.zipName) && needDownloadEmoji(detail, i)) {
                    mDownloadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The outer task only hands the real work to the same pool; the
                                // surrounding catch reports a failure to submit it, with status 3,
                                // and does not see errors thrown later inside the inner task.
                                mDownloadExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The zip lands in the emoji folder under a name taken
                                        // from the URL, separate from the zipName folder it is
                                        // unpacked into.
                                        final String zipNamePath = getEmojiDir() + File.separator + getZipFileName(detail.url);
                                        Logger.d(" EmojiDataManager zipNamePath = " + zipNamePath);
                                        FileDownloader.getInstance().downloadFile(detail.url,
                                                zipNamePath,
                                                detail.zipFileMD5,
                                                new OnDownloadListener() {
                                                    @Override
                                                    public void onDownLoadFail(String message) {
                                                        if (callback != null) {
                                                            callback.onEmojiFail(toEmojiInfo(detail), message);
                                                        }
                                                        // Failure leaves status 4 and still counts toward
                                                        // the pass so mIsDownloading can clear.
                                                        zipStatusHashMap.put(detail.zipName, 4);
                                                        Logger.e(" EmojiDataManager onDownLoadFail. message = " + message + ", detail.url = " + detail.url);
                                                        incrementAndCheckAll(timeInteger, emojiDataInfo.zipInfos.size());
                                                    }

                                                    @Override
                                                    public void onDownLoadProgress(double progress) {

                                                    }

                                                    @Override
                                                    public void onDownLoadSuccess() {
                                                        Logger.d(" EmojiDataManager onDownLoadSuccess. detail.url = " + detail.url);
                                                        // Unpacks into the emoji folder under zipName, the
                                                        // same folder that isUnzipped and getEmojiFile look
                                                        // at, so the next pass can skip this pack.
                                                        final String unzipDir = getEmojiDir() + File.separator + detail.zipName;
                                                        Logger.d(" EmojiDataManager unzipDir = " + unzipDir);
                                                        UnZipManager.getInstance().unzip(zipNamePath, unzipDir, new OnUnzipListener() {
                                                            @Override
                                                            public void onUnzipFail(String message) {
                                                                if (callback != null) {
                                                                    callback.onEmojiFail(toEmojiInfo(detail), message);
                                                                }
                                                                zipStatusHashMap.put(detail.zipName, 4);
                                                                Logger.e(" EmojiDataManager onUnzipFail. message = " + message + ", zipNamePath = " + zipNamePath);
                                                                incrementAndCheckAll(timeInteger, emojiDataInfo.zipInfos.size());
                                                            }

                                                            @Override
                                                            public void onUnzipSuccess() {
                                                                // Order on success is callback, status 0, version
                                                                // save posted to the main thread, count, then zip
                                                                // deletion, so the callback and the flag may see
                                                                // completion before the version is stored or the zip
                                                                // is removed.
                                                                if (callback != null) {
                                                                    callback.onEmojiReady(toEmojiInfo(detail));
                                                                }
                                                                zipStatusHashMap.put(detail.zipName, 0);
                                                                AsyncExecutor.runOnMainThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // The stored version is what needDownloadEmoji
                                                                        // compares against on later passes.
                                                                        DatabaseHelper.getInstance(SdkConfig.getInstance().getAppContext()).saveVersion(detail.zipName, detail.version);
                                                                    }
                                                                });
                                                                incrementAndCheckAll(timeInteger, emojiDataInfo.zipInfos.size());
                                                                // Only a successful unzip deletes the zip; after a
                                                                // failed unzip the file stays on disk.
                                                                FileUtils2.deleteFile(new File(zipNamePath));
                                                                Logger.d(" EmojiDataManager onUnzipSuccess. zipNamePath = " + zipNamePath);
                                                            }
                                                        });
                                                    }
                                                });
                                    }
                                });
                            } catch (Exception e) {
                                if (callback != null) {
                                    callback.onEmojiFail(toEmojiInfo(detail), e.getMessage());
                                }
                                Logger.e(" EmojiDataManager Exception. e = " + e.getMessage());
                                // Status 3 marks a submission failure, distinct from the 4 used
                                // for download or unzip errors.
                                zipStatusHashMap.put(detail.zipName, 3);
                                incrementAndCheckAll(timeInteger, emojiDataInfo.zipInfos.size());
                            }

                        }
                    });
                } else {
                    // Skipped or unusable entries: non-null ones, including those with an empty
                    // zipName, are reported ready at once on the calling thread, while null
                    // entries are only counted.
                    if (callback != null && detail != null) {
                        callback.onEmojiReady(toEmojiInfo(detail));
                    }
                    incrementAndCheckAll(timeInteger, emojiDataInfo.zipInfos.size());
                }
            }
        }
    }

    /**
     * Clears mIsDownloading when the count equals the list size; e.g. with 4 packs the fourth
     * outcome, from whichever thread, resets the flag.
     */
    private void incrementAndCheckAll(AtomicInteger timeInteger, int len) {
        timeInteger.incrementAndGet();
        Logger.d(" incrementAndCheckAll   timeInteger.get() = " + timeInteger.get() + ", length = " + len);
        if (timeInteger.get() == len) {
            mIsDownloading = false;
        }
    }

    /**
     * Skips a pack only if a stored version is positive, at least the remote one, and its folder
     * exists; e.g. stored 3 and remote 2 with the folder present skips, while stored 0 or a
     * missing folder forces a download.
     */
    private boolean needDownloadEmoji(EmojiDataInfo.ZipInfo dataDetail, int pos) {
        if (dataDetail != null && !TextUtils.isEmpty(dataDetail.zipName)) {
            int localVersion = DatabaseHelper.getInstance(SdkConfig.getInstance().getAppContext()).getVersion(dataDetail.zipName);
            Logger.d(" EmojiDataManager needDownloadEmoji localVersion = " + localVersion + ", dataDetail.version = " + dataDetail.version);
            if (localVersion > 0
                    && localVersion >= dataDetail.version
                    && isUnzipped(dataDetail.zipName)) {
                zipStatusHashMap.put(dataDetail.zipName, 0);
                return false;
            }
            zipStatusHashMap.put(dataDetail.zipName, 1);
        }
        return true;
    }

    /**
     * Checks only that the folder exists, not its contents.
     */
    private boolean isUnzipped(String zipName) {
        File file = new File(getEmojiDir() + File.separator + zipName);
        return file.exists() && file.isDirectory();
    }

    /**
     * Drops everything from the last "?" then keeps the text after the last "/", adding ".zip" if
     * it is not already there; e.g. "a/b/pack1?v=2" gives "pack1.zip".
     */
    private String getZipFileName(String url) {
        Logger.d(" EmojiDataManager getZipFileName url = " + url);
        String zipFileName = "";
        if (url.contains("?")) {
            url = url.substring(0, url.lastIndexOf("?"));
        }
        zipFileName = url.substring(url.lastIndexOf("/") + 1);
        if (!zipFileName.endsWith(".zip")) {
            zipFileName += ".zip";
        }
        Logger.d(" EmojiDataManager getZipFileName zipName = " + zipFileName);
        return zipFileName;
    }

    /**
     * Uses the app-specific external files folder when storage is mounted or not removable,
     * otherwise internal storage, so every path here depends on that state at call time.
     */
    private String getBaseDir() {
        File basePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            basePath = SdkConfig.getInstance().getAppContext().getExternalFilesDir(null);
        } else {
            basePath = SdkConfig.getInstance().getAppContext().getFilesDir();
        }
        return basePath.getPath();
    }

    /**
     * The path points to the unzip folder, which may not exist yet for packs that failed.
     */
    public EmojiZipItem toEmojiInfo(EmojiDataInfo.ZipInfo dataDetail) {
        return new EmojiZipItem(
                dataDetail.url,
                dataDetail.defaultImageUrl,
                dataDetail.version,
                dataDetail.zipName,
                getEmojiFile(dataDetail.zipName).getAbsolutePath());
    }

    public File getEmojiFile(String zipName) {
        return new File(getBaseDir() + File.separator + "emoji" + File.separator + zipName);
    }

    /**
     * Works only after a callback has been set, since it returns when the stored one is null; it
     * then replaces that callback with tempCallback.
     */
    public void checkLocalEmojiData(EmojiDataManager.EmojiDataCallback tempCallback) {
        Logger.d(" checkoutLocalEmojiData   callback = " + tempCallback
                + ", mEmojiDataInfo = " + emojiDataInfo);
        if (callback == null) return;
        callback = tempCallback;
        if (emojiDataInfo != null && emojiDataInfo.zipInfos != null && emojiDataInfo.zipInfos.size() > 0) {
            for (EmojiDataInfo.ZipInfo detail : emojiDataInfo.zipInfos) {
                Logger.d(" checkoutLocalEmojiData  for  detail = " + detail);
                if (detail != null && zipStatusHashMap.get(detail.zipName) != null) {
                    Logger.d(" checkoutLocalEmojiData  for  zipStatusHashMap.get(detail.zipName) = "
                            + String.valueOf(zipStatusHashMap.get(detail.zipName))
                            + ", detail.zipName = " + detail.zipName);
                    // Only status 0 is replayed; failed or pending packs are left to the new pass.
                    if (zipStatusHashMap.get(detail.zipName) == 0) {
                        callback.onEmojiReady(toEmojiInfo(detail));
                    }
                }
            }
            Logger.d(" checkoutLocalEmojiData   mIsDownloading = " + mIsDownloading);
            // A new pass re-runs the skip branch, so a pack replayed above is reported ready a
            // second time.
            if (!mIsDownloading) {
                downloadEmojiData(emojiDataInfo);
            }
        }
    }

    /**
     * Unlike checkLocalEmojiData, this starts a pass even if one is running; the new pass has its
     * own counter, and whichever pass finishes first clears mIsDownloading.
     */
    public void startDownload(EmojiDataInfo info, EmojiDataCallback callback) {
        Logger.d(" downloadEmojiData emojiDataInfo = " + info + ", callback = " + callback);
        this.callback = callback;
        emojiDataInfo = info;
        downloadEmojiData(info);
    }

    /**
     * One item per list entry, including an empty item for each null entry so positions match
     * zipInfos; an empty list when there is no data.
     */
    public List<EmojiZipItem> getEmojiInfoList() {
        List<EmojiZipItem> emojiList  = new ArrayList<>();
        if (emojiDataInfo != null && emojiDataInfo.zipInfos != null && emojiDataInfo.zipInfos.size() > 0) {
            for (EmojiDataInfo.ZipInfo detail : emojiDataInfo.zipInfos) {
                if (detail != null) {
                    emojiList.add(new EmojiZipItem(
                            detail.url,
                            detail.defaultImageUrl,
                            detail.version,
                            detail.zipName,
                            getEmojiFile(detail.zipName).getAbsolutePath())
                    );
                } else {
                    emojiList.add(new EmojiZipItem());
                }
            }

        }
        return emojiList;
    }

    /**
     * Parent folder of both downloaded zips and unpacked pack folders.
     */
    public File getEmojiDir() {
        return new File(getBaseDir() + File.separator + "emoji");
    }
}
