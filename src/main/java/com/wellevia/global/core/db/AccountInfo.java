/*
 * Room entity mapped to one row of account_info, with each field stored in a column of the same
 * name. Room reads and writes it through the getters and setters, which is why every field has a
 * public pair.
 */
package com.wellevia.global.core.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One account stored on this device (at most five are kept). The token is stored encrypted;
 * appId is the game the account was saved for.
 */
@Entity(tableName = "account_info")
public class AccountInfo {

    /**
     * Assigned by SQLite on insert when left at 0. AccountDao.update and delete find the row by
     * this id, so an entity must carry it.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String uid;
    private String token;
    private String name;
    private String avatar;
    private int type;
    private int loginCount;
    /**
     * Sort key for AccountDao's ordered lists and for finding the oldest account.
     */
    private long lastLoginTime;
    private long createTime;
    /**
     * Added by the version 2 migration; rows stored before it hold null here.
     */
    private String appId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
