/*
 * Shows a list of AudioInfo records as rows with the title, the artist after a dash, and a delete
 * icon. getView inflates a row only when no recycled view is offered, and keeps the row's child
 * views in a holder stored as the view's tag. Each bind gives the delete icon a
 * RecordDeleteClickListener tied to that row's position.
 */
package com.almerix.mp3player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;

import java.util.List;

public class AudioRecordAdapter extends BaseAdapter {
	private Context context;
	private List<AudioInfo> records;
	private LayoutInflater inflater;
	/**
	 * Holds whichever holder was bound last. getView reassigns it on every call, so it carries no
	 * state from one row to the next.
	 */
	private AudioRecordViewHolder holder;

	public AudioRecordAdapter(Context con, List audios) {
		this.context = con;
		this.records = audios;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new AudioRecordViewHolder();
			convertView = inflater.inflate(R.layout.play_record_item, null);
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.tv_title));
			holder.authorView = ((TextView) convertView
					.findViewById(R.id.tv_author));
			holder.deleteButton = ((ImageView) convertView
					.findViewById(R.id.iv_delete_one));
			convertView.setTag(holder);
		} else {
			holder = ((AudioRecordViewHolder) convertView.getTag());
		}
		holder.titleView.setText(records.get(position).getTitle());
		holder.authorView.setText("-" + records.get(position).getArtist());
		// A new listener is made on every bind, so a recycled row's icon acts on the position the
		// row now shows.
		holder.deleteButton.setOnClickListener(new RecordDeleteClickListener(
				this, position));
		return convertView;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list changes.
		return position;
	}

	public void setRecords(List<AudioInfo> records) {
		this.records = records;
		notifyDataSetChanged();
	}

}
