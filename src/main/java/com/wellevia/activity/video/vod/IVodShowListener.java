/*
 * Callback for a video's outcome: onComplete when playback ends, onFail with a code and message.
 */
package com.wellevia.activity.video.vod;

/**
 * Result of playVideoWithPath: the video played to the end, or could not be played.
 */
public interface IVodShowListener {
    void onFail(int code, String msg);

    void onComplete();
}
