/*
 * Holds the base hosts for the client and log endpoints and builds endpoint URLs from them.
 * configure first fills all three hosts from DomainConfigManager, then lets non-empty DfgaConfig
 * values override them. Domains without an http or https prefix get https. The log side supports
 * one or two hosts: pickLogHost chooses one at random, and pickAlternateHost switches to the other
 * after a failure. All state is static and shared, and only configure is synchronized.
 */
package com.wellevia.dfga.sdk.net;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.core.DomainConfigManager;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Arrays;
import java.util.Random;

public class ServerUrls {

    public static String key = "YOUR_UPLOAD_KEY";
    private static String httpPrefix = "http://";
    private static String httpsPrefix = "https://";
    /**
     * Stays empty until configure runs, so before that the client URL builders return bare paths
     * such as "/rc".
     */
    private static String clientHost = "";
    private static String log1Host = "";
    private static String log2Host = "";

    /**
     * With a second log host, each call picks either host with equal chance; otherwise it returns
     * log1Host.
     */
    public static String pickLogHost() {
        Random random = new Random();
        String logHost = log1Host;
        //客户端配置多丁香，随机
        if (!TextUtils.isEmpty(log2Host)) {
            logHost = (random.nextInt(2) == 0 ? log1Host : log2Host);
        }
        return logHost;
    }

    public static String buildRcWarnUrl(String host) {
        return host + "/rcwarn";
    }

    /**
     * resolveDomains runs first, so an empty config field keeps its DomainConfigManager default. A
     * logxDomain array of any length other than 1 or 2 leaves both log hosts at their defaults.
     */
    public static synchronized void configure(DfgaConfig params) {
        resolveDomains();
        Logger.e("client.domain: %s\nlogx.domain: %s", params.clientLogDomain, Arrays.toString(params.logxDomain));
        if (!TextUtils.isEmpty(params.clientLogDomain)) {
            clientHost = normalizeDomain(params.clientLogDomain);
        }
        if (params.logxDomain != null && params.logxDomain.length > 0) {
            if (params.logxDomain.length == 2) { //多丁香
                log1Host = normalizeDomain(params.logxDomain[0]);
                log2Host = normalizeDomain(params.logxDomain[1]);
            } else if (params.logxDomain.length == 1) { //单丁香
                log1Host = normalizeDomain(params.logxDomain[0]);
                log2Host = "";
            }
        }
        Logger.e("client.host: %s\nlog1.host: %s\nlog2.host: %s", clientHost, log1Host, log2Host);
    }

    public static String getLog1Host() {
        return log1Host;
    }

    public static String buildSdkLogUrl(String host) {
        return host + "/sdklog";
    }

    public static String getLog2Host() {
        return log2Host;
    }

    /**
     * With two hosts, passing log1Host returns log2Host, and any other value returns log1Host.
     * With one host, it returns log1Host, so a retry goes back to the same host.
     */
    public static String pickAlternateHost(String logHost) {
        String newLogHost = log1Host;
        //客户端配置多丁香，从另一个丁香上报
        if (!TextUtils.isEmpty(log2Host)) {
            newLogHost = TextUtils.equals(log1Host, logHost) ? log2Host : log1Host;
        }
        return newLogHost;
    }

    public static String getRcUrl() {
        return clientHost + "/rc";
    }

    private static String normalizeDomain(String domain) {
        return (domain.startsWith(httpPrefix) || domain.startsWith(httpsPrefix) ? domain : httpsPrefix + domain);
    }

    public static String getClientConfigUrl() {
        return ServerUrls.clientHost + "/getconfig";
    }

    /**
     * Always uses log1Host, never the random pick.
     */
    public static String getLogConfigUrl() {
        return log1Host + "/getconfig";
    }

    private static void resolveDomains() {
        clientHost = normalizeDomain(DomainConfigManager.getInstance().getPrimaryDomain());
        log1Host = normalizeDomain(DomainConfigManager.getInstance().getSecondaryDomain());
        log2Host = normalizeDomain(DomainConfigManager.getInstance().getTertiaryDomain());
    }

    public static String getEmulatorVerificationUrl() {
        return ServerUrls.clientHost + "/newapi/emulator/verification";
    }
}
