// Stand-in for the Crashlytics Beta update-check controller base (the Beta update service is not
// served here): an update check only logs, since there is no update server.
package com.crashlytics.android.beta;

import android.util.Log;

public abstract class AbstractCheckForUpdatesController {
    private static final String TAG = "Beta";

    /** Whether activity lifecycle events trigger update checks. */
    public abstract boolean isActivityLifecycleTriggered();

    /** Runs an update check: there is no update server, so it logs and finds nothing. */
    protected void checkForUpdates() {
        Log.d(TAG, "update check skipped: no update server");
    }
}
