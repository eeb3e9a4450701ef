/*
 * Polls the player once a second while progressRunning is true. During playback it posts the
 * current position in arg1 to the player screen's handler, with what left at 0. onDestroy ends the
 * loop by clearing the flag; exceptions are printed and the loop goes on.
 */
package com.almerix.mp3player.service;

import android.os.Message;

import com.almerix.mp3player.activity.AudioPlayActivity;

final class PlayProgressThread implements Runnable {
    public void run()
    {
        AudioService.progressRunning = true;
        while(AudioService.progressRunning)
        {
            try
            {
                if(AudioService.player.isPlaying())
                    //向音频播放界面发送进度更新信息
                    if(AudioPlayActivity.playerHandler != null)
                    {
                        Message msg = AudioPlayActivity.playerHandler.obtainMessage();
                        msg.arg1 = AudioService.player.getCurrentPosition();
                        msg.sendToTarget();
                    }
                Thread.sleep(1000);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
