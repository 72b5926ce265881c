/*
 * Sends named analytics events through the metrics SDK, adding the same context fields to each
 * one. Both send overloads build a mutable map and hand it to push, which appends uid when a user
 * is stored, the saved device id and the current time, then reports the event. A single instance
 * is created lazily on first use and reused.
 */
package com.miletor.finance.service.analytics;

import android.content.Context;

import com.miletor.finance.models.CurrentUser;
import com.miletor.finance.models.User;
import com.miletor.finance.repository.shareddatasource.SharedRepository;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class NokLogger {
    private static NokLogger instance;

    public static NokLogger getInstance() {
        if(instance == null) instance = new NokLogger();
        return instance;
    }

    public void send(Context context, String eventName) {
        push(context, eventName, new HashMap<String, Object>());
    }

    public void send(Context context, String eventName, Map<String, String> attributes) {
        Map<String, Object> bundle = new HashMap<>();
        for(Map.Entry<String, String> entry : attributes.entrySet()) {
            bundle.put(entry.getKey(), entry.getValue());
        }
        push(context, eventName, bundle);
    }

    private void push(Context context, String eventName, Map<String, Object> bundle) {
        User currentUser = CurrentUser.getCurrentUser(context);
        if(currentUser != null) bundle.put("uid", currentUser.getUid());
        bundle.put("deviceId", SharedRepository.getAppMetricDeviceId(context));
        // These keys are put after the caller's attributes, so same-named attributes are
        // overwritten; the timestamp is epoch milliseconds as a string.
        bundle.put("timestamp", String.valueOf(System.currentTimeMillis()));
        YandexMetrica.reportEvent(eventName, bundle);
    }
}
