/*
 * Opens the sleep timer dialog before each test by tapping the second row of the settings list,
 * then checks the timer through PlayerClient state, the "_tag_timer_" preference and the settings
 * row text. A 10-minute preset pauses a playing hour-long track only once the main looper clock
 * passes the full 10 minutes; it then sets the tag to "0" and the row to OFF. A custom value above
 * the limit is cut to 720 minutes.
 */
package com.renravex.mp3.audio.musicplayer.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.PreferenceHelper;
import com.renravex.mp3.audio.musicplayer.R;
import com.renravex.mp3.audio.musicplayer.SettingActivity;
import com.renravex.mp3.audio.musicplayer.Singletons;
import com.renravex.mp3.audio.musicplayer.timer.SleepTimer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sleep timer (job 19), opened from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerDialogTest {
    private SettingActivity settings;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ViewGroup) settings.findViewById(R.id.timer).getParent().getParent()).getChildAt(1).performClick();
        // Takes the latest dialog, which relies on the row tap showing the dialog before
        // returning.
        dialog = ShadowDialog.getLatestDialog();
    }

    private static String tag() {
        // Gives null if the tag was never written. Values seen here are "10" for the preset, "0"
        // once the timer has fired and "-1" for a custom time.
        return PreferenceHelper.getInstance().getString(RuntimeEnvironment.getApplication(), "_tag_timer_", null);
    }

    @Test
    public void tenMinutesPausePlaybackAndResetTheTagAndTheSettingsRow() {
        // A track of 3600000 ms (one hour) cannot end by itself within the 10-minute wait, so any
        // pause must come from the timer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        PlayerClient player = PlayerClient.getInstance();
        player.setPlayList(new ArrayList<Music>(Collections.singletonList(new Music("1", "a", "s", "/sdcard/a.mp3", "b", ""))));
        player.playIndex(0);
        dialog.findViewById(R.id.layoutMinutes_10).performClick();
        assertEquals("10", tag());
        // idleFor moves the main looper clock forward. At 9 minutes the track still plays, and one
        // more minute reaches the 10 that trigger the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertEquals("_player_playing_", player.getPlayerState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("_player_paused_", player.getPlayerState());
        assertEquals("0", tag());
        // The focus change is called by hand so the settings screen rereads the timer, as it would
        // when the user returns to it.
        settings.onWindowFocusChanged(true);
        assertEquals("OFF", ((TextView) settings.findViewById(R.id.timer)).getText().toString());
    }

    @Test
    public void customMinutesAreClampedTo720() {
        dialog.findViewById(R.id.custom_line).performClick();
        EditText minutes = (EditText) dialog.findViewById(R.id.editText);
        minutes.setText("800");
        // The field itself is rewritten from 800 to 720. The timer holds 720 * 60 * 1000 =
        // 43200000 ms, and the tag "-1" marks a custom time.
        assertEquals("720", minutes.getText().toString());
        assertEquals(720 * 60 * 1000L, SleepTimer.getInstance().getDuration());
        assertEquals("-1", tag());
    }
}
