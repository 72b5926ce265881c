/*
 * Application entry point that prepares the Room database on start-up, before anything calls
 * getInstance.
 */
package com.miletor.finance;

import android.app.Application;

import com.miletor.finance.database.AppDatabase;

public class NokApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppDatabase.init(this);
    }
}
