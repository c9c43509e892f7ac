/*
 * Gson model set by reflection from the activity list response. The JSON keys are fixed by
 * @SerializedName, so renaming a field in Java does not change what is read.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One activity of the role; its page is opened from templateUrl.
 */
public class ActivityBean {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Used as given; nothing here checks or completes the URL.
     */
    @Expose
    @SerializedName("templateUrl")
    private String templateUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    @Override
    public String toString() {
        // Every field is shown, and nulls print as null.
        return "ActivityBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", templateUrl='" + templateUrl + '\'' +
                '}';
    }
}
