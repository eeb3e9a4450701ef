package com.almerix.mp3player.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.brinedor.music.player.R;

/**
 * Sort choices for a song list: by song name, by singer, by album, or reverse the current order.
 * Every row goes to the one listener, which tells them apart by id.
 */
public class SelectSortDialog extends Dialog {

    public SelectSortDialog(Context context, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_sort);
        findViewById(R.id.ll_sort_songs).setOnClickListener(listener);
        findViewById(R.id.ll_sort_singer).setOnClickListener(listener);
        findViewById(R.id.ll_sort_albums).setOnClickListener(listener);
        findViewById(R.id.ll_all_reverse).setOnClickListener(listener);
    }
}
