/*
 * Loads the current song's cover off the main thread, stores it in activity.coverBitmap, then
 * sends message 3 to AudioPlayActivity.playerHandler so the main thread applies it.
 */
package com.almerix.mp3player.activity;

import com.almerix.mp3player.util.AlbumArtUris;

class CoverLoadTask implements Runnable {
    final AudioPlayActivity activity;

    CoverLoadTask(AudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Waits 300 ms first; an interrupt during the wait skips both the loading and the
            // message 3 post.
            Thread.sleep(300);

            if ("SrcFromSysDb".equals(activity.currentSong.getSourceType())) {
                activity.coverBitmap = AlbumArtUris.getArtwork(activity.context,
                        Long.parseLong(activity.currentSong.getSongId()), Long
                                .parseLong(activity.currentSong.getAlbumId()), false, false);
            }else{
                String path = activity.currentSong.getCoverUri();
                // With a null or empty cover path the field keeps its previous bitmap.
                if(path != null && !"".equals(path)){
                    activity.coverBitmap = AlbumArtUris.decodeBitmap(path);
                }
            }

            AudioPlayActivity.playerHandler.sendEmptyMessage(3);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
