/*
 * Forwards to android.util.Log at five levels, each guarded by the DEBUG switch. Prefixing msg
 * with an empty string turns a null message into the text null.
 */
package com.norbetro.uitls;

import android.util.Log;

public class LogUtils {
    /**
     * A constant switch; setting it to false silences every method here.
     */
    public static final boolean DEBUG = true;

    public static void v(final String TAG, final String msg) {
        if (DEBUG) {
            Log.v(TAG, "" + msg);
        }
    }

    public static void d(final String TAG, final String msg) {
        if (DEBUG) {
            Log.d(TAG, "" + msg);
        }
    }

    public static void i(final String TAG, final String msg) {
        if (DEBUG) {
            Log.i(TAG, "" + msg);
        }
    }

    public static void w(final String TAG, final String msg) {
        if (DEBUG) {
            Log.w(TAG, "" + msg);
        }
    }

    public static void e(final String TAG, final String msg) {
        if (DEBUG) {
            Log.e(TAG, "" + msg);
        }
    }

}
