package com.almerix.mp3player.util;

import com.almerix.greendao.AudioInfo;

import java.util.Comparator;

/**
 * Orders songs by title, ignoring case. A song without one comes first.
 */
public class SongNameComparator implements Comparator<AudioInfo> {
    @Override
    public int compare(AudioInfo lhs, AudioInfo rhs) {
        String l = lhs.getTitle();
        String r = rhs.getTitle();
        if (l == null) {
            return r == null ? 0 : -1;
        }
        if (r == null) {
            return 1;
        }
        return l.compareToIgnoreCase(r);
    }
}
