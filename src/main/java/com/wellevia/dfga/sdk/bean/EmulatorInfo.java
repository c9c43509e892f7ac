/*
 * Immutable pair of a detection type code and a name, both fixed in the constructor and exposed
 * through getters and toString.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * 模拟器识别结果：type 1 为模拟器，3 为未知
 */
public class EmulatorInfo {
    private int type;
    private String name;

    public EmulatorInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "EmulatorInfo{type=" + type + ", name='" + name + "'}";
    }
}
