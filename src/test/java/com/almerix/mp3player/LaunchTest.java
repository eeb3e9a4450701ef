/*
 * Checks the app's cold start from end to end. AppStart.launch runs the launcher activity through
 * its splash and returns the screen that follows it, which must be MainActivity. The visible texts
 * of that screen must include the four category labels. The database must hold exactly one
 * playlist, whose name is shown in the first row of the playlist list.
 */
package com.almerix.mp3player;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.almerix.greendao.PlayList;
import com.brinedor.music.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherSplashOpensMainScreenWithCategoriesAndDefaultPlaylist() throws Exception {
        Activity shown = AppStart.launch();
        assertTrue(shown instanceof MainActivity);
        StringBuilder texts = new StringBuilder();
        AppStart.collectTexts(shown.getWindow().getDecorView(), texts);
        String screen = texts.toString();
        // Each label is looked up through the activity's own resources, so the check holds in
        // whatever locale the test runs.
        for (int id : new int[]{R.string.all_songs, R.string.recent_play, R.string.my_favorite, R.string.default_list}) {
            assertTrue(screen, screen.contains(shown.getString(id)));
        }
        // The count is one because the application creates the default playlist when it starts,
        // and this test adds none.
        List<PlayList> lists = Mp3PlayerApplication.getDaoSession().getPlayListDao().loadAll();
        assertEquals(1, lists.size());
        // getChildAt(0) only finds a row view once the list has built its rows during the launch.
        ListView playlists = (ListView) shown.findViewById(R.id.lv_playlist);
        assertEquals(shown.getString(R.string.default_list),
                ((TextView) playlists.getChildAt(0).findViewById(R.id.tv_playlist_name)).getText().toString());
    }
}
