/*
 * Reports the CPU hardware name and the core count, taking the name from /proc/cpuinfo with
 * Build.HARDWARE as the fallback.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU 信息
 */
public class CpuUtils {

    /**
     * /proc/cpuinfo 中的 Hardware 行，没有时用 Build.HARDWARE
     */
    public static String getHardware() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    // Keeps the trimmed text after the first colon, so "Hardware\t: xyz" gives
                    // "xyz".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return Build.HARDWARE;
    }

    public static int getCpuCount() {
        // Counts the processors available to the VM right now, which can be fewer than the
        // physical cores.
        return Runtime.getRuntime().availableProcessors();
    }
}
