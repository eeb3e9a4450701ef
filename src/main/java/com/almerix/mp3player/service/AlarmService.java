/*
 * Schedules a one-shot wake-up alarm that broadcasts to AlarmReceiver a given number of minutes
 * after a start intent. When the service is destroyed it cancels that alarm and resets the stored
 * stop_time preference. Both places build the PendingIntent identically, which is what ties
 * scheduling to cancellation.
 */
package com.almerix.mp3player.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.almerix.mp3player.util.AlarmReceiver;
import com.almerix.mp3player.util.ConfigPrefs;

public class AlarmService extends Service {

    public AlarmService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent){

            // A missing extra reads as 0, which schedules nothing.
            int stopTime = intent.getIntExtra("stop_time", 0);
            // 单位分钟
            if (0 != stopTime) {
                // The delay is computed in int milliseconds, e.g. 30 minutes gives 60 * 1000 * 30
                // = 1,800,000, and stays exact only up to 35791 minutes. Scheduling again with the
                // matching PendingIntent replaces the earlier alarm.
                PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
                ((AlarmManager) this.getSystemService(ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60 * 1000 * stopTime, broadcast);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Request code 0 and the same AlarmReceiver intent match the alarm's PendingIntent, so
        // cancel removes a timer that is still pending.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);


        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(broadcast);
        ConfigPrefs.getInstance(this).put("stop_time", 0);
    }
}
