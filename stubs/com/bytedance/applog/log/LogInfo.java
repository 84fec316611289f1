/*
 * Stand-in (see AppLog): one log line of the AppLog stand-in, with its level (0 VERBOSE to 5 ASSERT) and module
 * category (1 to 11 as the dev tools' module filter names them, 0 other).
 */
package com.bytedance.applog.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogInfo {
    private static final String[] LEVELS = {"VERBOSE", "DEBUG", "INFO", "WARNING", "ERROR", "ASSERT"};
    private final long time;
    private final int level;
    private final int category;
    private final String appId;
    private final String message;
    private final Throwable throwable;

    public LogInfo(long time, int level, int category, String appId, String message, Throwable throwable) {
        this.time = time;
        this.level = level;
        this.category = category;
        this.appId = appId;
        this.message = message;
        this.throwable = throwable;
    }

    public long getTime() {
        return time;
    }

    public int getLevel() {
        return level;
    }

    public int getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getTimeString() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    public String getLevelString() {
        return LEVELS[level];
    }

    @Override
    public String toString() {
        return "[" + getTimeString() + "][" + getLevelString() + "][" + appId + "] " + message;
    }
}
