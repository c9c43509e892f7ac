/*
 * Mutable model of a post to publish, with a getter and a setter for each field. Nothing is
 * checked on set: the int fields start at 0 and the strings at null until a caller sets them.
 */
package com.wellevia.activity.bean.open;

/**
 * 发布动态的内容：picList 为图片地址（逗号分隔），video 为视频地址。
 */
public class MomentEntity {
    private String content;
    private String picList;
    private String video;
    /**
     * Kept as a plain int, like visibility and type; this class gives no meaning to its values.
     */
    private int showLocation;
    private int visibility;
    private String topicId;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(int showLocation) {
        this.showLocation = showLocation;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Each string is wrapped in quotes, so an unset picList prints as picList='null'.
        return "MomentEntity{content='" + content + "', picList='" + picList + "', video='" + video
                + "', showLocation=" + showLocation + ", visibility=" + visibility + ", topicId='" + topicId
                + "', type=" + type + "}";
    }
}
