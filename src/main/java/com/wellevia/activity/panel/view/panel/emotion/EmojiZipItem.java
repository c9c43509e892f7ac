/*
 * A Serializable value object for one emoji group, so a list of these can travel in the dialog's
 * arguments inside EmotionListHolder.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import java.io.Serializable;

/**
 * An emoji group: zip url, tab icon, version, name, and the folder it is unzipped to.
 */
public class EmojiZipItem implements Serializable {
    public String url;
    public String iconPath;
    /**
     * This is an int, so comparisons between versions are numeric.
     */
    public int version;
    public String name;
    /**
     * The folder the zip was unzipped to, not the zip file itself.
     */
    public String zipPath;

    /**
     * The empty constructor leaves every field null or 0 for code that fills the fields one by
     * one.
     */
    public EmojiZipItem() {
    }

    public EmojiZipItem(String url, String iconPath, int version, String name, String zipPath) {
        this.url = url;
        this.iconPath = iconPath;
        this.version = version;
        this.name = name;
        this.zipPath = zipPath;
    }

    @Override
    public String toString() {
        return "EmojiZipItem{name='" + name + "', version=" + version + ", url='" + url + "', zipPath='" + zipPath + "'}";
    }
}
