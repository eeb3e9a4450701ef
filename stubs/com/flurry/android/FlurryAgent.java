// Stand-in for the Flurry analytics agent (the analytics service is not served here): each event
// and session call is recorded in the log (android.util.Log, tag "FlurryAgent") with its
// parameters; the setup calls only keep their settings.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled;
    private static String apiKey;
    private static long continueSessionMillis;
    private static boolean captureUncaughtExceptions;

    private FlurryAgent() {
    }

    /** Keeps whether the agent's own logging is enabled. */
    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Keeps the API key the agent was set up with. */
    public static void init(Context context, String key) {
        apiKey = key;
    }

    /** Keeps how long, in milliseconds, a session continues after its last activity stops. */
    public static void setContinueSessionMillis(long millis) {
        continueSessionMillis = millis;
    }

    /** Keeps whether uncaught exceptions are reported. */
    public static void setCaptureUncaughtExceptions(boolean capture) {
        captureUncaughtExceptions = capture;
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventName + " " + parameters);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session start " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end " + context.getClass().getSimpleName());
    }
}
