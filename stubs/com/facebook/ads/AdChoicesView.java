// Stand-in for the Facebook Audience Network's AdChoices badge (the ad service is not served
// here): a small "AdChoices" label shown beside a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdChoicesView extends LinearLayout {
    /** There is no AdChoices page to open, so expandable changes nothing here. */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(10);
        addView(label);
    }
}
