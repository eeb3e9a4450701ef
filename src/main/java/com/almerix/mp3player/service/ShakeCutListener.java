/*
 * Turns a detected shake into a skip to the next song, only while audio is playing, by sending
 * action.DOWN through the static playNext helper.
 */
package com.almerix.mp3player.service;

import com.almerix.mp3player.util.OnShakeListener;

class ShakeCutListener implements OnShakeListener {
    final AudioService audioService;

    ShakeCutListener(AudioService service) {
        audioService = service;
    }

    @Override
    public void onShake() {
        if (AudioService.player.isPlaying()) {
            AudioService.playNext(AudioService.appContext);
        }
    }
}
