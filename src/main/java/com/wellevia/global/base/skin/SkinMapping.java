/*
 * Runtime retention is needed because BaseFragment reads these values through reflection.
 * attr_type selects which view property is set, for example background or textColor.
 */
package com.wellevia.global.base.skin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 皮肤映射：把资源 attr_refType/attr_refValue（游戏可选提供）作为 view_id 的 attr_type 属性。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SkinMapping {
    String view_id();

    String attr_type();

    String attr_refType();

    String attr_refValue();
}
