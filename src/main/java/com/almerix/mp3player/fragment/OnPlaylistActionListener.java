/*
 * Callbacks MainFragment uses to ask its host to open a category or a playlist.
 */
package com.almerix.mp3player.fragment;

public interface OnPlaylistActionListener {
	void openCategory(int type);
	void openPlaylist(int type, String title, Long id);
}
