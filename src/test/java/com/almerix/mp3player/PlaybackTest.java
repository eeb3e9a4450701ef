/*
 * Drives playback from the app's own start. Before each test three songs are saved and registered
 * with ShadowMediaPlayer as 3000 ms media, the app is launched, and the AudioService that the
 * launch started is built from its intent. Clicks on the mini player, the now-playing screen, the
 * queue popup and the notification go through run, which advances the main looper, hands each
 * newly started service intent to that one service, and joins the worker threads it started.
 * Static state on AudioService, MainActivity and AudioPlayActivity is reset before each launch,
 * and the service and its threads are stopped after each test.
 */
package com.almerix.mp3player;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almerix.greendao.AudioInfo;
import com.almerix.greendao.AudioInfoDao;
import com.almerix.greendao.PlayListAudio;
import com.almerix.mp3player.activity.AudioPlayActivity;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.HashUtil;
import com.almerix.mp3player.util.NotificationReciver;
import com.brinedor.music.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the app's own start, with songs a, b, c (3 s each, cover bg1.png) in the library. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    static final String COVER = new File("src/main/res/drawable/bg1.png").getAbsolutePath();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one service instance that every started-service intent is handed to.
     */
    ServiceController<AudioService> service;
    /**
     * The threads that appeared while the service was created; they are interrupted and joined
     * after each test.
     */
    Set<Thread> serviceThreads;
    MainActivity main;

    /**
     * A snapshot of the live threads; two snapshots are compared to find the threads started in
     * between.
     */
    static Set<Thread> threads() {
        return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
    }

    static void addMedia(String path) {
        // MediaInfo(3000, 0) gives a duration of 3000 ms and no preparation delay, so the shadow
        // player accepts the path and prepares it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Saves a song at /music/<name>.mp3 with a duration of "3000" and the cover, and registers its
     * path with the shadow player.
     */
    static AudioInfo addSong(String name, String favorite) {
        AudioInfo song = new AudioInfo();
        song.setPath("/music/" + name + ".mp3");
        song.setPathHash(new HashUtil().hash(song.getPath()));
        song.setTitle("Title " + name);
        song.setArtist("Singer " + name);
        song.setDuration("3000");
        song.setSourceType("SrcFromScan");
        song.setCoverUri("file://" + COVER);
        song.setFavorite(favorite);
        songs().insert(song);
        addMedia(song.getPath());
        return song;
    }

    @Before
    public void startApp() throws Exception {
        // These statics outlive a test, so the queue, the played list, the index, the mode (1,
        // list order) and the flags are reset before the launch.
        AudioService.playList = new ArrayList<AudioInfo>();
        AudioService.playedList.clear();
        AudioService.currentIndex = 0;
        AudioService.playMode = 1;
        MainActivity.defaultPlayed = false;
        AudioPlayActivity.playerHandler = null;
        for (String name : new String[]{"a", "b", "c"}) addSong(name, null);
        main = (MainActivity) AppStart.launch();
        Set<Thread> before = threads();
        // The launch has started AudioService; the test creates it from that intent and runs its
        // first start command, then keeps only the threads created in between.
        service = Robolectric.buildService(AudioService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        serviceThreads = threads();
        serviceThreads.removeAll(before);
    }

    @After
    public void stopService() throws Exception {
        service.destroy();
        // Each service thread is interrupted, then joined, so none keeps running into the next
        // test.
        for (Thread t : serviceThreads) {
            t.interrupt();
            t.join();
        }
    }

    /** Runs the app for ms, hands the service the intents sent, waits for the new worker threads. */
    void run(long ms) throws InterruptedException {
        Set<Thread> before = threads();
        Intent intent;
        // The first pass advances the clock by ms; ms is then 0, so later passes only run due
        // tasks. The loop goes on while intents keep coming, since handling one can start another.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            ms = 0;
            intent = shadowOf(app).getNextStartedService();
            if (intent != null) service.withIntent(intent).startCommand(0, 1);
        } while (intent != null);
        for (Thread t : threads()) {
            // Only new threads with the default "Thread-" name are joined, so their results are in
            // before the last idle.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join();
        }
        // Runs the callbacks that the joined threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) throws InterruptedException {
        main.findViewById(id).performClick();
        run(0);
    }

    void tapSong(int position) throws InterruptedException {
        // Opens the all-songs list, then taps the given row.
        click(R.id.ll_all_audio);
        tapRow(position);
    }

    ListView songList() {
        return (ListView) main.findViewById(R.id.lv_audio_list);
    }

    void tapRow(int position) throws InterruptedException {
        // The row view is null, and the row id passed is the position.
        songList().performItemClick(null, position, position);
        run(0);
    }

    @Test
    public void tappedSongPlaysAndMiniPlayerShowsAndControlsIt() throws Exception {
        // Row 1 is b.
        tapSong(1);
        assertTrue(AudioService.player.isPlaying());
        assertEquals("Title b", text(main.smallTitleText));
        assertEquals("Singer b", text(main.smallSingerText));
        // The cover is shown scaled to a width of 90 pixels.
        assertEquals(90, ((BitmapDrawable) main.albumArt.getDrawable()).getBitmap().getWidth());
        // btn_play_down moves to the next song (c), btn_paly_up back to b, and btn_play pauses.
        click(R.id.btn_play_down);
        assertEquals("Title c", text(main.smallTitleText));
        click(R.id.btn_paly_up);
        assertEquals("Title b", text(main.smallTitleText));
        click(R.id.btn_play);
        assertFalse(AudioService.player.isPlaying());

        final ShadowMediaPlayer[] made = new ShadowMediaPlayer[1];
        // Keeps the shadow of each new MediaPlayer, so the player made for the view intent can be
        // checked below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = shadow);
        addMedia("/sdcard/v.mp3");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/audio/media/7"), "audio/mpeg");
        assertTrue(app.getPackageManager().queryIntentActivities(view, 0).isEmpty());
        view.setDataAndType(Uri.parse("file:///sdcard/v.mp3"), "audio/mpeg");
        assertEquals(MainActivity.class.getName(), app.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);
        Robolectric.buildActivity(MainActivity.class, view).setup();
        // After 350 ms the new player holds the file's data source and has started.
        run(350);
        assertEquals(DataSource.toDataSource("/sdcard/v.mp3"), made[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, made[0].getState());
    }

    AudioPlayActivity openNowPlaying() throws InterruptedException {
        // Clicking the mini player starts AudioPlayActivity, which is then built from that intent.
        click(R.id.ll_goto_play);
        AudioPlayActivity play = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        run(0);
        return play;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void assertScreen(AudioPlayActivity play, String title, int seconds) {
        assertEquals(title, text(play.findViewById(R.id.tv_play_title)));
        // Holds for single-digit seconds only: after 1 s the texts read "00:01 00:03", and the bar
        // reads "1/3000" because progress is in ms and max is the 3000 ms duration.
        assertEquals("00:0" + seconds + " 00:03", text(play.findViewById(R.id.tv_seekbar_start)) + " " + text(play.findViewById(R.id.tv_seekbar_end)));
        SeekBar bar = (SeekBar) play.findViewById(R.id.play_seekbar);
        assertEquals(seconds + "/3000", bar.getProgress() / 1000 + "/" + bar.getMax());
        // The cover is read from the mpv view's private cover field and must be 90 by 160.
        Bitmap cover = ReflectionHelpers.getField(play.findViewById(R.id.mpv), "cover");
        assertEquals("90x160", cover.getWidth() + "x" + cover.getHeight());
    }

    @Test
    public void nowPlayingScreenShowsTheSongAndControlsIt() throws Exception {
        tapSong(0);
        // One second of playback, so the screen shows 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AudioPlayActivity play = openNowPlaying();
        assertScreen(play, "Title a", 1);
        // One click moves the mode from 1 to 2. After 2000 more ms, a (at 1 s of 3 s) ends, and
        // mode 2 plays a again from 0 while still playing.
        play.findViewById(R.id.btn_play_mode).performClick();
        run(2000);
        assertEquals(2, AudioService.playMode);
        assertTrue(AudioService.player.isPlaying());
        assertScreen(play, "Title a", 0);
        // Two more clicks bring the mode back to 1. After 3000 ms, a ends and list order moves on
        // to b.
        play.findViewById(R.id.btn_play_mode).performClick();
        play.findViewById(R.id.btn_play_mode).performClick();
        run(3000);
        assertEquals(1, AudioService.playMode);
        assertScreen(play, "Title b", 0);
        // After 600 ms more the play button shows the pause icon.
        run(600); // the disc's turn to the new song
        assertEquals(R.drawable.icon_play_pause, icon(play, R.id.btn_play));

        play.findViewById(R.id.btn_play).performClick();
        run(0);
        assertFalse(AudioService.player.isPlaying());
        play.findViewById(R.id.btn_next).performClick();
        run(0);
        assertScreen(play, "Title c", 0);
        play.findViewById(R.id.btn_prev).performClick();
        run(0);
        assertScreen(play, "Title b", 0);

        // Each tap flips the playing song's favorite flag, so the count goes 1 then 0.
        play.findViewById(R.id.iv_favorite).performClick();
        assertEquals(1, favorites());
        play.findViewById(R.id.iv_favorite).performClick();
        assertEquals(0, favorites());

        play.findViewById(R.id.btn_play_list).performClick();
        // The queue is the list inside the latest popup window, which holds all three songs.
        ListView queue = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_now_play);
        assertEquals(3, queue.getAdapter().getCount());
        queue.performItemClick(null, 2, 2);
        run(0);
        assertScreen(play, "Title c", 0);
        // Deleting row 0 removes a from the queue, so b moves to index 0 and the queue shrinks to
        // 2.
        queue.getAdapter().getView(0, null, queue).findViewById(R.id.iv_delete_one).performClick();
        assertEquals("Title b", AudioService.playList.get(0).getTitle());
        assertEquals(2, queue.getAdapter().getCount());
    }

    /** Taps row `pos` of the song list shown, then confirms or takes button `action` of row `other`'s more dialog. */
    void tapThenChange(int pos, int other, int action) throws InterruptedException {
        tapRow(pos);
        songList().getChildAt(other).findViewById(R.id.ll_more).performClick();
        SongListsTest.tap(action);
        // Delete needs a confirmation, given by the save button; remove has none.
        if (action == R.id.ll_delete) SongListsTest.tap(R.id.btnSave);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void playingSongKeepsItsPlaceWhenItsListIsSortedOrLosesASong() throws Exception {
        // d and e are saved as favorites and linked to the first playlist, so both the favorites
        // list and that playlist hold d and e.
        for (String name : new String[]{"d", "e"}) {
            PlayListAudio link = new PlayListAudio();
            link.setAudioKey(addSong(name, "1").getPathHash());
            link.setPlaylistId(Mp3PlayerApplication.getDaoSession().getPlayListDao().loadAll().get(0).getId());
            Mp3PlayerApplication.getDaoSession().getPlayListAudioDao().insert(link);
        }
        tapSong(0);
        click(R.id.ll_audiolist_choose);
        // With a still playing, the all list is reversed to e d c b a; the now-playing screen
        // keeps a.
        SongListsTest.tap(R.id.ll_all_reverse); // e d c b a
        assertEquals("Title a", text(openNowPlaying().findViewById(R.id.tv_play_title)));
        // After c is deleted, b still plays, and the next song after b is a.
        tapThenChange(3, 2, R.id.ll_delete); // plays b of e d c b a, then deletes c
        assertEquals("Title b", text(main.smallTitleText));
        assertEquals("Title b", text(openNowPlaying().findViewById(R.id.tv_play_title)));
        click(R.id.btn_play_down);
        assertEquals("Title a", text(main.smallTitleText));
        // Row 3 of e d b a is a, which is deleted while it plays.
        tapThenChange(3, 3, R.id.ll_delete); // plays a of e d b a, then deletes it
        for (int id : new int[]{R.id.btn_play, R.id.btn_play_down, R.id.btn_paly_up}) click(id);
        assertEquals("Title a", text(openNowPlaying().findViewById(R.id.tv_play_title)));

        // Pass 0 opens the favorites list, pass 1 the first playlist; both show d then e.
        for (int list = 0; list < 2; list++) {
            click(R.id.ll_top_tools_left);
            if (list == 0) click(R.id.ll_my_favorite);
            else SongListsTest.item((ListView) main.findViewById(R.id.lv_playlist), 0);
            // Removing d from the list leaves one row, but d stays in the play queue, so the next
            // song after e is d.
            tapThenChange(1, 0, R.id.ll_remove); // plays e of d e, then removes d
            assertEquals(1, songList().getAdapter().getCount());
            assertEquals("Title e", text(openNowPlaying().findViewById(R.id.tv_play_title)));
            click(R.id.btn_play_down);
            assertEquals("Title d", text(main.smallTitleText));
        }
    }

    static int icon(AudioPlayActivity play, int id) {
        // Returns the resource id that the button's drawable was created from.
        return shadowOf(((ImageView) play.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static long favorites() {
        // Counts the songs stored with favorite "1".
        return songs().queryBuilder().where(AudioInfoDao.Properties.Favorite.eq("1")).count();
    }

    static AudioInfoDao songs() {
        return Mp3PlayerApplication.getDaoSession().getAudioInfoDao();
    }

    void press(String action) throws InterruptedException {
        // The intent is sent explicitly to NotificationReciver by class name, as a notification
        // button's broadcast is.
        app.sendBroadcast(new Intent(action).setClassName(app, NotificationReciver.class.getName()));
        run(0);
    }

    @Test
    public void notificationControlsPlaybackAndRecentlyPlayedListsEverySong() throws Exception {
        for (AudioInfo song : songs().loadAll()) {
            song.setCoverUri(null); // showing a file:// icon needs java.io opened to the JVM
            songs().update(song);
        }
        tapSong(1);
        AudioPlayActivity play = openNowPlaying();
        // The notification's RemoteViews are applied to real views so their texts and click
        // listeners can be read.
        View bar = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("Title b Singer b", text(bar.findViewById(R.id.tv_notifi_title)) + " " + text(bar.findViewById(R.id.tv_notifi_singer)));
        for (int id : new int[]{R.id.iv_notifi_pause, R.id.iv_notifi_next, R.id.iv_notifi_stop})
            assertTrue(bar.findViewById(id).hasOnClickListeners());
        // Robolectric keeps the one Intent the buttons' PendingIntents were made of (a device copies
        // it for each), so each button's broadcast is sent as a device delivers it.
        press(NotificationReciver.ACTION_PLAY_PAUSE);
        assertFalse(AudioService.player.isPlaying());
        assertEquals(R.drawable.icon_play, icon(play, R.id.btn_play));
        press(NotificationReciver.ACTION_NEXT);
        bar = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("Title c", text(bar.findViewById(R.id.tv_notifi_title)));
        press(NotificationReciver.ACTION_STOP);
        // Stop sends a stop request for AudioService.
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(AudioService.playList.isEmpty()); // so the mini player asks no stopped player

        click(R.id.ll_top_tools_left);
        click(R.id.ll_recently_play);
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_audio_list)).getAdapter().getCount()); // b and c
    }

    @Test
    public void songEndWrapsToTheFirstInListModeAndPicksAnyInRandomMode() throws Exception {
        // Row 2 is c, the last song; when it ends in mode 1, the queue wraps to index 0 and a
        // plays.
        tapSong(2);
        run(3000);
        assertEquals(0, AudioService.currentIndex);
        assertEquals("Title a", text(main.smallTitleText));
        // Mode 3 picks the next song at random; over 20 song ends playback must go on, every index
        // must be 0, 1 or 2, and more than one index must come up.
        AudioService.playMode = 3;
        Set<Integer> seen = new HashSet<Integer>();
        for (int i = 0; i < 20; i++) {
            run(3000);
            assertTrue(AudioService.player.isPlaying());
            seen.add(AudioService.currentIndex);
        }
        assertTrue(seen.toString(), seen.size() > 1 && new HashSet<Integer>(Arrays.asList(0, 1, 2)).containsAll(seen));
    }
}
