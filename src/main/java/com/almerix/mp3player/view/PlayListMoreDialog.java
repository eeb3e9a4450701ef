package com.almerix.mp3player.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brinedor.music.player.R;

/**
 * More options for one playlist: play, add to the play queue, rename and delete. Every row goes
 * to the one listener, which tells them apart by id.
 */
public class PlayListMoreDialog extends Dialog {

    public PlayListMoreDialog(Context context, String name, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_play_list_more);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(name);
        findViewById(R.id.ll_play).setOnClickListener(listener);
        findViewById(R.id.ll_add).setOnClickListener(listener);
        findViewById(R.id.ll_rename).setOnClickListener(listener);
        findViewById(R.id.ll_delete).setOnClickListener(listener);
    }
}
