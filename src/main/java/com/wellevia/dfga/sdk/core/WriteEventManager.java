/*
 * Holds one lazily generated random token for the process. getWriteEvent2 creates it when
 * StringUtils.isNullOrEmpty reports the stored value missing, and resetWriteEvent2 sets it back to
 * the literal "NULL". Both use double-checked locking on the class object over a volatile field.
 */
package com.wellevia.dfga.sdk.core;

import android.content.Context;

import com.wellevia.dfga.sdk.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

public class WriteEventManager {

  /**
   * Starts as the literal "NULL"; whether that counts as missing depends on
   * StringUtils.isNullOrEmpty.
   */
  private volatile String writeEvent = "NULL";

  private WriteEventManager() {

  }

  public static WriteEventManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public String getWriteEvent2(Context context) {

    Logger.d("getWriteEvent() In mWriteEvent:" + writeEvent);
    if (StringUtils.isNullOrEmpty(writeEvent)) {
      synchronized (WriteEventManager.class) {
        // The second check inside the lock stops a waiting thread from replacing a token that
        // another thread has just made.
        if (StringUtils.isNullOrEmpty(writeEvent)) {
          writeEvent = DeviceInfoUtils.getRandomToken(context);
        }
      }
    }
    return writeEvent;
  }

  public void resetWriteEvent2() {

    Logger.d("resetWriteEvent() In mWriteEvent:" + writeEvent);
    if (!StringUtils.isNullOrEmpty(writeEvent)) {
      synchronized (WriteEventManager.class) {
        if (!StringUtils.isNullOrEmpty(writeEvent)) {
          writeEvent = "NULL";
        }
      }
    }
  }

  private static class InstanceHolder {
    private static final WriteEventManager INSTANCE = new WriteEventManager();
  }
}
