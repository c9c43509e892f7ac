/*
 * Read-only model holding one url, with a toString for logging.
 */
package com.wellevia.activity.bean.open;

/**
 * /api/asset/get 的结果：资源登记的地址。
 */
public class DownloadResult {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DownloadResult{url='" + url + "'}";
    }
}
