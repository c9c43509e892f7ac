/*
 * A hook checked before each trigger click switches panels.
 */
package com.wellevia.activity.panel.view.panel.interfaces;

/**
 * Returns true to stop a trigger view click from switching panels.
 */
public interface TriggerViewClickInterceptor {
    boolean intercept(int triggerId);
}
