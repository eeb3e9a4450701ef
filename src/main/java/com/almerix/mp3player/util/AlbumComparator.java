package com.almerix.mp3player.util;

import com.almerix.greendao.AudioInfo;

import java.util.Comparator;

/**
 * Orders songs by album, ignoring case. A song without one comes first.
 */
public class AlbumComparator implements Comparator<AudioInfo> {
    @Override
    public int compare(AudioInfo lhs, AudioInfo rhs) {
        String l = lhs.getAlbum();
        String r = rhs.getAlbum();
        if (l == null) {
            return r == null ? 0 : -1;
        }
        if (r == null) {
            return 1;
        }
        return l.compareToIgnoreCase(r);
    }
}
