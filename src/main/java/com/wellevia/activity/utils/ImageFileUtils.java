/*
 * Image helpers around app-private cache files and the system gallery. Input from a Uri, Base64
 * text or raw bytes is decoded, scaled into a width and height box, and re-encoded as JPEG until
 * it fits a size limit. The result is written to a timestamped file in the cache image folder or
 * returned as Base64. Bitmaps are saved by compressing them to a file. Gallery saves insert a
 * MediaStore image row and copy the bytes into it.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件：压缩、保存到相册、临时文件、截图
 */
public class ImageFileUtils {

    /**
     * Receives the gallery Uri after saveBitmapToAlbum stores an image.
     */
    public interface ImageSaveCallback {
        void onSaved(Uri uri);
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Builds the path only; neither the folder nor the file is created here.
     */
    public static File getFilesFile(Context context, String dir, String name) {
        return new File(context.getFilesDir() + File.separator + dir, name);
    }

    public static File getCacheFile(Context context, String dir, String name) {
        return new File(context.getCacheDir() + File.separator + dir, name);
    }

    public static File createTempImageFile(Context context) {
        // The name comes from the current time in milliseconds. The file and its folders are
        // created on disk, and null is returned if that fails.
        File file = getCacheFile(context, "image", "JPEG_" + System.currentTimeMillis() + ".jpg");
        return FileUtils2.ensureFileExists(file) ? file : null;
    }

    public static File writeBytesToTempFile(Activity activity, byte[] bytes) {
        File file = createTempImageFile(activity);
        // Returns null both when the file cannot be created and when it cannot be written, so
        // callers cannot tell the two apart.
        return file != null && writeBytes(file, bytes) ? file : null;
    }

    public static File writeBytesToImageFile(Activity activity, byte[] bytes) {
        return writeBytesToTempFile(activity, bytes);
    }

    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path, int quality) {
        return saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, quality, new File(path));
    }

    public static boolean saveBytesToAlbum(Activity activity, byte[] bytes) {
        // The name always ends in .jpg, so the gallery row is typed image/jpeg whatever the bytes
        // hold.
        return insertToAlbum(activity, bytes, "JPEG_" + System.currentTimeMillis() + ".jpg") != null;
    }

    public static boolean saveFileToAlbum(Activity activity, File file) {
        try {
            // The file name is reused as the gallery display name, and its extension picks the
            // MIME type.
            return insertToAlbum(activity, FileUtils2.readBytes(file.getAbsolutePath()), file.getName()) != null;
        } catch (IOException e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    public static boolean saveBitmapToAlbum(Activity activity, Bitmap bitmap, Bitmap.CompressFormat format,
                                            File file, boolean recycle) {
        return saveBitmapToAlbum(activity, bitmap, format, file, recycle, null);
    }

    /**
     * 先把图片写入 file，再存入系统相册；recycle 为 true 时保存后回收 bitmap
     */
    public static boolean saveBitmapToAlbum(Activity activity, Bitmap bitmap, Bitmap.CompressFormat format,
                                            File file, boolean recycle, ImageSaveCallback callback) {
        // The image is written to the file at full quality first; a failed write returns false
        // before any recycling.
        if (activity == null || bitmap == null || !saveBitmap(bitmap, format, 100, file)) {
            return false;
        }
        // The bitmap is no longer needed after the file write, because the gallery copy is read
        // back from the file.
        if (recycle) {
            bitmap.recycle();
        }
        Uri uri;
        try {
            uri = insertToAlbum(activity, FileUtils2.readBytes(file.getAbsolutePath()), file.getName());
        } catch (IOException e) {
            Logger.e(e.getMessage());
            return false;
        }
        // The callback fires only when the gallery insert produced a Uri.
        if (uri != null && callback != null) {
            callback.onSaved(uri);
        }
        return uri != null;
    }

    public static File uriToCompressedFile(Activity activity, Uri uri, int width, int height, int maxSize) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            byte[] bytes = StreamUtils.readBytes(in);
            StreamUtils.closeQuietly(in);
            // Any failure, including bytes that are not an image, is logged and gives null.
            return writeBytesToTempFile(activity, compress(bytes, width, height, maxSize));
        } catch (Exception e) {
            Logger.e("uriToCompressedFile " + e.getMessage());
            return null;
        }
    }

    public static File base64ToCompressedFile(Activity activity, String base64, int width, int height, int maxSize) {
        // A data URI header is dropped by keeping only what follows the first comma; for example,
        // data:image/png;base64,AAAA becomes AAAA. Decode and compress errors propagate to the
        // caller.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return writeBytesToTempFile(activity, compress(bytes, width, height, maxSize));
    }

    public static String compressUriToString(Activity activity, Uri uri, int width, int height, int maxSize) throws Exception {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        byte[] bytes = StreamUtils.readBytes(in);
        StreamUtils.closeQuietly(in);
        // NO_WRAP gives a single line with no newlines; read and compress errors are thrown to the
        // caller.
        return Base64.encodeToString(compress(bytes, width, height, maxSize), Base64.NO_WRAP);
    }

    public static Bitmap captureView(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. The view is drawn in its current state at 4 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 缩放到 width x height 以内（<=0 不限），再降低 JPEG 质量直到不超过 maxSize KB（<=0 不限）
     */
    private static byte[] compress(byte[] bytes, int width, int height, int maxSize) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
        // Example: 4000x3000 in a 1080x1080 box takes 0.27 from the width, and 3000 x 0.27 = 810
        // fits, giving 1080x810. 1000x3000 in a 1080x1920 box keeps the width, then the height
        // sets 0.64, giving 640x1920. The height check uses the already-scaled height, so the
        // second factor only ever shrinks further.
        float scale = 1f;
        if (width > 0 && bitmap.getWidth() > width) {
            scale = (float) width / bitmap.getWidth();
        }
        if (height > 0 && bitmap.getHeight() * scale > height) {
            scale = (float) height / bitmap.getHeight();
        }
        if (scale < 1f) {
            // Math.max keeps each side at least 1 pixel for extreme aspect ratios.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is always JPEG, so any transparency in the input is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // maxSize is in KB, so 200 means 204800 bytes. Quality drops from 100 in steps of 10 down
        // to 10 and stops there, even if the result is still larger.
        while (maxSize > 0 && out.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    private static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        FileOutputStream out = null;
        try {
            // A file with no parent directory fails here instead of throwing.
            if (!FileUtils2.createOrExistsDir(file.getParentFile())) {
                return false;
            }
            out = new FileOutputStream(file);
            // The result is whatever compress reports, and the stream is closed in finally either
            // way.
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            Logger.e("saveBitmap " + e.getMessage());
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    private static boolean writeBytes(File file, byte[] bytes) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (Exception e) {
            Logger.e("writeBytes " + e.getMessage());
            return false;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }

    private static Uri insertToAlbum(Context context, byte[] bytes, String name) {
        if (bytes == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The MIME type follows the name's extension: .png in any letter case gives image/png, and
        // everything else gives image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        OutputStream out = null;
        try {
            // Inserting into the external images collection creates the gallery row; the bytes are
            // then copied in through the returned Uri.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            out = context.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return null;
            }
            out.write(bytes);
            return uri;
        } catch (Exception e) {
            Logger.e("insertToAlbum " + e.getMessage());
            return null;
        } finally {
            StreamUtils.closeQuietly(out);
        }
    }
}
