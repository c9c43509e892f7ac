/*
 * Holds the entry type flag shared by rate and video entries.
 */
package com.wellevia.activity.player.bean;

public abstract class BaseBean {
    //0 倍数信息，1 视频信息
    protected int type=0;

}
