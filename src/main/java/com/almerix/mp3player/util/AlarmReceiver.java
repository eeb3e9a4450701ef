/*
 * Pauses the shared player only when it is playing, then stops AlarmService in every case.
 */
package com.almerix.mp3player.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.almerix.mp3player.service.AlarmService;
import com.almerix.mp3player.service.AudioService;

/**
 * The sleep timer set by AlarmService has run out: the music pauses and AlarmService ends.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioService.player != null && AudioService.player.isPlaying()) {
            AudioService.player.pause();
            // NotificationReciver's ACTION_PLAY_STATE branch then reads isPlaying as false, so the
            // player screen shows the paused icon.
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .sendBroadcast(new Intent(NotificationReciver.ACTION_PLAY_STATE));
        }
        // Runs even when nothing was playing, so the timer's service ends either way.
        context.stopService(new Intent(context, AlarmService.class));
    }
}
