// Stand-in for Yandex AppMetrica's AppMetricaDeviceIDListener (com.yandex.metrica): hears the
// device id. The stand-in never fails, so Reason has no values.
package com.yandex.metrica;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AppMetricaDeviceIDListener {

    void onLoaded(@Nullable String deviceId);

    void onError(@NonNull Reason reason);

    enum Reason {
    }
}
