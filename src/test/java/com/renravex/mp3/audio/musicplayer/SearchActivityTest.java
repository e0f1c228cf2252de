/*
 * Tests the search screen against a three-track playlist placed in PlayerState, built with
 * ScreenHelper.track so the files exist and can play. One test searches padded, mixed-case text
 * and checks three things: matching covers title or singer, tapping a result plays it from a list
 * of just the results, and the transport buttons act on that list. The other test checks that a
 * search shows the no-result toast in three cases: no match, a null playlist, and a track whose
 * singer is null.
 */
package com.renravex.mp3.audio.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.PlayerState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.renravex.mp3.audio.musicplayer.ScreenHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SearchActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        File dir = folder.getRoot();
        // "Lovely Day" matches LOVE by title and "The Lovers" by singer, while "Sun" by Max
        // matches neither, which gives the two results expected below.
        PlayerState.getInstance().setPlaylist(new ArrayList<Music>(Arrays.asList(track(dir, "1", "Lovely Day", "Bill"),
                track(dir, "2", "Rain", "The Lovers"), track(dir, "3", "Sun", "Max"))));
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        screen = activity.getWindow().getDecorView();
    }

    private void click(int label) {
        // Finds the first view whose text equals the label and taps it. If no such view exists,
        // byText gives null and the call throws NullPointerException.
        byText(screen, activity.getString(label)).performClick();
    }

    @Test
    public void findsByTitleOrSingerAndPlaysAResult() throws Exception {
        EditText input = (EditText) screen.findViewById(R.id.editText);
        // The query has spaces and capitals yet still finds two rows, so it is trimmed and
        // compared without regard to case.
        input.setText(" LOVE ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = rows(screen);

        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is Rain by The Lovers, so the results keep playlist order, with Lovely Day at row
        // 0.
        assertEquals("The Lovers", text(row(list, 1), R.id.subtitle));
        row(list, 1).performClick();
        assertEquals("Rain", PlayerClient.getInstance().getCurrentMusic().getTitle());
        // Playing a result replaces the player's list with the two results. "Next" from Rain at
        // index 1 of 2 therefore wraps to Lovely Day at index 0.
        assertEquals(2, PlayerClient.getInstance().getPlayList().size());
        click(R.string.label_next);
        assertEquals("Lovely Day", PlayerClient.getInstance().getCurrentMusic().getTitle());
        click(R.string.label_play_pause);
        click(R.string.label_play_pause);
        assertEquals("_player_paused_", PlayerClient.getInstance().getPlayerState());
    }

    @Test
    public void noMatchOrNoPlaylistShowsAToast() throws Exception {
        ((EditText) screen.findViewById(R.id.editText)).setText("jazz");
        click(R.string.label_search);
        assertEquals(activity.getString(R.string.search_no_result), toast());

        ShadowToast.reset();
        // With no playlist at all, the search still shows the toast and never sets an adapter on
        // the list.
        PlayerState.getInstance().setPlaylist(null);
        click(R.string.label_search);
        assertEquals(activity.getString(R.string.search_no_result), toast());
        assertNull(((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter());

        // a track without a singer fails the search: the message shows and the loading layer goes
        ShadowToast.reset();
        PlayerState.getInstance().setPlaylist(new ArrayList<Music>(Arrays.asList(new Music("4", "Jazz", null, "/4.mp3", "a", null))));
        click(R.string.label_search);
        assertEquals(activity.getString(R.string.search_no_result), toast());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutLoading).getVisibility());
    }
}
