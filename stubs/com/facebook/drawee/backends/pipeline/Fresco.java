// Stand-in for Fresco's entry point (Fresco's image pipeline needs native libraries that do not
// load on the JVM, so it is not used here): initialize keeps the application context; each
// SimpleDraweeView loads its own images.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    private static Context applicationContext;

    private Fresco() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
