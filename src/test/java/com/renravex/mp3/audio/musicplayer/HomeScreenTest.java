/*
 * Drives MainActivity under Robolectric with a three-track playlist loaded into PlayerClient
 * before each launch, then checks the views against the player's state. Time moves only when a
 * test advances the paused main looper, so texts that follow playback change only inside idle.
 * Settings and counters live in the _MusicPlayer preferences, which the tests both seed and read
 * under the keys play_mode, count and load_first_day. Buttons are found by their label text and
 * must have a click listener, or click fails.
 */
package com.renravex.mp3.audio.musicplayer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.renravex.mp3.audio.musicplayer.dialog.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen (MainActivity): playback controls and the texts that follow the player, play
 * mode, volume, share, the rating dialog and the day 1 / day 6 analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * One day in milliseconds, 86,400,000; the analytics test subtracts it, or six of it, from the
     * current time to place the first-use day in the past.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The seeded count and load_first_day values only reach the screen if it reads this same file,
     * so the name has to match.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("_MusicPlayer", Context.MODE_PRIVATE);
    private PlayerClient player;

    @Before
    public void setUp() throws Exception {
        // Runs first, so the playlist below is set on the client obtained after the reset.
        Singletons.reset();
        ArrayList<Music> tracks = new ArrayList<Music>();
        for (int i = 0; i < 3; i++) {
            String path = "/music/" + i + ".mp3";
            // Registers each path with Robolectric's media player shadow as 65000 ms long with no
            // preparation delay, which is why the duration text reads 01:05, 65 s.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
            tracks.add(new Music("" + i, "Title " + i, "Singer " + i, path, "Album", null));
        }
        player = PlayerClient.getInstance();
        player.setPlayList(tracks);
    }

    private static MainActivity launch() {
        // setup() takes the activity through create, start, post-create, resume and visible, so it
        // is on screen with its listeners bound when returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long ms) {
        // Advances the main looper clock by ms and runs each task that comes due; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the button showing the given string, as a user does.
     */
    private static void click(Activity activity, int stringId) {
        // performClick returns true only when a click listener ran, so a label with no handler
        // fails here instead of doing nothing.
        assertTrue(ScreenHelper.byText(activity.getWindow().getDecorView(), activity.getString(stringId)).performClick());
    }

    @Test
    public void playsThePlayListAndShowsWhatThePlayerReports() {
        MainActivity activity = launch();
        View play = activity.findViewById(R.id.play);
        play.performClick();
        // 2.5 s of playback is expected to read 00:02, so the half second is not rounded up.
        idle(2500);
        assertEquals("_player_playing_", player.getPlayerState());
        assertTrue(play.isSelected());
        assertEquals("Title 0", text(activity, R.id.music_name));
        assertEquals("Singer 0", text(activity, R.id.singer_name));
        assertEquals("00:02", text(activity, R.id.start_time));
        assertEquals("01:05", text(activity, R.id.duration));
        // A second click on the same view pauses, and its selected state follows whether the
        // player is playing.
        play.performClick();
        idle(0);
        assertEquals("_player_paused_", player.getPlayerState());
        assertFalse(play.isSelected());
        // Previous from the first of the three tracks wraps to the last, Title 2, and resumes
        // playback.
        click(activity, R.string.label_previous);
        idle(0);
        assertEquals("Title 2", text(activity, R.id.music_name));
        assertTrue(play.isSelected());
        // Next from the last track wraps back to the first.
        click(activity, R.string.label_next);
        idle(0);
        assertEquals("Title 0", text(activity, R.id.music_name));
        SeekBar seekBar = activity.findViewById(R.id.seekbar_progress);
        // Progress is in milliseconds, so 30000 shows as 00:30. setProgress alone does not call
        // onStopTrackingTouch, so the listener is called by hand to make the seek happen.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(1500);
        assertEquals("00:30", text(activity, R.id.start_time));
    }

    @Test
    public void playModeGoesCycleSingleRandomAndIsRemembered() throws Exception {
        ImageView mode = launch().findViewById(R.id.play_mode);
        // Each click moves the mode one step: cycle, then single, then random, then back to cycle;
        // a fresh launch starts in cycle.
        mode.performClick();
        assertEquals(R.drawable.play_mode_single_back, shadowOf(mode.getDrawable()).getCreatedFromResId());
        mode.performClick();
        // After the reset, a fresh screen must restore random from the stored play_mode, both in
        // its icon and in the client.
        Singletons.reset();
        mode = launch().findViewById(R.id.play_mode);
        assertEquals(R.drawable.play_mode_random_back, shadowOf(mode.getDrawable()).getCreatedFromResId());
        // The private playMode field is read by reflection; renaming it makes getDeclaredField
        // throw NoSuchFieldException.
        Field playMode = PlayerClient.class.getDeclaredField("playMode");
        playMode.setAccessible(true);
        assertEquals("_player_mode_random_", playMode.get(PlayerClient.getInstance()));
        mode.performClick();
        assertEquals(R.drawable.play_mode_circle_back, shadowOf(mode.getDrawable()).getCreatedFromResId());
        assertEquals("_player_mode_cycle_", preferences.getString("play_mode", null));
    }

    @Test
    public void volumeButtonsStepTheMusicVolume() {
        MainActivity activity = launch();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starts from a known level of 5 with no flags: one up gives 6 and two downs give 4, so
        // each click is one step.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(activity, R.string.label_volume_up);
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(activity, R.string.label_volume_down);
        click(activity, R.string.label_volume_down);
        assertEquals(4, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void shareSendsTheCurrentTitleAndNothingWithoutATrack() {
        MainActivity activity = launch();
        click(activity, R.string.label_share);
        // With no current track, share starts nothing. getNextStartedActivity also removes the
        // intent it returns, so later checks see only new intents.
        assertNull(shadowOf(app).getNextStartedActivity());
        player.playIndex(1);
        click(activity, R.string.label_share);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Title 1"));
    }

    @Test
    public void ratingDialogOnTheSecondLaunchOnlyAndFiveStarsOpenTheStore() {
        launch();
        // With fresh preferences the first launch shows no dialog; the second launch does.
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
        // Five stars closes the dialog and opens the store page for this app's package.
        dialog.findViewById(R.id.star_5).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        // A third launch adds no dialog, so the second launch's dialog stays the only one ever
        // shown.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fewerStarsThankAndClose() {
        // Seeding count as 2 makes this single launch show the dialog, as the second launch does
        // in the test above.
        preferences.edit().putInt("count", 2).commit();
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.star_3).performClick();
        // Three stars only selects a rating; the dialog stays open until the positive button,
        // which thanks the user with a toast and opens nothing.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(" Thank You For Your Support", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void analyticsOnDayOneAndDaySixAfterFirstUseOnce() {
        // Seeds a launch count and a first-use day one day back.
        preferences.edit().putInt("count", 3)
                .putString("load_first_day", "" + (System.currentTimeMillis() - DAY)).commit();
        launch();
        launch();
        // Two launches on day one log secd_daily_user once, not twice, and no day-six event.
        assertEquals(1, events("secd_daily_user"));
        assertEquals(0, events("sevd_daily_user"));
        // With the first-use day moved six days back, two more launches add one sevd_daily_user
        // and no further secd_daily_user.
        preferences.edit().putString("load_first_day", "" + (System.currentTimeMillis() - 6 * DAY)).commit();
        launch();
        launch();
        assertEquals(1, events("secd_daily_user"));
        assertEquals(1, events("sevd_daily_user"));
    }

    private static int events(String name) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Counts messages under this tag that start with the name plus a space, so a name does
            // not match a longer one that begins the same way.
            count += item.msg.startsWith(name + " ") ? 1 : 0;
        }
        return count;
    }
}
