/*
 * Shared constants, including the tag that HelperClass uses for logging.
 */
package com.miletor.finance.utils;

public interface Constants {

    int RC_SIGN_IN = 9001;

    String USERS = "users";
    String USER = "user";

    // LOG
    String TAG = "gg-log";

}
