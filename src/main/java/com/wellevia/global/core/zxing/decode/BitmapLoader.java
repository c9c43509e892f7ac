/*
 * Decodes in two passes, bounds first and then pixels at a power-of-two sample size. The stream is
 * opened again for the second pass because the first decode consumes it. Any failure is logged and
 * gives null.
 */
package com.wellevia.global.core.zxing.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.wellevia.global.base.utils.Logger2;

import java.io.InputStream;

/**
 * 按目标尺寸采样读取相册图片，避免大图占用过多内存
 */
public class BitmapLoader {

    /**
     * @return 读取失败时为 null
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Doubles the sample size while the halved image still meets both targets: a 4000x3000
            // image for 1000x1000 stops at 2, giving 2000x1500. If the bounds could not be read,
            // outWidth is -1 and the size stays 1.
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Logger2.error("BitmapLoader loadBitmap error : " + uri, e);
            return null;
        }
    }
}
