/*
 * Receives CropAction and VideoEditAction results; -1 means cancel, -2 missing input, -3
 * processing failure.
 */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;

public interface OnCropCallback {
    void onSuccess(MediaInfo mediaInfo);

    void onFail(int code, String msg);
}
