package com.daltedex.base.tplog;

import android.util.Log;

/**
 * The app's log: a tag (a String, or a Class for its simple name) and a message that may be a
 * format with its arguments.
 */
public class TLog {

    public static void i(Object tag, String format, Object... args) {
        Log.i(tag(tag), message(format, args));
    }

    public static void d(Object tag, String format, Object... args) {
        Log.d(tag(tag), message(format, args));
    }

    public static void w(Object tag, String format, Object... args) {
        Log.w(tag(tag), message(format, args));
    }

    public static void e(Object tag, String format, Object... args) {
        Log.e(tag(tag), message(format, args));
    }

    public static void printStackTrace(Throwable t) {
        // Every stack trace goes out at error level under the tag "TLog".
        Log.e("TLog", Log.getStackTraceString(t));
    }

    private static String tag(Object tag) {
        // A Class gives its simple name; anything else goes through String.valueOf, so null gives
        // "null".
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }

    private static String message(String format, Object... args) {
        // With no args the text is logged as is; with args a bad format throws
        // IllegalFormatException.
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
