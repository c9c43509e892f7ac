/*
 * Keeps an ordered pool of API domains: the SDK domain from manifest metadata comes first, then
 * the domains passed in, then an optional assist domain. The pool is saved to preferences in
 * encrypted form and lazily rebuilt from there when the in-memory set is empty. getCurrentDomain
 * and getNextDomain share one index, which wraps to zero, so callers can rotate through the
 * domains after a failure. A separate activity-domain list has its own index and is never
 * persisted. Most methods are synchronized on the class so that the shared sets and indexes change
 * together.
 */
package com.wellevia.global.core.utils;

import android.text.TextUtils;

import com.wellevia.global.base.BaseInitializer;
import com.wellevia.global.base.config.meta.MetaDataReader;
import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.base.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 域名池工具类，用于存放域名。
 */
public class DomainUtils {

    /**
     * LinkedHashSet keeps insertion order and drops duplicates, so positions stay stable and a
     * passed-in domain equal to the SDK domain appears only once, at position 0.
     */
    private static LinkedHashSet<String> sDomains = new LinkedHashSet<>();
    /**
     * updateDomains does not reset this index; if the pool shrinks, the next read wraps an
     * out-of-range index back to 0.
     */
    private static int sIndex;
    private static List<String> activityDomains = new ArrayList<>();
    private static int activityIndex;

    /**
     * 更新domain loader中获取的域名
     *
     * @param domains 域名
     */
    public synchronized static void updateDomains(List<String> domains) {
        // The pool is rebuilt from scratch so that the SDK domain is always first and the assist
        // domain always last.
        sDomains.clear();
        sDomains.add(getSdkDomain());
        if (domains != null && !domains.isEmpty()) {
            for (String domain : domains) {
                if (!TextUtils.isEmpty(domain)) {
                    sDomains.add(domain);
                }
            }
        }
        String assistDomain = getSdkAssistDomain();
        if (!TextUtils.isEmpty(assistDomain)) {
            sDomains.add(assistDomain);
        }

        // 将LinkedHashSet加密后保存到sp文件
        PreferenceUtils.put(BaseInitializer.getContext(), "preference_param_domain_list", encryptDomains(sDomains));
        Logger2.d("---DomainUtils---sDomains : " + sDomains);
    }

    /**
     * This method is not synchronized, but it is called only from synchronized getters, which hold
     * the class lock. It loads only when the set is empty, so a pool already filled by
     * updateDomains is never overwritten.
     */
    private static void ensureDomainsLoaded() {
        if (sDomains.isEmpty()) {
            sDomains.add(getSdkDomain());
            Set<String> domainsStr = PreferenceUtils.getStringSet(BaseInitializer.getContext(), "preference_param_domain_list");
            sDomains.addAll(decryptDomains(domainsStr));
            String assistDomain = getSdkAssistDomain();
            if (!TextUtils.isEmpty(assistDomain)) {
                sDomains.add(assistDomain);
            }
        }
    }

    public synchronized static String getCurrentDomain() {
        ensureDomainsLoaded();
        // Example: with 3 domains and sIndex 3, the index becomes 0 and the SDK domain is
        // returned.
        sIndex = sIndex >= sDomains.size() ? 0 : sIndex;

        int i = 0;
        String currentDomain = "";
        // A set has no positional access, so the domain is found by walking the set up to sIndex.
        for (String domain : sDomains) {
            if (i == sIndex) {
                currentDomain = domain;
                break;
            }
            i++;
        }

        Logger2.d("---DomainUtils--- currentDomain : " + currentDomain + " sIndex : " + sIndex);
        return currentDomain;
    }

    public synchronized static String getNextDomain() {
        ensureDomainsLoaded();
        String nextDomain = "";
        // Example: with 3 domains and sIndex 2, the index becomes 3, wraps to 0, and the first
        // domain is returned.
        sIndex++;
        sIndex = sIndex >= sDomains.size() ? 0 : sIndex;

        int i = 0;
        for (String domain : sDomains) {
            if (i == sIndex) {
                nextDomain = domain;
                break;
            }
            i++;
        }

        Logger2.d("---DomainUtils--- nextDomain : " + nextDomain + " sIndex : " + sIndex);

        return nextDomain;
    }

    /**
     * A null or empty input gives an empty set, and empty entries are skipped rather than
     * encrypted.
     */
    private static Set<String> encryptDomains(Set<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return new LinkedHashSet<>(1);
        }
        Set<String> list = new LinkedHashSet<>(domains.size());
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain)) {
                list.add(GlobalDeviceUtil.encrypt(domain));
            }
        }
        return list;
    }

    private static Set<String> decryptDomains(Set<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return new LinkedHashSet<>(1);
        }
        Set<String> list = new LinkedHashSet<>(domains.size());
        for (String value : domains) {
            if (!TextUtils.isEmpty(value)) {
                list.add(GlobalDeviceUtil.decrypt(value));
            }
        }
        return list;
    }

    /**
     * 更新活动域名
     *
     * @param domains 域名
     */
    public synchronized static void updateActivityDomains(List<String> domains) {
        // Empty entries are dropped here. activityIndex is left as it is and is wrapped on the
        // next read.
        activityDomains.clear();
        if (domains != null) {
            for (String domain : domains) {
                if (!TextUtils.isEmpty(domain)) {
                    activityDomains.add(domain);
                }
            }
        }
        Logger2.d("---DomainUtils---updateActivityDomains : " + activityDomains);
    }

    /**
     * Unlike the other methods, this check is not synchronized; it reports whether the last update
     * kept any non-empty domain.
     */
    public static boolean hasActivityDomains(){
        return !activityDomains.isEmpty();
    }

    public synchronized static String getActivityNextDomain() {
        if (activityDomains.isEmpty()) {
            return "";
        }
        // The index advances before the read. Example: with 2 domains and index 0, the call
        // returns element 1, and the call after that wraps to 0.
        activityIndex++;
        activityIndex = activityIndex >= activityDomains.size() ? 0 : activityIndex;

        String nextDomain = activityDomains.get(activityIndex);
        Logger2.d("---DomainUtils---activityNextDomain : " + nextDomain);
        return nextDomain;
    }

    public synchronized static String getActivityCurrentDomain() {
        if (activityDomains.isEmpty()) {
            return "";
        }
        // This method wraps the index without advancing it, so repeated calls return the same
        // domain.
        activityIndex = activityIndex >= activityDomains.size() ? 0 : activityIndex;
        String currentDomain = activityDomains.get(activityIndex);
        Logger2.d("---DomainUtils---getActivityCurrentDomain : " + currentDomain);
        return currentDomain;
    }

    public static String getSdkDomain() {
        return MetaDataReader.getString(BaseInitializer.getContext(), "sdk_domain");
    }

    public static String getSdkAssistDomain() {
        // The assist domain is optional: any exception gives null, and the pool-building code
        // skips null or empty values.
        try {
            return MetaDataReader.getString(BaseInitializer.getContext(), "sdk_assist_domain");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getGatewayDomains() {
        return MetaDataReader.getString(BaseInitializer.getContext(), "gateway_domains");
    }

    public static String getDfgaClientDomains() {
        return MetaDataReader.getString(BaseInitializer.getContext(), "dfga_client_domains");
    }

    public static String[] getDfgaLogxDomains() {
        return MetaDataReader.getStringArray(BaseInitializer.getContext(), "dfga_logx_domains");
    }
}
