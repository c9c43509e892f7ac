/*
 * Holds the getconfig response; code defaults to -1 when the reply lacks it, and config stays null
 * when no configuration object was returned.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * getconfig 接口的返回
 */
public class ConfigResponse {
    private int code = -1;
    private String message;
    private ReportConfig config;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ReportConfig getConfig() {
        return config;
    }
}
