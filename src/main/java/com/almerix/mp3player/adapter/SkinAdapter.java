/*
 * Shows the available background skins as previews, with a check mark on the one whose string
 * equals the path saved in BackgroundPrefs. Each entry is either an image file path ending in .jpg
 * or a resource id written as decimal text. getView turns the entry into a file or resource URI
 * for the drawee view. Tapping an entry's container passes its string to a SkinClickListener,
 * which saves it and refreshes the adapter so the check mark moves.
 */
package com.almerix.mp3player.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.music.player.R;
import com.almerix.mp3player.util.BackgroundPrefs;

import java.util.List;

public class SkinAdapter extends BaseAdapter {
	Context context;
	private List<String> skins;
	private LayoutInflater inflater;
	private BackgroundPrefs skinManager;
	/**
	 * Reassigned on every getView call; it only points at the row being bound.
	 */
	private SkinViewHolder holder;

	public SkinAdapter(Context con, List<String> datas) {
		this.context = con;
		this.skins = datas;
		inflater = LayoutInflater.from(context);
		skinManager = BackgroundPrefs.getInstance(context);
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new SkinViewHolder();
			convertView = inflater.inflate(R.layout.skin_item, null);
			holder.previewImage = ((SimpleDraweeView) convertView
					.findViewById(R.id.fiv_bg));
			holder.container = ((LinearLayout) convertView
					.findViewById(R.id.ll_bg));
			holder.checkMark = ((ImageView) convertView
					.findViewById(R.id.iv_check));
			convertView.setTag(holder);
		} else {
			holder = ((SkinViewHolder) convertView.getTag());
		}
		String skin = skins.get(position);
		// Custom skins are image files, built-in ones are resource ids
		Uri uri;
		if (skin.endsWith(".jpg")) {
			uri = Uri.parse("file://" + skin);
		} else {
			uri = Uri.parse("res:///" + Integer.parseInt(skin));
		}
		holder.previewImage.setImageURI(uri);

		// Every row is compared with the saved path on each bind, so at most the matching entries
		// show the mark.
		if (skinManager.getSkinPath().equals(skin)) {
			holder.checkMark.setVisibility(View.VISIBLE);
		} else {
			holder.checkMark.setVisibility(View.GONE);
		}
		holder.container.setOnClickListener(new SkinClickListener(this, skin));
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return skins != null ? skins.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return skins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSkins(List<String> skins) {
		this.skins = skins;
		notifyDataSetChanged();
	}

}
