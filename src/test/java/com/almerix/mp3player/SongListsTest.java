/*
 * Robolectric tests that put songs into the greenDAO database, each backed by a real empty file,
 * then launch the main screen and click through its views and dialogs. After the clicks they check
 * the rows shown, the AudioService queue, the service intents started, the database counts and the
 * files on disk. Each click helper idles the main looper before returning, so work posted by a
 * click has run before any assertion. AudioService and MainActivity keep static state that
 * outlives a test, so reset puts it back before each one. The Media provider, registered under the
 * authority "media", stands in for the media database that the ringtone action writes to.
 */
package com.almerix.mp3player;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.AudioInfoDao;
import com.almerix.greendao.DaoSession;
import com.almerix.greendao.PlayList;
import com.almerix.greendao.PlayListAudio;
import com.almerix.greendao.PlayRecord;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.HashUtil;
import com.brinedor.music.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.brinedor.music.player.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Song lists, song actions and playlists, clicked through the main screen as MainActivity joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SongListsTest {

    /** The device's media database as an app of targetSdk 23 sees it. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance, so the test reads the last
         * inserted values here rather than from an object it holds.
         */
        static ContentValues inserted;
        @Override public boolean onCreate() { return true; }
        /**
         * Returns an empty cursor with the requested columns, so every media lookup finds no rows.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
        @Override public String getType(Uri u) { return "audio/mpeg"; }
        /**
         * The new row always gets id 7; the ringtone test expects the default ringtone URI to
         * parse back to 7.
         */
        @Override public Uri insert(Uri u, ContentValues v) { inserted = v; return ContentUris.withAppendedId(u, 7); }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Both fields are set for each test instance, and db comes from the application's static
     * session.
     */
    Application app = RuntimeEnvironment.getApplication();
    DaoSession db = Mp3PlayerApplication.getDaoSession();
    Activity main;

    @Before
    public void reset() {
        // A fresh list, so songs queued by an earlier test cannot appear in queue().
        AudioService.playList = new ArrayList<AudioInfo>();
        MainActivity.defaultPlayed = false;
        MainActivity.isOnMainPage = true;
    }

    /**
     * Creates an empty file named after the title in the app's files dir; the assertion fails if
     * that file already exists, so titles must be unique within a test.
     */
    AudioInfo song(String title, String singer, String album, String favorite) throws Exception {
        File file = new File(app.getFilesDir(), title + ".mp3");
        assertTrue(file.createNewFile());
        // Only the key, title, singer, album, path and favorite flag are set. The key is the hash
        // of the path, and favorite "1" is what the favourites test later counts.
        AudioInfo audio = new AudioInfo(new HashUtil().hash(file.getPath()), title, singer, album, file.getPath(),
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, favorite);
        db.getAudioInfoDao().insert(audio);
        return audio;
    }

    /**
     * A song passed in is linked into the first stored playlist before launch; get(0) throws if
     * the playlist table is empty at that point.
     */
    void launch(AudioInfo inFirstPlaylist) throws Exception {
        if (inFirstPlaylist != null) {
            PlayListAudio link = new PlayListAudio();
            link.setAudioKey(inFirstPlaylist.getPathHash());
            link.setPlaylistId(db.getPlayListDao().loadAll().get(0).getId());
            db.getPlayListAudioDao().insert(link);
        }
        main = AppStart.launch();
        // Drops intents started during launch, so assertPlaysFirst sees only those started by a
        // later click.
        shadowOf(app).clearStartedServices();
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * tap and save always act on the most recent dialog, so each must follow the click that opened
     * it.
     */
    static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    static void tap(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    static void save(String name) {
        ((EditText) dialog().findViewById(etFileName)).setText(name);
        tap(btnSave);
    }

    static String field(Dialog dialog, int id) { return ((TextView) dialog.findViewById(id)).getText().toString(); }

    void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    ListView list(int id) { return (ListView) main.findViewById(id); }

    /** Clicks view `id` of row `pos` in list `listId`. */
    void row(int listId, int pos, int id) {
        // getChildAt uses the visible child index; the tall h1200dp screen keeps every test row
        // laid out, so it matches the adapter position.
        list(listId).getChildAt(pos).findViewById(id).performClick();
        idle();
    }

    static void item(ListView list, int pos) {
        // The row's position is passed as both position and id.
        list.performItemClick(list.getChildAt(pos), pos, pos);
        idle();
    }

    /** The texts of view `id` in the rows shown by list `listId`. */
    String shown(int listId, int id) {
        // Joins the texts with spaces and trims the result; rows without the view are skipped, and
        // an empty list gives "".
        String out = "";
        for (int i = 0; i < list(listId).getChildCount(); i++) {
            TextView text = (TextView) list(listId).getChildAt(i).findViewById(id);
            if (text != null) out += text.getText() + " ";
        }
        return out.trim();
    }

    static String queue() {
        String out = "";
        // Titles are joined with no separator, e.g. songs a then b give "ab".
        for (AudioInfo audio : AudioService.playList) out += audio.getTitle();
        return out;
    }

    void assertPlaysFirst() {
        // Consumes the next started intent; if none was started it is null and the next line
        // throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("action.PLAY", started.getAction());
        assertEquals(0, started.getIntExtra("extra.PATH", -1));
    }

    @Test
    public void sortsByNameSingerAlbumAndReverses() throws Exception {
        // Title, singer and album each order the songs differently. By title the order is a b c,
        // by singer (x y z) it is b c a, and by album (k l m) it is c a b. Reverse follows the
        // album sort and turns c a b into b a c, so it flips the current order.
        song("b", "x", "m", null);
        song("c", "y", "k", null);
        song("a", "z", "l", null);
        launch(null);
        click(ll_all_audio);
        int[] options = {ll_sort_songs, ll_sort_singer, ll_sort_albums, ll_all_reverse};
        String[] orders = {"a b c", "b c a", "c a b", "b a c"};
        for (int i = 0; i < options.length; i++) {
            click(ll_audiolist_choose);
            tap(options[i]);
            assertEquals(orders[i], shown(lv_audio_list, tv_title));
        }
    }

    @Test
    public void playAllPlaysTheShownListFromItsFirstSong() throws Exception {
        song("b", "x", "m", null);
        song("a", "y", "k", null);
        launch(null);
        click(ll_all_audio);
        click(ll_audiolist_choose);
        tap(ll_sort_songs);
        // Sorted by name first, so play all must queue a then b and start at index 0.
        click(ll_addall);
        assertEquals("ab", queue());
        assertPlaysFirst();
    }

    @Test
    public void songMenuQueuesOnceSetsRingtoneAndDeletesOnlyOnConfirm() throws Exception {
        // The database starts with four rows: two songs, b's playlist link and b's play record.
        AudioInfo a = song("a", "x", "m", null);
        AudioInfo b = song("b", "y", "k", null);
        PlayRecord record = new PlayRecord();
        record.setAudioKey(b.getPathHash());
        db.getRecentPlayDao().insert(record);
        Robolectric.setupContentProvider(Media.class, "media");
        launch(b);
        click(ll_all_audio);
        // The menu is opened twice on a and add is tapped both times, yet a must be queued only
        // once; remove stays hidden in the all-songs list.
        for (int i = 0; i < 2; i++) {
            row(lv_audio_list, 0, ll_more);
            assertEquals("a", field(dialog(), tv_dialog_title));
            assertEquals(View.GONE, dialog().findViewById(ll_remove).getVisibility());
            tap(ll_add);
        }
        assertEquals("a", queue());

        row(lv_audio_list, 0, ll_more);
        tap(ll_set_ringtone);
        assertEquals(a.getPath(), Media.inserted.getAsString(MediaStore.Audio.Media.DATA));
        assertEquals(7, ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));

        // Cancel must leave b's file and all four rows in place. Save then deletes the file along
        // with b's song row, link and play record, leaving only a's row.
        for (int button : new int[]{btnCancel, btnSave}) {
            assertTrue(new File(b.getPath()).exists());
            assertEquals(4, db.getAudioInfoDao().count() + db.getPlayListAudioDao().count() + db.getRecentPlayDao().count());
            row(lv_audio_list, 1, ll_more);
            tap(ll_delete);
            tap(button);
        }
        assertFalse(new File(b.getPath()).exists());
        assertEquals(1, db.getAudioInfoDao().count() + db.getPlayListAudioDao().count() + db.getRecentPlayDao().count());
        assertEquals("a", shown(lv_audio_list, tv_title));
    }

    /** Each row tapped plays the song it shows, and Play all queues exactly the songs shown. */
    void assertTapsAndPlayAllFollow(String shown) {
        assertEquals(shown, shown(lv_audio_list, tv_title));
        for (int i = 0; i < list(lv_audio_list).getChildCount(); i++) {
            item(list(lv_audio_list), i);
            // Each tapped row must become the current entry of the queue, at the same index as its
            // title among the shown titles.
            assertEquals(shown.split(" ")[i], AudioService.playList.get(AudioService.currentIndex).getTitle());
        }
        click(ll_addall);
        assertEquals(shown.replace(" ", ""), queue());
    }

    @Test
    public void deleteOrRemoveLeavesTheListsOtherSongsForTapsPlayAllAndSort() throws Exception {
        // d is neither a favourite nor in the playlist, so it must never show in the lists checked
        // below.
        song("d", "x", "m", null);
        launch(null);
        for (String title : new String[]{"a", "b", "c"}) {
            PlayListAudio link = new PlayListAudio();
            link.setAudioKey(song(title, "x", "m", "1").getPathHash());
            link.setPlaylistId(db.getPlayListDao().loadAll().get(0).getId());
            db.getPlayListAudioDao().insert(link);
        }
        item(list(lv_playlist), 0);
        // Row 1 is b; deleting it leaves a c, then removing c from the playlist leaves a. The
        // favourites view still holds a and c, and removing row 0 (a) leaves c.
        row(lv_audio_list, 1, ll_more);
        tap(ll_delete);
        tap(btnSave);
        assertTapsAndPlayAllFollow("a c");
        row(lv_audio_list, 1, ll_more);
        tap(ll_remove);
        assertTapsAndPlayAllFollow("a");

        click(ll_top_tools_left);
        click(ll_my_favorite);
        row(lv_audio_list, 0, ll_more);
        tap(ll_remove);
        assertTapsAndPlayAllFollow("c");
        click(ll_audiolist_choose);
        tap(ll_all_reverse);
        assertEquals("c", shown(lv_audio_list, tv_title));
    }

    @Test
    public void addDialogFavouritesAddsToAPlaylistOnceCreatesAndListsRemove() throws Exception {
        song("a", "x", "m", null);
        song("b", "y", "k", "1");
        launch(null);
        click(ll_all_audio);
        row(lv_audio_list, 0, ll_add);
        tap(ll_add_to_favorite);
        // Adding a to the first playlist twice must still leave a single link.
        for (int i = 0; i < 2; i++) {
            row(lv_audio_list, 0, ll_add);
            item((ListView) dialog().findViewById(lv_dialog_play_list), 0);
        }
        assertEquals(1, db.getPlayListAudioDao().count());
        for (String name : new String[]{"", "x", "y"}) {
            int lists = (int) db.getPlayListDao().count();
            row(lv_audio_list, 0, ll_add);
            // Index equal to the playlist count picks the entry after the playlists, whose dialog
            // pre-fills the hint followed by count+1.
            item((ListView) dialog().findViewById(lv_dialog_play_list), lists);
            assertEquals(main.getString(R.string.creat_playlist_hint) + (lists + 1), field(dialog(), etFileName));
            // The empty name is the case expected to raise the toast checked after the loop.
            save(name);
        }
        assertEquals(main.getString(R.string.creat_playlist_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(3, db.getPlayListDao().count());

        click(ll_top_tools_left);
        click(ll_my_favorite);
        // a was just favourited and b was stored as one; removing row 1 (b) must clear its flag in
        // the database.
        assertEquals("a b", shown(lv_audio_list, tv_title));
        row(lv_audio_list, 1, ll_more);
        tap(ll_remove);
        assertEquals("a", shown(lv_audio_list, tv_title));
        assertEquals(1, db.getAudioInfoDao().queryBuilder().where(AudioInfoDao.Properties.Favorite.eq("1")).count());

        click(ll_top_tools_left);
        item(list(lv_playlist), 0);
        row(lv_audio_list, 0, ll_more);
        tap(ll_remove);
        assertEquals("", shown(lv_audio_list, tv_title));
        assertEquals(0, db.getPlayListAudioDao().count());
    }

    @Test
    public void mainScreenPlaylistsCreateOpenPlayQueueRenameDelete() throws Exception {
        launch(song("a", "x", "m", null));
        item(list(lv_playlist), 1);
        // One playlist exists, so index 1 opens the create dialog and its default name ends in 2.
        assertEquals(main.getString(R.string.creat_playlist_hint) + 2, field(dialog(), etFileName));
        tap(btnSave);
        // The first list's count is 1 (song a) and the new list's is 0.
        assertEquals("1\u9996 0\u9996", shown(lv_playlist, tv_playlist_count));

        row(lv_playlist, 1, ll_playlist_more);
        tap(ll_delete);
        assertEquals(1, db.getPlayListDao().count());
        // With the second list deleted, index 1 again opens the create dialog.
        item(list(lv_playlist), 1);
        assertTrue(dialog().isShowing());
        tap(btnCancel);

        for (String name : new String[]{"", "Road"}) {
            row(lv_playlist, 0, ll_playlist_more);
            tap(ll_rename);
            save(name);
        }
        assertEquals(main.getString(R.string.creat_playlist_toast), ShadowToast.getTextOfLatestToast());
        assertEquals("Road", shown(lv_playlist, tv_playlist_name));
        PlayList stored = db.getPlayListDao().loadAll().get(0);
        // refresh reloads the entity from the database, so the check reads the stored name and not
        // a copy cached by the session.
        db.getPlayListDao().refresh(stored);
        assertEquals("Road", stored.getName());

        // Two adds and then play from the playlist menu must leave a queued once and playing from
        // index 0.
        for (int id : new int[]{ll_add, ll_add, ll_play}) {
            row(lv_playlist, 0, ll_playlist_more);
            tap(id);
        }
        assertEquals("a", queue());
        assertPlaysFirst();

        item(list(lv_playlist), 0);
        assertEquals("Road", ((TextView) main.findViewById(tv_top_tools_middle)).getText().toString());
        assertEquals("a", shown(lv_audio_list, tv_title));

        click(ll_top_tools_left);
        row(lv_playlist, 0, ll_playlist_more);
        tap(ll_delete);
        click(ll_all_audio);
        click(ll_top_tools_left);
        // The playlist list must still hold one entry after the trip through all songs and back.
        assertEquals(1, list(lv_playlist).getCount());
    }
}
