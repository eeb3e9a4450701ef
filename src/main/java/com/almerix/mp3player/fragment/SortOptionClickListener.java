/*
 * Handles the buttons of the sort dialog. It sorts the fragment's songs in place by song name,
 * singer or album, or reverses their current order. It then closes the dialog and hands the same
 * list back to the adapter to redraw.
 */
package com.almerix.mp3player.fragment;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.mp3player.util.AlbumComparator;
import com.almerix.mp3player.util.SingerComparator;
import com.almerix.mp3player.util.SongNameComparator;

import java.util.Collections;

class SortOptionClickListener implements View.OnClickListener {
	final AudioListFragment fragment;

	SortOptionClickListener(AudioListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sort_songs:
			FlurryAgent.logEvent("ListSortSongs");
			Collections.sort(fragment.songs, new SongNameComparator());
			break;
		case R.id.ll_sort_singer:
			FlurryAgent.logEvent("ListSortSingers");
			Collections.sort(fragment.songs, new SingerComparator());
			break;
		case R.id.ll_sort_albums:
			FlurryAgent.logEvent("ListSortAlbums");
			Collections.sort(fragment.songs, new AlbumComparator());
			break;
		case R.id.ll_all_reverse:
			FlurryAgent.logEvent("ListSortreverse");
			// Reverse flips whatever order is there now, so pressing it twice restores that order.
			Collections.reverse(fragment.songs);
			break;
		}
		// An unmatched id still closes the dialog and refreshes the list.
		fragment.sortDialog.dismiss();
		fragment.adapter.setAudios(fragment.songs);
		fragment.adapter.notifyDataSetChanged();
	}
}
