/*
 * Shows the full-screen splash layout, starts AudioService and schedules DelayedStartTask to run
 * 3000 ms later on the main thread. If there is no player, or it is not playing, the stored
 * "stop_time" is reset to 0. In parallel it may load an interstitial ad whose callbacks go to
 * WelcomeInterstitialAdListener.
 */
package com.almerix.mp3player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.mp3player.activity.BaseActivity;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.ConfigPrefs;
import com.almerix.mp3player.util.TimeFormatter;

public class WelcomeActivity extends BaseActivity {
    private LinearLayout mainLayout;
    private Context context;
    InterstitialAd interstitialAd;
    public String interstitialAdId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        context = this;
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);

        startService(new Intent(this.getApplicationContext(), AudioService.class));
        if (AudioService.player == null || !(AudioService.player.isPlaying())) {
            ConfigPrefs.getInstance(this).put("stop_time", 0);
        }

        // The task is posted unconditionally, so it runs after 3000 ms whether or not the ad has
        // loaded.
        new Handler().postDelayed(delayedStartTask, 3000);
        interstitialAdId = getResources().getString(R.string.ad_welcome_inter);
        Log.d(logTag, "id "+interstitialAdId);
        loadInterstitialAd();
    }
    /**
     * Loads the interstitial only when both ad checks pass; otherwise interstitialAd stays null.
     */
    private void loadInterstitialAd(){
        if (!TimeFormatter.isAdEnabled(this)) return;
        if (!TimeFormatter.canLoadAds(this)) return;

        adListener = new WelcomeInterstitialAdListener(this);
        interstitialAd = new InterstitialAd(this, interstitialAdId);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd();
        FlurryAgent.logEvent("LoadInterstitialAd");
    }

    @Override
    protected void applySkin() {
    }

    /**
     * Built by the field initializer when the activity is constructed, so it exists before
     * onCreate posts it.
     */
    Runnable delayedStartTask = new DelayedStartTask(this);
    private InterstitialAdListener adListener;
}
