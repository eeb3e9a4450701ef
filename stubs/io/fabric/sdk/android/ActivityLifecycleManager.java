// Stand-in for Fabric's activity lifecycle manager (the Fabric / Crashlytics services are not
// served here): it registers callbacks with the Application's ActivityLifecycleCallbacks.
package io.fabric.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class ActivityLifecycleManager {
    private final Application application;

    public ActivityLifecycleManager(Context context) {
        Context appContext = context.getApplicationContext();
        this.application = appContext instanceof Application ? (Application) appContext : null;
    }

    /** Returns false, registering nothing, when the context gave no Application. */
    public boolean registerCallbacks(final Callbacks callbacks) {
        if (application == null) return false;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                callbacks.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return true;
    }

    /** The lifecycle events a registrant is told of. */
    public abstract static class Callbacks {
        /** An activity has started. */
        public void onActivityStarted(Activity activity) {
        }
    }
}
