/*
 * Static logging front end over android.util.Log with one shared threshold. Each level method
 * drops its message when LEVEL is above that level's priority; otherwise log prefixes the text
 * with the calling class and method. For example, with the default INFO, debug(...) is dropped and
 * info("a", 1) prints "[Foo#bar] [a, 1]" under the tag "WindHunter".
 */
package com.unity3d.player;

import android.util.Log;

import java.text.MessageFormat;
import java.util.Arrays;

public class Logger {
    private static int LEVEL = Log.INFO;

    public static void info(Object... objects) {
        if (LEVEL > Log.INFO) {
            return;
        }
        log(Log.INFO, objects);
    }

    /**
     * Applies to every later call from any class, because LEVEL is a single static field.
     */
    public static void setLevel(int level) {
        LEVEL = level;
    }

    private static void log(int priority, Object... objects) {
        // Index 4 skips getStackTrace, log, the public level method and reaches its caller
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String className = stackTraceElement.getClassName();
        String methodName = stackTraceElement.getMethodName();
        Log.println(priority, "WindHunter", MessageFormat.format("[{0}#{1}] {2}", className, methodName, Arrays.toString(objects)));
    }

    public static void warn(Object... objects) {
        if (LEVEL > Log.WARN) {
            return;
        }
        log(Log.WARN, objects);
    }

    public static void debug(Object... objects) {
        if (LEVEL > Log.DEBUG) {
            return;
        }
        log(Log.DEBUG, objects);
    }

    public static void error(Object... objects) {
        if (LEVEL > Log.ERROR) {
            return;
        }
        log(Log.ERROR, objects);
    }
}
