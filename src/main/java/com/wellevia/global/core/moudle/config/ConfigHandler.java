package com.wellevia.global.core.moudle.config;

/**
 * 配置处理器（SessionCache 持有）
 */
public interface ConfigHandler {
}
