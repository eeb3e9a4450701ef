/*
 * Tests the skin screen: choosing a built-in background, adding one cropped from a picked image,
 * and the self-ads banner loaded over HTTP. Skin changes are checked on each open screen through
 * the resource id or bitmap behind the ll_main background. Persistence is checked by relaunching
 * or rebuilding the screen. The ads test runs a local HttpServer as the JVM's HTTP proxy, so the
 * app's fetch of the ads JSON and its link lookups reach the stub. Timing is driven through
 * waitFor, which polls a condition while idling the main looper.
 */
package com.almerix.mp3player;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.almerix.mp3player.activity.SettingActivity;
import com.almerix.mp3player.activity.SkinActivity;
import com.almerix.mp3player.util.AlbumArtUris;
import com.almerix.mp3player.util.BackgroundPrefs;
import com.brinedor.music.player.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls the condition every 10 ms for up to 10 s, idling the main looper between checks so
        // posts from background threads run. It fails with timed out once the deadline passes.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int bgRes(Activity a) {
        // Reads back the drawable resource the main layout's background was created from, for
        // example R.drawable.bg3 after the third skin is chosen.
        return shadowOf(a.findViewById(R.id.ll_main).getBackground()).getCreatedFromResId();
    }

    /**
     * A grid cell counts as chosen when its check mark view is visible.
     */
    private static boolean checked(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosingBuiltInSkinMovesCheckAndRepaintsMainSettingsSkinScreensAndStays() throws Exception {
        Activity main = AppStart.launch();
        main.findViewById(R.id.ll_top_tools_right).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The left toolbar button opens the skin screen for result with request code 2, while the
        // settings screen built above stays alive so its repaint can be checked.
        main.findViewById(R.id.ll_top_tools_left).performClick();
        IntentForResult toSkin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, toSkin.requestCode);
        Activity skin = Robolectric.buildActivity(SkinActivity.class, toSkin.intent).setup().get();
        GridView grid = (GridView) skin.findViewById(R.id.gv_pic);
        assertTrue(checked(grid, 0));
        assertFalse(checked(grid, 2));

        // Clicking cell 2 must move the check away from cell 0 and repaint all three live screens
        // with bg3.
        grid.getChildAt(2).findViewById(R.id.ll_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checked(grid, 0));
        assertTrue(checked(grid, 2));
        for (Activity screen : new Activity[]{main, settings, skin}) {
            assertEquals(screen.toString(), R.drawable.bg3, bgRes(screen));
        }

        // After NewProcessApp.newProcess(), a fresh launch must still show bg3, so the choice has
        // to be stored.
        NewProcessApp.newProcess();
        assertEquals(R.drawable.bg3, bgRes(AppStart.launch()));
    }

    @Test
    public void addingSkinAsksPermissionThenCropsPickedImageIntoSkinFolderAndIsChosen() throws Exception {
        SkinActivity skin = Robolectric.buildActivity(SkinActivity.class).setup().get();
        View add = skin.findViewById(R.id.iv_add_skin);
        // Without the storage permission, the click shows the permission-denied toast and requests
        // the permission. Activity.requestPermissions itself starts an activity for result, so the
        // only one queued has request code 407 and no picker follows.
        add.performClick();
        assertEquals(skin.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(skin).getLastRequestedPermission().requestedPermissions);
        assertEquals(407, shadowOf(skin).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(skin).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.performClick();
        IntentForResult pick = shadowOf(skin).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // For a content uri that no provider here maps to a file path, the uri itself is passed as
        // the data of the next activity started for result.
        Uri noPath = Uri.parse("content://gallery/7"); // no provider here gives its file path
        shadowOf(skin).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(noPath));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(noPath, shadowOf(skin).getNextStartedActivityForResult().intent.getData());
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // A real 900 × 1200 JPEG file makes the screen start the crop with that file's uri.
        ImageIO.write(new BufferedImage(900, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(skin).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();

        IntentForResult crop = shadowOf(skin).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        // The crop is asked for a 9:16 frame with 480 × 800 JPEG output, written into the skin
        // folder that AlbumArtUris reports.
        int[] frame = {9, 16, 480, 800};
        String[] keys = {"aspectX", "aspectY", "outputX", "outputY"};
        for (int i = 0; i < 4; i++) assertEquals(frame[i], crop.intent.getIntExtra(keys[i], 0));
        assertEquals("JPEG", crop.intent.getStringExtra("outputFormat"));
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(new File(AlbumArtUris.getStorageDir(skin, "skin")), cropped.getParentFile());
        // The test writes the cropped file itself and returns RESULT_OK with no data; the new grid
        // entry is that output path.
        ImageIO.write(new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        shadowOf(skin).receiveResult(crop.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) skin.findViewById(R.id.gv_pic);
        // The new skin is appended as the 17th entry, at index 16. Choosing it stores its path and
        // sets a bitmap background 800 px high, and a rebuilt screen still lists 17 entries.
        assertEquals(17, grid.getAdapter().getCount());
        assertEquals(cropped.getPath(), grid.getAdapter().getItem(16));
        grid.getAdapter().getView(16, null, grid).findViewById(R.id.ll_bg).performClick();
        assertEquals(cropped.getPath(), BackgroundPrefs.getInstance(skin).getSkinPath());
        Drawable bg = skin.findViewById(R.id.ll_main).getBackground();
        assertEquals(800, ((BitmapDrawable) bg).getBitmap().getHeight());
        grid = (GridView) Robolectric.buildActivity(SkinActivity.class).setup().get().findViewById(R.id.gv_pic);
        assertEquals(17, grid.getAdapter().getCount());
    }

    @Test
    public void selfAdsWithStoreFetchedCachedTurnAndOpenStoreCacheServesFailedFetchNoStoreNoFetch() throws Exception {
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 takes a free port. The stub serves stubs/selfads.json for the ads file and
        // answers every other path with a 302 to a store details address whose id is the path's
        // last segment.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String uri = ex.getRequestURI().toString();
            asked.add(uri);
            if (uri.endsWith("/selfads.json")) {
                byte[] body = Files.readAllBytes(Paths.get("stubs/selfads.json"));
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(body); }
            } else {
                ex.getResponseHeaders().add("Location", "https://play.google.com/store/apps/details?id=" + uri.substring(uri.lastIndexOf('/') + 1));
                ex.sendResponseHeaders(302, -1);
            }
            ex.close();
        });
        server.start();
        // Pointing http.proxyHost and http.proxyPort at the stub sends the app's plain-HTTP
        // requests there, whatever host they name; the old values are restored in the finally
        // block.
        String[] keys = {"http.proxyHost", "http.proxyPort"};
        String[] old = {System.getProperty(keys[0]), System.getProperty(keys[1])};
        System.setProperty(keys[0], "127.0.0.1");
        System.setProperty(keys[1], "" + server.getAddress().getPort());
        try {
            // Installs a package under the store's name with a launcher activity, so ads are shown
            // and store links open in it.
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            shadowOf(app.getPackageManager()).installPackage(store);
            ComponentName storeMain = new ComponentName(store.packageName, "com.android.vending.AssetBrowserActivity");
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            launcher.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(storeMain);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(storeMain, launcher);

            final ViewGroup ads = showAds();
            // Exactly one request is made, for the ads JSON, and its bytes are cached under
            // files/selfads.
            assertEquals("[http://cdn.example/mobiledev/player/selfads/selfads.json]", asked.toString());
            File[] cache = new File(app.getFilesDir(), "selfads").listFiles();
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/selfads.json")), Files.readAllBytes(cache[0].toPath()));
            ViewPager pager = (ViewPager) ads.getChildAt(0);
            assertEquals(0, pager.getCurrentItem());
            // Five seconds on the shadow clock turns the pager from page 0 to page 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(1, pager.getCurrentItem());

            // Clicks whichever laid-out page has the Sample Notes title. The click fetches its
            // link through the stub, which redirects, and the store opens the resulting details
            // address with id notes.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if ("Sample Notes".contentEquals(((TextView) page.findViewById(R.id.custom_ad_title)).getText())) page.performClick();
            }
            final Intent[] opened = new Intent[1];
            waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=notes"), opened[0].getData());
            assertEquals(storeMain, opened[0].getComponent());

            // With the store removed, a new screen makes no request (asked stays at 2) and hides
            // the banner.
            shadowOf(app.getPackageManager()).removePackage(store.packageName);
            Activity noStore = Robolectric.buildActivity(SkinActivity.class).setup().get();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, asked.size());
            assertEquals(View.GONE, noStore.findViewById(R.id.skin_self_ads_container).getVisibility());

            // With the store back and the server stopped, the fetch fails and the cached JSON
            // still fills a pager with 2 ads.
            shadowOf(app.getPackageManager()).installPackage(store);
            server.stop(0);
            assertEquals(2, ((ViewPager) showAds().getChildAt(0)).getAdapter().getCount());

            Files.write(cache[0].toPath(), "{\"update_version\":9}".getBytes()); // a cache with no ads
            // A cache with no ads must log SelfAdsLoadError and throw on no thread. The swapped
            // default handler captures any background crash and is put back afterwards.
            final Throwable[] uncaught = new Throwable[1];
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
            try {
                Robolectric.buildActivity(SkinActivity.class).setup();
                waitFor(() -> ShadowLog.getLogsForTag("FlurryAgent").toString().contains("SelfAdsLoadError"));
                Thread.sleep(100);
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(handler);
            }
            assertNull(uncaught[0]);
        } finally {
            server.stop(0);
            // Restores both proxy properties, clearing those that were unset before.
            for (int i = 0; i < 2; i++) {
                if (old[i] == null) System.clearProperty(keys[i]); else System.setProperty(keys[i], old[i]);
            }
        }
    }

    /** Opens the skin screen and waits until its self-ads banner shows. */
    private ViewGroup showAds() throws Exception {
        // Builds a new skin screen and waits until its ads container is visible.
        final View ads = Robolectric.buildActivity(SkinActivity.class).setup().get().findViewById(R.id.skin_self_ads_container);
        waitFor(() -> ads.getVisibility() == View.VISIBLE);
        return (ViewGroup) ads;
    }
}
