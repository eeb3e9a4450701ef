/*
 * Runs an update check on a background executor whenever an activity starts, by registering
 * lifecycle callbacks with the supplied manager during construction.
 */
package com.crashlytics.android.beta;

import android.annotation.TargetApi;
import android.app.Activity;

import io.fabric.sdk.android.ActivityLifecycleManager;

import java.util.concurrent.ExecutorService;

@TargetApi(14)
class ActivityLifecycleCheckForUpdatesController
  extends AbstractCheckForUpdatesController
{
  private final ActivityLifecycleManager.Callbacks callbacks;
  final ExecutorService executorService;
  
  public ActivityLifecycleCheckForUpdatesController(ActivityLifecycleManager manager, ExecutorService executorService)
  {
    // Each started activity hands one update check to executorService, while
    // isActivityLifecycleTriggered says lifecycle events trigger checks.
    this.callbacks = new ActivityLifecycleManager.Callbacks()
    {
      @Override
      public void onActivityStarted(Activity activity)
      {
        // This class returns true here, so the guard only skips checks in a subclass that
        // overrides it.
        if (isActivityLifecycleTriggered()) {
          ActivityLifecycleCheckForUpdatesController.this.executorService.submit(new Runnable()
          {
            public void run()
            {
              // Runs on an executor thread, off the thread that delivers the lifecycle event.
              checkForUpdates();
            }
          });
        }
      }
    };
    // Assigned before registering, so the callback never sees a null executor.
    this.executorService = executorService;
    manager.registerCallbacks(this.callbacks);
  }
  
  @Override
  public boolean isActivityLifecycleTriggered()
  {
    return true;
  }
}
