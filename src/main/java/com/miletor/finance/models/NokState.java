/*
 * Pairs a Status with an optional AuthError to describe where auth, data, product or payment work
 * stands. Each non-failure status has one shared instance, and error() builds a new FAILED state
 * carrying the error.
 */
package com.miletor.finance.models;

public class NokState {

    /**
     * The constants are single shared instances, while new NokState(Status.X) creates a separate
     * object. Compare states by getStatus() rather than by reference.
     */
    public static NokState LOADING = new NokState(Status.LOADING);
    public static NokState NOT_AUTH = new NokState(Status.NOT_AUTH);
    public static NokState AUTH = new NokState(Status.AUTH);
    public static NokState DATA_LOADING = new NokState(Status.DATA_LOADING);
    public static NokState DATA_CHECKED = new NokState(Status.DATA_CHECKED);
    public static NokState DATA_UPDATED = new NokState(Status.DATA_UPDATED);
    public static NokState DATA_UPDATED_SUCCESS = new NokState(Status.DATA_UPDATED_SUCCESS);
    public static NokState RECOVER = new NokState(Status.RECOVER);
    public static NokState PRODUCT_LOADING_START = new NokState(Status.PRODUCT_LOADING_START);
    public static NokState PRODUCT_LOADING_SUCCESS = new NokState(Status.PRODUCT_LOADING_SUCCESS);
    public static NokState PRODUCT_LOADING_ERROR = new NokState(Status.PRODUCT_LOADING_ERROR);
    public static NokState PAYMENT_LOADING_START = new NokState(Status.PAYMENT_LOADING_START);
    public static NokState PAYMENT_URL_SUCCESS = new NokState(Status.PAYMENT_URL_SUCCESS);

    /**
     * The only factory for FAILED. A new object is made on each call because each one carries its
     * own error.
     */
    public static NokState error(AuthError error) {
        return new NokState(Status.FAILED, error);
    }

    private final Status status;


    /**
     * Null for every shared constant and for states built with the one-argument constructor.
     */
    private AuthError error;

    public NokState(Status status) {
        this.status = status;
    }

    public NokState(Status status, AuthError error) {
        this.status = status;
        this.error = error;
    }

    public Status getStatus() {
        return status;
    }

    public AuthError getError() {
        return error;
    }
}
