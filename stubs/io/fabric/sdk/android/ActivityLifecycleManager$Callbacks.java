// Stand-in for Fabric's activity lifecycle callbacks, ActivityLifecycleManager's nested Callbacks
// (the Fabric / Crashlytics services are not served here). javac does not resolve the callers'
// import of the binary name ActivityLifecycleManager$Callbacks to a nested class, so this is a
// top-level class of that name.
package io.fabric.sdk.android;

import android.app.Activity;

public abstract class ActivityLifecycleManager$Callbacks {
    /** An activity has started. */
    public void onActivityStarted(Activity activity) {
    }
}
