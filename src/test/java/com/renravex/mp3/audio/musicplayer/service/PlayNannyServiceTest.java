/*
 * Robolectric tests of PlayNannyService, run against the PlayerClient singleton after setUp loads
 * the two tracks t0, t1 and starts t0. The first test reads back notification 101 after each tap
 * on its buttons. It checks the title, the play/pause image, wrap-around to the next track, that
 * the notification's serialized size stays the same across changes, and that cancel stops playback
 * and removes the notification. The second test sends screen-off broadcasts and expects
 * LockScreenActivity only while the lock-screen preference is on and the playlist is not empty.
 */
package com.renravex.mp3.audio.musicplayer.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.PreferenceHelper;
import com.renravex.mp3.audio.musicplayer.LockScreenActivity;
import com.renravex.mp3.audio.musicplayer.R;
import com.renravex.mp3.audio.musicplayer.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * PlayNannyService: the notification of the current track and its buttons (job 22), and the lock
 * screen it opens when the screen turns off (job 23).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayNannyServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerClient player;

    /** Resets the singletons, starts the service and plays track "t0" of the list t0, t1. */
    public static PlayerClient playing() throws Exception {
        Singletons.reset();
        ArrayList<Music> list = new ArrayList<Music>();
        for (int i = 0; i < 2; i++) {
            String path = "/sdcard/t" + i + ".mp3";
            // Robolectric's media player shadow only accepts data sources registered this way;
            // each one gets a 60000 ms duration and a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
            // The second argument is the title that notifiedTitle later reads back ("t0", "t1").
            list.add(new Music("" + i, "t" + i, "s", path, "a", ""));
        }
        Robolectric.buildService(PlayNannyService.class).create();
        PlayerClient.getInstance().setPlayList(list);
        PlayerClient.getInstance().playIndex(0);
        // Runs the work queued on the paused main looper, so the notification is already posted
        // when the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return PlayerClient.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        player = playing();
    }

    /** The notification's views as shown. */
    private View notified(int id) {
        // contentView is a RemoteViews, and applying it builds a real view tree in which
        // findViewById works. Each call reads the current notification 101, so it reflects the
        // last update.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101).contentView
                .apply(app, new FrameLayout(app)).findViewById(id);
    }

    private String notifiedTitle() {
        return ((TextView) notified(R.id.title)).getText().toString();
    }

    private int notifiedIcon() {
        // Gives the resource id the drawable was loaded from, so it can be compared with the
        // R.mipmap ids.
        return shadowOf(((ImageView) notified(R.id.play_state)).getDrawable()).getCreatedFromResId();
    }

    /** The bytes the notification's views take when it is sent. */
    private int notifiedSize() {
        Parcel parcel = Parcel.obtain();
        // Serializes the RemoteViews together with every action recorded on it, so dataSize grows
        // if the service keeps adding actions to one instance instead of building a new one.
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101).contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    /** Taps a button of the notification, which sends the broadcast its PendingIntent holds. */
    private void tap(int id) {
        // Clicking the applied view fires its PendingIntent; idling then delivers the broadcast to
        // the service.
        notified(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationShowsTrackAndItsButtonsWork() {
        assertEquals("t0", notifiedTitle());
        tap(R.id.play_state);
        assertEquals("_player_paused_", player.getPlayerState());
        assertEquals(R.mipmap.notification_pause, notifiedIcon());
        tap(R.id.play_state);
        assertEquals("_player_playing_", player.getPlayerState());
        assertEquals(R.mipmap.notification_play, notifiedIcon());
        // Taken while t0 plays, so after the two nexts and the pause-play pair below the state is
        // the same and the size must match.
        int size = notifiedSize();
        tap(R.id.play_next);
        assertEquals("t1", notifiedTitle());
        // back to t0 and playing: a new view for each change, so the notification does not grow
        tap(R.id.play_next);
        tap(R.id.play_state);
        tap(R.id.play_state);
        assertEquals(size, notifiedSize());
        tap(R.id.cancel);
        assertEquals("_player_stopped_", player.getPlayerState());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101));
    }

    private Intent startedOnScreenOff() {
        // Idling delivers the broadcast. getNextStartedActivity then takes the next started intent
        // off the queue or gives null, so each call sees only its own start.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffOpensLockScreenWhileTrackLoadedAndSettingOn() {
        Intent started = startedOnScreenOff();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // Masking checks only that NEW_TASK is set, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        PreferenceHelper.getInstance().putValue(app, "_tag_lock_screen_", false);
        assertNull(startedOnScreenOff());
        PreferenceHelper.getInstance().putValue(app, "_tag_lock_screen_", true);
        // The setting is back on here, so only the empty playlist (no track loaded) keeps the lock
        // screen from opening.
        player.setPlayList(new ArrayList<Music>());
        assertNull(startedOnScreenOff());
    }
}
