/*
 * Drives the shared PlayerClient over Robolectric's shadow MediaPlayer. Three fake tracks, each
 * lasting 5000 ms, are registered with the shadow and given to the player as its play list. Each
 * test then moves the main looper's clock forward to reach a track's end. The shadow of the
 * player's private mediaPlayer field is read by reflection, so tests can check its volume and
 * position and whether it really plays.
 */
package com.android.audio.player;

import android.media.MediaPlayer;
import android.os.Looper;

import com.android.audio.player.bean.Music;
import com.renravex.mp3.audio.musicplayer.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player at the end of a track in each play mode, its fade, and a file it cannot play.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerClientTest {
    private final ArrayList<Music> tracks = new ArrayList<Music>();
    private PlayerClient player;
    private ShadowMediaPlayer shadow;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        for (int i = 0; i < 3; i++) {
            String path = "/music/" + i + ".mp3";
            // MediaInfo(5000, 0) gives the path a 5000 ms duration and no preparation delay;
            // /music/lost.mp3 is never registered this way, which the last test uses as a file
            // that cannot be played.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
            tracks.add(new Music("" + i, "Title " + i, "Singer", path, "Album", null));
        }
        player = PlayerClient.getInstance();
        player.setPlayList(tracks);
        // The MediaPlayer is private, hence reflection; the shadow is taken once here, so the
        // later checks rely on the player keeping this same MediaPlayer across tracks.
        Field mediaPlayer = PlayerClient.class.getDeclaredField("mediaPlayer");
        mediaPlayer.setAccessible(true);
        shadow = shadowOf((MediaPlayer) mediaPlayer.get(player));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void cycleModePlaysTheNextTrackAndWraps() {
        player.playIndex(1);
        // 5500 ms passes the 5000 ms end of track 1, so cycle mode moves to index 2; a further
        // 5000 ms ends track 2 and wraps back to 0.
        idle(5500);
        assertEquals(2, player.getCurrentIndex());
        idle(5000);
        assertEquals(0, player.getCurrentIndex());
        assertTrue(shadow.isReallyPlaying());
    }

    @Test
    public void singleModePlaysTheSameTrackAgain() {
        player.setPlayMode("_player_mode_single_");
        player.playIndex(1);
        idle(5500);
        assertEquals(1, player.getCurrentIndex());
        assertTrue(shadow.isReallyPlaying());
        // A position of at most 500 ms means the track started again from its beginning after the
        // 5500 ms idle.
        assertTrue(shadow.getCurrentPositionRaw() <= 500);
    }

    @Test
    public void randomModePlaysAnyTrack() {
        player.setPlayMode("_player_mode_random_");
        player.playIndex(0);
        // 2500 ms puts the clock mid-track, so each later 5000 ms step crosses exactly one track
        // end.
        idle(2500);
        boolean outOfOrder = false;
        for (int i = 0; i < 30; i++) {
            int before = player.getCurrentIndex();
            idle(5000);
            // A sequential player would always land on (before + 1) % 3; a single step out of that
            // order in 30 shows that the next track was chosen some other way.
            outOfOrder |= player.getCurrentIndex() != (before + 1) % 3;
        }
        assertTrue(outOfOrder);
        assertTrue(shadow.isReallyPlaying());
    }

    @Test
    public void fadeRaisesTheVolumeOnStartAndLowersItBeforePausing() {
        player.setFadeTime(2000);
        player.playIndex(0);
        // With a 2000 ms fade, playback starts at volume 0 and reaches half after 1000 ms and full
        // after 2000 ms.
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        idle(1000);
        assertEquals(0.5f, shadow.getLeftVolume(), 0.01f);
        idle(1000);
        assertEquals(1f, shadow.getLeftVolume(), 0f);
        player.pause();
        idle(1000);
        assertEquals(0.5f, shadow.getLeftVolume(), 0.01f);
        // Halfway through the fade-out the player still plays; it pauses only once the volume
        // reaches 0.
        assertTrue(shadow.isReallyPlaying());
        idle(1000);
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        assertFalse(shadow.isReallyPlaying());
        player.setFadeTime(0);
        // With the fade set to 0, play() restores full volume at once.
        player.play();
        assertEquals(1f, shadow.getLeftVolume(), 0f);
    }

    @Test
    public void aFileThatCannotBePlayedLeavesThePlayerStopped() {
        player.setPlayList(new ArrayList<Music>(Arrays.asList(tracks.get(0),
                new Music("9", "Lost", "Singer", "/music/lost.mp3", "Album", null))));
        player.playIndex(0);
        // next() moves to the unregistered path, so the player must end stopped rather than
        // playing.
        player.next();
        assertEquals("_player_stopped_", player.getPlayerState());
        assertFalse(shadow.isReallyPlaying());
    }
}
