/*
 * Holds one console entry: its type, level and text. All three are set once in the constructor and
 * only read afterwards, as there are no setters.
 */
package com.brimemex.tool.console.model;

/**
 * ConsoleLog.java
 * 控制台中的一条日志
 */
public class ConsoleLog {
    /**
     * sdk, log (from the page) or apk: the console's top tab that shows it.
     */
    private String type;
    private String level;
    private String log;

    public ConsoleLog(String type, String level, String log) {
        this.type = type;
        this.level = level;
        this.log = log;
    }

    public String getType() {
        return type;
    }

    public String getLevel() {
        return level;
    }

    public String getLog() {
        return log;
    }
}
