/*
 * Gson model that wraps the activity array under the key activities.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Activities open to the role.
 */
public class ActivityListBean {
    @Expose
    @SerializedName("activities")
    private List<ActivityBean> activities;

    /**
     * Returns null, not an empty list, when the response has no activities key.
     */
    public List<ActivityBean> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityBean> activities) {
        this.activities = activities;
    }

    @Override
    public String toString() {
        return "ActivityListBean{" +
                "activities=" + activities +
                '}';
    }
}
