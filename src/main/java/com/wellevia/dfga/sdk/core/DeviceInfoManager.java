/*
 * Builds one cached DeviceInfo snapshot of ids, hardware, network and locale values for the
 * process, and turns it into a flat string map of request parameters. getDeviceInfo builds it
 * under lock on first use. refreshDeviceInfo later rewrites only the id fields of that same object
 * in place. getDeviceMap reads the cached reference without locking, so it has data only after one
 * of the other two has run; before that it reports an error and returns an empty map, or throws in
 * debug mode.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.utils.CpuUtils;
import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.GpuInfo;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MemoryUtils;
import com.wellevia.dfga.sdk.utils.StorageUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.emulator.EmulatorInfoStore;

import java.util.HashMap;
import java.util.Locale;

public class DeviceInfoManager {

  /**
   * Guards both building and refreshing, so two threads never build the snapshot twice or refresh
   * it while it is being built.
   */
  private final Object lock = new Object();
  /**
   * Volatile so getDeviceMap, which reads without the lock, sees the object published at the end
   * of generateDeviceInfo; it stays null until the first build.
   */
  private volatile DeviceInfo deviceInfo;

  public static DeviceInfoManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Copies each field into the map under its short key, and those keys are the parameter names
   * that are sent, so renaming one changes the output. The value set by setReserved is not copied,
   * and getter results go in as returned, null included.
   */
  private HashMap<String, String> toParamMap(DeviceInfo info) {
    HashMap<String, String> resultMap = new HashMap<String, String>();
    resultMap.put("adid", info.getAdid());
    resultMap.put("adm", info.getAdm());
    resultMap.put("afid", info.getAfid());
    resultMap.put("anid", info.getAnid());
    resultMap.put("bsid", info.getBsid());
    resultMap.put("cty", info.getCty());
    resultMap.put("dc", info.getDc());
    resultMap.put("did", info.getDid());
    resultMap.put("disk", info.getDisk());
    resultMap.put("dmd", info.getDmd());
    resultMap.put("dnm", info.getDnm());
    resultMap.put("dss", info.getDss());
    resultMap.put("dt", info.getDt());
    resultMap.put("dtp", info.getDtp());
    resultMap.put("idfa", info.getIdfa());
    resultMap.put("ip", info.getIp());
    resultMap.put("jb", info.getJb());
    resultMap.put("lag", info.getLag());
    resultMap.put("mac", info.getMac());
    resultMap.put("mbd", info.getMbd());
    resultMap.put("mmr", info.getMmr());
    resultMap.put("ndid", info.getNdid());
    resultMap.put("net", info.getNet());
    resultMap.put("os", info.getOs());
    resultMap.put("phn", info.getPhn());
    resultMap.put("pn", info.getPn());
    resultMap.put("res", info.getRes());
    resultMap.put("sdk", info.getSdk());
    resultMap.put("soc", info.getSoc());
    resultMap.put("ssid", info.getSsid());
    resultMap.put("udid", info.getUdid());
    resultMap.put("vdid", info.getVdid());
    resultMap.put("cpu", info.getCpu());
    resultMap.put("cpuc", info.getCpuc());
    resultMap.put("gpu", info.getGpu());
    resultMap.put("emn", info.getEmn());
    return resultMap;
  }

  /**
   * Called only while holding lock. Fills a new object, then publishes it as deviceInfo.
   */
  private void generateDeviceInfo(Context context) {
    // This local shadows the field, so readers never see a half-filled object; the field is
    // assigned only at the end.
    DeviceInfo deviceInfo = new DeviceInfo();
    String imei = DeviceInfoUtils.getHardwareId(context);
    String imsi = DeviceInfoUtils.getAlternateId(context);
    deviceInfo.setAdid(imei);
    deviceInfo.setAfid(imsi);
    deviceInfo.setIdfa(DeviceInfoUtils.getOaid(context));
    deviceInfo.setVdid(DeviceInfoUtils.getMiitVaid(context));
    deviceInfo.setAdm("NULL");
    deviceInfo.setNdid(DeviceInfoUtils.getDeviceUuid(context));
    // The udid is derived from the two ids read just above, so those calls must come first.
    String udid = DeviceInfoUtils.getDfgaUdid(context, imei, imsi);
    deviceInfo.setUdid(udid);
    deviceInfo.setAnid("NULL");
    deviceInfo.setDid(DeviceInfoUtils.getOldDeviceUuid(context));
    deviceInfo.setReserved("NULL");
    deviceInfo.setMac("NULL");
    deviceInfo.setBsid("NULL");
    deviceInfo.setIp(DeviceInfoUtils.getIpAddress());
    deviceInfo.setNet(DeviceInfoUtils.getNetworkType(context));

    // Each single quote is doubled, e.g. the SSID a'b becomes a''b; replace is called directly on
    // the lookup result.
    deviceInfo.setSsid(DeviceInfoUtils.getWifiSsid(context).replace("'", "''"));

    // Values stored in preferences win, and the live CPU and GPU lookups below run only when the
    // stored string is null or empty.
    String cpuInfo = PreferencesTools.getCpuInfo(context);
    String gpuInfo = PreferencesTools.getGpuInfo(context);
    if (StringUtils.isNullOrEmpty(cpuInfo)) {
      cpuInfo = CpuUtils.getHardware();
    }
    if (StringUtils.isNullOrEmpty(gpuInfo)) {
      // Joins vendor and renderer with one space, e.g. vendor X and renderer Y give "X Y".
      gpuInfo =
          String.format(Locale.getDefault(), "%s %s", GpuInfo.getVendor(), GpuInfo.getRenderer());
    }

    deviceInfo.setCpu(cpuInfo);
    // The core count is stored as decimal text, e.g. 8 cores gives "8".
    deviceInfo.setCpuc(Integer.toString(CpuUtils.getCpuCount()));
    deviceInfo.setGpu(gpuInfo);
    deviceInfo.setPhn("NULL"); //暂未获取
    deviceInfo.setDc(DeviceInfoUtils.getCarrierName(context));
    deviceInfo.setSoc(DeviceInfoUtils.getSimOperatorCode(context));
    deviceInfo.setPn(context.getPackageName());
    deviceInfo.setSdk("2.26.1");
    deviceInfo.setDtp(DeviceInfoUtils.getManufacturer());
    deviceInfo.setOs(DeviceInfoUtils.getSdkVersion());
    deviceInfo.setCty(DeviceInfoUtils.getCountryCode(context));
    deviceInfo.setLag(DeviceInfoUtils.getLocaleString(context));
    deviceInfo.setDmd(DeviceInfoUtils.getModel());
    deviceInfo.setDnm(DeviceInfoUtils.getBrand());
    deviceInfo.setDss(DeviceInfoUtils.getOsVersion());
    // Taken once at build time; refreshDeviceInfo never updates it.
    deviceInfo.setDt(String.valueOf(DeviceInfoUtils.getTimestamp()));
    deviceInfo.setRes(DeviceInfoUtils.getScreenResolution(context));
    // Rooted devices get "1"; every other device gets the literal "NULL" rather than "0".
    deviceInfo.setJb(DeviceInfoUtils.isRooted() ? "1" : "NULL");

    deviceInfo.setMbd(DeviceInfoUtils.getBoard());
    deviceInfo.setEmn(String.valueOf(EmulatorInfoStore.getEmulatorName(context)));
    deviceInfo.setDisk(String.valueOf(StorageUtils.getTotalDiskSize()));
    deviceInfo.setMmr(String.valueOf(MemoryUtils.getTotalMemory(context)));
    Logger.d("---DeviceInfoManager--- generateDeviceInfo info: " + deviceInfo.toString());
    // Publishing last, through the volatile field, lets lock-free readers see only a fully filled
    // object.
    this.deviceInfo = deviceInfo;
  }

  /**
   * Later calls return the same object whichever context they pass; only the first call's context
   * is used to build it.
   */
  public DeviceInfo getDeviceInfo(Context context) {
    synchronized (lock) {
      if (deviceInfo == null) {
        generateDeviceInfo(context);
      }
      return deviceInfo;
    }
  }

  /**
   * With nothing built yet this does a full build. Otherwise it updates only the ad and device id
   * fields, udid and emulator name on the shared object, and anyone already holding that object
   * sees the change.
   */
  public void refreshDeviceInfo(Context context) {
    synchronized (lock) {
      if (deviceInfo == null) {
        generateDeviceInfo(context);
        return;
      }

      // The two raw ids are read again first because getDfgaUdid below takes them as input.
      String imei = DeviceInfoUtils.getHardwareId(context);
      String imsi = DeviceInfoUtils.getAlternateId(context);
      deviceInfo.setAdid(imei);
      deviceInfo.setAfid(imsi);

      deviceInfo.setIdfa(DeviceInfoUtils.getOaid(context));
      deviceInfo.setVdid(DeviceInfoUtils.getMiitVaid(context));

      deviceInfo.setDid(DeviceInfoUtils.getOldDeviceUuid(context));
      deviceInfo.setNdid(DeviceInfoUtils.getDeviceUuid(context));
      String udid = DeviceInfoUtils.getDfgaUdid(context, imei, imsi);
      deviceInfo.setUdid(udid);
      deviceInfo.setEmn(String.valueOf(EmulatorInfoStore.getEmulatorName(context)));

      Logger.d("---DeviceInfoManager--- refreshDeviceInfo info: " + deviceInfo.toString());
    }
  }

  public HashMap<String, String> getDeviceMap(Context context) {
    // Reading the field once into a local keeps the null check and the map building on the same
    // object.
    DeviceInfo info = deviceInfo;
    if (info == null) {
      // A missing snapshot is sent as an error event; in debug mode the call then throws,
      // otherwise the caller gets an empty map.
      ErrorReporter.reportMessage(context, "getDevice device info must be not null");
      if (Logger.isDebugMode()) {
        throw new RuntimeException("get device info error!!!");
      }
      return new HashMap<>();
    }
    return toParamMap(info);
  }

  /**
   * JVM class initialization creates INSTANCE exactly once, on the first getInstance call.
   */
  private static class InstanceHolder {
    private static final DeviceInfoManager INSTANCE = new DeviceInfoManager();
  }
}
