package com.almerix.mp3player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;
import com.almerix.mp3player.adapter.AudioRecordAdapter;

import java.util.List;

/**
 * The play queue as a popup over the lower half of the screen. The list is shown by reference, so
 * a row deleted through AudioRecordAdapter leaves the queue itself. A tap outside closes it.
 */
public class NowPlayPopWindow extends PopupWindow {

    public NowPlayPopWindow(Context context, List<AudioInfo> audios, AdapterView.OnItemClickListener listener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.now_play_pop_window, null);
        ListView listView = (ListView) contentView.findViewById(R.id.lv_now_play);
        listView.setAdapter(new AudioRecordAdapter(context, audios));
        listView.setOnItemClickListener(listener);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for a touch outside the popup to dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
