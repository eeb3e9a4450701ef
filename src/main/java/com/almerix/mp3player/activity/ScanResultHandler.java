/*
 * Receives scanner messages on the handler's looper thread and routes them into
 * SearchResourceActivity. Progress messages update the path label. The finish message logs and
 * reports scan statistics, then passes the song list to saveResults.
 */
package com.almerix.mp3player.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.almerix.greendao.AudioInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main-thread receiver for scan results. 5667 carries the found songs plus an optional statistics
 * bundle, and 5668 carries the path being scanned.
 */
class ScanResultHandler extends Handler {
    final SearchResourceActivity activity;

    ScanResultHandler(SearchResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 5667: // scan finished
                List<AudioInfo> paths = (List<AudioInfo>) msg.obj;
                // peekData() returns null rather than creating an empty bundle, so the statistics
                // block runs only when the sender attached one; that bundle must hold a HashMap
                // under "event".
                Bundle bundle = msg.peekData();
                if (bundle != null) {
                    HashMap<String, String> map = (HashMap<String, String>) bundle.getSerializable("event");
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        Log.d(activity.logTag, entry.getKey() + ", " + entry.getValue());
                    }
                    FlurryAgent.logEvent("ScanStatisticsData", map);
                }
                activity.saveResults(paths);

                break;
            case 5668: // path currently being scanned
                String text = (String) msg.obj;
                activity.scanPathText.setText(text);
                break;
        }
    }
}
