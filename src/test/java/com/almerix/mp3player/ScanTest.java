/*
 * Drives the music-scan screen under Robolectric. Each test presses the scan button, answers the
 * permission prompt, then polls the main looper until the button shows the re-scan label, and
 * checks which songs were written to the DAO's AudioInfo table. Songs come from rows inserted into
 * the MediaStore content provider or, for the full-storage scan, from mp3, wav and ape files built
 * on disk with tags written through jaudiotagger and jmac. The helpers keep no fields, but the
 * database and the LibraryTest.Media switch persist between presses, so the order of presses
 * within a test matters.
 */
package com.almerix.mp3player;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.almerix.greendao.AudioInfo;
import com.almerix.mp3player.activity.SearchResourceActivity;
import com.almerix.mp3player.activity.SettingActivity;
import com.almerix.mp3player.service.AudioService;
import com.brinedor.music.player.R;

import davaguine.jmac.core.APESimple;
import davaguine.jmac.info.APETag;
import davaguine.jmac.tools.ProgressCallback;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.jaudiotagger.tag.images.Artwork;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks Scan, then delivers the permission answer by hand with request code 1. The grant
     * value follows Android's PackageManager constants: -1 means denied and 0 means granted, so
     * only 0 lets the scan start.
     */
    static void press(Activity a, int grant) {
        a.findViewById(R.id.bt_scan).performClick();
        a.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{grant});
    }

    /** Waits for the scan to end; returns what the screen shows. */
    static String done(Activity a) throws Exception {
        // Polls at most 2000 times with a 5 ms sleep, about 10 seconds in all, idling the main
        // looper each round so posts from the scanner thread reach the views. The loop ends once
        // the button shows the re-scan label, which marks a finished scan. On timeout it still
        // returns the path text, so the caller's assertion fails instead.
        for (int i = 0; i < 2000 && !text(a, R.id.bt_scan).equals(a.getString(R.string.re_scanning)); i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        return text(a, R.id.scan_path_text);
    }

    /** Adds songs to the device's MediaStore: title, size, duration (ms). */
    static void mediaStore(Activity a, Object[]... rows) {
        for (Object[] r : rows) {
            ContentValues v = new ContentValues();
            // The display name gets an .mp3 suffix; size and duration must be boxed Integers or
            // the casts throw.
            v.put("title", (String) r[0]);
            v.put("_display_name", r[0] + ".mp3");
            v.put("_size", (Integer) r[1]);
            v.put("duration", (Integer) r[2]);
            a.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /**
     * Keyed by title in a TreeMap, so keySet comes out sorted, for example [ok, ok2], and a later
     * song with the same title replaces an earlier one.
     */
    static TreeMap<String, AudioInfo> saved() {
        TreeMap<String, AudioInfo> map = new TreeMap<>();
        for (AudioInfo s : Mp3PlayerApplication.getDaoSession().getAudioInfoDao().loadAll()) map.put(s.getTitle(), s);
        return map;
    }

    @Test
    public void settingsScanRowAndEmptyLibraryNoticeOpenScanScreen() throws Exception {
        // The Settings scan row must start the scan screen.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_scan).performClick();
        assertEquals(SearchResourceActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // With read permission granted and an empty library, launching the app shows a dialog
        // whose save button also leads to the scan screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity main = AppStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
        assertEquals(SearchResourceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanAsksPermissionThenSavesMediaStoreSongsFilteredAndStopsWhenPressedAgain() throws Exception {
        SearchResourceActivity a = Robolectric.buildActivity(SearchResourceActivity.class).setup().get();
        // Four rows. ok passes both default filters. short (30000 ms) and small (50 bytes) each
        // fail one of them. ok2 at 61000 ms still passes, so 61 seconds falls inside the time
        // limit.
        mediaStore(a, new Object[]{"ok", 5000, 200000}, new Object[]{"short", 5000, 30000}, new Object[]{"small", 50, 200000}, new Object[]{"ok2", 5000, 61000});
        // Denying still records the permission request, but after 100 ms of idling the button
        // keeps its start label and nothing is saved.
        press(a, -1);
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        assertEquals(a.getString(R.string.scan_start), text(a, R.id.bt_scan));
        assertTrue(saved().isEmpty());
        press(a, 0);
        assertEquals(a.getString(R.string.scan_finished, 2), done(a));
        assertEquals("[ok, ok2]", saved().keySet().toString());
        // Toggling both filter rows off lets all four rows through, so the second scan reports
        // four and four titles are stored.
        a.findViewById(R.id.ll_choose_time).performClick();
        a.findViewById(R.id.ll_choose_size).performClick();
        press(a, 0);
        assertEquals(a.getString(R.string.scan_finished, 4), done(a));
        assertEquals(4, saved().size());
        // Registering LibraryTest.Media under the media authority replaces the MediaStore
        // provider. With its none flag set, the query finds nothing and the scan reports 0. The
        // flag is static, so it is reset to keep it from outlasting this test.
        LibraryTest.Media.none = true;
        Robolectric.setupContentProvider(LibraryTest.Media.class, "media");
        press(a, 0);
        assertEquals(a.getString(R.string.scan_finished, 0), done(a));
        LibraryTest.Media.none = false;
    }

    /**
     * Writes a minimal PCM WAV: a 44-byte header, then n zero bytes. At 8000 Hz, mono, 16-bit, one
     * second takes 16000 bytes, so 61 s is 976000 data bytes and the RIFF size field is 36 + n.
     */
    static File wav(File f, int seconds) throws Exception {
        int n = 16000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n);
        Files.write(f.toPath(), b.array());
        return f;
    }

    /** A CBR mp3 of 32 kbit/s frames, 39 a second. */
    static File mp3(File f, int seconds, byte[] tail) throws Exception {
        // Each 104-byte frame has only its 4 header bytes set and the rest zero. A 61 s file is 39
        // × 61 = 2379 frames, followed by the tail bytes (an ID3v1 block or nothing).
        byte[] frame = new byte[104];
        frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = 0x10; frame[3] = (byte) 0xC0;
        try (FileOutputStream o = new FileOutputStream(f)) {
            for (int i = 0; i < 39 * seconds; i++) o.write(frame);
            o.write(tail);
        }
        return f;
    }

    /**
     * Artist, album, year, track, genre and comment, in the same order as the key array in tag()
     * and the APE key list below.
     */
    static final String[] VALUES = {"A", "B", "2001", "3", "Rock", "C"};

    static Tag tag(AudioFile af, String title) throws Exception {
        // Creates the format's default tag when none exists; the caller still has to commit the
        // AudioFile for it to reach disk.
        Tag t = af.getTagOrCreateAndSetDefault();
        FieldKey[] keys = {FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.YEAR, FieldKey.TRACK, FieldKey.GENRE, FieldKey.COMMENT};
        t.setField(FieldKey.TITLE, title);
        for (int i = 0; i < keys.length; i++) t.setField(keys[i], VALUES[i]);
        return t;
    }

    @Test
    public void fullScanWalksStorageShowingFoldersAndReadsTagsOfEachFormat() throws Exception {
        // Pointing the storage root at a temp folder makes the full scan walk only the files built
        // here.
        File root = RuntimeEnvironment.getTempDirectory().create("storage").toFile();
        File sub = new File(root, "sub");
        sub.mkdir();
        ShadowEnvironment.setStorageDirectory(root.toPath());
        // a.mp3 gets an ID3v2 tag with lyrics and a 3-byte cover, which are checked after the scan
        // as files written from those fields.
        AudioFile af = AudioFileIO.read(mp3(new File(sub, "a.mp3"), 61, new byte[0]));
        Tag t = tag(af, "mp3v2");
        t.setField(FieldKey.LYRICS, "la la");
        Artwork art = ArtworkFactory.getNew();
        art.setBinaryData(new byte[]{1, 2, 3});
        art.setMimeType("image/jpeg");
        t.setField(art);
        af.commit();
        // Builds a 128-byte ID3v1 block: the TAG marker at 0, then title at 3, artist at 33, album
        // at 63, year at 93 and comment at 97. Byte 127 is the genre index, read back below as
        // Rock. No track is set, which is why the ID3v1 rows expect null.
        byte[] v1 = new byte[128];
        String[] v1Fields = {"TAG", "mp3v1", "A", "B", "2001", "C"};
        int[] at = {0, 3, 33, 63, 93, 97};
        for (int i = 0; i < at.length; i++) System.arraycopy(v1Fields[i].getBytes(), 0, v1, at[i], v1Fields[i].length());
        v1[127] = 17;
        mp3(new File(sub, "b.mp3"), 61, v1);
        af = AudioFileIO.read(wav(new File(sub, "c.wav"), 61));
        tag(af, "wav");
        af.commit();
        File deeper = new File(sub, "deeper");
        deeper.mkdir();
        String apePath = new File(deeper, "d.ape").getPath();
        // The source WAV is written to the temp folder's parent, outside the scanned storage root,
        // so it is not also picked up as a song.
        APESimple.CompressFile(wav(new File(root.getParent(), "ape.wav"), 61).getPath(), apePath, 2000, new ProgressCallback() {
            public void callback(int percent) { }
        });
        File apeV1 = new File(deeper, "e.ape");
        // e.ape is copied before d.ape receives its APE tag. The v1 block, with its title bytes
        // changed from mp3v1 to apev1, is then appended, so e.ape carries only an ID3v1 tag.
        Files.copy(new File(apePath).toPath(), apeV1.toPath());
        System.arraycopy("ape".getBytes(), 0, v1, 3, 3);
        Files.write(apeV1.toPath(), v1, StandardOpenOption.APPEND);
        davaguine.jmac.tools.File io = davaguine.jmac.tools.File.createFile(apePath, "rw");
        APETag ape = new APETag(io, true);
        ape.SetFieldString("Title", "ape");
        String[] apeKeys = {"Artist", "Album", "Year", "Track", "Genre", "Comment"};
        for (int i = 0; i < apeKeys.length; i++) ape.SetFieldString(apeKeys[i], VALUES[i]);
        ape.Save();
        io.close();
        // short.mp3 lasts 2 s and reuses the apev1 block; the finished count of 5 shows it is not
        // saved.
        mp3(new File(sub, "short.mp3"), 2, v1);

        SearchResourceActivity a = Robolectric.buildActivity(SearchResourceActivity.class).setup().get();
        final List<String> shown = new ArrayList<>();
        // Switches to the full-storage scan. The watcher records every path shown, so the test can
        // check that both subfolders were displayed during the walk.
        a.findViewById(R.id.ll_choose_all_scan).performClick();
        ((TextView) a.findViewById(R.id.scan_path_text)).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int x, int y, int z) { }
            public void onTextChanged(CharSequence s, int x, int y, int z) { shown.add(s.toString()); }
            public void afterTextChanged(android.text.Editable s) { }
        });
        press(a, 0);
        assertEquals(a.getString(R.string.scan_finished, 5), done(a));
        assertTrue(shown.toString(), shown.contains(sub.getPath()) && shown.contains(deeper.getPath()));
        StringBuilder tags = new StringBuilder();
        for (AudioInfo s : saved().values()) {
            tags.append(String.format("%s|%s|%s|%tY|%s|%s|%s|%s\n", s.getTitle(), s.getArtist(), s.getAlbum(), s.getYear(), s.getTrack(), s.getGenre(), s.getComment(), s.getDuration()));
        }
        // Rows are sorted by title. The ID3v1 files give a null track, and the mp3 files report
        // 62000 ms against 61000 for wav and ape.
        assertEquals("ape|A|B|2001|3|Rock|C|61000\napev1|A|B|2001|null|Rock|C|61000\nmp3v1|A|B|2001|null|Rock|C|62000\nmp3v2|A|B|2001|3|Rock|C|62000\nwav|A|B|2001|3|Rock|C|61000\n", tags.toString());
        AudioInfo s = saved().get("mp3v2");
        assertEquals("la la", new String(Files.readAllBytes(new File(s.getLyricsUri().substring(7)).toPath())));
        assertEquals(3, new File(s.getCoverUri().substring(7)).length());
        // pressed again while the scanner waits to show the first folder: it stops there
        synchronized (getMainLooper().getQueue()) {
            press(a, 0);
            press(a, 0);
        }
        assertEquals(a.getString(R.string.scan_finished, 0), done(a));
    }

    @Test
    public void songsFoundAreListedUnderAllSongsAndPlay() throws Exception {
        SearchResourceActivity a = Robolectric.buildActivity(SearchResourceActivity.class).setup().get();
        mediaStore(a, new Object[]{"one", 5000, 200000}, new Object[]{"two", 5000, 200000});
        press(a, 0);
        done(a);
        // playList is reset so that tapping in the list screen must fill it from the library.
        AudioService.playList = new ArrayList<>();
        Activity main = AppStart.launch();
        main.findViewById(R.id.ll_all_audio).performClick();
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.lv_audio_list);
        assertEquals("two", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_title)).getText().toString());
        // Clearing earlier service starts makes the next one read the intent sent by the tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AudioService.class.getName(), play.getComponent().getClassName());
        // extra.PATH carries the tapped position, 1, which indexes the refilled playList.
        assertEquals(1, play.getIntExtra("extra.PATH", -1));
        assertEquals("two", AudioService.playList.get(1).getTitle());
    }
}
