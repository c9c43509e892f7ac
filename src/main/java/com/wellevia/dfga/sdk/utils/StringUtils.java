/*
 * String helpers that treat "NULL" as the SDK's missing-value marker, plus network diagnostics:
 * the host and resolved IPs of a URL, and the system DNS servers. The diagnostic methods join
 * values with commas and fall back to "NULL" when nothing is found.
 */
package com.wellevia.dfga.sdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串与网络诊断信息
 */
public class StringUtils {

    /**
     * null、"" 和 "NULL"（本 SDK 的缺省值）都算空
     */
    public static boolean isNullOrEmpty(String value) {
        return TextUtils.isEmpty(value) || "NULL".equals(value);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace includes causes and suppressed exceptions, so the text matches what the
        // runtime prints.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 当前线程的调用栈
     */
    public static String getStackInfo() {
        StringBuilder builder = new StringBuilder();
        // The first entries are the stack-walking frames themselves, including getStackInfo.
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            builder.append("\n\tat ").append(element);
        }
        return builder.toString();
    }

    /**
     * url 的域名解析出的全部 ip，以 "," 分隔；解析失败时为 "NULL"
     */
    public static String getIpList(String url) {
        try {
            String host = Uri.parse(url).getHost();
            StringBuilder builder = new StringBuilder();
            // getAllByName blocks on a DNS lookup. A name that cannot be resolved, or a call made
            // on the main thread, throws into the catch and gives "NULL".
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(address.getHostAddress());
            }
            return builder.length() > 0 ? builder.toString() : "NULL";
        } catch (Exception e) {
            Logger.e(e.toString());
            return "NULL";
        }
    }

    /**
     * "hoa"：url 的域名，"ipl"：解析出的 ip 列表
     */
    public static Map<String, String> getHostInfo(String url) {
        Map<String, String> info = new HashMap<>();
        // An empty url skips parsing. A url without a host, such as "abc", also gives "NULL" for
        // hoa.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        info.put("hoa", TextUtils.isEmpty(host) ? "NULL" : host);
        info.put("ipl", getIpList(url));
        return info;
    }

    /**
     * 系统 DNS（net.dns1、net.dns2），以 "," 分隔；没有时为 "NULL"
     */
    public static String getDnsList() {
        StringBuilder builder = new StringBuilder();
        for (String key : new String[]{"net.dns1", "net.dns2"}) {
            String dns = SystemPropertyReader.getInstance().get(key);
            // A missing property reads as "" and is skipped, so a single server gives one address
            // with no comma.
            if (!TextUtils.isEmpty(dns)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(dns);
            }
        }
        return builder.length() > 0 ? builder.toString() : "NULL";
    }
}
