package com.almerix.mp3player.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.music.player.R;

/**
 * Keeps the chosen skin under "curSkinTypeKey" in a preferences file of its own. A skin is a
 * drawable id as decimal text, or the path of a .jpg file.
 */
public class BackgroundPrefs {

    private static final String SKIN_KEY = "curSkinTypeKey";
    private static BackgroundPrefs instance;
    private SharedPreferences preferences;

    private BackgroundPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("skin", Context.MODE_PRIVATE);
    }

    public static synchronized BackgroundPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundPrefs(context);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * The first built-in skin until one is chosen.
     */
    public String getSkinPath() {
        return preferences.getString(SKIN_KEY, String.valueOf(R.drawable.bg1));
    }

    /**
     * Listeners registered on getPreferences() hear the change under "curSkinTypeKey".
     */
    public void setBackground(String skin) {
        preferences.edit().putString(SKIN_KEY, skin).commit();
    }
}
