package com.miletor.finance.ui.profile.models;

/**
 * A product the backend sells; description is the text of the payment button.
 */
public class Product {

    private String id;

    private String description;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
