/*
 * Caches one record row's title, artist and delete views, so a recycled row skips the lookups.
 */
package com.almerix.mp3player.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AudioRecordViewHolder {
	TextView titleView;
	TextView authorView;
	ImageView deleteButton;

	AudioRecordViewHolder() {
	}
}
