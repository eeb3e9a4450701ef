/*
 * Removes the song at the captured position from AudioService's playing queue, then asks the
 * adapter to redraw its rows.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.almerix.mp3player.service.AudioService;

class RecordDeleteClickListener implements View.OnClickListener {
	final AudioRecordAdapter adapter;
	final int position;

	RecordDeleteClickListener(AudioRecordAdapter adapter, int i) {
		this.adapter = adapter;
		position = i;
	}

	@Override
	public void onClick(View v) {
		AudioService.playList.remove(position);
		adapter.notifyDataSetChanged();
	}
}
