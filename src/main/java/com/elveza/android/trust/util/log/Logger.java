/*
 * Thin wrapper over android.util.Log whose every method logs only when the compile-time DEBUG flag
 * is true; with DEBUG set to false, as here, each call does nothing. The overloads without a tag
 * write under the shared TAG constant, and the others take the caller's tag.
 */
package com.elveza.android.trust.util.log;

import android.util.Log;

/**
 * log辅助类，实现log输出
 * 
 * 
 */
public class Logger {
    /**
     * Tag used by the single-argument overloads.
     */
    private static final String TAG = "EASTMONEY_ANDROIDPAD";

    // 设置成false就关闭输出
    private static final boolean DEBUG = false;

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
