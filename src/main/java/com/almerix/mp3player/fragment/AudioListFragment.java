/*
 * Shows one list of songs, chosen by the integer "type" in the fragment's arguments. Type 1 is
 * every song, 2 is songs joined with play records, 3 is songs whose Favorite column is "1", and 4
 * is the songs linked to the playlist whose id is also passed in. The list is kept in songs and
 * shared with an AudioListAdapter. Tapping a row or the add-all button copies songs into
 * AudioService.playList and starts playback. The sort button opens a SelectSortDialog whose
 * buttons go to a SortOptionClickListener, which reorders songs in place. The host activity must
 * implement OnGotoListListener.
 */
package com.almerix.mp3player.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.greenrobot.dao.query.QueryBuilder;

import com.flurry.android.FlurryAgent;
import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.AudioInfoDao;
import com.almerix.greendao.DaoSession;
import com.almerix.greendao.PlayListAudio;
import com.almerix.greendao.PlayListAudioDao;
import com.almerix.greendao.PlayRecord;
import com.almerix.greendao.RecentPlayDao;
import com.almerix.mp3player.MainActivity;
import com.almerix.mp3player.Mp3PlayerApplication;
import com.almerix.mp3player.adapter.AudioListAdapter;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.view.SelectSortDialog;

import java.util.ArrayList;
import java.util.List;

public class AudioListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View rootView;
	private Context context;
	/**
	 * Set from the arguments in onCreateView. Any value other than 1 to 4 leaves songs and adapter
	 * unset.
	 */
	private int type;
	private ListView listView;
	private LinearLayout emptyView;
	private LinearLayout addAllButton;
	private LinearLayout sortButton;
	private DaoSession daoSession;
	/**
	 * Read from the arguments only for type 4.
	 */
	private long playlistId;
	SelectSortDialog sortDialog;
	/**
	 * The same list the adapter shows. SortOptionClickListener sorts it in place.
	 */
	List<AudioInfo> songs;
	AudioListAdapter adapter;
	private OnGotoListListener listener;

	/**
	 * Created once per fragment and reused by every sort dialog it opens.
	 */
	View.OnClickListener sortClickListener = new SortOptionClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_audiolist, null);
		context = getActivity();
		Bundle bundle = getArguments();
		// getArguments must not be null, so the fragment has to be created with a Bundle that
		// holds "type".
		type = bundle.getInt("type");
		listView = (ListView) rootView.findViewById(R.id.lv_audio_list);
		emptyView = (LinearLayout) rootView.findViewById(R.id.ll_empty);
		addAllButton = (LinearLayout) rootView.findViewById(R.id.ll_addall);
		addAllButton.setOnClickListener(this);
		sortButton = (LinearLayout) rootView
				.findViewById(R.id.ll_audiolist_choose);
		sortButton.setOnClickListener(this);
		daoSession = Mp3PlayerApplication.getDaoSession();
		switch (type) {
		case 1:
			songs = daoSession.getAudioInfoDao()
					.queryBuilder().list();
			adapter = new AudioListAdapter(context, songs, type);
			listView.setEmptyView(emptyView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			break;
		case 2:
			QueryBuilder<AudioInfo> builder = daoSession.getAudioInfoDao().queryBuilder();
			// An inner join on the play record's AudioKey, so only songs that have a play record
			// are listed.
			builder.join(PlayRecord.class,
					RecentPlayDao.Properties.AudioKey);
			List<AudioInfo> played = builder.list();
			AlbumArtUris.normalizePlayList(played);
			adapter = new AudioListAdapter(context, played, type);
			listView.setEmptyView(emptyView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			songs = played;
			break;
		case 3:
			List<AudioInfo> audios = daoSession.getAudioInfoDao()
					.queryBuilder()
					.where(AudioInfoDao.Properties.Favorite.eq("1")).list();
			adapter = new AudioListAdapter(context, audios, type);
			listView.setEmptyView(emptyView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			songs = audios;
			break;
		case 4:
			playlistId = bundle.getLong("playlistId");
			QueryBuilder<AudioInfo> playlistBuilder = daoSession
					.getAudioInfoDao().queryBuilder();
			// Goes through the PlayListAudio link table and keeps only links whose PlaylistId
			// matches.
			playlistBuilder.join(PlayListAudio.class,
					PlayListAudioDao.Properties.AudioKey)
					.where(PlayListAudioDao.Properties.PlaylistId.eq(playlistId));
			List<AudioInfo> results = playlistBuilder.list();
			// Only this type passes playlistId on to the adapter.
			adapter = new AudioListAdapter(context, results, type,
					playlistId);
			listView.setEmptyView(emptyView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			songs = results;
			break;
		}
		return rootView;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement OnGotoListListener fails here with a
			// ClassCastException naming the activity.
			listener = (OnGotoListListener) activity;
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
		case R.id.ll_addall:
			FlurryAgent.logEvent("ListPlayAll");
			if (songs != null && !songs.isEmpty()) {
				// The queue gets its own copy, so a later sort, delete or remove here leaves the
				// playing song at currentIndex.
				AudioService.playList = new ArrayList<AudioInfo>(songs);
				AudioService.playAt(context, 0);
			}
			break;
		case R.id.ll_audiolist_choose:
			FlurryAgent.logEvent("ListSort");
			sortDialog = new SelectSortDialog(context, sortClickListener);
			sortDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MainActivity.defaultPlayed = true;
		// Marks the tapped row as selected. notifyDataSetInvalidated makes the list rebuild its
		// rows.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetInvalidated();
		// songs is copied, so later sorting here does not reorder the queue. The tapped position
		// points to the same song in both lists.
		AudioService.playList = new ArrayList<AudioInfo>(songs);
		AudioService.playAt(context, position);
		AudioService.currentIndex = position;
	}

}
