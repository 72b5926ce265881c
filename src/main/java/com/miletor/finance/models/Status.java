/*
 * Status values that NokState wraps. FAILED is set only through NokState.error.
 */
package com.miletor.finance.models;

public enum Status {
    LOADING,
    NOT_AUTH,
    AUTH,
    FAILED,
    DATA_LOADING,
    DATA_CHECKED,
    DATA_UPDATED_SUCCESS,
    DATA_UPDATED,
    RECOVER,
    PRODUCT_LOADING_START,
    PRODUCT_LOADING_SUCCESS,
    PRODUCT_LOADING_ERROR,
    PAYMENT_LOADING_START,
    PAYMENT_URL_SUCCESS
}
