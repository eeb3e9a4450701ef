// Stand-in for the Fabric SDK entry point (the Fabric / Crashlytics services are not served
// here): with(...) keeps the kits it is given and logs that none of them reports anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(context.getApplicationContext(), kits);
        for (Kit kit : kits) {
            Log.i(TAG, kit.getClass().getSimpleName() + " kept; it reports to no server");
        }
        return singleton;
    }
}
