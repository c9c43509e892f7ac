/*
 * Fetches a remote JSON config describing string-resource patches, downloads and MD5-checks each
 * listed zip, unpacks it under the app's files directory and parses each language's
 * patch_strings.xml into ResTable. Both download and loadAsync first call isPatchEnabled, which
 * fills configUrl, and then queue work on the single-thread executor, so config fetching and
 * loading run one task at a time. downloadConfig checks the config against the fixed SDK version
 * and the stored patch version, and always ends by calling loadRes for the current LocaleProvider
 * namespace. loadedLocale remembers the last language parsed, so a repeated load of that same
 * language is skipped.
 */
package com.wellevia.global.core.res;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.FileUtils2;
import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;
import com.wellevia.global.core.api.ApiServiceManager;
import com.wellevia.global.core.api.HttpClient;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.utils.VersionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResUpdateManager {

    /**
     * Core and maximum size are both one, and the queue holds up to Integer.MAX_VALUE tasks, so
     * submitted tasks run one after another in submission order on a single worker thread.
     */
    public static final ThreadPoolExecutor executor;

    static {
        executor = new ThreadPoolExecutor(
                1,
                1,
                5,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                new NamedThreadFactory("Single-ResUpdate", 3));
    }


    /**
     * Filled by isPatchEnabled from the session's app-version value and read by downloadConfig as
     * the request URL, so isPatchEnabled must run before downloadConfig.
     */
    String configUrl = null;
    ResConfig config;
    /**
     * Set by downloadConfig, or lazily by loadRes when it is still null, to
     * "<filesDir>/global_patch".
     */
    String patchDir = null;
    /**
     * Language of the last successful parseStrings call; loadRes returns early when asked for this
     * same language.
     */
    private String loadedLocale = null;

    static final class NamedThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so the threads are named "Single-ResUpdate1", "Single-ResUpdate2" and so
         * on.
         */
        private final AtomicInteger threadCount = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        NamedThreadFactory(String namePrefix, int priority) {
            this.namePrefix = namePrefix;
            this.priority = priority;
        }

        @Override
        public final Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, namePrefix + threadCount.getAndIncrement());
            // Non-daemon threads with the low priority 3 passed in from the static block.
            thread.setDaemon(false);
            thread.setPriority(priority);
            return thread;
        }
    }

    /**
     * The holder class is initialised only on the first getInstance call, which creates the one
     * shared instance lazily; class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static ResUpdateManager INSTANCE = new ResUpdateManager();
    }

    public static ResUpdateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Returns at once when patching is disabled; otherwise the config fetch and any resulting
     * download run on the executor thread.
     */
    public void download(final Context context) {

        if (!isPatchEnabled()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadConfig(context);
            }
        });
    }


    /**
     * Runs on the executor thread; every early return and every exception still reach the finally
     * block, so an already unpacked patch is loaded even when nothing new is downloaded.
     */
    private void downloadConfig(Context context) {

        try {
            patchDir = context.getFilesDir() + File.separator + "global_patch";
            RecordManager.getInstance().recordEvent("sdkResConfigDowBegin");
            Request request = new Request.Builder().url(configUrl).build();
            Call call = HttpClient.getInstance().newCall(request);
            // A blocking call, acceptable here because this method only runs on the background
            // executor.
            Response response = call.execute();
            String resConfigJson = response.body().string();
            config = JsonUtils.fromJson(resConfigJson, ResConfig.class);
            RecordManager.getInstance().recordEvent("sdkResConfigDowSuccess");
            // The config must name exactly the SDK version "2.78.0"; any other value is logged and
            // recorded, and the download is skipped.
            if (!"2.78.0".equals(config.getBaseSdk())) {
                RecordManager.getInstance().recordError("sdkVerCheckError", "sdkVersion:2.78.0 resVersion:" + config.getBaseSdk());
                Logger2.info("---ResUpdateManager---sdkversion not match sdkVersion = 2.78.0 resVersion = " + config.getBaseSdk());
                return;
            }

            if (TextUtils.isEmpty(config.getResVersion())
                    || !config.getResVersion().startsWith("2.78.0")) {
                RecordManager.getInstance().recordError("sdkResVerCheckError", " resVersion:" + config.getResVersion());
                Logger2.info("---ResUpdateManager---patch version not valid = " + config.getResVersion());
                return;
            }

            // Falls back to "2.78.0" when no patch has been stored yet, so the first config whose
            // resource version compares higher is downloaded.
            String patchVersion = PreferenceUtils.getString(context, "preference_param_res_version", "2.78.0");
            Logger2.info("---ResUpdateManager---patchVersion = " + patchVersion + " resVersion = " + config.getResVersion());
            int vc = VersionUtils.compareVersion(patchVersion, config.getResVersion());
            // A result of -1 is treated as the stored patch being newer than the config's, so
            // nothing is downloaded.
            if (vc == -1) {
                Logger2.info("---ResUpdateManager---patchVersion>resVersion, needn't download");
                RecordManager.getInstance().recordError("sdkResVerCheckError", "patchVersion:" + patchVersion + " resVersion:" + config.getResVersion());
                return;
            } else if (vc == 0) {
                Logger2.info("---ResUpdateManager---patchVersion=resVersion");
                File file = new File(patchDir);
                if (file.exists() && file.listFiles().length > 0) {
                    Logger2.info("---ResUpdateManager---patch dir exist and include files needn't download");
                    return;
                }
            } else {
                Logger2.info("---ResUpdateManager---patchVersion<resVersion: start download");
            }
            downloadSources(context);
        } catch (Exception e) {
            RecordManager.getInstance().recordError("sdkResConfigDowError", e.getMessage());
            Logger2.info("---ResUpdateManager---don't need download,the cause is: \n" + e.toString());
        } finally {
            // Always loads for the current namespace, whichever branch above ended the method.
            loadRes(context, LocaleProvider.getNamespace());
        }
    }

    public boolean isPatchEnabled() {
        try {
            // Stores the value in configUrl as a side effect, which downloadConfig relies on; an
            // empty value or any exception disables patching.
            configUrl = SessionCache.getInstance().getAppVersion();
            if (TextUtils.isEmpty(configUrl)) {
                return false;
            }
        } catch (Exception e) {
            Logger2.info("---ResUpdateManager---don't need patch,the cause is: \n" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Reads config and patchDir, so it depends on downloadConfig having set both first.
     */
    public void downloadSources(final Context context) {
        RecordManager.getInstance().recordEvent("sdkResDowBegin");
        List<ResConfig.ResSource> sources = config.getSources();
        if (sources == null || sources.isEmpty()) {
            Logger2.info("---ResUpdateManager---" + Thread.currentThread().getName() + "sources is empty");
            RecordManager.getInstance().recordError("sdkResDowError", "download failed: sources.isEmpty");
            return;
        }
        for (final ResConfig.ResSource source : sources) {
            // Every source uses the same zip name and target folder "res_patch0".
            final String zipName = "res_patch0.zip";
            final String sourceDir = patchDir + File.separator + "res_patch0";
            final File file = new File(context.getFilesDir(), zipName);
            // Deleting the old zip first means the MD5 check below only ever sees bytes written by
            // this download.
            if (file.exists()) {//always clean old zipFile
                file.delete();
            }

            ApiServiceManager.requestRawUrl(source.url)
                    .map(new Function<ResponseBody, Boolean>() {
                        @Override
                        public Boolean apply(ResponseBody responseBody) {
                            // The emitted Boolean is the result of writing the response stream to
                            // the zip file, and handleResult takes that flag.
                            return FileUtils2.writeFile(file, responseBody.byteStream(), false);
                        }
                    })
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean flag) {
                            handleResult(flag);
                        }

                        private void handleResult(Boolean flag) {
                            if (flag != null && flag) {
                                RecordManager.getInstance().recordEvent("sdkResDowSuccess");
                                String fileMD5 = FileUtils2.getFileMD5(file);
                                // The stored resource version is updated only after the MD5 check
                                // passes; on a mismatch the zip is deleted and nothing is
                                // unpacked.
                                if (!fileMD5.equals(source.md5)) {
                                    RecordManager.getInstance().recordError("sdkMD5CheckError", "download md:" + fileMD5 + " config md5:" + source.md5);
                                    Logger2.info("---ResUpdateManager---" + Thread.currentThread().getName() + " download success but md5 is not same file md:" + fileMD5 + " config md5:" + source.md5 + " zipName=" + zipName);
                                    file.delete();
                                    return;
                                }
                                // Recorded before unzipping, so a later unzip failure still leaves
                                // the new version stored.
                                PreferenceUtils.putString(context, "preference_param_res_version", config.getResVersion());
                                boolean loadRes = unzip(file, sourceDir);
                                // After a successful unzip loadedLocale is cleared, so the next
                                // loadRes for the current language parses again; after a failed
                                // unzip it is set to that language, so the next loadRes skips it.
                                loadedLocale = loadRes ? null : LocaleProvider.getNamespace();
                                Logger2.info("---ResUpdateManager---" + Thread.currentThread().getName() + " download success resVersion is:"
                                        + config.getResVersion());
                            } else {
                                Logger2.error("---ResUpdateManager---" + Thread.currentThread().getName() + " download failed");
                                RecordManager.getInstance().recordError("sdkResDowError", "download failed");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger2.error("---ResUpdateManager---" + Thread.currentThread().getName() + "unknown error on download file:" + e.toString());
                            RecordManager.getInstance().recordError("sdkResDowError", e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Loads already unpacked patch files on the executor without touching the network; it also
     * returns early when patching is disabled.
     */
    public void loadAsync(final Context context) {
        if (!isPatchEnabled()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadRes(context, LocaleProvider.getNamespace());
            }
        });
    }

    /**
     * locale must be non-null because equals is called on it; an empty locale makes every language
     * folder load, each parse replacing loadedLocale.
     */
    private void loadRes(Context context, String locale) {
        if (locale.equals(loadedLocale)) {
            Logger2.info("---ResUpdateManager---locale has been loaded:" + locale);
            return;
        }

        if (patchDir == null) {
            patchDir = context.getFilesDir() + File.separator + "global_patch";
        }
        File checkFile = new File(patchDir);
        if (!checkFile.exists()) {
            Logger2.info("---ResUpdateManager---loadRes res file is not exist");
            return;
        } else {
            File[] resDirs = checkFile.listFiles();
            if (resDirs.length == 0) {
                Logger2.warn("---ResUpdateManager---loadRes res file is exist but empty!");
                // An empty patch directory is deleted, so on a later run of downloadConfig with
                // equal versions the "dir exist and include files" check fails and the patch is
                // downloaded again.
                FileUtils2.deleteFile(checkFile);
                return;
            }
            // ResTable is initialised and reset before any file is parsed in this pass.
            ResTable.init(context);
            ResTable.reset();
            for (File resDir : resDirs) {
                Logger2.info("---ResUpdateManager---start load res from " + resDir.getAbsolutePath());
                // Only top-level folders whose name contains "res_patch" are read; any other entry
                // is just logged.
                if (resDir.getName().contains("res_patch")) {
                    RecordManager.getInstance().recordEvent("sdkResUpdateBegin");
                    for (File lCont : resDir.listFiles()) {
                        File file = new File(lCont, "patch_strings.xml");
                        if (!file.exists()) {
                            Logger2.warn("---ResUpdateManager---patch_strings.xml is not exists: " + file.getAbsolutePath());
                            continue;
                        }

                        // The folder name is split at its first dash, for example "values-fr"
                        // gives "fr", which is then normalised; a folder without a dash, such as
                        // "values", is read as English.
                        String[] split = lCont.getName().split("-", 2);
                        String languageCode = Locale.ENGLISH.getLanguage();
                        if (split.length == 2) {
                            languageCode = LanguageUtil.normalizeLanguage(split[1]);
                        }

                        try {
                            if (!TextUtils.isEmpty(locale) && !languageCode.equals(locale)) {
                                Logger2.info("---ResUpdateManager---local not match, do not load: locale=" + locale + " languageCode=" + languageCode);
                                continue;
                            }
                            // A file larger than 1 MiB (1048576 bytes) ends the whole loadRes
                            // call, not just this folder, so folders after it are not loaded in
                            // this pass.
                            if (file.length() > 1048576L) {
                                Logger2.info("---ResUpdateManager---File oversize, size=" + file.length() + " file=" + file.getAbsolutePath());
                                RecordManager.getInstance().recordError("sdkResSizeError", "size=" + file.length() + " file=" + file.getAbsolutePath());
                                return;
                            }
                            // parseStrings closes the stream in its finally block.
                            parseStrings(languageCode, new FileInputStream(file));
                            Logger2.info("---ResUpdateManager---loadRes res finish,locale=" + locale + " file=" + file.getAbsolutePath());
                        } catch (FileNotFoundException e) {
                            Logger2.error("---ResUpdateManager---" + e.getMessage());
                        }

                    }
                } else {
                    Logger2.info("---ResUpdateManager---other res  " + resDir.getAbsolutePath());
                }
            }
        }
    }

    private void parseStrings(String locale, InputStream is) {

        // A duplicate name keeps the value of its last occurrence in the file.
        HashMap<String, String> Strings = new HashMap<>(16);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("string".equals(parser.getName())) {
                        // nextText reads the element's text content; the name attribute is looked
                        // up with no namespace.
                        String name = parser.getAttributeValue(null, "name");
                        String text = parser.nextText();
                        Strings.put(name, text);
                    }
                }
                eventType = parser.next();
            }
            // The map is handed to ResTable and loadedLocale is updated only after the whole
            // document parses; a parse error leaves both unchanged.
            ResTable.putResources(locale, Strings);
            loadedLocale = locale;
            Logger2.info("---ResUpdateManager---loadRes res suc,locale=" + loadedLocale);
            RecordManager.getInstance().recordEvent("sdkResUpdateSuccess");
        } catch (XmlPullParserException | IOException e) {
            Logger2.error("---ResUpdateManager---XmlPullParser error\n" + e.getMessage());
            RecordManager.getInstance().recordError("sdkResUpdateError", e.getMessage());
            Strings.clear();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unpacks into desDir, creating it first; returns true when the archive was read through, even
     * if some entries were skipped, and false after deleting desDir on any exception.
     */
    public static boolean unzip(File zipFile, String desDir) {
        RecordManager.getInstance().recordEvent("sdkResDecBegin");
        FileUtils2.createDir(desDir);

        Logger2.info("---ResUpdateManager--- unZipAPk: fileName=" + zipFile.getName());

        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) (entries.nextElement());
                // Entries whose names FileUtils2.isSafeEntryName rejects for desDir are skipped
                // rather than failing the whole archive.
                if (!FileUtils2.isSafeEntryName(new File(desDir), entry.getName())) {// guards against zip slip
                    Logger2.error("---ResUpdateManager--- entryName: " + entry.getName() + " is dangerous!");
                    continue;
                }
                if (entry.isDirectory()) {
                    new File(desDir, entry.getName()).mkdirs();
                    continue;
                }
                // Parent folders are created on demand, because file entries may come before their
                // directory entries or have none.
                File file = new File(desDir + File.separator + entry.getName());
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(file);
                     BufferedOutputStream bos = new BufferedOutputStream(fos, FileUtils2.BUFFER_SIZE);
                     BufferedInputStream bis = new BufferedInputStream(zip.getInputStream(entry))) {
                    int len;
                    byte[] buf = new byte[FileUtils2.BUFFER_SIZE];
                    // Copies the entry in BUFFER_SIZE chunks until read returns -1 at the end of
                    // the entry.
                    while ((len = bis.read(buf, 0, FileUtils2.BUFFER_SIZE)) != -1) {
                        fos.write(buf, 0, len);
                    }
                }
            }
            RecordManager.getInstance().recordEvent("sdkResDecSuccess");
            return true;

        } catch (Exception e) {
            Logger2.info("---ResUpdateManager--- unZipAPk: fileName=" + zipFile.getName()
                    + " failed\n" + e.getMessage());
            // Removing the partly filled folder keeps loadRes from reading a half-extracted patch.
            FileUtils2.deleteDir(new File(desDir));
            RecordManager.getInstance().recordError("sdkResDecError", e.getMessage());
            return false;
        }
    }

}
