package com.almerix.mp3player.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in a preferences file of their own: "isfrist", "shake_cut_song", "stop_time" and
 * the like. Callers read through preferences and write through put.
 */
public class ConfigPrefs {

    private static ConfigPrefs instance;
    public SharedPreferences preferences;

    private ConfigPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPrefs(context);
        }
        return instance;
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
