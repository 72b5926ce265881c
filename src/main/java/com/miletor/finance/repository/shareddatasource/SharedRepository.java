/*
 * Persists a handful of app-wide values in the private "nok_shared" preferences file: the auth
 * token, the metrics device id, the last synced database version and two boolean flags. Every
 * method reopens the same file by name, so a value written by one caller is visible to all others.
 * Writes go through apply(), which updates the in-memory copy at once and saves to disk in the
 * background. Each getter falls back to a fixed default when its key is absent.
 */
package com.miletor.finance.repository.shareddatasource;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedRepository {

    /**
     * Stored under "token"; MainViewModel writes it after a Firebase id token is fetched and reads
     * it before each database version check.
     */
    public static void saveToken(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token", token);
        editor.apply();
    }

    public static String getToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        // Null when no token is stored, which MainViewModel.fetchData treats as not signed in.
        return sharedPreferences.getString("token", null);
    }

    public static void removeToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("token");
        editor.apply();
    }

    public static void saveAppMetricDeviceId(Context context, String deviceId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("device_id", deviceId);
        editor.apply();
    }

    public static String getAppMetricDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        // Empty string until MainActivity receives a device id, so NokLogger can send an empty
        // deviceId on early events.
        return sharedPreferences.getString("device_id", "");
    }

    public static void saveDBVersion(Context context, Integer version) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The Integer is unboxed here, so a null version throws instead of being stored.
        editor.putInt("db_version", version);
        editor.apply();
    }

    public static Integer getDBVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        // The default 0 means a fresh install syncs whenever the server reports any positive
        // version; e.g. server 3 > local 0 starts syncDB.
        return sharedPreferences.getInt("db_version", 0);
    }

    public static void saveLocalPaidStatus(Context context, boolean isPaid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("paid_status", isPaid);
        editor.apply();
    }

    public static Boolean getLocalPaidStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        // Compared with the user's current paid flag in fetchData; a mismatch forces a resync even
        // when the database version is unchanged.
        return sharedPreferences.getBoolean("paid_status", false);
    }

    public static void saveLocalInAppReviews(Context context, boolean requested) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("reviews_status", requested);
        editor.apply();
    }

    public static Boolean getLocalInAppReviews(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("nok_shared", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("reviews_status", false);
    }
}
