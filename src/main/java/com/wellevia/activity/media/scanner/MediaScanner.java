/*
 * Queries the external MediaStore files table for images, videos or audio, filters the rows, and
 * groups the remaining rows into per-directory MediaFolder lists plus one combined list placed
 * first. scan hands the work to AsyncExecutor and copies the positive duration and size limits
 * from MediaOptions into this singleton's fields. It then calls scanFolders, which runs
 * queryMedia, walks the cursor, assigns each item a folder through getFolder and reports the
 * result through ScanCallback. The build* helpers assemble the SQL selection strings and their '?'
 * arguments for queryMedia.
 */
package com.wellevia.activity.media.scanner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.wellevia.activity.manager.AsyncExecutor;
import com.wellevia.activity.media.MediaOptions;
import com.wellevia.activity.media.bean.MediaFolder;
import com.wellevia.activity.media.bean.MediasInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 媒体文件扫描器，单例模式，负责从系统数据库查询并整理媒体文件结构
 */
public class MediaScanner {

    /**
     * Upper bound on video duration that queryMedia passes to buildDurationClause for VIDEO; 0
     * means no upper bound. scan sets it only when the options give a positive value, and the
     * instance is a process-wide singleton, so a value set by one scan stays in force for later
     * scans that pass 0.
     */
    private long videoDurationLimit = 0L;  // 视频时长限制（毫秒）
    /**
     * Exclusive upper bound on SIZE in buildQueryCondition, so it applies to VIDEO and AUDIO
     * queries but not to ALL or IMAGE. It follows the same update rule as videoDurationLimit.
     */
    private long videoSizeLimit = Long.MAX_VALUE;  // 视频大小限制（字节）

    private MediaScanner() {}

    public static MediaScanner getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once without explicit locking.
     */
    private static class SingletonHolder {
        private static final MediaScanner INSTANCE = new MediaScanner();
    }

