/*
 * Collects device traits into a string map: Build fields, the ro.kernel.qemu property, how many of
 * three emulator-specific files exist, the sensor count, Bluetooth and camera flash presence, and
 * the GPU renderer. EventUploader.fetchSignedData sends this map as JSON. Because every value is a
 * string, EmulatorInfoStore.saveInfo can store the map as it is.
 */
package com.wellevia.dfga.sdk.utils.emulator;

import android.content.Context;
import android.os.Build;

import com.wellevia.dfga.sdk.utils.GpuInfo;
import com.wellevia.dfga.sdk.utils.HardwareInfo;
import com.wellevia.dfga.sdk.utils.SystemPropertyReader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 采集可用于识别模拟器的设备特征（只含不随时间变化的值，便于与上次结果比较）
 */
public class EmulatorDetector {

    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so"};

    public static Map<String, String> collectEmulatorInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("fingerprint", Build.FINGERPRINT);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("brand", Build.BRAND);
        info.put("device", Build.DEVICE);
        info.put("product", Build.PRODUCT);
        info.put("hardware", Build.HARDWARE);
        // A property that cannot be read gives "" through SystemPropertyReader.
        info.put("qemu", SystemPropertyReader.getInstance().get("ro.kernel.qemu"));
        int qemuFiles = 0;
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                // Only a count from 0 to 3 is kept, not which files matched.
                qemuFiles++;
            }
        }
        info.put("qemuFiles", String.valueOf(qemuFiles));
        info.put("sensors", String.valueOf(HardwareInfo.getSensorCount(context)));
        info.put("bluetooth", String.valueOf(HardwareInfo.hasBluetooth(context)));
        info.put("camFlash", String.valueOf(HardwareInfo.hasCameraFlash(context)));
        info.put("gpu", GpuInfo.getRenderer());
        return info;
    }
}
