package com.crashlytics.android.beta;

import android.app.Activity;

import io.fabric.sdk.android.ActivityLifecycleManager$Callbacks;

/**
 * The controller's lifecycle callbacks: each started activity hands one update check to the
 * controller's executorService, while the controller says lifecycle events trigger checks.
 */
class ActivityLifecycleCheckForUpdatesController$1
  extends ActivityLifecycleManager$Callbacks
{
  final ActivityLifecycleCheckForUpdatesController controller;
  
  ActivityLifecycleCheckForUpdatesController$1(ActivityLifecycleCheckForUpdatesController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onActivityStarted(Activity activity)
  {
    if (this.controller.isActivityLifecycleTriggered()) {
      this.controller.executorService.submit(new Runnable()
      {
        public void run()
        {
          ActivityLifecycleCheckForUpdatesController$1.this.controller.checkForUpdates();
        }
      });
    }
  }
}
