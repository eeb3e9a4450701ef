/*
 * Listens to the welcome activity's interstitial ad, shows it as soon as it loads, and reports
 * display, load, click and error events to Flurry. Load, click and error events are acted on only
 * when they concern the activity's own interstitialAd, compared by reference. Display is logged
 * for any ad, with the current time as a parameter.
 */
package com.almerix.mp3player;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.almerix.mp3player.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

class WelcomeInterstitialAdListener
   implements InterstitialAdListener {


    WelcomeInterstitialAdListener(WelcomeActivity wa) {
        this.activity = wa;
    }
 
    public void onInterstitialDisplayed(Ad ad) {
    	Map<String,String> jsonData = new HashMap<String,String>();
        // Flurry event parameters are a string map, so the timestamp is formatted into text first.
        jsonData.put("time", TimeFormatter.format(System.currentTimeMillis())); 
        FlurryAgent.logEvent("InterstitialAdDisplayed", jsonData); 
    }

    /**
     * Dismissal needs no action.
     */
    public void onInterstitialDismissed(Ad ad) {
    }

    public void onError(Ad ad, AdError error) {
        // Every error goes to logcat, but only errors for this activity's interstitial are counted
        // in Flurry.
        Log.d(this.activity.logTag, "onError " + error.getErrorCode() + error.getErrorMessage());
        if (ad == this.activity.interstitialAd) {
            FlurryAgent.logEvent("InterstitialAdDisplayedError");
        }
    }

    public void onAdLoaded(Ad ad) {
        if (ad == this.activity.interstitialAd) {
            // Shows the ad right when it is ready, with no separate show step.
            this.activity.interstitialAd.show();
            FlurryAgent.logEvent("InterstitialAdLoadSuc");
        }
    }

    public void onAdClicked(Ad ad) {
        if (ad == this.activity.interstitialAd) {
            FlurryAgent.logEvent("InterstitialAdClicked");
        }
    }

	final WelcomeActivity activity;
}
