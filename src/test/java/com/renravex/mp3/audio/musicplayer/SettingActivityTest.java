/*
 * Exercises the settings screen and the detail pages it opens. Rows are tapped by position inside
 * the list that holds the fade status row. Each detail page is built from the intent the tap
 * started. Choices are checked on screen and in the config content provider, read by key through
 * ConfigProviderHelper. One test then plays a track through PlayerClient after choosing a 3 s fade
 * and follows the fade-in on the main looper clock, reading the MediaPlayer's volume through
 * reflection.
 */
package com.renravex.mp3.audio.musicplayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.data.provider.ConfigProviderHelper;
import com.renravex.mp3.audio.musicplayer.dialog.RatingDialog;
import com.renravex.mp3.audio.musicplayer.service.PlayNannyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen (job 15) and its fade (16), headset (17) and about (18) pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps row n of the settings list; gives the activity it started. */
    private static Intent click(SettingActivity settings, int row) {
        ((ViewGroup) settings.findViewById(R.id.fade_status).getParent().getParent()).getChildAt(row).performClick();
        // Consumes the next started activity. This is null when the row shows a dialog or toggles
        // in place, as rows 3 and 6 do, and the tests ignore the result then.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static SettingDetailActivity page(SettingActivity settings, int row) {
        // Every detail page is the same SettingDetailActivity, so the page shown (fade, headset or
        // about) depends on what the tapped row put in the intent.
        return Robolectric.buildActivity(SettingDetailActivity.class, click(settings, row)).setup().get();
    }

    private static String text(SettingActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private static String stored(String key) {
        // Reads keyStatus from the ConfigSwitch row whose keyTitle equals the key. Values are
        // strings, for example "3000" for a 3 s fade and "0" or "1" for headset off or on.
        return new ConfigProviderHelper(RuntimeEnvironment.getApplication()).query(
                Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),
                new String[]{"keyStatus"}, "keyTitle=?", new String[]{key}, null);
    }

    @Test
    public void rowsOpenTheirScreensAndTheAboutPageShowsTheVersion() {
        SettingActivity settings = settings();
        // Row map used across these tests: 0 is rescan, 2 the fade page, 3 the lock toggle, 4 the
        // headset page, 5 privacy, 6 the rating dialog and 7 the about page.
        assertEquals(RescanActivity.class.getName(), click(settings, 0).getComponent().getClassName());
        assertEquals(PrivacyActivity.class.getName(), click(settings, 5).getComponent().getClassName());
        click(settings, 6);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertEquals("1.0", text(settings, R.id.abuot_text));
        assertEquals("1.0", ((TextView) page(settings, 7).findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void lockScreenSwitchIsRemembered() {
        SettingActivity settings = settings();
        View lock = settings.findViewById(R.id.fulllock);
        // The lock starts selected. A tap clears it, and a freshly built settings activity also
        // reads it as off, so the choice outlives the activity.
        assertTrue(lock.isSelected());
        click(settings, 3);
        assertFalse(lock.isSelected());
        assertFalse(settings().findViewById(R.id.fulllock).isSelected());
        click(settings, 3);
        assertTrue(settings().findViewById(R.id.fulllock).isSelected());
    }

    @Test
    public void fadeChoiceIsStoredShownAndFadesThePlayer() throws Exception {
        Robolectric.buildService(PlayNannyService.class).create();
        SettingActivity settings = settings();
        assertEquals("OFF", text(settings, R.id.fade_status));
        SettingDetailActivity fade = page(settings, 2);
        // The fade page offers seven options in the group holding the off option. Off is selected
        // at first, which matches the "OFF" status on the settings row.
        assertEquals(7, ((ViewGroup) fade.findViewById(R.id.off).getParent()).getChildCount());
        assertTrue(fade.findViewById(R.id.close_img).isSelected());
        fade.findViewById(R.id.three_all).performClick();
        assertTrue(fade.findViewById(R.id.three_img).isSelected());
        assertFalse(fade.findViewById(R.id.close_img).isSelected());
        // Three seconds is stored as 3000 ms, and a new settings screen shows it back as "3s".
        assertEquals("3000", stored("_setting_fade_current_time_"));
        assertEquals("3s", text(settings(), R.id.fade_status));

        // Runs pending main-thread work before playback starts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerClient player = PlayerClient.getInstance();
        player.setPlayList(new ArrayList<Music>(Collections.singletonList(new Music("1", "a", "s", "/sdcard/a.mp3", "b", ""))));
        player.playIndex(0);
        // Reads the private mediaPlayer field by reflection, so this test depends on that field's
        // name.
        Field field = PlayerClient.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer media = shadowOf((MediaPlayer) field.get(player));
        // With a 3000 ms fade, the volume starts at 0, is about 0.5 at 1500 ms (1500 / 3000) and
        // reaches 1 at 3000 ms. The midpoint check allows 0.06 of slack.
        assertEquals(0f, media.getLeftVolume(), 0.01f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0.5f, media.getLeftVolume(), 0.06f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1f, media.getLeftVolume(), 0.01f);
    }

    @Test
    public void headsetSwitchIsStoredAndReadBack() {
        SettingActivity settings = settings();
        View headset = page(settings, 4).findViewById(R.id.headset_switch);
        assertTrue(headset.isSelected()); // nothing stored reads as on, as in the service
        ((View) headset.getParent()).performClick();
        // Tapping the switch's parent row toggles the setting. Each page call builds a new detail
        // activity, so the selection shown is read back from storage rather than kept in the view.
        assertEquals("0", stored("_setting_headset_"));
        headset = page(settings, 4).findViewById(R.id.headset_switch);
        assertFalse(headset.isSelected());
        ((View) headset.getParent()).performClick();
        assertEquals("1", stored("_setting_headset_"));
        assertTrue(page(settings, 4).findViewById(R.id.headset_switch).isSelected());
    }
}
