/*
 * Receives SelectedAction items in pick order; -1 means cancel, crop codes pass through, and -2
 * means processing failure.
 */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;

import java.util.List;

public interface OnSelectedCallback {
    void onSuccess(List<MediaInfo> mediaInfoList);

    void onFail(int code, String msg);
}
