/*
 * Tests PrivacyActivity, whose from extra picks its content: 0 lists the player's current
 * playlist, 1 lists the favourites followed by the FolderManager folders, and no extra shows the
 * privacy text. Row actions go through each row's more popup, and folder creation goes through a
 * dialog opened from the header. Results are checked in the player, in PlayerState's temporary
 * playlist, in the folder store and in toasts.
 */
package com.renravex.mp3.audio.musicplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static com.renravex.mp3.audio.musicplayer.ScreenHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final FolderManager folders = FolderManager.getInstance();
    private Music a;
    private Music b;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        a = track(folder.getRoot(), "1", "A", "Ann");
        b = track(folder.getRoot(), "2", "B", "Bob");
    }

    private PrivacyActivity open(int from) {
        return Robolectric.buildActivity(PrivacyActivity.class, new Intent().putExtra("from", from)).setup().get();
    }

    private View popup(View row, int action) {
        // The popup is read as the application's latest one, so it has to be fetched straight
        // after this click.
        row.findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(action);
    }

    @Test
    public void currentPlayListPlaysTheTappedRow() throws Exception {
        PlayerClient.getInstance().setPlayList(new ArrayList<Music>(Arrays.asList(a, b)));
        RecyclerView list = rows(open(0).getWindow().getDecorView());

        // Rows follow the player's list order, so row 1 is B.
        assertEquals("B", text(row(list, 1), R.id.title));
        row(list, 1).performClick();
        assertEquals(b, PlayerClient.getInstance().getCurrentMusic());
        assertEquals("_player_playing_", PlayerClient.getInstance().getPlayerState());
    }

    @Test
    public void privacyPolicyWithoutFrom() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Without the from extra, the screen's text view shows the privacy title string.
        assertEquals(activity.getString(R.string.title_activity_privacy), text(activity.getWindow().getDecorView(), R.id.textview));
    }

    /** The home screen's heart adds the current track to the favourites row, and takes it out again. */
    @Test
    public void favouriteToggledOnTheHomeScreenIsSeenInThePlaylists() throws Exception {
        PlayerClient.getInstance().setPlayList(new ArrayList<Music>(Arrays.asList(a)));
        PlayerClient.getInstance().playIndex(0);
        // R.id.store is the heart; the home screen stays alive so the same view can be clicked
        // again later.
        View heart = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.store);
        heart.performClick();
        RecyclerView list = rows(open(1).getWindow().getDecorView());

        assertEquals(context.getString(R.string.favourite), text(row(list, 0), R.id.title));
        // Row 0 is the favourites entry, and its count reads "1 songs", with no singular form.
        assertEquals("1 songs", text(row(list, 0), R.id.subtitle));
        row(list, 0).performClick();
        // Tapping a playlist row loads its tracks into the temporary playlist for the detail
        // screen.
        assertEquals("1", PlayerState.getInstance().getTempPlaylist().get(0).getId());
        // A second click on the same heart removes the current track again.
        heart.performClick();
        assertFalse(folders.isFavorite(context, "1"));
    }

    @Test
    public void playlistsOpenPlayAndDeleteAFolder() throws Exception {
        folders.addFolder(context, "Road");
        folders.addToFolder(context, "Road", a);
        folders.addToFolder(context, "Road", b);
        PrivacyActivity activity = open(1);
        RecyclerView list = rows(activity.getWindow().getDecorView());

        // Row 1 is Road, after the favourites at row 0.
        assertEquals("2 songs", text(row(list, 1), R.id.subtitle));
        row(list, 1).performClick();
        // The detail screen starts with type and title extras, while the tracks travel through
        // PlayerState's temporary playlist.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalMusicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("_playlist_detail_", detail.getStringExtra("type"));
        assertEquals("Road", detail.getStringExtra("title"));
        assertEquals(2, PlayerState.getInstance().getTempPlaylist().size());

        // Play from the popup sets the player's list to the folder's two tracks and starts from
        // the first one, A.
        popup(row(list, 1), R.id.play).performClick();
        assertEquals("A", PlayerClient.getInstance().getCurrentMusic().getTitle());
        assertEquals(2, PlayerClient.getInstance().getPlayList().size());

        // Delete needs the dialog's ok; after that the folder is gone from the store and only the
        // favourites row is left.
        popup(row(list, 1), R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(folders.folderExists(context, "Road"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Rows scrolled into view may reuse the first row's view, and keep their "more" button. */
    @Test
    public void rowsScrolledIntoViewShowTheirMoreButton() throws Exception {
        // 60 folders plus the favourites make 61 rows, enough that scrolling recycles row views.
        for (int i = 0; i < 60; i++) {
            folders.addFolder(context, "F" + i);
        }
        RecyclerView list = rows(open(1).getWindow().getDecorView());
        list.scrollBy(0, 1000);
        // Only the children attached after the scroll are checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.more).getVisibility());
        }
    }

    /** "+" refuses an empty name, a name in use and the favourites' name, then makes a new folder. */
    @Test
    public void plusMakesANewFolder() throws Exception {
        folders.addFolder(context, "Road");
        PrivacyActivity activity = open(1);
        RecyclerView list = rows(activity.getWindow().getDecorView());
        String tip = activity.getString(R.string.empty_exist_tip);
        // A blank name, an existing folder name and the favourites' name all get the same tip
        // toast.
        for (String name : new String[]{" ", "Road", activity.getString(R.string.favourite)}) {
            assertEquals(tip, newFolder(activity, name));
        }
        // No toast means success, and the name is stored trimmed, as Trip.
        assertNull(newFolder(activity, " Trip "));
        // Three rows: the favourites, Road and the new Trip, which goes after Road at index 1 of
        // the folder list.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Trip", folders.getFolders(context).get(1).getName());
    }

    private String newFolder(PrivacyActivity activity, String name) {
        // Clears earlier toasts, so a null result means this attempt showed none.
        ShadowToast.reset();
        // On this screen, headerSearch opens the new-folder dialog.
        activity.findViewById(R.id.headerSearch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
