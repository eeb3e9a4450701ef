/*
 * Holds one playlist row's title, count and container views for reuse.
 */
package com.almerix.mp3player.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class PlaylistViewHolder {
	TextView titleView;
	TextView countView;
	LinearLayout container;

	PlaylistViewHolder() {
	}
}
