/*
 * Connects the loader's group callbacks to the dialog by sending both outcomes on to the dialog's
 * controller. The loaded case asks the controller to load the group, and the failed case passes
 * the item and message along.
 */
package com.wellevia.activity.panel.view.panel.emotionview;

import com.wellevia.activity.panel.view.panel.EmotionKeyboardDialog;
import com.wellevia.activity.panel.view.panel.emotion.EmojiZipItem;

/**
 * Loads a ready group into the dialog's keyboard.
 */
public class EmotionViewImpl implements EmotionViewBase {
    /**
     * Held for the life of this object. The controller is looked up again on every callback rather
     * than being cached.
     */
    private final EmotionKeyboardDialog dialog;

    public EmotionViewImpl(EmotionKeyboardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onEmojiLoaded(EmojiZipItem item) {
        dialog.getController().loadResource(item);
    }

    @Override
    public void onEmojiLoadFailed(EmojiZipItem item, String msg) {
        dialog.getController().onEmotionItemChanged(item, msg);
    }
}
