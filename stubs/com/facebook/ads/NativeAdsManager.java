// Stand-in for the Facebook Audience Network's native ads manager (the ad service is not served
// here): a load makes the number of plain ads asked for from the placement id and tells the
// listener on the main thread, after the load call has returned; nextNativeAd() then hands each
// ad out once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    private final Handler handler;
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private int next;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.handler = new Handler(context.getMainLooper());
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Loads the ads. Without a placement id the listener gets a no-fill error instead. */
    public void loadAds() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.length() == 0) {
                    if (listener != null) listener.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                    return;
                }
                ads.clear();
                next = 0;
                for (int i = 1; i <= count; i++) {
                    ads.add(new NativeAd(placementId, i));
                }
                if (listener != null) listener.onAdsLoaded();
            }
        });
    }

    /** The next ad not yet handed out, or null when there is none. */
    public NativeAd nextNativeAd() {
        return next < ads.size() ? ads.get(next++) : null;
    }

    /** The callbacks a load delivers on the main thread. */
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
