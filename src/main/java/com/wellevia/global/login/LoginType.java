package com.wellevia.global.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention only: the annotation marks a String parameter as one of these values for
 * readers and tools, but it is absent at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
    String Google = "google";// 谷歌登录
    String Facebook = "fb";// facebook登录
    String TWITTER = "twitter";// twitter登录
    String GooglePlay = "gp";// GooglePlay
    String LINE = "line";// line登录
    String VK = "vk";// vk登录
    String NAVER = "naver";// naver登录
    String HW = "huawei";// 华为登录
    String CR = "cr"; // Crunchyroll
    String MAILRU = "mailru"; // mail
    String APJ= "apj"; // apj
    String INFIPLAY= "infiplay"; // infiplay
    String APPLE= "apple"; // apple
    String HONOR= "honor"; // honor
    String WECHAT= "wechat"; // wechat
    String YANDEX= "yandex"; // yandex
}
