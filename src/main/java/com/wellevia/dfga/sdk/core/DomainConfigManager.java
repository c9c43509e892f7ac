/*
 * Loads domain settings once from the dfga_domain.json asset and returns primary, secondary and
 * tertiary domains. Any that is null or empty comes back as the literal "NULL". The singleton is
 * built on the first getInstance call, so the application context must be available by then.
 */
package com.wellevia.dfga.sdk.core;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.DomainConfig;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.AppContextProvider;
import com.wellevia.dfga.sdk.utils.AssetUtils;

public class DomainConfigManager {

  private final DomainConfig config;

  private DomainConfigManager() {
    DomainConfig loaded = JsonUtils
        .fromJson3(AssetUtils.readString(AppContextProvider.getContext(), "dfga_domain.json"), DomainConfig.class);
    // A failed parse falls back to a default DomainConfig, so the getters never dereference null.
    config = loaded == null ? new DomainConfig() : loaded;
  }

  public static DomainConfigManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public String getPrimaryDomain() {
    return TextUtils.isEmpty(config.getPrimaryDomain()) ? "NULL" : config.getPrimaryDomain();
  }

  public String getSecondaryDomain() {

    return TextUtils.isEmpty(config.getSecondaryDomain()) ? "NULL" :  config.getSecondaryDomain();
  }

  public String getTertiaryDomain() {


    return TextUtils.isEmpty(config.getTertiaryDomain()) ? "NULL" : config.getTertiaryDomain();
  }

  public static class InstanceHolder {

    private static final DomainConfigManager INSTANCE = new DomainConfigManager();
  }
}
