package com.almerix.mp3player.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinedor.music.player.R;
import com.almerix.greendao.PlayList;
import com.almerix.mp3player.Mp3PlayerApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a song to the favourites (row ll_add_to_favorite) or to a playlist. The list shows the
 * stored playlists in loadAll order at positions 0 to n-1 and the create row at position n.
 */
public class AddToPlayListDialog extends Dialog {

    public AddToPlayListDialog(Context context, AdapterView.OnItemClickListener playlistListener, View.OnClickListener favoriteListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_to_play_list);
        findViewById(R.id.ll_add_to_favorite).setOnClickListener(favoriteListener);

        List<PlayList> playlists = Mp3PlayerApplication.getDaoSession().getPlayListDao().loadAll();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < playlists.size(); i++) {
            names.add(playlists.get(i).getName());
        }
        names.add(context.getString(R.string.dialog_create_play_list));
        ListView listView = (ListView) findViewById(R.id.lv_dialog_play_list);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_add_to_play_list_item, names));
        listView.setOnItemClickListener(playlistListener);
    }
}
