/*
 * Runtime-retained field annotation that names a layout resource by string. Because type defaults
 * to "id", a plain view field needs only str_ID.
 */
package com.wellevia.global.base.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段与布局中 View 的绑定：str_ID 为资源名，type 为资源类型。由 BaseFragment 处理。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewMapping {
    String str_ID();

    String type() default "id";
}
