/*
 * Tests the song library: the greenDAO database opened by Mp3PlayerApplication, the copy of the
 * device's MediaStore audio rows into AudioInfo records, and the main screen's category buttons
 * and playlist list that read from it. A Media provider registered under the "media" authority
 * answers the app's queries with the rows each test puts in its static list. Each test drives the
 * real launch through AppStart.launch, then reads the DAOs and list adapters. setUp resets the
 * static state in Media and MainActivity, because it outlives each test in the one JVM.
 */
package com.almerix.mp3player;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.DaoSession;
import com.almerix.greendao.PlayList;
import com.almerix.greendao.PlayListAudio;
import com.almerix.greendao.PlayRecord;
import com.almerix.mp3player.activity.SearchResourceActivity;
import com.almerix.mp3player.adapter.PlaylistAdapter;
import com.almerix.mp3player.util.HashUtil;
import com.brinedor.music.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.provider.MediaStore.Audio.Media.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The song library: the database, the device's songs copied into it, and the lists of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** The device's media database: the songs in rows. */
    public static class Media extends ContentProvider {
        /**
         * Each Object[] must hold nine values in the column order that query declares; setUp
         * clears the list before each test.
         */
        static final List<Object[]> rows = new ArrayList<Object[]>();
        /**
         * The first permission test sets this flag for its first launch only.
         */
        static boolean none; // the query gives no cursor
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // With none set the app gets no cursor at all, which is a different case from an empty
            // cursor.
            if (none) return null;
            // The column order fixes the layout of the rows arrays: id, title, artist, album,
            // album id, duration, size, path, display name. The row {7L, "Kept", null, "", 5L,
            // 61L, 101L, ...} therefore has a duration of 61 and a size of 101.
            MatrixCursor c = new MatrixCursor(new String[]{_ID, TITLE, ARTIST, ALBUM, ALBUM_ID, DURATION, SIZE, DATA, DISPLAY_NAME});
            for (Object[] r : rows) c.addRow(r);
            return c;
        }
        /**
         * onCreate returns true so the provider counts as started; the write methods do nothing
         * because the tests only query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static rows and the none flag survive from the previous test, so they are reset before
        // the provider is registered again.
        Media.rows.clear();
        Media.none = false;
        Robolectric.setupContentProvider(Media.class, "media");
        // This static flag is put back to true before any launch, since the previous test may have
        // changed it.
        MainActivity.isOnMainPage = true;
    }

    /**
     * Runs every task waiting on the main looper, such as list refreshes posted after a click.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static DaoSession db() { return Mp3PlayerApplication.getDaoSession(); }

    /**
     * Builds an unsaved AudioInfo whose title equals its path and whose key is the path's hash;
     * favorite is stored as given ("1", "0" or null).
     */
    static AudioInfo song(String path, String favorite) {
        AudioInfo a = new AudioInfo();
        a.setPath(path);
        a.setTitle(path);
        // The path hash is the key that the DAO's load and the playlist links use.
        a.setPathHash(new HashUtil().hash(path));
        a.setFavorite(favorite);
        return a;
    }

    @Test
    public void firstLaunchCreatesTheDefaultPlaylistOnce() {
        assertTrue(app.getDatabasePath("notes-db").exists());
        // Calling onCreate again acts as a second launch; it must not add a second default
        // playlist, so the count stays 1 with an audio count of 0.
        app.onCreate(); // a second launch, in a new process
        List<PlayList> lists = db().getPlayListDao().loadAll();
        assertEquals(1, lists.size());
        assertEquals(app.getString(R.string.default_list), lists.get(0).getName());
        assertEquals(Long.valueOf(0), lists.get(0).getAudioCount());
    }

    @Test
    public void permissionAtStartCopiesTheDeviceSongsOnceAndCancelClosesTheNotice() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // The permission is granted, so the import runs at start but finds no cursor; the notice
        // dialog must still show.
        Media.none = true;
        MainActivity main = (MainActivity) AppStart.launch();
        Media.none = false;
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.btnCancel).performClick();
        assertFalse(notice.isShowing());
        // Cancel only closes the notice; no other activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only the first of these three rows is stored. Clip differs from Kept in its duration (60
        // against 61) and Tiny in its size (100 against 101).
        Media.rows.add(new Object[]{7L, "Kept", null, "", 5L, 61L, 101L, "/music/kept.mp3", "kept.mp3"});
        Media.rows.add(new Object[]{8L, "Clip", "A", "B", 5L, 60L, 5000L, "/music/clip.mp3", "clip.mp3"});
        Media.rows.add(new Object[]{9L, "Tiny", "A", "B", 5L, 5000L, 100L, "/music/tiny.mp3", "tiny.mp3"});
        // Two launches with the same rows: the second must not duplicate the song, so the count
        // stays 1.
        AppStart.launch();
        AppStart.launch();
        List<AudioInfo> songs = db().getAudioInfoDao().loadAll();
        assertEquals(1, songs.size());
        AudioInfo kept = songs.get(0);
        assertEquals(new HashUtil().hash("/music/kept.mp3"), kept.getPathHash());
        // The null artist and the empty album are both replaced by the app's unknown labels.
        assertEquals(app.getString(R.string.unknow_singer), kept.getArtist());
        assertEquals(app.getString(R.string.unknow_album), kept.getAlbum());
        // The numeric id and album id are stored as strings, and the row is marked with the
        // system-database source type.
        assertEquals("7", kept.getSongId());
        assertEquals("5", kept.getAlbumId());
        assertEquals("SrcFromSysDb", kept.getSourceType());
    }

    @Test
    public void permissionAnswerCopiesTheDeviceSongsAndOkOpensTheScan() throws Exception {
        // Without the permission granted, the launch asks for READ_EXTERNAL_STORAGE; the request
        // code is reused below to answer it.
        MainActivity main = (MainActivity) AppStart.launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // 0 in the grant results is PackageManager.PERMISSION_GRANTED.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice's save button starts SearchResourceActivity.
        notice.findViewById(R.id.btnSave).performClick();
        assertFalse(notice.isShowing());
        assertEquals(SearchResourceActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Media.rows.add(new Object[]{7L, "Song", "A", "B", 5L, 200000L, 3000000L, "/music/song.mp3", "song.mp3"});
        // A second answer imports the row added since then; the song is then loaded by the hash of
        // its path.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertEquals("Song", db().getAudioInfoDao().load(new HashUtil().hash("/music/song.mp3")).getTitle());
    }

    /**
     * Taps a category button on the main screen and returns the sorted paths that the song list
     * shows.
     */
    List<String> open(MainActivity main, int button) {
        main.findViewById(button).performClick();
        return shownThenBack(main);
    }

    /**
     * Sorting makes the result independent of the list's own order; the back tap returns to the
     * main screen, so the next open starts from there.
     */
    List<String> shownThenBack(MainActivity main) {
        idle();
        ListAdapter shown = ((ListView) main.findViewById(R.id.lv_audio_list)).getAdapter();
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < shown.getCount(); i++) paths.add(((AudioInfo) shown.getItem(i)).getPath());
        Collections.sort(paths);
        main.findViewById(R.id.ll_top_tools_left).performClick(); // back to the main screen
        idle();
        return paths;
    }

    static String text(ListView list, int row, int id) {
        // A fresh row view is built through the adapter, so a row can be read whether or not it is
        // laid out on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenListsPlaylistsAndOpensEachList() throws Exception {
        // Only b is marked "1", so only b appears under favorites; "0" and null both count as not
        // favorite.
        AudioInfo a = song("/m/a.mp3", null), b = song("/m/b.mp3", "1"), c = song("/m/c.mp3", "0");
        db().getAudioInfoDao().insertOrReplaceInTx(Arrays.asList(a, b, c));
        PlayList mine = new PlayList(null, "Mine", 0L);
        db().getPlayListDao().insert(mine);
        db().getPlayListAudioDao().insert(new PlayListAudio(null, a.getPathHash(), mine.getId()));
        db().getPlayListAudioDao().insert(new PlayListAudio(null, c.getPathHash(), mine.getId()));
        // c is the only recently played song; Mine links a and c.
        db().getRecentPlayDao().insert(new PlayRecord(c.getPathHash()));

        MainActivity main = (MainActivity) AppStart.launch();
        ListView lists = (ListView) main.findViewById(R.id.lv_playlist);
        // Three rows: the default list, Mine, and the add row, which comes last.
        assertEquals(3, lists.getAdapter().getCount());
        assertEquals(app.getString(R.string.default_list), text(lists, 0, R.id.tv_playlist_name));
        assertEquals("0\u9996", text(lists, 0, R.id.tv_playlist_count));
        assertEquals("Mine", text(lists, 1, R.id.tv_playlist_name));
        // Mine was saved with an audio count of 0 but shows 2, so the count comes from its two
        // PlayListAudio links.
        assertEquals("2\u9996", text(lists, 1, R.id.tv_playlist_count));
        assertNull(lists.getAdapter().getView(2, null, lists).findViewById(R.id.tv_playlist_name)); // the add row
        // Position 1 is Mine; the list that opens must show exactly its two linked songs.
        lists.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("/m/a.mp3", "/m/c.mp3"), shownThenBack(main));

        assertEquals(Arrays.asList("/m/a.mp3", "/m/b.mp3", "/m/c.mp3"), open(main, R.id.ll_all_audio));
        assertEquals(Arrays.asList("/m/c.mp3"), open(main, R.id.ll_recently_play));
        assertEquals(Arrays.asList("/m/b.mp3"), open(main, R.id.ll_my_favorite));
    }

    @Test
    public void mainScreenWithNoPlaylistLeftShowsTheAddRow() throws Exception {
        db().getPlayListDao().deleteAll();
        ListView lists = (ListView) AppStart.launch().findViewById(R.id.lv_playlist);
        // With no playlist left, the adapter still holds one row: the add row.
        assertEquals(1, lists.getAdapter().getCount());
    }

    @Test
    public void keyReplacesASongSavedTwiceAndJoinsMatchOnIt() {
        HashUtil hash = new HashUtil();
        // The hash must not depend on the instance, must differ for different paths, and is
        // lower-case hex.
        assertEquals(hash.hash("/m/a.mp3"), new HashUtil().hash("/m/a.mp3"));
        assertNotEquals(hash.hash("/m/a.mp3"), hash.hash("/m/b.mp3"));
        assertTrue(hash.hash("/m/a.mp3").matches("[0-9a-f]+"));

        AudioInfo a = song("/m/a.mp3", "1"), b = song("/m/b.mp3", null);
        db().getAudioInfoDao().insertOrReplaceInTx(Arrays.asList(a, b));
        AudioInfo again = song("/m/a.mp3", "0");
        again.setTitle("again");
        // Saving a song under an existing key replaces that row, so the table still holds 2 rows.
        db().getAudioInfoDao().insertOrReplace(again);
        assertEquals(2, db().getAudioInfoDao().loadAll().size());
        // detach drops the cached entity, so the load below reads the row back from the database
        // instead of returning the object held in memory.
        db().getAudioInfoDao().detach(again);
        assertEquals("again", db().getAudioInfoDao().load(a.getPathHash()).getTitle());

        PlayList one = new PlayList(null, "One", 0L), two = new PlayList(null, "Two", 0L);
        db().getPlayListDao().insert(one);
        db().getPlayListDao().insert(two);
        db().getPlayListAudioDao().insert(new PlayListAudio(null, b.getPathHash(), one.getId()));
        db().getPlayListAudioDao().insert(new PlayListAudio(null, a.getPathHash(), two.getId()));
        // loadPlaylistAudios returns only the songs linked to the given playlist id: b for One,
        // not a, which is linked to Two.
        List<AudioInfo> ofOne = new PlaylistAdapter(app, new ArrayList<PlayList>()).loadPlaylistAudios(one.getId());
        assertEquals(1, ofOne.size());
        assertEquals("/m/b.mp3", ofOne.get(0).getPath());
    }
}
