/*
 * Opens MainActivity with one track playing and a folder named Road, clicks the Add to playlist
 * control and works the dialog it shows. ScreenHelper's byText, rows, row and text find a view by
 * text, the dialog's list, a row and a row's field. The list puts favourites before the user's
 * folders. Tapping a row adds the current track and closes the dialog, while ok opens a second
 * dialog that names a new folder.
 */
package com.android.audio.player.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.folder.FolderManager;
import com.renravex.mp3.audio.musicplayer.MainActivity;
import com.renravex.mp3.audio.musicplayer.R;
import com.renravex.mp3.audio.musicplayer.Singletons;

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
import static org.junit.Assert.assertTrue;

/** The home screen's "Add to playlist" dialog, with the current track. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final FolderManager folders = FolderManager.getInstance();
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        // ScreenHelper's track builds track "1" under the temporary folder; playing it makes it
        // the current track, which the dialog adds.
        PlayerClient.getInstance().setPlayList(new ArrayList<Music>(Arrays.asList(track(folder.getRoot(), "1", "A", "Ann"))));
        PlayerClient.getInstance().playIndex(0);
        // Road is made before the screen opens, so it is listed as the second row.
        folders.addFolder(context, "Road");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Dialog open() {
        byText(home.getWindow().getDecorView(), home.getString(R.string.label_add_to_playlist)).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappedRowGetsTheCurrentTrack() throws Exception {
        Dialog dialog = open();
        RecyclerView list = rows(dialog.getWindow().getDecorView());
        assertEquals(home.getString(R.string.favourite), text(row(list, 0), R.id.title));
        assertEquals("Road", text(row(list, 1), R.id.title));

        row(list, 1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", folders.getFolderMusic(context, "Road").get(0).getId());
        // The first dialog closed on the tap, so a new one is opened to tap the favourites row.
        row(rows(open().getWindow().getDecorView()), 0).performClick();
        assertTrue(folders.isFavorite(context, "1"));
    }

    /** "ok" refuses an empty name, a name in use and the favourites' name, then makes a new folder. */
    @Test
    public void okMakesANewFolder() throws Exception {
        Dialog dialog = open();
        RecyclerView list = rows(dialog.getWindow().getDecorView());
        String tip = home.getString(R.string.empty_exist_tip);
        for (String name : new String[]{"", "Road", home.getString(R.string.favourite)}) {
            // Each refused name gets the same empty_exist_tip toast.
            assertEquals(tip, newFolder(dialog, name));
        }
        // "Trip " with a trailing space is accepted with no toast, and the folder exists as
        // "Trip", so the name is trimmed.
        assertNull(newFolder(dialog, "Trip "));
        // Favourites, Road and Trip make three rows; the open list gains the new folder.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(folders.folderExists(context, "Trip"));
    }

    private String newFolder(Dialog dialog, String name) {
        // Clears earlier toasts, so a null result means none was shown for this name.
        ShadowToast.reset();
        dialog.findViewById(R.id.ok).performClick();
        // ok on the list opens a second dialog for the name, which is now the latest dialog.
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.edittext)).setText(name);
        naming.findViewById(R.id.ok).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
