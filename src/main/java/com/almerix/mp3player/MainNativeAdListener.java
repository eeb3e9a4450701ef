package com.almerix.mp3player;

import android.util.Log;
import android.view.View;

import com.facebook.ads.am;
import com.facebook.ads.t;

class MainNativeAdListener
   implements am {

    MainNativeAdListener(MainActivity ma) {
        this.activity = ma;
    }
 
    /**
     * Tries five times, skipping null results. The pager is shown as soon as one ad is added.
     */
    public void a() {
        for (int i = 0; i < 5; ++i) {
            t ad = this.activity.nativeAd.b();
            if (ad != null) {
                Log.d(this.activity.logTag, (new StringBuilder()).append("onAdsLoaded  ad ").append(ad.g()).append(", ").append(ad.e()).toString());
                this.activity.adPagerAdapter.addAd(ad);
                com.flurry.android.a_2.a("MainNativeAdDisplayed");
                this.activity.adPager.setVisibility(View.VISIBLE);
            }
        }

    }
 
    /**
     * Only logs and counts the failure. The pager's visibility is left unchanged.
     */
    public void a(com.facebook.ads.h error) {
        com.flurry.android.a_2.a("MainNativeDisplayedError");
        Log.d(this.activity.logTag, (new StringBuilder()).append("onError ").append(error.a()).append(error.b()).toString());
    }

	final MainActivity activity;
    
}
