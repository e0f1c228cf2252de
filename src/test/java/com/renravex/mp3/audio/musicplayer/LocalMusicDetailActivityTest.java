/*
 * Tests LocalMusicDetailActivity opened as a playlist detail for a folder or for the favourites,
 * with FolderManager as the store. Each screen gets its list from PlayerState's temporary
 * playlist, set just before the intent. Rows are removed through the row's more popup, then its
 * delete entry, then a confirm dialog.
 */
package com.renravex.mp3.audio.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.folder.FolderManager;
import com.android.audio.player.util.PlayerState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.renravex.mp3.audio.musicplayer.ScreenHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final FolderManager folders = FolderManager.getInstance();
    private Music a;
    private Music b;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        // Built under the rule's temporary folder, which JUnit deletes after each test.
        a = track(folder.getRoot(), "1", "A", "Ann");
        b = track(folder.getRoot(), "2", "B", "Bob");
    }

    private LocalMusicDetailActivity open(String title, ArrayList<Music> musics) {
        // Set before the activity is built, because the screen shows this temporary playlist; the
        // intent carries only the type and the title.
        PlayerState.getInstance().setTempPlaylist(musics);
        Intent intent = new Intent().putExtra("type", "_playlist_detail_").putExtra("title", title);
        return Robolectric.buildActivity(LocalMusicDetailActivity.class, intent).setup().get();
    }

    /** "more" → delete, confirmed, takes the row's track out of the list and out of the store. */
    private void removeFirstRow(RecyclerView list) {
        row(list, 0).findViewById(R.id.more).performClick();
        // The popup is taken as the latest one the application showed, so the more click has to
        // come right before it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    @Test
    public void playsATappedRowOrARandomOneAndRemovesFromTheFolder() throws Exception {
        folders.addFolder(context, "Road");
        folders.addToFolder(context, "Road", a);
        folders.addToFolder(context, "Road", b);
        LocalMusicDetailActivity activity = open("Road", folders.getFolderMusic(context, "Road"));
        View screen = activity.getWindow().getDecorView();
        RecyclerView list = rows(screen);

        assertEquals("Road", text(screen, R.id.headerTitle));
        // Row 1 is B, the second track added to Road, so the tap plays B.
        row(list, 1).performClick();
        assertEquals("B", PlayerClient.getInstance().getCurrentMusic().getTitle());
        // Stopped first, so the playing state checked next can only come from the random-play
        // button.
        PlayerClient.getInstance().stop();
        byText(screen, activity.getString(R.string.label_random_play)).performClick();
        assertEquals("_player_playing_", PlayerClient.getInstance().getPlayerState());
        assertEquals(2, PlayerClient.getInstance().getPlayList().size());

        // Removes A: the list drops to one row and the store keeps only B, id 2.
        removeFirstRow(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("2", folders.getFolderMusic(context, "Road").get(0).getId());
    }

    /** An intent that reaches the open screen shows its list. */
    @Test
    public void aNewIntentShowsItsList() throws Exception {
        LocalMusicDetailActivity activity = open("Road", new ArrayList<Music>(Arrays.asList(a)));
        // The temporary list changes before onNewIntent, and the screen must reload from it,
        // showing two rows instead of one.
        PlayerState.getInstance().setTempPlaylist(new ArrayList<Music>(Arrays.asList(a, b)));
        activity.onNewIntent(new Intent().putExtra("type", "_playlist_detail_").putExtra("title", "Road"));
        assertEquals(2, rows(activity.getWindow().getDecorView()).getAdapter().getItemCount());
    }

    @Test
    public void removesFromTheFavourites() throws Exception {
        folders.addFavorite(context, a);
        // Opened under the favourites' title; removing the row must clear the favourite in the
        // store, not just in the list.
        removeFirstRow(rows(open(context.getString(R.string.favourite), folders.getFavorites(context)).getWindow().getDecorView()));
        assertFalse(folders.isFavorite(context, "1"));
    }
}
