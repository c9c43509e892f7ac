/*
 * Gson model for one announcement. Its fields are filled by reflection under the keys named by
 * @SerializedName. The check of the show window against the current time is not done here.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One announcement, shown between startTime and endTime (seconds) for its showtimeType.
 */
public class AnnounceBean {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * showType and showtimeType are plain ints that default to 0 when the key is absent; their
     * meanings are not defined in this class.
     */
    @Expose
    @SerializedName("showType")
    private int showType;
    @Expose
    @SerializedName("showtimeType")
    private int showtimeType;
    /**
     * startTime and endTime are longs, so values beyond the int range still fit. A missing key
     * leaves 0, which places the start or end at the epoch.
     */
    @Expose
    @SerializedName("startTime")
    private long startTime;
    @Expose
    @SerializedName("endTime")
    private long endTime;

    public String getId() {
        return id;
    }

    /**
     * Setters only assign; they do not check that startTime is before endTime.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowtimeType() {
        return showtimeType;
    }

    public void setShowtimeType(int showtimeType) {
        this.showtimeType = showtimeType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Lists all seven fields. Strings are quoted and numbers are printed bare, for example
        // startTime=100.
        return "AnnounceBean{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", showType=" + showType +
                ", showtimeType=" + showtimeType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
