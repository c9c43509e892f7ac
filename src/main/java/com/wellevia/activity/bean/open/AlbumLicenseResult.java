/*
 * Read-only model of the license reply, holding a license and its key, with no setters.
 */
package com.wellevia.activity.bean.open;

/**
 * /api/license/getLicense 的结果。
 */
public class AlbumLicenseResult {
    private String license;
    private String licenseKey;

    public String getLicense() {
        return license;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
