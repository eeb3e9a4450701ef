/*
 * Receives results from the activity's native ad manager. When ads load, it takes up to five of
 * them into the activity's ad pager adapter, logs each one to Flurry and shows the pager. When
 * loading fails, it logs the error to Flurry and logcat.
 */
package com.almerix.mp3player;

import android.util.Log;
import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.flurry.android.FlurryAgent;

class MainNativeAdListener
   implements NativeAdsManager.Listener {

    MainNativeAdListener(MainActivity ma) {
        this.activity = ma;
    }
 
    public void onAdsLoaded() {
        // Asks the manager for at most five ads. A null from nextNativeAd means no ad for that
        // slot, so that slot is skipped.
        for (int i = 0; i < 5; ++i) {
            NativeAd ad = this.activity.nativeAd.nextNativeAd();
            if (ad != null) {
                Log.d(this.activity.logTag, "onAdsLoaded  ad " + ad.getAdBody() + ", " + ad.getAdTitle());
                this.activity.adPagerAdapter.addAd(ad);
                FlurryAgent.logEvent("MainNativeAdDisplayed");
                this.activity.adPager.setVisibility(View.VISIBLE);
            }
        }

    }
 
    public void onAdError(AdError error) {
        FlurryAgent.logEvent("MainNativeDisplayedError");
        Log.d(this.activity.logTag, "onError " + error.getErrorCode() + error.getErrorMessage());
    }

	final MainActivity activity;
    
}
