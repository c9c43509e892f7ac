/*
 * Read-only model of a publish reply: the new post's id, content and createTime, all printed by
 * toString.
 */
package com.wellevia.activity.bean.open;

/**
 * /api/moment/publish 的结果。
 */
public class MomentPublish {
    private long id;
    private String content;
    private long createTime;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "MomentPublish{id=" + id + ", content='" + content + "', createTime=" + createTime + "}";
    }
}
