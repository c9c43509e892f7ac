/*
 * Minimal read-only view of an event that gives the keys used to count and name it.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * 事件数据
 */
public interface EventData {
    /**
     * 事件的统计 key（用于计数），即事件 key
     */
    String getEventId();

    String getEventName();
}
