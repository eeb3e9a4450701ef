package com.almerix.mp3player.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text, and the two checks made before ads load.
 */
public class TimeFormatter {

    /**
     * For example 1500000000000 gives "2017-07-14 02:40:00" on a device set to UTC.
     */
    public static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    /**
     * Ads are on unless "ad_enabled" in ConfigPrefs is false.
     */
    public static boolean isAdEnabled(Context context) {
        return ConfigPrefs.getInstance(context).preferences.getBoolean("ad_enabled", true);
    }

    /**
     * True while the device has a connected network.
     */
    public static boolean canLoadAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
