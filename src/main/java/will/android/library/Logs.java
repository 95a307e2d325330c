/*
 * Wraps android.util.Log so that any call whose priority is below the shared LogLevel threshold is
 * dropped.
 */
package will.android.library;

import android.util.Log;

public class Logs {

    public static int LogLevel = Log.WARN;

    /**
     * Passes only when LogLevel is VERBOSE or lower, the least restrictive setting.
     */
    public static void V(String tag, String content) {
        if (LogLevel <= Log.VERBOSE) {
            Log.v(tag, content);
        }
    }

    public static void I(String tag, String content) {
        if (LogLevel <= Log.INFO) {
            Log.i(tag, content);
        }
    }

    public static void I(String tag, String content, Throwable
            cause) {
        if (LogLevel <= Log.INFO) {
            Log.i(tag, content, cause);
        }
    }

    public static void D(String tag, String content) {
        if (LogLevel <= Log.DEBUG) {
            Log.d(tag, content);
        }
    }

    public static void D(String tag, String content, Throwable
            cause) {
        if (LogLevel <= Log.DEBUG) {
            Log.d(tag, content, cause);
        }
    }

    public static void W(String tag, String content) {
        if (LogLevel <= Log.WARN) {
            Log.w(tag, content);
        }
    }

    public static void W(String tag, String content, Throwable
            cause) {
        if (LogLevel <= Log.WARN) {
            Log.w(tag, content, cause);
        }
    }

    public static void E(String tag, String content) {
        if (LogLevel <= Log.ERROR) {
            Log.e(tag, content);
        }
    }

    /**
     * Passes for every threshold up to ERROR, so E is dropped only when LogLevel is set above
     * ERROR, for example to Log.ASSERT.
     */
    public static void E(String tag, String content, Throwable
            cause) {
        if (LogLevel <= Log.ERROR) {
            Log.e(tag, content, cause);
        }
    }

}
