/*
 * Holds one skin row's preview image, clickable container and check mark, so recycled rows skip
 * view lookups.
 */
package com.almerix.mp3player.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

class SkinViewHolder {
    SimpleDraweeView previewImage;
    LinearLayout container;
    ImageView checkMark;

    SkinViewHolder() {
    }
}
