/*
 * Tracking contract: initAppInfo takes a context and a task version, and uploadEvent sends an
 * event key with a raw HashMap of details.
 */
package com.wellevia.activity.tracking;

import android.content.Context;

import java.util.HashMap;

/**
 * 埋点接口，DfgaManager 转发给宿主实现或反射到 DfgaPlatform
 */
public interface IDfgaInterface {
    void initAppInfo(Context context, String taskVersion);

    void uploadEvent(String eventKey, HashMap hint);
}
