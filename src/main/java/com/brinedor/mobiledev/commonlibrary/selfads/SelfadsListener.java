package com.brinedor.mobiledev.commonlibrary.selfads;

/**
 * Callbacks of AdsFlashView, all on the main thread.
 */
public interface SelfadsListener {
    /** Ads arrived and are shown. */
    void onSelfadsLoaded();

    /** Neither the server nor the cache gave any ad. */
    void onSelfadsError(String s);

    /** The user tapped an ad; the store opens once its link is resolved. */
    void onSelfadsClicked(SelfAd selfAd);
}
