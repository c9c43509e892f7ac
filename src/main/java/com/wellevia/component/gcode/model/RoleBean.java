/*
 * Read-only holder for one role's account, server, level and profile values, all kept as plain
 * strings. The class has no setters and no constructor parameters, so every field stays null
 * unless it is filled by reflection, for example by a JSON mapper.
 */
package com.wellevia.component.gcode.model;

/**
 * 兑换码服务返回的角色
 */
public class RoleBean {
    private String userId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * The level is kept as text, so numeric comparisons need parsing first.
     */
    private String lev;
    /**
     * This is raw text, and no date parsing happens here.
     */
    private String lastLogin;
    private String gender;
    private String occupation;

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getLev() {
        return lev;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupation() {
        return occupation;
    }
}
