// Stand-in for Yandex AppMetrica's YandexMetrica (com.yandex.metrica), which no registry serves:
// events go to the Android log (tag "AppMetrica") with their attributes; the device id is a random
// UUID made once per process.
package com.yandex.metrica;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.UUID;

public class YandexMetrica {
    private static final String TAG = "AppMetrica";
    private static final String deviceId = UUID.randomUUID().toString();

    public static void reportEvent(@NonNull String eventName, Map<String, Object> attributes) {
        Log.i(TAG, "event " + eventName + " " + attributes);
    }

    /** The id arrives later on the main looper, as from the real service. */
    public static void requestAppMetricaDeviceID(@NonNull AppMetricaDeviceIDListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoaded(deviceId));
    }
}
