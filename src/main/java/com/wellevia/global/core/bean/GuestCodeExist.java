/*
 * Gson model with one int flag read from the key exist.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether a code exists (exist == 1): guest code, or a scanned QR login code.
 */
public class GuestCodeExist {
    /**
     * Any value other than 1 counts as not existing, and that includes 0 when the key is absent.
     */
    @Expose
    @SerializedName("exist")
    private int exist;

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }

    @Override
    public String toString() {
        return "GuestCodeExist{" +
                "exist=" + exist +
                '}';
    }
}
