/*
 * A mutable record with one field per entry of a group's json.
 */
package com.wellevia.activity.panel.view.panel.emotion;

/**
 * One entry of a group's json: code such as {:smile_1:} and its image file name. localPath and the
 * decoded bitmap are filled in after loading.
 */
public class EmotionItemInfo {
    public String code;
    public String imageName;
    public String localPath;
    /**
     * Marked transient, so Java serialization and serializers that honour the modifier skip the
     * bitmap.
     */
    public transient android.graphics.Bitmap bitmap;

    @Override
    public String toString() {
        return "EmotionItemInfo{code='" + code + "', imageName='" + imageName + "', localPath='" + localPath + "'}";
    }
}
