/*
 * Describes one upload or cleanup request tied to a CleanupReason action. Its sequence and
 * RequestManager are set from outside, and finish hands the request back to that manager for
 * removal. compareTo orders requests by the action's enum position first and by sequence within
 * the same action, so requests can sit in a sorted or priority structure.
 */
package com.wellevia.dfga.sdk.event.schedule.request;

import com.wellevia.dfga.sdk.cleanup.CleanupReason;
import com.wellevia.dfga.sdk.event.schedule.RequestManager;

/**
 * 一次上传或清理请求。清理（枚举靠前的动作）先于上传处理，同类按加入顺序。
 */
public class EventRequest<T> implements Comparable<EventRequest<T>> {
    private final CleanupReason action;
    private RequestManager requestManager;
    private int sequence;
    private Object tag;

    public EventRequest(CleanupReason action) {
        this.action = action;
    }

    public CleanupReason getAction() {
        return action;
    }

    public EventRequest<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void setRequestManager(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Without a manager set, finish does nothing.
     */
    public void finish(String finishReason) {
        if (requestManager != null) {
            requestManager.removeRequest(this);
        }
    }

    @Override
    public int compareTo(EventRequest<T> other) {
        // Example: two requests with the same action and sequences 3 and 5 compare as -2, so
        // sequence 3 comes first. Different actions compare by ordinal alone, whatever their
        // sequences.
        int left = action.ordinal();
        int right = other.action.ordinal();
        return left == right ? sequence - other.sequence : left - right;
    }

    @Override
    public String toString() {
        return "EventRequest{action=" + action + ", sequence=" + sequence + ", tag=" + tag + '}';
    }
}
