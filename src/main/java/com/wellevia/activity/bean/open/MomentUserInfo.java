/*
 * Read-only model of the user that a login reply returns.
 */
package com.wellevia.activity.bean.open;

/**
 * /api/login 的结果：动态系统里的用户。
 */
public class MomentUserInfo implements Cloneable {
    private long id;
    private String nickName;
    private String avatar;

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "MomentUserInfo{id=" + id + ", nickName='" + nickName + "', avatar='" + avatar + "'}";
    }
}
