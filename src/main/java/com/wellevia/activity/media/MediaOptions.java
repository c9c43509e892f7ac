/*
 * A serializable set of picker settings placed in the Intent; by default it allows all media
 * types, no GIFs and no crop, with up to 9 picks.
 */
package com.wellevia.activity.media;

import com.wellevia.activity.media.scanner.MediaType;

import java.io.Serializable;

/**
 * 选择器参数，经 Intent 的 "imagePicker_options" 传给 ImageSelectorActivity
 */
public class MediaOptions implements Serializable {
    public MediaType mMediaType = MediaType.ALL;
    public boolean isContainGif = false;
    public long videoLimitDuration;
    public long videoLimitSize;
    public boolean isCrop;
    public int maxPickedNum = 9;
}
