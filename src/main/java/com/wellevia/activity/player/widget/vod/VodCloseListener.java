/*
 * Callbacks from WMVodPlayer: onClose runs after the close button stops playback, and
 * onStateChanged runs after each full-screen toggle.
 */
package com.wellevia.activity.player.widget.vod;

/**
 * The VOD player's close button and its full-screen switch.
 */
public interface VodCloseListener {
    void onClose();

    void onStateChanged(boolean isLandscape);
}
