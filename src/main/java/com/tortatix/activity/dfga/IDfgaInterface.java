package com.tortatix.activity.dfga;

import java.util.HashMap;

/**
 * Statistics reporting hook supplied through ActivityConfig.
 */
public interface IDfgaInterface {

    /**
     * Web source tags, probably used to tell the default web view apart from the Unity one.
     */
    String WEB_DEFAULT = "sdkweb";
    String WEB_UNITY = "unityweb";

    /**
     * 初始化游戏信息
     * @param gameId 游戏id
     */
    void initAppInfo(String gameId);

    /**
     * 上报事件
     * @param eventId 事件id
     * @param data  事件数据
     */
    void uploadEvent(String eventId, HashMap data);
}
