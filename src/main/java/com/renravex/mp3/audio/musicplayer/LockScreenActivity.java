/*
 * Shows the current track's title, singer, cover, progress and play state, with play/pause,
 * previous, next and seek controls. onCreate reads the current track and progress once, and closes
 * the screen if there is no track. After that, player events from EventBus, registered between
 * onStart and onStop, keep the views up to date. Each event callback does its view work through
 * runOnUiThread. Dragging the window right past half the screen width closes it.
 */
package com.renravex.mp3.audio.musicplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.event.EventBus;
import com.android.audio.player.playback.PlaybackProgress;
import com.android.audio.player.playback.PlayerEventListener;
import com.android.audio.player.util.DisplayUtils;
import com.android.audio.player.util.ImageLoader;
import com.android.audio.player.util.TimeFormatter;
import com.android.client.AdManager;

public class LockScreenActivity extends AppCompatActivity implements View.OnTouchListener, PlayerEventListener {
    private ImageView coverView;
    private TextView titleView;
    private TextView singerView;
    private TextView progressView;
    private TextView totalLengthView;
    private SeekBar seekBar;
    private ImageView playStatusView;
    /**
     * The x position recorded on ACTION_DOWN. Later moves measure the swipe distance from it.
     */
    private float touchStartX = 0;
    /**
     * Set at the end of onCreate and used as the swipe-dismiss threshold.
     */
    private int screenWidth = 0;
    /**
     * Set once a swipe passes the threshold, so the release does not snap the view back while it
     * is closing.
     */
    private boolean dismissing = false;
    private Music currentMusic = null;
    /**
     * Starts at -1, so the first progress event always updates the seek bar's max and the
     * total-length label.
     */
    private long duration = -1;

    @Override
    public void onMusicChanged(Object obj) {
        Music music = (Music) obj;
        showMusic(music);
    }

    @Override
    public void onStatusChanged(final String status) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only "_player_playing_" shows the playing state. Every other status shows
                    // not playing.
                    if (status.equals("_player_playing_")) {
                        playStatusView.setSelected(true);
                    } else {
                        playStatusView.setSelected(false);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProgressUpdate(final long seek, final long total) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The max and total label change only when the total changes, which skips
                    // redundant updates on every tick.
                    if (duration != total) {
                        duration = total;
                        if (seekBar != null) {
                            seekBar.setMax((int) total);
                        }
                        if (totalLengthView != null) {
                            totalLengthView.setText(TimeFormatter.formatDuration(total));
                        }
                    }

                    if (progressView != null) {
                        progressView.setText(TimeFormatter.formatDuration(seek));
                    }

                    if (seekBar != null) {
                        // Set after setMax, because the seek bar clamps progress to the max it has
                        // at that moment.
                        seekBar.setProgress((int) seek);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAudioSessionChanged(int audioSessionId) {

    }

    public void showMusic(final Music music) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stored on the UI thread, so updateMusicInfo reads it on the same thread that
                    // set it.
                    currentMusic = music;
                    updateMusicInfo();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindViews() {
        coverView = (ImageView) findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.music_title);
        singerView = (TextView) findViewById(R.id.music_singer);
        progressView = (TextView) findViewById(R.id.current_progress);
        totalLengthView = (TextView) findViewById(R.id.total_length);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        playStatusView = (ImageView) findViewById(R.id.music_status);
    }

    private void bindListeners() {
        // The button state is flipped at once rather than waiting for onStatusChanged to confirm
        // it.
        playStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (playStatusView.isSelected()) {
                        PlayerClient.getInstance().pause();
                        playStatusView.setSelected(false);
                    } else {
                        PlayerClient.getInstance().play();
                        playStatusView.setSelected(true);
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        });

        findViewById(R.id.music_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PlayerClient.getInstance().previous();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        });

        findViewById(R.id.music_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PlayerClient.getInstance().next();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks once, when the drag ends, instead of on every progress change while dragging.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayerClient.getInstance().seekTo(seekBar.getProgress());
            }
        });
    }

    private void loadCurrentMusic() {
        try {
            currentMusic = PlayerClient.getInstance().getCurrentMusic();
            // With no current track there is nothing to show, so the screen closes straight away.
            if (currentMusic == null) {
                onBackPressed();
                return;
            }

            // Fills in progress from PlaybackProgress before any progress event has arrived.
            progressView.setText(TimeFormatter.formatDuration(PlaybackProgress.position));
            totalLengthView.setText(TimeFormatter.formatDuration(PlaybackProgress.duration));
            // The max is set before the progress, so the position is not clamped to the old max.
            seekBar.setMax(PlaybackProgress.duration);
            seekBar.setProgress(PlaybackProgress.position);

            updateMusicInfo();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void updateMusicInfo() {
        try {
            titleView.setText(currentMusic.getTitle());
            singerView.setText(currentMusic.getSinger());
            ImageLoader.loadImageWithDefault(getApplicationContext(), coverView, currentMusic.getCover());
            // Sets the play button from the player's current state string.
            if (PlayerClient.getInstance().getPlayerState().equals("_player_playing_")) {
                playStatusView.setSelected(true);
            } else {
                playStatusView.setSelected(false);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        // Create, start, resume, pause and stop of this screen are forwarded to AdManager.
        AdManager.onActivityCreated(this);

        bindViews();
        bindListeners();

        View root = getWindow().getDecorView();
        // The listener is on the window's decor view, so the swipe moves and fades the whole
        // window.
        root.setOnTouchListener(this);

        loadCurrentMusic();
        this.screenWidth = DisplayUtils.getScreenWidth(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.onActivityPaused();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.onActivityStarted();
        // Registers in onStart and unregisters in onStop, so player events update the views only
        // between those calls.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.onActivityStopped();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Swiping right past half the screen width dismisses the lock screen.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An unfinished swipe restores full opacity and the original position.
                if (!dismissing) {
                    view.setAlpha(1);
                    view.setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Only rightward movement is tracked. A leftward move leaves the view as it was.
                if (x > touchStartX) {
                    float distance = x - touchStartX;
                    view.setTranslationX(distance);
                    // Opacity drops by 0.001 per pixel: a 400-pixel swipe gives alpha 0.6.
                    view.setAlpha(1 - (distance / 1000));
                    // Integer division halves the width: at 1080 the threshold is 540, so a
                    // 541-pixel swipe closes the screen.
                    if (distance > screenWidth / 2) {
                        dismissing = true;
                        onBackPressed();
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    } else {
                        dismissing = false;
                    }
                }
                break;
        }

        // Returns false, so the touch is never marked as consumed by this listener.
        return false;
    }
}
