/*
 * Carries a game account and role profile. The nested Builder collects the app, user, token,
 * server and role values. build passes the Builder to the private constructor, which copies them.
 * locale, os, platform, mediaid and udid are outside the builder: they stay null until their own
 * setters are called on the built object. ostype and sdkVersion start with fixed values and, like
 * every other field, are printed by toString.
 */
package com.wellevia.activity.moment;

import java.util.HashMap;

public final class AppGameInfo {
    //游戏id
    private String appId;
    //用户id
    private String uid;
    /**
     * Copied from the builder and printed in full by toString.
     */
    private String token;
    //区服id
    private String serverId;
    //服务端名称
    private String serverName;
    //游戏角色id
    private String roleId;
    //游戏角色名称
    private String roleName;
    //游戏角色等级
    private String roleLevel;
    //角色vip等级
    private String roleVip;
    //游戏角色类别
    private String roleClass;
    //游戏角色性别
    private int roleSex;
    /**
     * Holds the builder's map reference as given, so later changes to that map are visible here
     * and through getExtendMap.
     */
    private HashMap<String, String> extendMap;
    /**
     * Not filled by the builder; stays null until setLocale is called.
     */
    private String locale;
    /**
     * Package-private with preset values and no setters in this class; within this class they are
     * read only by toString.
     */
    String ostype = "android";
    String sdkVersion = "1.17.0";
    /**
     * These four are package-private, default to null and are set after build through the void
     * setters below.
     */
    String os;
    String platform;
    String mediaid;
    String udid;

    /**
     * Private, so instances come only from Builder.build. Copies all twelve builder fields and
     * leaves the post-build fields at their defaults.
     */
    private AppGameInfo(Builder builder) {
        appId = builder.appId;
        uid=builder.uid;
        token=builder.token;
        serverId = builder.serverId;
        serverName = builder.serverName;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        roleVip=builder.roleVip;
        roleClass = builder.roleClass;
        roleSex = builder.roleSex;
        extendMap = builder.extendMap;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the stored map itself, so a caller can change this object's extras.
     */
    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }


    public String getLocale() {
        return locale;
    }

    public String getMediaid() {
        return mediaid;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRoleClass() {
        return roleClass;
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

    /**
     * Stored as a plain int with no mapping in this class; it is 0 when the builder never sets it.
     */
    public int getRoleSex() {
        return roleSex;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getToken() {
        return token;
    }

    public String getUdid() {
        return udid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Setters exist only for the fields the builder does not cover, and they return void, so they
     * cannot be chained.
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMediaid(String mediaid) {
        this.mediaid = mediaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    /**
     * Each setter stores one value and returns this, so calls can be chained in any order.
     * Anything left unset reaches the built object as null, or 0 for roleSex. build can be called
     * repeatedly; each call yields a new AppGameInfo that shares the same extendMap reference.
     */
    public static class Builder {

        private String appId;
        //用户id
        private String uid;
        private String token;
        //区服id
        private String serverId;
        //服务端名称
        private String serverName;
        //游戏角色id
        private String roleId;
        //游戏角色名称
        private String roleName;
        //游戏角色等级
        private String roleLevel;
        //角色vip等级
        private String roleVip;
        //游戏角色类别
        private String roleClass;
        //游戏角色性别
        private int roleSex;
        /**
         * Kept as a reference, not copied, when handed to the built object.
         */
        private HashMap<String, String> extendMap;

        public Builder setRoleSex(int roleSex) {
            this.roleSex = roleSex;
            return this;
        }


        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setExtendMap(HashMap<String, String> extendMap) {
            this.extendMap = extendMap;
            return this;
        }

        /**
         * Builds from the builder's current values at the moment of the call, so setters called
         * afterwards do not affect earlier results.
         */
        public AppGameInfo build() {
            return new AppGameInfo(this);
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
            return this;
        }

        public Builder setRoleVip(String roleVip) {
            this.roleVip = roleVip;
            return this;
        }

        public Builder setRoleClass(String roleClass) {
            this.roleClass = roleClass;
            return this;
        }
    }

    /**
     * Prints every field, including the token and the post-build fields, quoting the string
     * values. Unset references print as null.
     */
    @Override
    public String toString() {
        return "AppGameInfo{" +
                "appId='" + appId + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVip='" + roleVip + '\'' +
                ", roleClass='" + roleClass + '\'' +
                ", roleSex=" + roleSex +
                ", extendMap=" + extendMap +
                ", locale='" + locale + '\'' +
                ", ostype='" + ostype + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", os='" + os + '\'' +
                ", platform='" + platform + '\'' +
                ", mediaid='" + mediaid + '\'' +
                ", udid='" + udid + '\'' +
                '}';
    }
}
