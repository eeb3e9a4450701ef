/*
 * Robolectric tests that launch the app through AppStart.launch() and check its ads, launch
 * reminder and cover art. Analytics events are counted from log lines under the tag "FlurryAgent",
 * and the log is cleared before each test so every count starts at zero. Static state in
 * MainActivity and AudioService outlives activities, so it is reset before and after each test.
 * Images are told apart by the bitmap width they decode to, or by their drawable resource id.
 */
package com.almerix.mp3player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.almerix.greendao.AudioInfo;
import com.almerix.mp3player.activity.SkinActivity;
import com.almerix.mp3player.service.AudioService;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.util.ConfigPrefs;
import com.almerix.mp3player.util.LaunchReminder;
import com.brinedor.music.player.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: ads on the splash and the main screen, the launch reminder, covers. */
@RunWith(RobolectricTestRunner.class)
public class AdsReminderCoversTest {
    /**
     * One day in milliseconds, used to backdate the last launch by four days and to check the
     * alarm three days ahead.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    Application app;

    @After
    public void cleanUp() throws Exception {
        // playList is static, so the songs set by one test would otherwise remain for the next.
        AudioService.playList = new ArrayList<AudioInfo>();
    }

    @Before
    public void reset() {
        MainActivity.isOnMainPage = true;
        AudioService.currentIndex = 0;
        app = RuntimeEnvironment.getApplication();
        // Without this, events() would also count lines logged by earlier tests.
        ShadowLog.clear();
    }

    /** How many times the analytics event was logged. */
    static int events(String name) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            // Matches "event X" exactly or "event X " followed by parameters, so a name such as
            // "InterstitialAdLoad" does not also count "InterstitialAdLoadSuc".
            if (item.msg.equals("event " + name) || item.msg.startsWith("event " + name + " ")) n++;
        }
        return n;
    }

    @Test
    public void splashShowsLoadedInterstitialAndMainPagerTurnsFiveNativeAds() throws Exception {
        MainActivity main = (MainActivity) AppStart.launch();
        assertEquals(1, events("InterstitialAdLoadSuc"));
        assertEquals(1, events("InterstitialAdDisplayed"));
        // The interstitial on the splash is expected to appear as the latest shown dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, events("MainNativeAdDisplayed"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(5, main.adPager.getAdapter().getCount());
        assertEquals(0, main.adPager.getCurrentItem());
        // Advancing the main looper by ten seconds lets the pager's delayed turns run; the test
        // expects it to be on the second page afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, main.adPager.getCurrentItem());
    }

    @Test
    public void noAdLoadsWhenSwitchedOffOrOffline() throws Exception {
        // The first launch has ads switched off; they are switched back on before the second,
        // which runs with the network disconnected instead.
        ConfigPrefs.getInstance(app).put("ad_enabled", false);
        Activity off = AppStart.launch();
        ConfigPrefs.getInstance(app).put("ad_enabled", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity offline = AppStart.launch();
        for (Activity main : new Activity[]{off, offline}) {
            assertTrue(main instanceof MainActivity);
            assertNull(((MainActivity) main).nativeAd);
            assertEquals(View.GONE, main.findViewById(R.id.native_ad_container).getVisibility());
        }
        // Neither launch may show a dialog, so no interstitial appeared.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, events("LoadInterstitialAd") + events("LoadMainNativeAd"));
    }

    @Test
    public void launchAfterThreeDaysIsLoggedAndReminderOpensTheApp() throws Exception {
        AppStart.launch();
        // The first launch only records its time, which the next assertion checks is within the
        // last minute.
        assertEquals("a first launch reports nothing", 0, events("AlarmLaunchBadgenum"));
        long now = System.currentTimeMillis();
        assertTrue(now - LaunchReminder.getLastLaunchTime(app) < 60000);
        // Backdating the stored launch time by four days makes the next launch count as coming
        // after more than three days away.
        ConfigPrefs.getInstance(app).preferences.edit().putLong("last_launch_time", now - 4 * DAY).commit();
        AppStart.launch();
        assertEquals(1, events("AlarmLaunchBadgenum"));
        AppStart.launch();
        // The launch before this one just stored the current time, so this launch logs no new
        // event.
        assertEquals("a launch soon after reports nothing", 1, events("AlarmLaunchBadgenum"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Three launches must leave a single pending alarm rather than one per launch.
        assertEquals("each launch moves the one alarm on", 1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is due three days after the first launch, within a one-minute tolerance.
        assertEquals(now + 3 * DAY, alarm.getTriggerAtMs(), 60000);
        alarm.operation.send();
        // Sending the alarm's PendingIntent and idling the looper runs its receiver, which should
        // post the reminder.
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        ComponentName opens = shadowOf(reminder.contentIntent).getSavedIntent().getComponent();
        // Tapping the reminder must open the same component as the package's launcher intent.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opens);
    }

    /** The bitmap width of a decoded image, or the id of the drawable resource shown. */
    static int shown(ImageView view) {
        Drawable d = view.getDrawable();
        int res = shadowOf(d).getCreatedFromResId();
        // A positive resource id means a drawable resource is shown; otherwise the drawable is
        // treated as a decoded bitmap and its width identifies the source file.
        return res > 0 ? res : ((BitmapDrawable) d).getBitmap().getWidth();
    }

    static File image(File file, int width, Bitmap.CompressFormat format) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // Each image is three pixels high and as wide as asked, so its width alone tells the files
        // apart.
        Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        out.close();
        return file;
    }

    @Test
    public void coversShowInSongRowsMiniPlayerAndSkinGrid() throws Exception {
        final File own = image(new File(app.getFilesDir(), "own.png"), 7, Bitmap.CompressFormat.PNG);
        final File album = image(new File(app.getFilesDir(), "album.png"), 9, Bitmap.CompressFormat.PNG);
        // Supplies album.png as the stream for the album-art URI of album 42, which song 1 points
        // to.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://media/external/audio/albumart/42"),
                () -> { try { return new FileInputStream(album); } catch (Exception e) { throw new RuntimeException(e); } });
        AudioInfo[] songs = {new AudioInfo(), new AudioInfo(), new AudioInfo()};
        for (int i = 0; i < 3; i++) {
            songs[i].setPathHash("song" + i);
            songs[i].setTitle("Song " + i);
        }
        songs[0].setCoverUri("file://" + own.getPath());
        songs[1].setSourceType("SrcFromSysDb");
        songs[1].setAlbumId("42");
        Mp3PlayerApplication.getDaoSession().getAudioInfoDao().insertOrReplaceInTx(Arrays.asList(songs));
        int[] expected = {7, 9, R.drawable.icon_cover_default};

        MainActivity main = (MainActivity) AppStart.launch();
        main.findViewById(R.id.ll_all_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) main.findViewById(R.id.lv_audio_list);
        // The play list is set after the rows are built so the mini player can be driven through
        // each song by index.
        AudioService.playList = new ArrayList<AudioInfo>(Arrays.asList(songs));
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], shown((ImageView) rows.getChildAt(i).findViewById(R.id.fiv_audio)));
            AudioService.currentIndex = i;
            // Message 1 to the UI handler is expected to refresh the mini player's cover for the
            // current index.
            MainActivity.uiHandler.sendEmptyMessage(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], shown(main.albumArt));
        }

        // An image placed in the skin storage directory should appear as the last cell of the skin
        // grid, after the built-in backgrounds.
        image(new File(AlbumArtUris.getStorageDir(app, "skin"), "added.jpg"), 11, Bitmap.CompressFormat.JPEG);
        main.findViewById(R.id.ll_top_tools_left).performClick();
        SkinActivity skins = Robolectric.buildActivity(SkinActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = (GridView) skins.findViewById(R.id.gv_pic);
        assertEquals(R.drawable.bg1, shown((ImageView) grid.getChildAt(0).findViewById(R.id.fiv_bg)));
        int last = grid.getAdapter().getCount() - 1;
        // The last cell is built through the adapter's getView instead of being read from the
        // grid's children, and it must show the added image of width 11.
        assertEquals(11, shown((ImageView) grid.getAdapter().getView(last, null, grid).findViewById(R.id.fiv_bg)));
    }
}
