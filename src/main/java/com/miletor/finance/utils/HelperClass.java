/*
 * Writes debug-level messages to the log under Constants.TAG.
 */
package com.miletor.finance.utils;

import android.util.Log;

public class HelperClass {

    public static void log(String log) {
        Log.d(Constants.TAG, log);
    }

}
