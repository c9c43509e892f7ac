/*
 * A plain grid cell that EmotionRegistry.getEmotions builds fresh from each loaded
 * EmotionItemInfo.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.graphics.Bitmap;

/**
 * A cell of the emotion grid; id is the code inserted into the text.
 */
public class EmotionItem {
    public String id;
    /**
     * Stays -1 unless someone sets it. getEmotions never does.
     */
    public int resId = -1;
    public Bitmap bitmap;
    public String localPath;

    @Override
    public String toString() {
        // The bitmap is left out of the printed text.
        return "EmotionItem{id='" + id + "', resId=" + resId + ", localPath='" + localPath + "'}";
    }
}
