/*
 * Builds the main screen. Three buttons open the all-songs, recent and favorite lists as
 * categories 1, 2 and 3. Below them is a list of every saved playlist, with its song count
 * recounted from the PlayListAudio link table. Tapping a playlist row asks the host activity,
 * which must implement OnPlaylistActionListener, to open it as type 4 with its name and id.
 * Tapping the last row opens a dialog that creates a new playlist. daoSession, adapter, playlists
 * and context are package-visible, so the dialog listeners can insert rows and refresh the list.
 */
package com.almerix.mp3player.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.greendao.DaoSession;
import com.almerix.greendao.PlayList;
import com.almerix.greendao.PlayListAudio;
import com.almerix.greendao.PlayListAudioDao;
import com.almerix.mp3player.Mp3PlayerApplication;
import com.almerix.mp3player.adapter.PlaylistAdapter;
import com.almerix.mp3player.view.CreatPlayListDialog;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View rootView;
	Context context;
	private LinearLayout allAudioButton;
	private LinearLayout recentButton;
	private LinearLayout favoriteButton;
	private ListView listView;
	DaoSession daoSession;
	PlaylistAdapter adapter;
	/**
	 * Shared with CreatePlaylistConfirmListener, which replaces it after an insert.
	 */
	List<PlayList> playlists;
	private OnPlaylistActionListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_main, null);
		context = getActivity();
		allAudioButton = (LinearLayout) rootView
				.findViewById(R.id.ll_all_audio);
		recentButton = (LinearLayout) rootView
				.findViewById(R.id.ll_recently_play);
		favoriteButton = (LinearLayout) rootView
				.findViewById(R.id.ll_my_favorite);
		listView = (ListView) rootView.findViewById(R.id.lv_playlist);
		allAudioButton.setOnClickListener(this);
		recentButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		daoSession = Mp3PlayerApplication.getDaoSession();
		// Wrapped in a new ArrayList, so the adapter gets a list separate from the one loadAll
		// returned.
		playlists = new ArrayList<PlayList>(daoSession.getPlayListDao()
				.loadAll());
		// Count the songs of every playlist
		for (int i = 0; i < playlists.size(); i++) {
			PlayList item = playlists.get(i);
			Long id = item.getId();
			List<PlayListAudio> links = daoSession
					.getPlayListAudioDao()
					.queryBuilder()
					.where(PlayListAudioDao.Properties.PlaylistId.eq(id)).list();
			// Only the in-memory audioCount is set here, and it is never saved back. For example,
			// three links set 3 and none set 0.
			if (links != null && !links.isEmpty())
				item.setAudioCount((long) links.size());
			else {
				item.setAudioCount(0L);
			}
		}
		Log.v("fragment", "" + playlists.size());
		adapter = new PlaylistAdapter(context, playlists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// Casting here makes a host without OnPlaylistActionListener fail as soon as the
			// fragment attaches.
			listener = (OnPlaylistActionListener) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString()
					+ " must implement onGotoListListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_all_audio:
			// listener is null after onDetach, so these clicks rely on the fragment still being
			// attached.
			listener.openCategory(1);
			break;
		case R.id.ll_recently_play:
			listener.openCategory(2);
			break;
		case R.id.ll_my_favorite:
			listener.openCategory(3);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last row creates a new playlist
		if (playlists.size() - 1 == position) {
			FlurryAgent.logEvent("MainCreatPlaylist");
			showCreatePlaylistDialog();
		} else {
			// Any other position opens that playlist as type 4, the type AudioListFragment uses
			// for a playlist's songs.
			listener.openPlaylist(4, playlists.get(position)
					.getName(), playlists.get(position).getId());
		}
	}

	public void showCreatePlaylistDialog() {
		CreatPlayListDialog playlistDialog = new CreatPlayListDialog(
				context);
		playlistDialog.setContentView(R.layout.creat_playlist_dialog);
		EditText nameInput = (EditText) playlistDialog
				.findViewById(R.id.etFileName);
		Button confirmButton = (Button) playlistDialog
				.findViewById(R.id.btnSave);
		Button cancelButton = (Button) playlistDialog
				.findViewById(R.id.btnCancel);
		TextView tipsText = (TextView) playlistDialog
				.findViewById(R.id.tv_file_tips);
		// The suggested name is the hint string plus one more than the current number of
		// playlists; with 2 playlists it ends in 3.
		int count = daoSession.getPlayListDao()
				.loadAll().size() + 1;
		nameInput.setText(context.getResources().getString(
				R.string.creat_playlist_hint)
				+ count);
		// Both buttons get listeners bound to this dialog, so each one dismisses the dialog it
		// came from.
		confirmButton.setOnClickListener(new CreatePlaylistConfirmListener(this,
				nameInput, playlistDialog));
		cancelButton.setOnClickListener(new CreatePlaylistCancelListener(this,
				playlistDialog));
		playlistDialog.show();
	}

}
