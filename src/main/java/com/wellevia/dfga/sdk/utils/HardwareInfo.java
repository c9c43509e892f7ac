/*
 * Answers hardware capability and battery questions through PackageManager feature flags,
 * SensorManager and BatteryManager. Feature checks that need newer API levels return false on
 * older devices. Battery readings use a BatteryManager property on newer levels and fall back to
 * the sticky ACTION_BATTERY_CHANGED broadcast otherwise. Raw units are converted into percent,
 * degrees, milliamps or volts.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;

public class HardwareInfo {

    // 检查是否支持蓝牙
    public static boolean hasBluetooth(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    // 检查是否支持计步器
    public static boolean hasStepCounter(Context context) {
        boolean hasCounter = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);
        boolean hasDetector = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR);
        // Returns true only when both the step counter and the step detector features are present.
        return hasCounter && hasDetector;
    }

    // 检查是否支持距离传感器
    public static boolean hasProximitySensor(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
    }

    // 检查是否有摄像头闪光灯
    public static boolean hasCameraFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    // 检查是否支持人脸识别（兼容所有版本）
    public static boolean hasFaceSensor(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // FEATURE_FACE exists from API 29, so earlier levels report no face sensor.
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE);
        }
        return false;
    }

    public static boolean hasFingerprint(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FEATURE_FINGERPRINT exists from API 23, so earlier levels report no fingerprint
            // hardware.
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        }
        return false;
    }

    // 检查是否有加速度传感器
    public static boolean hasAccelerometer(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    // 检查是否有指南针
    public static boolean hasCompass(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
    }

    // 检查是否有陀螺仪
    public static boolean hasGyroscope(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    // 获取传感器总数
    public static int getSensorCount(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Counts every sensor the manager lists, including several of the same type.
        return sensorManager.getSensorList(Sensor.TYPE_ALL).size();
    }

    // 获取电池百分比（兼容所有版本）
    public static long getBatteryLevel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            // On API 21 and later this is the capacity property in percent. Below that it is the
            // level extra from the sticky battery broadcast, or 0 when the extra is absent.
            return bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            // Passing a null receiver returns the current sticky intent without registering
            // anything.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        }
    }

    // 获取电池温度
    public static long getBatteryTemperature(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extra is in tenths of a degree and integer division truncates, so 253 gives 25 and a
        // missing extra gives 0.
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10; // 转换为摄氏度
    }

    //获取电池电流
    public static float getBatteryCurrent(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int current = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // The property is in microamps, so 450000 becomes 450.0. Below API 21 the result is 0.
            return current / 1000.0f; // 转换为毫安
        }
        return 0;
    }

    // 获取电池电压
    public static float getBatteryVoltage(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            // The extra is in millivolts, so 4200 gives 4.2. A missing extra gives -1 / 1000,
            // which is -0.001, while a null intent returns -1.
            return voltage / 1000.0f; // 转换为伏特
        }
        return -1;
    }

    // 检查是否充电中
    public static boolean isCharging(Context context) {
        int status;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            status = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
        } else {
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        }
        // Only the charging status counts, so a full or discharging battery reports false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

}
