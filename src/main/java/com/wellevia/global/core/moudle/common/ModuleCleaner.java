/*
 * Calls both modules' static clear methods, clearing IntentRouter before ModuleInitializer.
 */
package com.wellevia.global.core.moudle.common;

import com.wellevia.global.core.moudle.intent.IntentRouter;
import com.wellevia.global.core.moudle.init.ModuleInitializer;

/**
 * 新会话开始时清掉各模块留在内存里的数据
 */
public class ModuleCleaner {

    public static void clear() {
        IntentRouter.clear();
        ModuleInitializer.clear();
    }
}
