/*
 * Two access regions; DfgaConfig uses OVERSEA unless told otherwise.
 */
package com.wellevia.dfga.sdk;

/**
 * 接入区域：国内或海外
 */
public enum AccessType {
    MAIN_LAND,
    OVERSEA
}
