/*
 * Error text for a failed authentication, held either per field (email, password) or as one
 * general message. NokState.error wraps it as the payload of a FAILED state.
 */
package com.miletor.finance.models;

public class AuthError {

    private String emailErrorText;

    private String passwordErrorText;

    private String otherErrorText;

    /**
     * Field-level errors. otherErrorText stays null.
     */
    public AuthError(String emailErrorText, String passwordErrorText) {
        this.emailErrorText = emailErrorText;
        this.passwordErrorText = passwordErrorText;
    }

    /**
     * A general error with no field-specific text. The email and password texts stay null.
     */
    public AuthError(String otherErrorText) {
        this.otherErrorText = otherErrorText;
    }

    /**
     * All three texts start null and are set later through the setters.
     */
    public AuthError() {}

    public String getEmailErrorText() {
        return emailErrorText;
    }

    public void setEmailErrorText(String emailErrorText) {
        this.emailErrorText = emailErrorText;
    }

    public String getPasswordErrorText() {
        return passwordErrorText;
    }

    public void setPasswordErrorText(String passwordErrorText) {
        this.passwordErrorText = passwordErrorText;
    }

    public String getOtherErrorText() {
        return otherErrorText;
    }

    public void setOtherErrorText(String otherErrorText) {
        this.otherErrorText = otherErrorText;
    }
}
