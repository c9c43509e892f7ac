/*
 * Wraps a list of emoji groups in one Serializable object.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the emoji groups in the dialog's arguments.
 */
public class EmotionListHolder implements Serializable {
    private List<EmojiZipItem> list;

    public List<EmojiZipItem> getList() {
        return list;
    }

    public void setList(List<EmojiZipItem> list) {
        // Stores the caller's list as it is. Later changes to that list show through getList.
        this.list = list;
    }
}
