/*
 * Passes the init config to ServerUrls, which supplies the request hosts used afterwards.
 */
package com.wellevia.dfga.sdk.net;

import com.wellevia.dfga.sdk.DfgaConfig;

/**
 * 按初始化参数设置上报域名
 */
public class Config {

    public static void update(DfgaConfig dfgaConfig) {
        ServerUrls.configure(dfgaConfig);
    }
}
