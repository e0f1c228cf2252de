/*
 * Tests FolderManager's favourites and named folders through its shared instance. Everything is
 * written with one instance and read back with the instance obtained after Singletons.reset(). Two
 * tracks differ in which fields are null, so both null and set fields are checked after storage.
 */
package com.android.audio.player.folder;

import android.content.Context;

import com.android.audio.player.bean.Music;
import com.renravex.mp3.audio.musicplayer.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FolderManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Music a = new Music("1", "A", "Ann", "/music/a.mp3", "Album", null);
    /**
     * b has no album but has a cover path, so the test can check that both come back as they were.
     */
    private final Music b = new Music("2", "B", "Bob", "/music/b.mp3", null, "/covers/b.jpg");

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    /** Lists keep the order added and one entry per track, and survive a new read of the store. */
    @Test
    public void favouritesAndFoldersSurviveANewRead() throws Exception {
        FolderManager folders = FolderManager.getInstance();
        folders.addFavorite(context, b);
        folders.addFavorite(context, a);
        // Adding b a second time must not create a second favourite.
        folders.addFavorite(context, b);
        folders.addFolder(context, "Road");
        folders.addFolder(context, "Trip");
        folders.addFolder(context, "Road");
        folders.addToFolder(context, "Road", a);
        folders.addToFolder(context, "Road", b);
        folders.addToFolder(context, "Road", a);
        folders.addToFolder(context, "Trip", b);
        // Removing id "1" from Road removes a, even though a was added twice, and leaves only b.
        folders.removeFromPlaylist(context, "Road", "1");
        Singletons.reset();
        folders = FolderManager.getInstance();

        ArrayList<Music> favorites = folders.getFavorites(context);
        assertEquals(2, favorites.size());
        // b was added first, so it stays first despite being added again later.
        Music first = favorites.get(0);
        assertEquals("Bob", first.getSinger());
        assertEquals("/music/b.mp3", first.getPath());
        assertEquals("/covers/b.jpg", first.getCover());
        assertNull(first.getAlbum());
        assertEquals("1", favorites.get(1).getId());
        assertEquals(2, folders.getFolders(context).size());
        // Trip is second: folders keep the order they were first added in, and the repeated Road
        // is ignored.
        assertEquals("Trip", folders.getFolders(context).get(1).getName());
        assertEquals(1, folders.getFolderMusic(context, "Road").size());
        assertEquals("2", folders.getFolderMusic(context, "Road").get(0).getId());

        folders.removeFavorite(context, "2");
        assertFalse(folders.isFavorite(context, "2"));
        assertTrue(folders.isFavorite(context, "1"));
        folders.removeFolder(context, "Road");
        // A folder removed and then added again starts empty, while Trip's track is untouched.
        folders.addFolder(context, "Road");
        assertEquals(0, folders.getFolderMusic(context, "Road").size());
        assertEquals(1, folders.getFolderMusic(context, "Trip").size());
    }
}
