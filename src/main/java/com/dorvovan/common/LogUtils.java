/*
 * Wraps android.util.Log under one tag; debug messages get their {} placeholders filled with the
 * arguments in order.
 */
package com.dorvovan.common;

import android.util.Log;

/**
 * 日志工具：debug 消息中的 "{}" 依次替换为参数
 */
public class LogUtils {
    private static final String TAG = "Dorvovan";

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    private static String format(String message, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        // Each argument fills the next {}. Extra arguments are dropped once no {} remains, and
        // unfilled {} stay as written: format("a{}b{}", 1) gives "a1b{}".
        for (Object arg : args) {
            int index = message.indexOf("{}", start);
            if (index < 0) {
                break;
            }
            sb.append(message, start, index).append(arg);
            start = index + 2;
        }
        return sb.append(message.substring(start)).toString();
    }
}
