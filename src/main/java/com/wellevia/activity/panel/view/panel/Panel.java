/*
 * Describes a panel tied to a trigger view by id, with toggle and visibility queries.
 */
package com.wellevia.activity.panel.view.panel;

public interface Panel {
    //触发view能否切换状态
    boolean isTriggerViewCanToggle();

    //与Panel绑定的触发view id
    int getBindingTriggerViewId();

    //获取当前的显隐状态
    boolean isShowing();
}
