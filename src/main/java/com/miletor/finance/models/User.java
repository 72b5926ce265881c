package com.miletor.finance.models;

/**
 * The backend's user. Gson fills it from the backend and CurrentUser stores it as JSON, both with
 * the field names as keys.
 */
public class User {

    private String uid;

    private String name;

    private String email;

    private String avatar;

    private boolean paid;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isPaid() {
        return paid;
    }
}
