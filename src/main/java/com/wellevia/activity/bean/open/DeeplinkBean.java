/*
 * Two public fields set by the caller; nothing in this class reads or checks them.
 */
package com.wellevia.activity.bean.open;

/**
 * 打开 deeplink 的参数：deeplink 与备用 url。
 */
public class DeeplinkBean {
    public String deeplink;
    public String url;
}
