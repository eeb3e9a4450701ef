package com.almerix.mp3player.util;

import com.almerix.greendao.AudioInfo;

import java.util.Comparator;

/**
 * Orders songs by artist, ignoring case. A song without one comes first.
 */
public class SingerComparator implements Comparator<AudioInfo> {
    @Override
    public int compare(AudioInfo lhs, AudioInfo rhs) {
        String l = lhs.getArtist();
        String r = rhs.getArtist();
        if (l == null) {
            return r == null ? 0 : -1;
        }
        if (r == null) {
            return 1;
        }
        return l.compareToIgnoreCase(r);
    }
}
