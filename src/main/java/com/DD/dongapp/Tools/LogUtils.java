package com.DD.dongapp.Tools;

import android.util.Log;

/**
 * Log wrapper with one fixed tag; a null message is logged as "null".
 */
public class LogUtils {

    private static final String TAG = "dongapp";

    public static void e(String msg) {
        // String.valueOf turns a null message into "null", so null is never passed on to Log.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
