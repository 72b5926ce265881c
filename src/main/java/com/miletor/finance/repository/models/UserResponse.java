package com.miletor.finance.repository.models;

import com.miletor.finance.models.User;

/**
 * Body of the user calls.
 */
public class UserResponse {

    private User user;

    public User getUser() {
        return user;
    }
}
