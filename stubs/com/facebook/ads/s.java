// Stand-in for the Facebook Audience Network's interstitial ad listener (the ad service is not
// served here): the callbacks m delivers on the main thread.
package com.facebook.ads;

public interface s {
    /** The ad has loaded and can be shown. */
    void a(a_2 ad);

    /** The ad was clicked. */
    void b(a_2 ad);

    /** The ad was displayed. */
    void c(a_2 ad);

    /** The displayed ad was dismissed. */
    void d(a_2 ad);

    /** The ad could not be loaded. */
    void a(a_2 ad, h error);
}
