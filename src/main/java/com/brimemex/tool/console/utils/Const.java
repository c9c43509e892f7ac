/*
 * Level names as plain strings, matching the literals that LogAdapter checks for colors.
 */
package com.brimemex.tool.console.utils;

/**
 * Const.java
 * 常量类
 */
public interface Const {
    String LOG_TAG_ERROR = "error";
    String LOG_TAG_WARN = "warning";
    String LOG_TAG_INFO = "info";
    String LOG_TAG_DEBUG = "debug";
    String LOG_TAG_VERBOSE = "verbose";
}
