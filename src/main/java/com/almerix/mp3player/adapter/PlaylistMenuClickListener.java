/*
 * Runs the action picked from a playlist's options dialog on the playlist at the adapter's
 * clickedPosition: play it, append it to the playing queue, rename it, or delete it together with
 * its song links. After any choice, even an unmatched view id, it reloads every playlist, recounts
 * each one's songs from the link table, hands the list back to the adapter and closes the dialog.
 */
package com.almerix.mp3player.adapter;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.PlayList;
import com.almerix.greendao.PlayListAudio;
import com.almerix.greendao.PlayListAudioDao;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.AlbumArtUris;

import java.util.List;

class PlaylistMenuClickListener implements View.OnClickListener {
	final PlaylistAdapter playlistAdapter;

	PlaylistMenuClickListener(PlaylistAdapter adapter) {
		playlistAdapter = adapter;
	}

	@Override
	public void onClick(View v) {
		PlayList playlist = playlistAdapter.playlists
				.get(playlistAdapter.clickedPosition);
		switch (v.getId()) {
		case R.id.ll_play:
			FlurryAgent.logEvent("MainPlaylistMorePlay");
			// An empty playlist is skipped, so the queue and playback stay as they were.
			if (playlist.getAudioCount() > 0) {
				AudioService.playList = playlistAdapter
						.loadPlaylistAudios(playlist.getId());
				AudioService.playAt(playlistAdapter.context, 0);
			}
			break;
		case R.id.ll_add:
			FlurryAgent.logEvent("MainPlaylistMoreAddToPlay");
			if (playlist.getAudioCount() > 0) {
				List<AudioInfo> audios = playlistAdapter
						.loadPlaylistAudios(playlist.getId());
				// Appends to the existing queue instead of replacing it. The whole queue then
				// passes through AlbumArtUris.normalizePlayList.
				AudioService.playList.addAll(audios);
				AudioService.playList = AlbumArtUris
						.normalizePlayList(AudioService.playList);
			}
			break;
		case R.id.ll_rename:
			FlurryAgent.logEvent("MainPlaylistMoreRename");
			playlistAdapter.showRenameDialog(playlist);
			break;
		case R.id.ll_delete:
			FlurryAgent.logEvent("MainPlaylistMoreDelete");
			// The playlist row is deleted first. Then every PlayListAudio link with its id is
			// removed in one transaction. The AudioInfo rows themselves are left in place.
			playlistAdapter.daoSession.getPlayListDao()
					.delete(playlist);
			List<PlayListAudio> links = playlistAdapter.daoSession
					.getPlayListAudioDao()
					.queryBuilder()
					.where(PlayListAudioDao.Properties.PlaylistId.eq(playlist.getId())).list();
			playlistAdapter.daoSession.getPlayListAudioDao()
					.deleteInTx(links);
			break;
		}
		// The adapter's own list object is cleared and refilled in place, so the adapter keeps
		// referring to the same list.
		playlistAdapter.playlists.clear();
		playlistAdapter.playlists.addAll(playlistAdapter.daoSession
				.getPlayListDao()
				.loadAll());
		// Refresh the number of songs shown for every playlist
		for (int i = 0; i < playlistAdapter.playlists.size(); i++) {
			PlayList item = playlistAdapter.playlists
					.get(i);
			Long id = item.getId();
			List<PlayListAudio> links = playlistAdapter.daoSession
					.getPlayListAudioDao()
					.queryBuilder()
					.where(PlayListAudioDao.Properties.PlaylistId.eq(id)).list();
			// A null or empty query result gives a count of 0; for example, two links give 2.
			if (links != null && !links.isEmpty())
				item.setAudioCount((long) links.size());
			else {
				item.setAudioCount(0L);
			}
		}
		playlistAdapter.setPlaylists(playlistAdapter.playlists);
		playlistAdapter.notifyDataSetChanged();
		playlistAdapter.moreDialog.dismiss();
	}
}
