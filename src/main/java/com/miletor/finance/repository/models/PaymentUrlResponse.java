package com.miletor.finance.repository.models;

/**
 * Body of the payment call: the page to open in PaymentWebViewActivity.
 */
public class PaymentUrlResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}
