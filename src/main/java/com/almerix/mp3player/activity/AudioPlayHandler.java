/*
 * Pushes player state into AudioPlayActivity's views through the activity's package-visible
 * fields. Progress ticks update the seek bar and elapsed-time text. Track messages re-read the
 * current song from AudioService's static playList and currentIndex, then reset and re-cover the
 * cover view. Message 3 is the second half of a two-step cover load: CoverLoadTask posts it after
 * filling activity.coverBitmap. MSG_PAUSED and MSG_PLAYING must differ from 0 to 3, or the switch
 * would not compile.
 */
package com.almerix.mp3player.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.brinedor.music.player.R;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.util.BitmapDrawableUtil;
import com.almerix.mp3player.view.VedioPlayView;

/**
 * Updates AudioPlayActivity on the main thread. 0 carries progress in arg1, MSG_PAUSED/MSG_PLAYING
 * set the play icon, 1 and 2 load the current track, and 3 applies the loaded cover.
 */
class AudioPlayHandler extends Handler {
    /**
     * Held strongly, so the activity stays reachable while messages for it are still queued.
     */
    final AudioPlayActivity activity;

    AudioPlayHandler(AudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            switch (msg.what) {
                case 0: // playback progress
                    // arg1 is used both as seek bar progress and as the value given to formatTime,
                    // so the sender must use the seek bar's unit.
                    int currentTime = msg.arg1;
                    if(activity.seekBar != null){
                        activity.seekBar.setProgress(currentTime);
                        activity.startTimeView.setText(AlbumArtUris.formatTime(currentTime));
                    }
                    break;
                case VedioPlayView.MSG_PAUSED:
                    activity.playButton.setImageResource(R.drawable.icon_play);
                    break;
                case VedioPlayView.MSG_PLAYING:
                    activity.playButton.setImageResource(R.drawable.icon_play_pause);
                    break;
                case 1:
                    activity.playButton.setImageResource(R.drawable.icon_play);
                    // The index into the static list is read when the message is handled, so a
                    // message queued before another track change shows whatever currentIndex holds
                    // at that moment.
                    activity.currentSong = AudioService.playList.get(AudioService.currentIndex);
                    activity.titleView.setText(activity.currentSong.getTitle());
                    // getDuration() must parse as a decimal int and sets both the seek bar maximum
                    // and the end-time text; a duration of "185000" gives max 185000 and
                    // formatTime(185000).
                    activity.seekBar.setMax(Integer.parseInt(activity.currentSong.getDuration()));
                    activity.seekBar.setProgress(AudioService.player.getCurrentPosition());
                    activity.startTimeView.setText(AlbumArtUris.formatTime(AudioService.player.getCurrentPosition()));
                    activity.endTimeView.setText(AlbumArtUris.formatTime(Integer.parseInt(activity.currentSong.getDuration())));

                    activity.videoView.isInited = false;

                    // Songs from the system media database get artwork by song id and album id,
                    // both parsed as longs; other songs pass their stored cover URI string to the
                    // cover view.
                    if ("SrcFromSysDb".equals(activity.currentSong.getSourceType())) {
                        Bitmap bitmapMipmap = AlbumArtUris.getArtwork(activity.context,
                                Long.parseLong(activity.currentSong.getSongId()), Long
                                        .parseLong(activity.currentSong.getAlbumId()), false, false);
                        activity.videoView.setCover(bitmapMipmap);
                    }else{
                        String artPath = activity.currentSong.getCoverUri();
                        activity.videoView.setCover(artPath);
                    }
                    // Only this branch calls next() on the cover view; message 2 instead starts a
                    // background cover load.
                    activity.videoView.next();
                    break;
                case 2:
                    activity.playButton.setImageResource(R.drawable.icon_play);
                    activity.currentSong = AudioService.playList.get(AudioService.currentIndex);
                    activity.titleView.setText(activity.currentSong.getTitle());

                    activity.seekBar.setMax(Integer.parseInt(activity.currentSong.getDuration()));
                    activity.seekBar.setProgress(AudioService.player.getCurrentPosition());

                    activity.startTimeView.setText(AlbumArtUris.formatTime(AudioService.player.getCurrentPosition()));
                    activity.endTimeView.setText(AlbumArtUris.formatTime(Integer.parseInt(activity.currentSong.getDuration())));

                    activity.videoView.isInited = false;

                    if ("SrcFromSysDb".equals(activity.currentSong.getSourceType())) {
                        Bitmap bitmapMipmap = AlbumArtUris.getArtwork(activity.context, Long.parseLong(activity.currentSong.getSongId()), Long.parseLong(activity.currentSong.getAlbumId()), false, false);
                        activity.videoView.setCover(bitmapMipmap);
                    }else{
                        String artPath = activity.currentSong.getCoverUri();
                        activity.videoView.setCover(artPath);
                    }

                    // The loader thread later posts message 3, which applies activity.coverBitmap
                    // as the main layout background.
                    new Thread(activity.coverLoadTask).start();
                    break;
                case 3: // cover bitmap loaded
                    if (activity.coverBitmap != null) {
                        activity.mainLayout.setBackgroundDrawable(BitmapDrawableUtil.toDrawable(activity.coverBitmap));
                    }
                    break;
            }
        }
    }
}
