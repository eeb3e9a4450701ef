/*
 * Reacts to self-ad loading for SkinActivity. The ad view is made visible only after a successful
 * load. Load errors and clicks are reported as analytics events, and a click event carries the
 * ad's title.
 */
package com.almerix.mp3player.activity;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.brinedor.mobiledev.commonlibrary.selfads.AdsFlashView;
import com.brinedor.mobiledev.commonlibrary.selfads.SelfAd;
import com.brinedor.mobiledev.commonlibrary.selfads.SelfadsListener;

import java.util.HashMap;
import java.util.Map;

class SkinSelfAdsListener implements SelfadsListener {
    final SkinActivity skinActivity;
    final AdsFlashView adsView;

    SkinSelfAdsListener(SkinActivity skinActivity, AdsFlashView adsView) {
        this.skinActivity = skinActivity;
        this.adsView = adsView;
    }

    @Override
    public void onSelfadsLoaded() {
        // Until this callback runs, the view keeps the visibility the layout gave it.
        adsView.setVisibility(View.VISIBLE);
        FlurryAgent.logEvent("SelfAdsDisplayed");
    }

    @Override
    public void onSelfadsError(String s) {
        FlurryAgent.logEvent("SelfAdsLoadError");
    }

    @Override
    public void onSelfadsClicked(SelfAd selfAd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("adTitle", selfAd.getTitle());
        FlurryAgent.logEvent("SelfAdsClicked", map);
    }
}
