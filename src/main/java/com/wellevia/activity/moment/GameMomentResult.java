/*
 * Defines constant result codes for SDK calls, most of them paired with a message string.
 * CODE_NOT_LOGIN is the exception: it has no message constant, so any text for that case must come
 * from elsewhere. The codes are plain ints with no lookup between code and message.
 */
package com.wellevia.activity.moment;

public class GameMomentResult {
    // ------------------> sdk 调用结果

    /**
     * 未初始化
     */
    public static final int CODE_NOT_INIT = 1000;
    /**
     * Paired with CODE_NOT_INIT (1000).
     */
    public static final String MSG_NOT_INIT = "SDK not init";

    /**
     * 未登录
     */
    public static final int CODE_NOT_LOGIN = 1001;

    /**
     * 网络错误
     */
    public static final int CODE_NET_ERROR = 9999;
    /**
     * Paired with CODE_NET_ERROR, 9999, which sits outside the 1000-range used by the other codes.
     */
    public static final String MSG_NET_ERROR = "Net Error";

    /**
     * 权限缺失，比如文件权限
     */
    public static final int CODE_DENIED_PERMISSION = 1050;
    /**
     * The text names READ_EXTERNAL_STORAGE specifically, so reusing code 1050 for a different
     * permission would report the wrong one.
     */
    public static final String MSG_DENIED_PERMISSION = "READ_EXTERNAL_STORAGE has denied";

    /**
     * 用户取消选择
     */
    public static final int CODE_CHOSE_CANCEL = 1051;
    /**
     * Codes 1050 to 1053 run consecutively for the permission, cancel, avatar and role-info cases.
     */
    public static final String MSG_CHOSE_CANCEL = "user cancel";

    /**
     * 当前游戏角色无头像
     */
    public static final int CODE_HAS_NO_AVATAR = 1052;
    public static final String MSG_HAS_NO_AVATAR = "this role has no avatar";

    /**
     * 游戏角色信息未设置
     */
    public static final int CODE_GAME_ROLE_INFO_NOT_SET = 1053;
    /**
     * The text tells the caller to call setGameRoleInfo first, so code 1053 marks a request made
     * before role info was supplied.
     */
    public static final String MSG_GAME_ROLE_INFO_NOT_SET = "please setGameRoleInfo first!";

}
