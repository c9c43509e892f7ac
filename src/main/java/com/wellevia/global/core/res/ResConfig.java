/*
 * Gson model of a resource configuration: a base SDK, a resource version and a list of sources,
 * each with a url and an md5. The getters only read fields filled in by deserialization. @Expose
 * takes effect only with a Gson built to exclude fields without it.
 */
package com.wellevia.global.core.res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the resource configuration.
 */

public final class ResConfig {
    @Expose
    @SerializedName("baseSdk")
    private String baseSdk;
    @Expose
    @SerializedName("resVersion")
    private String resVersion;
    @Expose
    @SerializedName("sources")
    private List<ResSource> sources;

    public String getBaseSdk() {
        return baseSdk;
    }

    public String getResVersion() {
        return resVersion;
    }

    public List<ResSource> getSources() {
        return sources;
    }

    @Override
    public String toString() {
        return "ResConfigBean{" +
                "baseSdk='" + baseSdk + '\'' +
                ", resVersion='" + resVersion + '\'' +
                ", sources=" + sources +
                '}';
    }

    /**
     * One downloadable source: its url and its md5 string, held in public, mutable fields.
     */
    public static class ResSource {
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("md5")
        public String md5;
    }
}
