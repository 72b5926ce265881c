/*
 * Saves the User as a Gson JSON string in the private "nok_shared" preferences under the key
 * "user", and reads it back by parsing the same string.
 */
package com.miletor.finance.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class CurrentUser {

    public static void setCurrentUser(Context context, User user) {
        SharedPreferences preferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String userJson = new Gson().toJson(user);
        editor.putString("user", userJson);
        // apply writes to disk in the background, but getCurrentUser in the same process sees the
        // new value at once.
        editor.apply();
    }

    public static User getCurrentUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);

        String userJson = preferences.getString("user", null);
        // Null when no user has been saved yet.
        if (userJson == null) return null;

        return new Gson().fromJson(userJson, User.class);
    }

}
