/*
 * Callbacks for each emoji group: one when the group is ready, one with an error message when
 * loading failed.
 */
package com.wellevia.activity.panel.view.panel.emotionview;

import com.wellevia.activity.panel.view.panel.emotion.EmojiZipItem;

/**
 * Receives the state of emoji groups for an open keyboard.
 */
public interface EmotionViewBase {
    void onEmojiLoaded(EmojiZipItem item);

    void onEmojiLoadFailed(EmojiZipItem item, String msg);
}
