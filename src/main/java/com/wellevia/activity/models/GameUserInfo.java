/*
 * Holds the identity of a signed-in player and of the role in play as strings, plus an optional
 * map of extra string pairs. It can be filled in three ways: with the setters, through the nested
 * Builder, or directly, since the fields are package-private and GameUserInfoHolder in this
 * package assigns them while parsing. No field is checked or required, so any of them may be null.
 */
package com.wellevia.activity.models;

import java.util.HashMap;

public class GameUserInfo {
    /**
     * Package-private so classes in this package can read and write the fields without accessors;
     * every field starts as null.
     */
    String roleId;
    String appId;
    String uid;
    String token;
    String serviceId;
    String serviceName;
    String roleName;
    String roleLevel;
    String roleVip;
    /**
     * Keys and values are free-form strings; GameUserInfoHolder leaves this null when no extra
     * pairs were received.
     */
    HashMap<String, String> extendMap;
    String gender;
    String occupation;
    String userCharge;
    String offlineDuration;
    String sect;

    /**
     * Leaves every field null, for records that are filled field by field.
     */
    public GameUserInfo() {

    }

    /**
     * Copies each builder field by reference, so the map given to the builder is shared with the
     * built object rather than copied.
     */
    private GameUserInfo(Builder builder) {
        appId = builder.appId;
        uid = builder.uid;
        token = builder.token;
        serviceId = builder.serviceId;
        serviceName = builder.serviceName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        roleVip = builder.roleVip;
        extendMap = builder.extendMap;
        gender = builder.gender;
        occupation = builder.occupation;
        userCharge = builder.userCharge;
        offlineDuration = builder.offlineDuration;
        sect = builder.sect;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the stored map itself, so a caller's changes alter this object too.
     */
    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getOfflineDuration() {
        return offlineDuration;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getSect() {
        return sect;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserCharge() {
        return userCharge;
    }

    /**
     * Collects values through chained setters that each return the same builder, e.g. new
     * Builder().setUid(u).setRoleId(r).build(). Fields that are never set stay null in the result.
     */
    public static class Builder {
        private String appId;
        private String uid;
        private String token;
        private String serviceId;
        private String serviceName;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String roleVip;
        private HashMap<String, String> extendMap;
        String gender;
        String occupation;
        String userCharge;
        String offlineDuration;
        String sect;
        String roleClass;

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several objects, all sharing one extendMap instance.
         */
        public GameUserInfo build() {
            return new GameUserInfo(this);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Stores the caller's map itself, so later changes to it show in every object built from
         * this builder.
         */
        public Builder setExtendMap(HashMap<String, String> extendMap) {
            this.extendMap = extendMap;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setOccupation(String occupation) {
            this.occupation = occupation;
            return this;
        }

        public Builder setOfflineDuration(String offlineDuration) {
            this.offlineDuration = offlineDuration;
            return this;
        }

        public Builder setRoleClass(String roleClass) {
            this.roleClass = roleClass;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleVip(String roleVip) {
            this.roleVip = roleVip;
            return this;
        }

        public Builder setSect(String sect) {
            this.sect = sect;
            return this;
        }

        public Builder setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUserCharge(String userCharge) {
            this.userCharge = userCharge;
            return this;
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Keeps the caller's map, not a copy.
     */
    public void setExtendMap(HashMap<String, String> extendMap) {
        this.extendMap = extendMap;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setOfflineDuration(String offlineDuration) {
        this.offlineDuration = offlineDuration;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public void setSect(String sect) {
        this.sect = sect;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserCharge(String userCharge) {
        this.userCharge = userCharge;
    }

    /**
     * Multi-line text for logs, with one tab-indented field per line and the map last in HashMap's
     * own text form. A null field prints as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "GameUserInfo{\n"
                + "\tappId='" + appId + '\''  + '\n'
                + "\tuid='" + uid + '\''     + ", \n"
                + "\ttoken='" + token + '\'' + ", \n"
                + "\tserviceId='" + serviceId + '\''     + ", \n"
                + "\tserviceName='" + serviceName + '\'' + ", \n"
                + "\troleId='" + roleId + '\''           + ", \n"
                + "\troleName='" + roleName + '\''       + ", \n"
                + "\troleLevel='" + roleLevel + '\''     + ", \n"
                + "\troleVip='" + roleVip + '\''         + ", \n"
                + "\tgender='" + gender + '\''           + ", \n"
                + "\toccupation='" + occupation + '\''           + ", \n"
                + "\tuserCharge='" + userCharge + '\''           + ", \n"
                + "\tofflineDuration='" + offlineDuration + '\'' + ", \n"
                + "\tsect='" + sect + '\''           + ", \n"
                + "\textendMap='" + extendMap + '\'' + "\n"
                + '}';
    }
}
