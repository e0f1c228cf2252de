/*
 * Drives the rescan screen under Robolectric. It creates six empty files under the emulated
 * external storage: four have audio extensions, in mixed case and nested folders, and two do not.
 * Once the first scan ends, it checks the count and progress texts. It then checks that the button
 * switches between stopping and starting, that stopping clears the count, and that a second full
 * scan finds the same four files.
 */
package com.renravex.mp3.audio.musicplayer;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rescan screen (job 20): counts the audio files under external storage; its button stops and restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class RescanActivityTest {

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    private static void awaitFinish(TextView button) throws InterruptedException {
        // Polls up to 200 times at 20 ms each, about 4 s, until the button's tag reads "off",
        // which marks the scan as ended. Idling the main looper on each turn lets results posted
        // by the scan reach the views. If the limit passes, the method returns without error and
        // the assertions that follow fail instead.
        for (int i = 0; i < 200 && !"off".equals(button.getTag()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void countsAudioFilesAndTheButtonStopsAndStartsAgain() throws Exception {
        // Granted before the activity is built, so the permissions are in place when it starts
        // scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Four of these files count, giving the expected "4": a.mp3, b.FLAC, c.m4a and d.wma.
        // Uppercase FLAC still counts. n.txt and e.jpg do not.
        for (String name : new String[]{"a.mp3", "Music/b.FLAC", "Music/x/c.m4a", "Music/x/d.wma", "n.txt", "Music/e.jpg"}) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            // Creates Music and Music/x first; otherwise createNewFile would fail for the nested
            // names.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        RescanActivity rescan = Robolectric.buildActivity(RescanActivity.class).setup().get();
        TextView button = (TextView) rescan.findViewById(R.id.scanState);
        TextView count = (TextView) rescan.findViewById(R.id.resultNum);
        awaitFinish(button);
        assertEquals("4", count.getText().toString());
        assertEquals("100%", ((TextView) rescan.findViewById(R.id.scanProgress)).getText().toString());

        // The first tap starts a new scan. The second stops it at once and resets the count to
        // "0". The third starts again and runs to the end.
        button.performClick();
        assertEquals("Stop scan", button.getText().toString());
        button.performClick();
        assertEquals("Start scan", button.getText().toString());
        assertEquals("0", count.getText().toString());
        button.performClick();
        awaitFinish(button);
        assertEquals("4", count.getText().toString());
    }
}
