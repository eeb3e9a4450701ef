/*
 * Holds the views of one song row, found once at inflation and kept as the row's tag for reuse.
 */
package com.almerix.mp3player.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class AudioItemViewHolder {
    SimpleDraweeView cover;
    TextView title;
    TextView author;
    LinearLayout moreButton;
    LinearLayout addButton;
    RelativeLayout container;
}
