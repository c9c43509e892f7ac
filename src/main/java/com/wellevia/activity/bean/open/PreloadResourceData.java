/*
 * Read-only model of one app's preload lists. The getters return the stored lists themselves, so
 * changing them changes this object.
 */
package com.wellevia.activity.bean.open;

import java.util.List;

/**
 * 预加载配置：某个 appId 的离线包与图片。
 */
public class PreloadResourceData {
    private String appId;
    private List<PreloadZipInfo> zipUrls;
    private List<String> imageUrl;

    public String getAppId() {
        return appId;
    }

    public List<PreloadZipInfo> getZipUrls() {
        return zipUrls;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }
}
