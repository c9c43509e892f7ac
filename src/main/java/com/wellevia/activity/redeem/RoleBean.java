/*
 * Immutable holder of one role's identity, server, level, last login, gender and occupation. All
 * are kept as strings exactly as passed in, with read-only getters and no validation.
 */
package com.wellevia.activity.redeem;

/**
 * 玩家在某个区服下的角色信息
 */
public class RoleBean {
    private String userId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String lev;
    private String lastLogin;
    private String gender;
    private String occupation;

    /**
     * All nine arguments are Strings, so the compiler cannot catch swapped positions. Callers must
     * keep this order: user, role id, role name, server id, server name, lev, last login, gender,
     * occupation.
     */
    public RoleBean(String userId, String roleId, String roleName, String serverId, String serverName, String lev, String lastLogin, String gender, String occupation) {
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.lev = lev;
        this.lastLogin = lastLogin;
        this.gender = gender;
        this.occupation = occupation;
    }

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
