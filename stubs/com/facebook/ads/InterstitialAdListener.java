// Stand-in for the Facebook Audience Network's interstitial ad listener (the ad service is not
// served here): the callbacks InterstitialAd delivers on the main thread.
package com.facebook.ads;

public interface InterstitialAdListener {
    /** The ad has loaded and can be shown. */
    void onAdLoaded(Ad ad);

    /** The ad was clicked. */
    void onAdClicked(Ad ad);

    /** The ad was displayed. */
    void onInterstitialDisplayed(Ad ad);

    /** The displayed ad was dismissed. */
    void onInterstitialDismissed(Ad ad);

    /** The ad could not be loaded. */
    void onError(Ad ad, AdError error);
}
