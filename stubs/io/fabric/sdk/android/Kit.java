// Stand-in for Fabric's kit base class (the Fabric / Crashlytics services are not served here):
// the type of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
