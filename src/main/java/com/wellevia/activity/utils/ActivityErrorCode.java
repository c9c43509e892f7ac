/*
 * Negative integer result codes shared across the activity SDK, running from -500 for not
 * initialized to -511 for a failed deep-link open, each described by its own comment.
 */
package com.wellevia.activity.utils;

/**
 * @Description 错误码
 */
public class ActivityErrorCode {
    /**
     * 未初始化错误
     */
    public static final int ERROR_NOT_INIT = -500;

    /**
     * 参数错误
     */
    public static final int ERROR_PARAMS = -501;

    /**
     * 内部错误
     */
    public static final int ERROR_INNER = -502;

    /**
     * 网络错误
     */
    public static final int ERROR_NETWORK = -503;

    /**
     * 缺少运行权限
     */
    public static final int ERROR_PERMISSION = -504;

    /**
     * 未安装module
     */
    public static final int ERROR_NO_MODULE = -505;

    /**
     * 活动webview已经存在
     */
    public static final int ERROR_EXIST_WEBVIEW = -506;

    /**
     * 未登录
     */
    public static final int ERROR_NOT_LOGIN = -507;

    /**
     * 用户取消操作
     */
    public static final int ERROR_CANCEL = -508;

    /**
     * This code has no description in the class, and no constant here takes -509.
     */
    public static final int ERROR_AUDIT = -510;

    /**
     * 打开链接失败
     */
    public static final int ERROR_OPEN_DEEPLINK = -511;
}
