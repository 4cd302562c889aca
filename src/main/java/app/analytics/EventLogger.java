/*
 * Thin wrappers over Firebase Analytics. logEvent sends the named event with an empty parameter
 * bundle. Both builder methods return a fresh StringBuilder seeded with the prefix, so a caller
 * can append a number and then log the result.
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics helpers of the ads code: logs a named event with no parameters, and starts an event
 * name to which a number is appended (e.g. "SplashOpenAds_onAdFailed_" + code).
 */
public final class EventLogger {
    private EventLogger() {
    }

    public static void logEvent(FirebaseAnalytics analytics, String eventName) {
        // An empty Bundle is passed, so every event goes out with no parameters.
        analytics.logEvent(eventName, new Bundle());
    }

    public static StringBuilder startMessage(String prefix) {
        return new StringBuilder(prefix);
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder(prefix);
    }
}
