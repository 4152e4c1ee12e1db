/*
 * Thin wrapper over android.util.Log that writes every message under the single tag "tool", with
 * the caller's tag prefixed to the text. Only debug output is gated.
 */
package com.cylerex.common;

import android.util.Log;

public class LogUtil {

    public static final String TAG = "tool";
    /**
     * Read once at class load, so later changes to the log level are not seen; setForceLoging can
     * still turn debug output on.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);
    private static boolean mForceLoging = false;

    public static void setForceLoging(boolean isForceLoging) {
        mForceLoging = isForceLoging;
    }

    public static void d(String tag, String msg) {
        if (DEBUG || mForceLoging) {
            Log.d(TAG, tag + ":" + msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ":" + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ":" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ":" + msg);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(TAG, tag, throwable);
    }
}
