/*
 * Drives LockScreenActivity with a player already playing a list whose first titles are t0 and t1,
 * and checks the title, the next button and the play/pause button. Swipes are sent as raw touch
 * events to the decor view's touch listener, to find the distance at which the screen closes.
 */
package com.renravex.mp3.audio.musicplayer;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.util.DisplayUtils;
import com.renravex.mp3.audio.musicplayer.service.PlayNannyServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock screen (job 23): the current track, its controls, and the swipe right that closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private PlayerClient player;

    @Before
    public void setUp() throws Exception {
        player = PlayNannyServiceTest.playing();
    }

    private void touch(View decor, int action, float x) {
        // Down time and event time are 0, y is fixed at 100 and there is no meta state; only the
        // action and x vary.
        shadowOf(decor).getOnTouchListener().onTouch(decor, MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    @Test
    public void showsTrackControlsPlayerAndSwipeRightCloses() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.music_title);
        assertEquals("t0", title.getText().toString());
        activity.findViewById(R.id.music_next).performClick();
        // The title changes through a posted task, so the main looper runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t1", title.getText().toString());
        activity.findViewById(R.id.music_status).performClick();
        assertEquals("_player_paused_", player.getPlayerState());

        View decor = activity.getWindow().getDecorView();
        int half = DisplayUtils.getScreenWidth(activity) / 2;
        touch(decor, MotionEvent.ACTION_DOWN, 10);
        // A move of exactly half the width does not close the screen, and lifting the finger snaps
        // the view back to 0.
        touch(decor, MotionEvent.ACTION_MOVE, 10 + half);
        touch(decor, MotionEvent.ACTION_UP, 10 + half);
        assertFalse(activity.isFinishing());
        assertEquals(0, decor.getTranslationX(), 0);
        touch(decor, MotionEvent.ACTION_DOWN, 10);
        // One pixel past half closes on the move itself, with no up event needed; on a 720 px wide
        // screen a 360 px swipe stays and a 361 px swipe closes.
        touch(decor, MotionEvent.ACTION_MOVE, 11 + half);
        assertTrue(activity.isFinishing());
    }
}
