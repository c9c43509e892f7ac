/*
 * Carries the app, user, token, server and role values that AppGameInfo also carries, but without
 * locale or device fields. The nested Builder collects the values, and build hands the Builder to
 * the public constructor, which copies each one. There are getters but no setters, so the fields
 * stay fixed after construction, apart from the contents of the shared extendMap. toString prints
 * only the server and role fields.
 */
package com.wellevia.activity.moment;

import java.util.HashMap;

public class GameRoleInfo {
    //区服id
    private String serverId;
    //游戏角色id
    private String roleId;
    //服务端名称
    private String serverName;
    //游戏角色名称
    private String roleName;
    //游戏角色类别
    private String roleClass;
    //游戏角色性别
    private int roleSex;
    //游戏角色等级
    private String roleLevel;
    //游戏id
    private String appId;

    /**
     * uid, token, appId, roleVip and extendMap have getters but are left out of toString.
     */
    private String uid;
    private String token;
    /**
     * Stored as the reference the builder held, so changes to that map show through getExtendMap.
     */
    private HashMap<String, String> extendMap;
    //角色vip等级
    private String roleVip;

    /**
     * Public, so a GameRoleInfo can also be made directly with new GameRoleInfo(builder). A null
     * builder throws NullPointerException on the first field read.
     */
    public GameRoleInfo(Builder builder) {
        serverId = builder.serverId;
        roleId = builder.roleId;
        serverName = builder.serverName;
        roleName = builder.roleName;
        roleClass = builder.roleClass;
        roleSex = builder.roleSex;
        roleLevel = builder.roleLevel;
        appId = builder.appId;
        token = builder.token;
        uid = builder.uid;
        extendMap = builder.extendMap;
        roleVip = builder.roleVip;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the stored map itself rather than a copy.
     */
    public HashMap<String, String> getExtendMap() {
        return extendMap;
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
     * Plain int with no mapping in this class; it is 0 when the builder never sets it.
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

    public String getUid() {
        return uid;
    }

    /**
     * Each setter stores one value and returns this for chaining. Fields never set arrive as null,
     * or 0 for roleSex.
     */
    public static class Builder {
        private String appId;
        private String serverId;
        private String roleId;
        private String serverName;
        private String roleName;
        private String roleClass;
        private int roleSex;
        private HashMap<String, String> extendMap;
        private String roleLevel;
        private String uid;
        private String token;
        private String roleVip;

        /**
         * Starts with all strings and the map null and roleSex 0.
         */
        public Builder() {
        }

        public Builder setRoleSex(int roleSex) {
            this.roleSex = roleSex;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setExtendMap(HashMap<String, String> extendMap) {
            this.extendMap = extendMap;
            return this;
        }

        /**
         * Each call creates a new GameRoleInfo from the builder's current values. Later setter
         * calls affect only later builds, except through the shared map.
         */
        public GameRoleInfo build() {
            return new GameRoleInfo(this);
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleClass(String roleClass) {
            this.roleClass = roleClass;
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
    }

    /**
     * Prints serverId, roleId, serverName, roleName, roleClass, roleSex and roleLevel; appId, uid,
     * token, roleVip and extendMap are omitted.
     */
    @Override
    public String toString() {
        return "GameRoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleClass='" + roleClass + '\'' +
                ", roleSex=" + roleSex +
                ", roleLevel='" + roleLevel + '\'' +
                '}';
    }
}
