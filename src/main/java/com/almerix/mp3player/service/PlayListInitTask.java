/*
 * Marks the shared play list as ready on a background thread. It makes sure AudioService.playList
 * is non-null, sets listReady and announces ACTION_LIST_READY.
 */
package com.almerix.mp3player.service;

import android.content.Intent;

import com.almerix.greendao.AudioInfo;
import com.almerix.mp3player.util.NotificationReciver;

import java.util.ArrayList;

final class PlayListInitTask implements Runnable {
    public void run()
    {
        try
        {
            if(AudioService.playList == null)
                AudioService.playList = new ArrayList<AudioInfo>();

            AudioService.listReady = true;
            //向主界面发送完成命令
            Intent intent = new Intent();
            intent.setAction(NotificationReciver.ACTION_LIST_READY);
            // This needs localBroadcastManager, which onCreate assigns before starting this task;
            // any failure is only printed.
            AudioService.localBroadcastManager.sendBroadcast(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
