package com.renravex.mp3.audio.musicplayer.effect;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.data.provider.ConfigProviderHelper;
import com.renravex.mp3.audio.musicplayer.service.PlayNannyServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Headset buttons handed by HeadSet to the player through PlayNannyService (job 17).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadSetTest {
    private PlayerClient player;

    @Before
    public void setUp() throws Exception {
        player = PlayNannyServiceTest.playing();
    }

    /**
     * Presses a key (a down and an up event), which the system delivers to the manifest's HeadSet
     * receiver, then waits at most 2 s for the player to change; gives index and state.
     */
    private String press(int key, int times) throws InterruptedException {
        String before = player.getCurrentIndex() + player.getPlayerState();
        for (int i = 0; i < times; i++) {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20 && before.equals(player.getCurrentIndex() + player.getPlayerState()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100); // lets the click timer end its run (it clears the count after posting)
        return player.getCurrentIndex() + player.getPlayerState();
    }

    @Test
    public void clicksAndKeysControlPlayerOnlyWhileSettingOn() throws Exception {
        assertEquals("0_player_paused_", press(KeyEvent.KEYCODE_HEADSETHOOK, 1));
        assertEquals("1_player_playing_", press(KeyEvent.KEYCODE_HEADSETHOOK, 2));
        assertEquals("0_player_playing_", press(KeyEvent.KEYCODE_HEADSETHOOK, 3));
        assertEquals("1_player_playing_", press(KeyEvent.KEYCODE_MEDIA_NEXT, 1));
        assertEquals("0_player_playing_", press(KeyEvent.KEYCODE_MEDIA_PREVIOUS, 1));
        new ConfigProviderHelper(RuntimeEnvironment.getApplication()).update(
                Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),
                Collections.singletonMap("_setting_headset_", "0"), "keyTitle=?", new String[]{"_setting_headset_"});
        assertEquals("0_player_playing_", press(KeyEvent.KEYCODE_MEDIA_NEXT, 1));
        assertEquals("0_player_playing_", press(KeyEvent.KEYCODE_HEADSETHOOK, 1));
    }
}
