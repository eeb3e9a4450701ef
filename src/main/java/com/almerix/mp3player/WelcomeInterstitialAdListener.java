package com.almerix.mp3player;

import android.util.Log;

import com.facebook.ads.s;
import com.almerix.mp3player.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

/**
 * The identity checks against interstitialAd ignore events from any other ad object given this
 * listener.
 */
class WelcomeInterstitialAdListener
   implements s {


    WelcomeInterstitialAdListener(WelcomeActivity wa) {
        this.activity = wa;
    }
 
    /**
     * Every display is recorded with a TimeFormatter timestamp, with no identity check.
     */
    public void c(com.facebook.ads.a_2 ad) {
    	Map<String,String> jsonData = new HashMap<String,String>();
        jsonData.put("time", TimeFormatter.format(System.currentTimeMillis())); 
        com.flurry.android.a_2.a("InterstitialAdDisplayed", jsonData); 
    }

    public void d(com.facebook.ads.a_2 ad) {
    }

    /**
     * Errors are logged for any ad object. The analytics event is sent only for this activity's
     * interstitial.
     */
    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.h error) {
        Log.d(this.activity.logTag, (new StringBuilder()).append("onError ").append(error.a()).append(error.b()).toString());
        if (ad == this.activity.interstitialAd) {
            com.flurry.android.a_2.a("InterstitialAdDisplayedError");
        }
    }

    public void a(com.facebook.ads.a_2 ad) {
        if (ad == this.activity.interstitialAd) {
            this.activity.interstitialAd.b();
            com.flurry.android.a_2.a("InterstitialAdLoadSuc");
        }
    }

    public void b(com.facebook.ads.a_2 ad) {
        if (ad == this.activity.interstitialAd) {
            com.flurry.android.a_2.a("InterstitialAdClicked");
        }
    }

	final WelcomeActivity activity;
}
