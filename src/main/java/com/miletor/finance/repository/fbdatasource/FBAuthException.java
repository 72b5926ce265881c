/*
 * Maps an exception from a Firebase Auth call to a NokResponseCode. Known FirebaseAuthException
 * error codes get specific codes, unknown ones become OTHER_ERROR, and any other exception,
 * including null, becomes NETWORK_PROBLEMS.
 */
package com.miletor.finance.repository.fbdatasource;

import com.google.firebase.auth.FirebaseAuthException;

public class FBAuthException {

    public static NokResponseCode getAuthException(Exception exception) {
        if (exception instanceof FirebaseAuthException) {
            // The switch is on the string code Firebase reports, so a code not listed falls
            // through to OTHER_ERROR.
            switch (((FirebaseAuthException) exception).getErrorCode()) {
                case "ERROR_INVALID_EMAIL":
                    return NokResponseCode.ERROR_INVALID_EMAIL;
                case "ERROR_WRONG_PASSWORD":
                    return NokResponseCode.ERROR_WRONG_PASSWORD;
                case "ERROR_USER_NOT_FOUND":
                    return NokResponseCode.USER_NOT_FOUND;
                case "ERROR_USER_DISABLED":
                    return NokResponseCode.USER_DISABLED;
                // An expired user token is reported with the same code as an expired ID token.
                case "ERROR_USER_TOKEN_EXPIRED":
                    return NokResponseCode.EXPIRED_ID_TOKEN;
                case "ERROR_EMAIL_ALREADY_IN_USE":
                    return NokResponseCode.ERROR_EMAIL_ALREADY_IN_USE;
                default:
                    return NokResponseCode.OTHER_ERROR;
            }
        } else {
            // instanceof is false for null and for every non-Firebase exception, so all of those
            // count as network problems.
            return NokResponseCode.NETWORK_PROBLEMS;
        }
    }

}
