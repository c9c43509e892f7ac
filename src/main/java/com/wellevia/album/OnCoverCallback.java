/*
 * Receives CoverAction results; -2 means no input, and -3 means extraction or compression failed.
 */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;

public interface OnCoverCallback {
    void onSuccess(MediaInfo mediaInfo);

    void onFail(int code, String msg);
}
