// Stand-in for the Facebook Audience Network's interstitial ad (the ad service is not served
// here): a load makes one plain ad from the placement id and tells the listener on the main
// thread, after the load call has returned; show() shows it in a dialog (a solid colour, a title, a
// body and a call-to-action button) over the activity it was made with. Showing, clicking the
// button and dismissing reach the listener.
package com.facebook.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private final Handler handler;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        this.handler = new Handler(context.getMainLooper());
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad. Without a placement id the listener gets a no-fill error instead. */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.length() == 0) {
                    if (listener != null) listener.onError(InterstitialAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                    return;
                }
                loaded = true;
                if (listener != null) listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad once. Returns false, showing nothing, when no ad is loaded or the ad was
     * not made with a running activity to show it over.
     */
    public boolean show() {
        if (!loaded || !(context instanceof Activity) || ((Activity) context).isFinishing()) return false;
        loaded = false;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        View image = new View(context);
        float hue = (placementId.hashCode() & 0x7fffffff) % 360;
        image.setBackgroundColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.85f}));
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 10));
        TextView title = new TextView(context);
        title.setText("Ad for " + placementId);
        title.setTextSize(18);
        layout.addView(title);
        TextView body = new TextView(context);
        body.setText("Sample interstitial of placement " + placementId);
        layout.addView(body);
        Button action = new Button(context);
        action.setText("Learn more");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(InterstitialAd.this);
                dialog.dismiss();
            }
        });
        layout.addView(action);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        dialog.show();
        if (listener != null) listener.onInterstitialDisplayed(this);
        return true;
    }
}
