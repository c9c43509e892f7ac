/*
 * Gson model that carries one email string under the key email.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Email address of an account, as the server keeps it.
 */
public class EmailBean {
    @Expose
    @SerializedName("email")
    private String email;

    /**
     * Returns null when the key is missing; the format of the address is not checked here.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "EmailBean{" +
                "email='" + email + '\'' +
                '}';
    }
}
