// Stand-in for the Facebook Audience Network's native ads listener (the ad service is not served
// here): the callbacks NativeAdsManager delivers on the main thread.
package com.facebook.ads;

public interface am {
    /** The ads have loaded; NativeAdsManager.b() hands them out. */
    void a();

    /** The ads could not be loaded. */
    void a(h error);
}
