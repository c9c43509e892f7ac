/*
 * Gson model of the signed-in user: login type, bound third-party accounts, phone details and the
 * password flag. Fields are plain get/set pairs, so any holder can change them in place. clone
 * gives a copy whose third-party list can be edited on its own. toString prints every field, token
 * included, so its output carries the session token.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user as the SDK hands it to the game: type is the login type as text ("0" guest).
 */
public class UserInfo implements Cloneable {
    @Expose
    @SerializedName("uid")
    private String uid;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("thirdType")
    private String thirdType;
    @Expose
    @SerializedName("inheritCode")
    private String inheritCode;
    /**
     * Stays 0 when the JSON omits it, since no other default is set.
     */
    @Expose
    @SerializedName("passwordExist")
    private int passwordExist;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("thirdUsers")
    private List<ThirdUser> thirdUsers;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public int getPasswordExist() {
        return passwordExist;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", type='" + type + '\'' +
                ", thirdType='" + thirdType + '\'' +
                ", inheritCode='" + inheritCode + '\'' +
                ", passwordExist=" + passwordExist +
                ", countryCode='" + countryCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", thirdUsers=" + thirdUsers +
                '}';
    }

    /**
     * The bound accounts are copied too, so a clone can be rewritten for display without
     * touching the session's user.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. The String fields are shared, which does no harm
        // because strings cannot change. thirdUsers, however, still points at the original list
        // until it is replaced below.
        UserInfo userInfo = (UserInfo) super.clone();
        // With a null list nothing is copied, and the clone's thirdUsers stays null as well.
        if (thirdUsers != null) {
            // A new list, so adding or removing entries on the clone leaves the original's list
            // untouched.
            userInfo.thirdUsers = new ArrayList<>();
            for (ThirdUser thirdUser : thirdUsers) {
                // Each element is cloned too. ThirdUser holds only Strings, so its own shallow
                // clone is a fully separate copy. For a user with two bound accounts, the clone
                // gets a new two-element list holding two new ThirdUser objects.
                userInfo.thirdUsers.add((ThirdUser) thirdUser.clone());
            }
        }
        return userInfo;
    }

    /**
     * One account bound to this user. It implements Cloneable so that UserInfo.clone can copy it;
     * without that marker, Object.clone throws CloneNotSupportedException.
     */
    public static class ThirdUser implements Cloneable {
        @Expose
        @SerializedName("uid")
        private String uid;
        @Expose
        @SerializedName("thirdId")
        private String thirdId;
        @Expose
        @SerializedName("thirdType")
        private String thirdType;
        @Expose
        @SerializedName("username")
        private String username;
        @Expose
        @SerializedName("avatar")
        private String avatar;
        @Expose
        @SerializedName("thirdEmail")
        private String thirdEmail;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getThirdId() {
            return thirdId;
        }

        public void setThirdId(String thirdId) {
            this.thirdId = thirdId;
        }

        public String getThirdType() {
            return thirdType;
        }

        public void setThirdType(String thirdType) {
            this.thirdType = thirdType;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getThirdEmail() {
            return thirdEmail;
        }

        public void setThirdEmail(String thirdEmail) {
            this.thirdEmail = thirdEmail;
        }

        @Override
        public String toString() {
            return "ThirdUser{" +
                    "uid='" + uid + '\'' +
                    ", thirdId='" + thirdId + '\'' +
                    ", thirdType='" + thirdType + '\'' +
                    ", username='" + username + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", thirdEmail='" + thirdEmail + '\'' +
                    '}';
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // A shallow copy is enough because every field is an immutable String.
            return super.clone();
        }
    }
}
