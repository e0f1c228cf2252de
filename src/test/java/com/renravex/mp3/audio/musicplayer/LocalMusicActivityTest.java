/*
 * Tests LocalMusicActivity against a ContentProvider registered under the media authority, which
 * answers audio queries from an in-memory cursor. The first test checks which store rows reach the
 * list and what a tap plays. The second swaps the RxJava schedulers so that main-thread delivery
 * waits until two screens overlap.
 */
package com.renravex.mp3.audio.musicplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.PlayerState;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static com.renravex.mp3.audio.musicplayer.ScreenHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store: its audio table; album art lookups find no row. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The columns the screen reads; rows are added in order, and the list keeps that order.
         */
        MatrixCursor audio = new MatrixCursor(new String[]{"_id", "title", "album", "artist", "_data", "duration", "album_id"});

        void add(Music music, int duration) {
            // Album name and album_id are fixed; only id, title, singer, path and duration vary
            // from track to track.
            audio.addRow(new Object[]{music.getId(), music.getTitle(), "album", music.getSinger(), music.getPath(), duration, 1});
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The external audio URI gets the track table; every other query, album art included,
            // gets an empty album_art cursor.
            return uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? audio : new MatrixCursor(new String[]{"album_art"});
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    /** Files gone from disk and tracks of a minute or less are left out; "<unknown>" reads Unknown. */
    @Test
    public void listsTheMediaStoreMusicAndPlaysFromTheTappedRow() throws Exception {
        File dir = folder.getRoot();
        // Registering under the media authority makes resolver queries for MediaStore URIs reach
        // this provider.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        store.add(track(dir, "1", "<unknown>", "Ann"), 200000);
        // Nothing is ever written at this path, so the row is dropped.
        store.add(new Music("2", "Gone", "Bob", new File(dir, "gone.mp3").getPath(), null, null), 200000);
        // 60000 ms is exactly one minute and is dropped, while 61000 below is kept, so only tracks
        // longer than a minute pass.
        store.add(track(dir, "3", "Short", "Cy"), 60000);
        store.add(track(dir, "4", "Blue", "<unknown>"), 61000);

        LocalMusicActivity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        RecyclerView list = rows(activity.getWindow().getDecorView());

        // Of the four rows only tracks 1 and 4 remain, in store order: position 0 has the
        // <unknown> title and position 1 the <unknown> singer.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Unknown", text(row(list, 0), R.id.title));
        assertEquals("Unknown", text(row(list, 1), R.id.subtitle));
        assertEquals(2, PlayerState.getInstance().getPlaylist().size());
        // Tapping Blue plays it, with the player's list set to the two tracks shown.
        row(list, 1).performClick();
        assertEquals("Blue", PlayerClient.getInstance().getCurrentMusic().getTitle());
        assertEquals("_player_playing_", PlayerClient.getInstance().getPlayerState());
        assertEquals(2, PlayerClient.getInstance().getPlayList().size());
    }

    /** A screen opened before the old one is destroyed still takes its load result. */
    @Test
    public void aScreenOpenedBeforeTheOldOneIsDestroyedShowsItsList() {
        TestScheduler mainThread = new TestScheduler();
        // IO work runs at once on subscribe, while main-thread delivery waits in the
        // TestScheduler, so both screens have loaded but neither has shown its result yet.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> mainThread);
        try {
            ActivityController<LocalMusicActivity> old = Robolectric.buildActivity(LocalMusicActivity.class).setup();
            LocalMusicActivity activity = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
            // The old screen is destroyed while its result is still pending. triggerActions then
            // delivers, and the new screen must still hide its loading view and set its adapter.
            old.destroy();
            mainThread.triggerActions();
            assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
            assertNotNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
        } finally {
            // Restores the default schedulers even when an assertion fails, so later tests do not
            // inherit the trampoline and the held main thread.
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }
}
