/*
 * Holds three domain strings; with no constructor arguments or setters, they can only be filled
 * reflectively, for example by a JSON parser, and stay null for any missing key.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * assets/dfga_domain.json：primary 为数采域名，secondary/tertiary 为日志域名
 */
public class DomainConfig {
    private String primaryDomain;
    private String secondaryDomain;
    private String tertiaryDomain;

    public String getPrimaryDomain() {
        return primaryDomain;
    }

    public String getSecondaryDomain() {
        return secondaryDomain;
    }

    public String getTertiaryDomain() {
        return tertiaryDomain;
    }
}
