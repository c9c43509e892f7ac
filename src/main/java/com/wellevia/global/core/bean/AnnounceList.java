/*
 * Gson model that wraps the announcement array under the key announcements.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Announcements for one show time (before or after login).
 */
public class AnnounceList {
    @Expose
    @SerializedName("announcements")
    private List<AnnounceBean> announcements;

    /**
     * Returns null when the key is missing, so callers should test for null before iterating.
     */
    public List<AnnounceBean> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<AnnounceBean> announcements) {
        this.announcements = announcements;
    }

    @Override
    public String toString() {
        return "AnnounceList{" +
                "announcements=" + announcements +
                '}';
    }
}
