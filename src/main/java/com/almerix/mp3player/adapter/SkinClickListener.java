/*
 * Saves the tapped skin string as the background through BackgroundPrefs and logs an analytics
 * event. It then refreshes the adapter so each row's check mark is compared with the new value.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.almerix.mp3player.util.BackgroundPrefs;

class SkinClickListener implements View.OnClickListener {
	final SkinAdapter adapter;
	final String skinPath;

	SkinClickListener(SkinAdapter adapter, String skin) {
		this.adapter = adapter;
		skinPath = skin;
	}

	@Override
	public void onClick(View v) {
		FlurryAgent.logEvent("SkinChoose");
		BackgroundPrefs.getInstance(adapter.context)
				.setBackground(skinPath);
		adapter.notifyDataSetChanged();
	}
}
