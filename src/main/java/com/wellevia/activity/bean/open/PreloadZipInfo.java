/*
 * Read-only model of one offline package; md5 is stored as text to compare a downloaded zip
 * against.
 */
package com.wellevia.activity.bean.open;

/**
 * 预加载的离线包：页面地址、zip 地址与 md5。
 */
public class PreloadZipInfo {
    private String url;
    private String zipUrl;
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String getMd5() {
        return md5;
    }
}
