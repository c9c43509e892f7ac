/*
 * Gson model for the contract list. An array of PrivacyContract entries sits under the key
 * privacyContractV3.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Legal contracts the user has to agree to: terms, privacy policy and an optional third one.
 */
public class PrivacyStateBean {
    /**
     * Its length is not fixed here, and the order is as the server sends it; the list stays null
     * when the key is absent.
     */
    @Expose
    @SerializedName("privacyContractV3")
    private List<PrivacyContract> privacyContractV3;

    public List<PrivacyContract> getPrivacyContractV3() {
        return privacyContractV3;
    }

    public void setPrivacyContractV3(List<PrivacyContract> privacyContractV3) {
        this.privacyContractV3 = privacyContractV3;
    }

    @Override
    public String toString() {
        return "PrivacyStateBean{" +
                "privacyContractV3=" + privacyContractV3 +
                '}';
    }

    /**
     * Static nested class, so Gson can build entries without an outer instance.
     */
    public static class PrivacyContract {
        @Expose
        @SerializedName("content")
        private String content;
        /**
         * Used as given; no check is made that the URL is well formed.
         */
        @Expose
        @SerializedName("url")
        private String url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "PrivacyContract{" +
                    "content='" + content + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
