/*
 * Response model for activities listed by type: a code, a message, and a list whose items each
 * wrap an ActivityInfo with one url. There are no setters or constructors, so the private fields
 * can only be filled by writing them directly, as reflection-based JSON parsing does.
 */
package com.wellevia.activity.bean;

import java.util.List;

/**
 * 按类型获取活动列表的返回结构
 */
public class ActivityListMainBean {
    private int code;
    private String message;
    private List<ActivityByTypeBean> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<ActivityByTypeBean> getResult() {
        return result;
    }

    public static class ActivityByTypeBean {
        private ActivityInfo activityInfo;

        public ActivityInfo getActivityInfo() {
            return activityInfo;
        }
    }

    public static class ActivityInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