    /** MediaStore 查询字段 */
    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,                    // 0: 媒体文件ID，唯一索引
            MediaStore.Files.FileColumns.DATA,             // 1: 媒体文件绝对路径
            MediaStore.Files.FileColumns.MIME_TYPE,         // 2: 媒体类型
            MediaStore.Files.FileColumns.WIDTH,             // 3: 媒体宽度
            MediaStore.Files.FileColumns.HEIGHT,            // 4: 媒体高度
            MediaStore.Files.FileColumns.DURATION,          // 5: 媒体时长
            MediaStore.Files.FileColumns.SIZE,               // 6: 文件大小
            MediaStore.Files.FileColumns.BUCKET_ID,         // 7: 文件夹ID
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME // 8: 文件夹名称
    };

    /** 查询 URI：外部存储文件 */
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /** 媒体类型参数（图片 1 + 视频 3） */
    public static final String[] MEDIA_TYPES = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    /**
     * 构建时长过滤条件
     * @param maxDuration 最大时长（毫秒），0 表示不限制
     * @param minDuration 最小时长（毫秒）
     * @return SQL WHERE 条件字符串
     */
    public final String buildDurationClause(long maxDuration, long minDuration) {
        // A maxDuration of 0 becomes Long.MAX_VALUE, so the upper test never excludes a row.
        long MAX_DURATION = maxDuration == 0 ? Long.MAX_VALUE : Math.min(Long.MAX_VALUE, maxDuration);
        // A positive minimum makes the lower bound inclusive; a zero or negative minimum gives a
        // strict '0 < duration', which drops rows whose duration is 0. For example (0, 500) yields
        // '500 <= duration and duration <= 9223372036854775807', and (0, 0) yields '0 < duration
        // and duration <= 9223372036854775807'.
        String durationLimit = Math.max(minDuration, 0) == 0 ? "" : "=";
        String duration = String.format(Locale.CHINA, "%d <%s duration and duration <= %d", Math.max(minDuration, 0), durationLimit, MAX_DURATION);
        return duration;
    }

    /**
     * 构建查询条件：单一类型，按文件大小和时长过滤
     */
    public final String buildQueryCondition(String durationCondition) {
        // The single '?' is bound to the media type from buildTypeArgs. The size bounds are
        // concatenated as literals, so 0-byte files and any file at or above videoSizeLimit are
        // excluded.
        String condition = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND " + MediaStore.Files.FileColumns.SIZE + ">" + 0
                + " AND " + MediaStore.Files.FileColumns.SIZE + "<" + videoSizeLimit
                + " AND " + durationCondition;
        return condition;
    }

    /**
     * 构建查询条件：图片或满足时长条件的视频
     */
    public final String buildMixedQueryCondition(String durationCondition, boolean isContainGif) {
        // There are two placeholders, bound in order: the first to the image type and the second
        // to the video type, the order MEDIA_TYPES uses. The duration test applies only to the
        // video branch, while the size>0 check outside the parentheses applies to both.
        String condition = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + (isContainGif ? "" : " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='images/gif'")
                + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + durationCondition
                + ") AND " + MediaStore.Files.FileColumns.SIZE + ">0";
        return condition;
    }

    /**
     * 构建查询类型参数（单一类型）
     */
    public final String[] buildTypeArgs(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * 根据类型和 GIF 设置构建并执行查询
     */
    public Cursor queryMedia(Context context, MediaType mediaType, boolean isContainGif) {
        // For ALL the isContainGif argument is not consulted: images of any MIME type are kept,
        // and videos need a positive duration. Every branch sorts by _ID descending, so the rows
        // with the highest IDs come first.
        if (mediaType == MediaType.ALL) {
            return context.getContentResolver().query(
                    FILES_URI, PROJECTION, buildMixedQueryCondition(buildDurationClause(0L, 0L), true), MEDIA_TYPES, MediaStore.Files.FileColumns._ID + " DESC");
        } else if (mediaType == MediaType.IMAGE) {
            String sortOrder = MediaStore.Files.FileColumns._ID + " DESC";
            String selection = "";
            // Images ignore both duration and videoSizeLimit. Only empty files are dropped, plus
            // rows with MIME type image/gif when isContainGif is false.
            if (isContainGif) {
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                        + " AND " + MediaStore.Files.FileColumns.SIZE + ">" + 0;
            } else {
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                        + " AND " + MediaStore.Files.FileColumns.SIZE + ">" + 0
                        + " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/gif'";
            }
            return context.getContentResolver().query(
                    FILES_URI, PROJECTION, selection, buildTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), sortOrder);
        } else if (mediaType == MediaType.VIDEO) {
            String durationLimit = buildDurationClause(videoDurationLimit, 0L);
            return context.getContentResolver().query(
                    FILES_URI, PROJECTION, buildQueryCondition(durationLimit), buildTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), MediaStore.Files.FileColumns._ID + " DESC");
        } else if (mediaType == MediaType.AUDIO) {
            // Audio uses an inclusive 500 ms minimum and no maximum, and it still shares
            // videoSizeLimit through buildQueryCondition.
            String durationLimit = buildDurationClause(0L, 500L);
            return context.getContentResolver().query(
                    FILES_URI, PROJECTION, buildQueryCondition(durationLimit), buildTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO), MediaStore.Files.FileColumns._ID + " DESC");
        }
        // Any other MediaType value gives no cursor; scanFolders treats null as an empty result.
        return null;
    }

    //封装 或 获取MediaFolder
    public MediaFolder getFolder(String firstImagePath, List<MediaFolder> folders) {
        // Folders are matched on the parent directory's simple name only, so two directories with
        // the same name but different paths share one MediaFolder. A new folder takes
        // firstImagePath as its cover; rows arrive in _ID descending order, so that is its
        // highest-ID item. The list passed in is appended to.
        File imageFile = new File(firstImagePath);
        File folderFile = imageFile.getParentFile();
        for (MediaFolder folder : folders) {
            String name = folder.getName();
            if (folderFile.getName().equals(name)) {
                return folder;
            }
        }
        MediaFolder newFolder = new MediaFolder();
        newFolder.setName(folderFile.getName());
        newFolder.setPath(folderFile.getAbsolutePath());
        newFolder.setFirstImagePath(firstImagePath);
        folders.add(newFolder);
        return newFolder;
    }

    //开始扫描文件夹并执行 根据不同类型MediaType筛选
    public void scan(final Context context, final MediaOptions options, final ScanCallback callback) {
        // The options are copied into the singleton's limit fields inside the background task,
        // right before the query that reads them. callback is invoked from that same task, not
        // from the caller's thread.
        AsyncExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                MediaType mediaType = options.mMediaType;
                boolean isContainGif = options.isContainGif;
                if (options.videoLimitDuration > 0) {
                    MediaScanner.this.videoDurationLimit = options.videoLimitDuration;
                }
                if (options.videoLimitSize > 0) {
                    MediaScanner.this.videoSizeLimit = options.videoLimitSize;
                }
                scanFolders(context, mediaType, isContainGif, callback);
            }
        });
    }

    void scanFolders(Context context, MediaType mediaType, boolean isContainGif, ScanCallback callback) {
        Cursor mCursor = queryMedia(context, mediaType, isContainGif);
        if (mCursor == null) {
            if (callback != null) {
                callback.onScanFinished(new ArrayList<MediaFolder>());
            }
            return;
        }
        // allFolder collects every accepted item across all folders. It joins the result only once
        // at least one row passes the filters.
        MediaFolder allFolder = new MediaFolder();
        List<MediaFolder> mediaFolderList = new ArrayList<>();
        List<MediasInfo> mediaInfoList = new ArrayList<>();
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            // A continue inside this do-while jumps to the moveToNext() condition, so skipped rows
            // still advance the cursor.
            do {
                // 读取媒体路径
                String path = mCursor.getString(mCursor.getColumnIndexOrThrow(PROJECTION[1]));
                // 读取媒体类型
                String mimeType = mCursor.getString(mCursor.getColumnIndexOrThrow(PROJECTION[2]));
                // 读取媒体宽度
                int mediaWidth = mCursor.getInt(mCursor.getColumnIndexOrThrow(PROJECTION[3]));
                // 读取媒体高度
                int mediaHeight = mCursor.getInt(mCursor.getColumnIndexOrThrow(PROJECTION[4]));
                // 读取媒体时长
                int duration = mCursor.getInt(mCursor.getColumnIndexOrThrow(PROJECTION[5]));
                // 读取文件大小
                long mediaFileSize = mCursor.getLong(mCursor.getColumnIndexOrThrow(PROJECTION[6]));
                String mediaName = getFileName(path);
                File file = new File(path);
                MediaType fileType = MediaType.ALL.isPictureType(mimeType);
                // A row is skipped when its path has no '/' (getFileName then gives an empty
                // name), when the file no longer exists on disk, or when the name contains any of
                // # @ % { [ $.
                if (TextUtils.isEmpty(mediaName)) {
                    continue;
                }
                if (!file.exists()) {
                    continue;
                }
                // 跳过文件名含特殊字符的文件
                if(mediaName.contains("#") || mediaName.contains("@") || mediaName.contains("%")
                        || mediaName.contains("{") || mediaName.contains("[") || mediaName.contains("$")) {
                    continue;
                }

                MediasInfo mskInfo = new MediasInfo(path, duration, fileType, mediaWidth, mediaHeight);
                mskInfo.setFileSize(mediaFileSize);
                // Each MediasInfo object is placed both in its folder's list and in mediaInfoList,
                // so state set on it through one list is seen through the other.
                MediaFolder imageFolder = getFolder(path, mediaFolderList);
                imageFolder.getImages().add(mskInfo);
                imageFolder.setImageNum(imageFolder.getImageNum() + 1);
                mediaInfoList.add(mskInfo);
                allFolder.setImageNum(allFolder.getImageNum() + 1);
            } while (mCursor.moveToNext());
            if (mediaInfoList.size() > 0) {
                // The combined entry goes to index 0, which ImageSelectorActivity shows first. Its
                // cover is the first accepted row, the one with the highest _ID.
                mediaFolderList.add(0,allFolder);
                allFolder.setFirstImagePath(mediaInfoList.get(0).getPath());
                allFolder.setName("全部");
                allFolder.setImages(mediaInfoList);
            }
        }
        // The cursor is closed before the callback runs, so listeners only receive the built
        // lists.
        mCursor.close();
        if (callback != null) {
            callback.onScanFinished(mediaFolderList);
        }
    }

    /**
     * 从路径中提取文件名
     */
    public final String getFileName(String path) {
        // Takes everything after the last '/': '/sdcard/DCIM/a.jpg' gives 'a.jpg'. A path without
        // '/' or ending in '/' gives an empty string.
        int lastIndex = path.lastIndexOf("/");
        String name = "";
        if (lastIndex != -1) {
            name = path.substring(lastIndex + 1);
        }
        return name;
    }
}
