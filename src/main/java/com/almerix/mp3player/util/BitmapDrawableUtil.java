package com.almerix.mp3player.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Wraps a bitmap as a drawable, for use as a view background.
 */
public class BitmapDrawableUtil {
    public static BitmapDrawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
}
