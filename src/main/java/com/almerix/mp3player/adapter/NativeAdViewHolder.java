/*
 * Holds the views of one native ad page, so a recycled page can be rebound without looking them up
 * again.
 */
package com.almerix.mp3player.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdViewHolder {


    public TextView title;

    public ImageView image;

    public Button actionButton;

    public LinearLayout choiceContainer;


    public NativeAdViewHolder() {

    }


}
