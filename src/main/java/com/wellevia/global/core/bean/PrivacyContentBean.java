/*
 * Gson model for one language's privacy text, filled by reflection under the keys named by
 * @SerializedName.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Privacy text of the login screen in one language, with its privacy and protocol link words.
 */
public class PrivacyContentBean {
    /**
     * A language string matched elsewhere; this class does not normalise its case or form.
     */
    @Expose
    @SerializedName("language")
    private String language;
    /**
     * Holds the full text that privacy and protocol are meant to appear in.
     */
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * Nothing here checks that privacy or protocol actually occurs inside content; if either is
     * missing, there is no text to link.
     */
    @Expose
    @SerializedName("privacy")
    private String privacy;
    @Expose
    @SerializedName("protocol")
    private String protocol;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        // Prints language, content, privacy and protocol, quoted.
        return "PrivacyContentBean{" +
                "language='" + language + '\'' +
                ", content='" + content + '\'' +
                ", privacy='" + privacy + '\'' +
                ", protocol='" + protocol + '\'' +
                '}';
    }
}
