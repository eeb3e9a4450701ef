// Stand-in for the Crashlytics crash-reporting kit (the crash-reporting service is not served
// here): a Fabric kit that reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
