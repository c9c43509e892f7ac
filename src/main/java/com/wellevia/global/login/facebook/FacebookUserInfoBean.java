/*
 * Gson fills the private fields by reflection from the keys named in @SerializedName; a key
 * missing from the reply leaves its getter returning null.
 */
package com.wellevia.global.login.facebook;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the Graph "me" reply, which is asked only for id, name and email.
 */
public class FacebookUserInfoBean {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
