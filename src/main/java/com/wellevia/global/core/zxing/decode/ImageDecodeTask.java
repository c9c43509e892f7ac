/*
 * Copies the bitmap's ARGB pixels into an int array, wraps them as an RGBLuminanceSource and
 * decodes with a fresh MultiFormatReader limited to QR codes with TRY_HARDER. The listener is
 * called on whichever thread runs the task and must not be null. A null bitmap or any decode
 * exception reports failure.
 */
package com.wellevia.global.core.zxing.decode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.wellevia.global.base.utils.Logger2;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 在工作线程中识别一张图片里的二维码
 */
public class ImageDecodeTask implements Runnable {

    private final Bitmap mBitmap;
    private final ImageDecodeListener mListener;

    public ImageDecodeTask(Bitmap bitmap, ImageDecodeListener listener) {
        mBitmap = bitmap;
        mListener = listener;
    }

    @Override
    public void run() {
        Result result = null;
        if (mBitmap != null) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            // One int per pixel: a 2000x1500 bitmap needs 3,000,000 ints, or 12 MB, so sampling in
            // BitmapLoader keeps this array small.
            int[] pixels = new int[width * height];
            mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            // TRY_HARDER spends more time per image; here one picked image is decoded, not a
            // stream of frames.
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels))), hints);
            } catch (Exception e) {
                Logger2.error("ImageDecodeTask decode failed : " + e);
            }
        }
        if (result != null) {
            mListener.onImageDecodeSuccess(result);
        } else {
            mListener.onImageDecodeFailed();
        }
    }
}
