package com.crashlytics.android.beta;

import android.annotation.TargetApi;

import io.fabric.sdk.android.ActivityLifecycleManager;
import io.fabric.sdk.android.ActivityLifecycleManager$Callbacks;

import java.util.concurrent.ExecutorService;

@TargetApi(14)
class ActivityLifecycleCheckForUpdatesController
  extends AbstractCheckForUpdatesController
{
  private final ActivityLifecycleManager$Callbacks callbacks;
  final ExecutorService executorService;
  
  public ActivityLifecycleCheckForUpdatesController(ActivityLifecycleManager manager, ExecutorService executorService)
  {
    this.callbacks = new ActivityLifecycleCheckForUpdatesController$1(this);
    this.executorService = executorService;
    // Registered last so both fields are set before any callback can run.
    manager.registerCallbacks(this.callbacks);
  }
  
  @Override
  public boolean isActivityLifecycleTriggered()
  {
    // Always true, so update checks follow activity lifecycle events.
    return true;
  }
}
