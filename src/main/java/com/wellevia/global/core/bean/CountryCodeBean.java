/*
 * Gson model for the country code list. The outer object wraps an array of CountryCode entries
 * under the key codes.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Phone country codes the SDK offers.
 */
public class CountryCodeBean {
    /**
     * Left null when the response has no codes key; the order is as the server sends it.
     */
    @Expose
    @SerializedName("codes")
    private List<CountryCode> codes;

    public List<CountryCode> getCodes() {
        return codes;
    }

    public void setCodes(List<CountryCode> codes) {
        this.codes = codes;
    }

    @Override
    public String toString() {
        return "CountryCodeBean{" +
                "codes=" + codes +
                '}';
    }

    /**
     * Static nested class, so Gson can create it without an outer CountryCodeBean instance.
     */
    public static class CountryCode {
        @Expose
        @SerializedName("areaName")
        private String areaName;
        @Expose
        @SerializedName("countryCode")
        private String countryCode;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        /**
         * Kept as a string, so leading zeros or a plus sign survive exactly as sent.
         */
        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        @Override
        public String toString() {
            return "CountryCode{" +
                    "areaName='" + areaName + '\'' +
                    ", countryCode='" + countryCode + '\'' +
                    '}';
        }
    }
}
