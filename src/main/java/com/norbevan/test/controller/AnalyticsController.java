/*
 * Sends analytics events to Firebase Analytics through one shared instance. That instance is
 * created on the first getInstance call, using the context that MainActivity.getInstance() returns
 * at that moment. trackEventWithoutValue logs the given event name with a bundle whose only entry
 * is the string "value" set to "1".
 */
package com.norbevan.test.controller;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norbevan.test.MainActivity;
import com.norbevan.test.model.AnalyticsParams;

public class AnalyticsController implements AnalyticsParams {

    private static AnalyticsController instance;

    private FirebaseAnalytics firebaseAnalytics;

    public static AnalyticsController getInstance() {
        if (instance == null)
            instance = new AnalyticsController();

        return instance;
    }

    private AnalyticsController() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.getInstance());
    }

    private void sendEventToFirebaseAnalytics(String key, Bundle event) {
        firebaseAnalytics.logEvent(key, event);
    }

    public void trackEventWithoutValue(String key) {
        Bundle event = new Bundle();
        event.putString("value", "1");
        sendEventToFirebaseAnalytics(key, event);
    }
}
