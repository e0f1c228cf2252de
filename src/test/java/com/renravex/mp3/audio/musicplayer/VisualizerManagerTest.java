package com.renravex.mp3.audio.musicplayer;

import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The visualizer on the home screen (job 24): captures of the player's session drawn as bars.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VisualizerManagerTest.DeviceVisualizer.class)
public class VisualizerManagerTest {
    /** The FFT bin the next capture makes loud; the others are silent. */
    private int loudBin;

    /**
     * Declares the capture limits a device has, which Robolectric's ShadowVisualizer leaves
     * unimplemented, and keeps the last visualizer made.
     */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        static DeviceVisualizer last;

        public DeviceVisualizer() {
            last = this;
        }

        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        DeviceVisualizer.last = null;
    }

    /** Captures the session and returns the bar heights the visualizer then draws. */
    private float[] captureAndDraw(View visualizer) {
        DeviceVisualizer.last.triggerDataCapture();
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas();
        visualizer.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        float[] bars = new float[drawn.getRectPaintHistoryCount()];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = drawn.getDrawnRect(i).bottom - drawn.getDrawnRect(i).top;
        }
        return bars;
    }

    @Test
    public void capturesOfThePlayingSessionAreDrawnWhileTheHomeScreenIsInFront() {
        String path = "/sdcard/song.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ArrayList<Music> list = new ArrayList<Music>();
        list.add(new Music("1", "song", "singer", path, "album", null));
        PlayerClient.getInstance().setPlayList(list);
        PlayerClient.getInstance().playIndex(0);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View visualizer = home.get().findViewById(R.id.visualizer);
        DeviceVisualizer.last.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                fft[2 * loudBin] = 10;
                return Visualizer.SUCCESS;
            }
        });

        // bar 0 shows bin 0 and bar 1 bin 3 (127 bins over 32 bars); 10 is 40 dB, 40/76 of the height
        float[] bars = captureAndDraw(visualizer);
        assertEquals(32, bars.length);
        assertEquals(visualizer.getHeight() * 40f / 76, bars[0], 0.01f);
        assertEquals(0, bars[1], 0);
        loudBin = 3;
        bars = captureAndDraw(visualizer);
        assertEquals(0, bars[0], 0);
        assertTrue(bars[1] > 0);

        home.pause();
        loudBin = 7;
        bars = captureAndDraw(visualizer);
        assertTrue(bars[1] > 0);
        assertEquals(0, bars[2], 0);

        // opening the home screen again restarts the capture of the session
        DeviceVisualizer first = DeviceVisualizer.last;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotSame(first, DeviceVisualizer.last);
    }
}
