// Stand-in for the Facebook Audience Network's native ad (the ad service is not served here): a
// plain ad made from its placement id, with title, body and call-to-action texts derived from the
// id and a solid colour for its icon. Clicks on its registered views are logged.
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NativeAd implements Ad {
    private static final String TAG = "NativeAd";

    /** Which ad each registered view belongs to, so a recycled view can pass to another ad. */
    private static final Map<View, NativeAd> REGISTERED = new WeakHashMap<View, NativeAd>();

    private final String placementId;
    private final int number;
    private final Image icon;
    private final List<View> registeredViews = new ArrayList<View>();
    private final View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "clicked " + getAdTitle() + " (placement " + placementId + ")");
        }
    };

    NativeAd(String placementId, int number) {
        this.placementId = placementId;
        this.number = number;
        float hue = ((placementId + "#" + number).hashCode() & 0x7fffffff) % 360;
        this.icon = new Image(Color.HSVToColor(new float[]{hue, 0.6f, 0.85f}));
    }

    /** The ad's icon: a solid colour. */
    public Image getAdIcon() {
        return icon;
    }

    public String getAdTitle() {
        return "Ad " + number + " for " + placementId;
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public String getAdBody() {
        return "Sample ad of placement " + placementId;
    }

    /** Shows the image in the view. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(image.color));
    }

    /**
     * Registers the view and its descendants for clicks. A descendant that has a click listener
     * of its own (not one set by an ad) keeps it.
     */
    public void registerViewForInteraction(View view) {
        if (view.hasOnClickListeners() && !REGISTERED.containsKey(view)) return;
        view.setOnClickListener(clickHandler);
        REGISTERED.put(view, this);
        registeredViews.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                registerViewForInteraction(group.getChildAt(i));
            }
        }
    }

    /** Unregisters the views this ad registered that no other ad has taken over since. */
    public void unregisterView() {
        for (View view : registeredViews) {
            if (REGISTERED.get(view) == this) {
                view.setOnClickListener(null);
                REGISTERED.remove(view);
            }
        }
        registeredViews.clear();
    }

    /** An ad image; here a solid colour. */
    public static class Image {
        private final int color;

        Image(int color) {
            this.color = color;
        }
    }
}
