/*
 * Gson model for one translation reply that reads only the "textTo" key. textTo stays null when
 * the reply lacks that key, and toString then prints it as 'null'.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a translation: the text in the target language.
 */
public class TranslationBean {
    @Expose
    @SerializedName("textTo")
    private String textTo;

    public String getTextTo() {
        return textTo;
    }

    public void setTextTo(String textTo) {
        this.textTo = textTo;
    }

    @Override
    public String toString() {
        return "TranslationBean{" +
                "textTo='" + textTo + '\'' +
                '}';
    }
}
