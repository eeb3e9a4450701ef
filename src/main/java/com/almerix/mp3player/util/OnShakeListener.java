package com.almerix.mp3player.util;

/**
 * Told by ShakeDetector once per shake.
 */
public interface OnShakeListener {
    void onShake();
}
