/*
 * Selects mainland-China or overseas access. DeviceUtils only prints this value in its debug log.
 */
package com.wellevia.framework.base.ad;

/**
 * 接入地区：中国大陆或海外。
 */
public enum BaseframeworkAccessType {
    MAIN_LAND,
    OVERSEA
}
