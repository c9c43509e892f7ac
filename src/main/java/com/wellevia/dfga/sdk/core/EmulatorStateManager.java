/*
 * Process-wide holder for emulator detection results: an EmulatorInfo, an emulator name and a
 * flag, set and read through plain accessors with no locking.
 */
package com.wellevia.dfga.sdk.core;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;

public class EmulatorStateManager {

  private EmulatorInfo emulatorInfo;
  /**
   * Until a setter runs, the name stays the literal "NULL", the flag stays false and emulatorInfo
   * stays null.
   */
  private String emulatorName = "NULL";

  private boolean isEmulator = false;

  public static EmulatorStateManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void setEmulatorInfo(EmulatorInfo emulatorInfo) {
    this.emulatorInfo = emulatorInfo;
  }

  public void setEmulatorName(String emulatorName) {
    this.emulatorName = emulatorName;
  }

  public void setEmulator(boolean emulator) {
    isEmulator = emulator;
  }

  public String getEmulatorName() {
    return emulatorName;
  }

  public boolean isEmulator() {
    return isEmulator;
  }

  public EmulatorInfo getEmulatorInfo() {
    return emulatorInfo;
  }

  private static class InstanceHolder {
    private static final EmulatorStateManager INSTANCE = new EmulatorStateManager();
  }
}
