/*
 * Holds role values filled through the nested Builder and read back through getters. Each Builder
 * setter stores one value and returns the same Builder, so calls can be chained. build() copies
 * the builder's current fields into a new RoleInfo through the private constructor. Any field that
 * was never set stays null.
 */
package com.wellevia.global.core.bean;

import java.util.Map;

/**
 * The game's role: what activity lists, activity pages and push settings are asked for. Built
 * with RoleInfo.Builder.
 */
public class RoleInfo {
    private String roleId;
    private String serverId;
    private String level;
    private String vip;
    private String offlineTime;
    /**
     * Extra key-value pairs. This is the same map object passed to Builder.setParams, not a copy,
     * so later changes to that map show up here too.
     */
    private Map<String, String> params;

    /**
     * Private so that the Builder is the only way to create a RoleInfo.
     */
    private RoleInfo(Builder builder) {
        this.roleId = builder.roleId;
        this.serverId = builder.serverId;
        this.level = builder.level;
        this.vip = builder.vip;
        this.offlineTime = builder.offlineTime;
        this.params = builder.params;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getLevel() {
        return level;
    }

    public String getVip() {
        return vip;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "RoleInfo{" +
                "roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", level='" + level + '\'' +
                ", vip='" + vip + '\'' +
                ", offlineTime='" + offlineTime + '\'' +
                ", params=" + params +
                '}';
    }

    /**
     * A Builder can be reused, because each build() call captures the current values. Building
     * once, changing the level and building again gives two RoleInfo objects with different
     * levels. Only params stays shared between them by reference.
     */
    public static class Builder {
        private String roleId;
        private String serverId;
        private String level;
        private String vip;
        private String offlineTime;
        private Map<String, String> params;

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setLevel(String level) {
            this.level = level;
            return this;
        }

        public Builder setVip(String vip) {
            this.vip = vip;
            return this;
        }

        public Builder setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RoleInfo build() {
            return new RoleInfo(this);
        }
    }
}
