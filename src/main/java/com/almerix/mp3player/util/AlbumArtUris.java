package com.almerix.mp3player.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.brinedor.music.player.R;
import com.almerix.greendao.AudioInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Album art of the system media database, cover files, the app's folders, the play queue and
 * ringtones.
 */
public class AlbumArtUris {

    /**
     * Append an album id to get that album's art.
     */
    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Milliseconds as "mm:ss": 95400 gives "01:35".
     */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The art of a song of the system media database: its album's art, else the art the media
     * database finds for the song itself. When there is none, the default cover if allowDefault,
     * else null. small decodes at a quarter of the width and height.
     */
    public static Bitmap getArtwork(Context context, long songId, long albumId, boolean allowDefault, boolean small) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (small) {
            options.inSampleSize = 4;
        }
        Bitmap bitmap = null;
        if (albumId >= 0) {
            bitmap = decodeUri(context, ContentUris.withAppendedId(ALBUM_ART_URI, albumId), options);
        }
        if (bitmap == null && songId >= 0) {
            bitmap = decodeUri(context, Uri.parse("content://media/external/audio/media/" + songId + "/albumart"), options);
        }
        if (bitmap == null && allowDefault) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_cover_default, options);
        }
        return bitmap;
    }

    private static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (FileNotFoundException e) {
            // no art stored for it
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes an image file, given as a path or a "file://" URI; null when it cannot be read.
     */
    public static Bitmap decodeBitmap(String path) {
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The path of the folder of that name in the app's external files, made when missing.
     */
    public static String getStorageDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * Drops the repeats of a song (same path hash) from the list itself, keeping the first
     * place of each, and returns the same list.
     */
    public static List<AudioInfo> normalizePlayList(List<AudioInfo> list) {
        Set<String> seen = new HashSet<String>();
        for (Iterator<AudioInfo> it = list.iterator(); it.hasNext(); ) {
            if (!seen.add(it.next().getPathHash())) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * Makes the audio file the default sound of the RingtoneManager type (TYPE_RINGTONE,
     * TYPE_NOTIFICATION or TYPE_ALARM). The file is marked as such in the media database, and
     * added to it first when missing.
     */
    public static void setRingtone(String path, int type, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        ContentValues values = new ContentValues();
        if ((type & RingtoneManager.TYPE_RINGTONE) != 0) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        }
        if ((type & RingtoneManager.TYPE_NOTIFICATION) != 0) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        }
        if ((type & RingtoneManager.TYPE_ALARM) != 0) {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        }

        Uri uri = null;
        Cursor cursor = resolver.query(contentUri, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(contentUri, cursor.getLong(0));
            }
            cursor.close();
        }
        if (uri != null) {
            resolver.update(uri, values, null, null);
        } else {
            values.put(MediaStore.Audio.Media.DATA, path);
            values.put(MediaStore.Audio.Media.TITLE, new File(path).getName());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
            uri = resolver.insert(contentUri, values);
        }
        if (uri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
        }
    }
}
