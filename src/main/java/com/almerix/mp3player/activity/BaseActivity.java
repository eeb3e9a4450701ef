/*
 * Keeps each subclass's skin in step with the BackgroundPrefs preferences. On every start it calls
 * the subclass's applySkin and registers for preference changes, and it reapplies the skin when
 * "curSkinTypeKey" changes. It unregisters on stop, so skin changes are applied only between
 * onStart and onStop.
 */
package com.almerix.mp3player.activity;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.almerix.mp3player.util.BackgroundPrefs;

/**
 * activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final String logTag = getClass().getSimpleName() + "---";

    protected abstract void applySkin();

    @Override
    protected void onStart() {
        super.onStart();
        refreshSkin();
    }

    private void refreshSkin() {
        applySkin();
        BackgroundPrefs.getInstance(this).getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("curSkinTypeKey".equals(key)) {
            applySkin();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BackgroundPrefs.getInstance(this).getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }



}
