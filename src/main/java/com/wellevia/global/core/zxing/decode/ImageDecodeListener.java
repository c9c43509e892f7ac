/*
 * Exactly one of these is called per ImageDecodeTask run.
 */
package com.wellevia.global.core.zxing.decode;

import com.google.zxing.Result;

/**
 * 图片识别结果，回调在识别线程上
 */
public interface ImageDecodeListener {
    void onImageDecodeSuccess(Result result);

    void onImageDecodeFailed();
}
