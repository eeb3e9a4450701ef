// Stand-in for the Flurry analytics agent's event calls (the analytics service is not served
// here): each event is recorded in the log through FlurryAgent, with its parameters.
package com.flurry.android;

import java.util.Map;

public final class a_2 {
    private a_2() {
    }

    /** Records an event. */
    public static void a(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    /** Records an event with its parameters. */
    public static void a(String eventName, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventName, parameters);
    }
}
