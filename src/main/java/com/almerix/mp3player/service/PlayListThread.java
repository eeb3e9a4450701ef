/*
 * Runs once per playIndex call on its own thread and reads the shared currentIndex instead of a
 * passed position, so it records whichever song is current when it runs. Duplicates are detected
 * by path hash through a linear scan of playedList, which lives as long as the static fields.
 */
package com.almerix.mp3player.service;

import android.util.Log;

import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.PlayRecord;
import com.almerix.mp3player.Mp3PlayerApplication;

/**
 * Adds the current song to playedList once per session and saves it as a PlayRecord, the first
 * song too.
 */
final class PlayListThread implements Runnable {
    public void run()
    {
        // Nothing is recorded for an empty list.
        if (AudioService.playList != null && !AudioService.playList.isEmpty())
        {
            AudioInfo audioInfo = AudioService.playList.get(AudioService.currentIndex);
            if (AudioService.playedList.size() != 0) {
                for (int i = 0; i < AudioService.playedList.size(); i++) {
                    // A matching path hash means the song was already recorded, so neither the
                    // list nor the database is touched.
                    if (AudioService.playedList.get(i).getPathHash().equals(audioInfo.getPathHash())) {
                        return;
                    }
                }
            }

                Log.v("playplay", "PlayListThread+++++++++begin");
                AudioService.playedList.add(audioInfo);
                // The session is fetched from the application each time and kept in
                // AudioService.daoSession.
                AudioService.daoSession = Mp3PlayerApplication.getDaoSession();
                PlayRecord playRecord = new PlayRecord();
                playRecord.setAudioInfo(audioInfo);
                playRecord.setAudioKey(audioInfo.getPathHash());
                AudioService.daoSession.getRecentPlayDao().insertOrReplace(playRecord);
                Log.v("playplay", "PlayListThread+++++++++");
        }
    }
}
