/*
 * DeviceUtils stores the chosen source and only prints it in debug logs.
 */
package com.wellevia.framework.base.device;

/**
 * OAID 来源：移动安全联盟（MIIT）SDK 或厂商接口。
 */
public enum OAIDSourceType {
    MIIT,
    MANUFACTURER
}
