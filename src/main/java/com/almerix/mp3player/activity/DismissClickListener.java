/*
 * Click listener that closes the activity's playlist popup, which must already exist when the
 * click arrives.
 */
package com.almerix.mp3player.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final AudioPlayActivity activity;

    DismissClickListener(AudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playlistPopup.dismiss();
    }
}
