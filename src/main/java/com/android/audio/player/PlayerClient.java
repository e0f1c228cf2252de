package com.android.audio.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.audio.player.bean.Music;
import com.android.audio.player.event.EventBus;
import com.android.audio.player.playback.PlaybackProgress;

import java.util.ArrayList;
import java.util.Random;

/**
 * The player: plays the files of its play list with one MediaPlayer kept for the life of the
 * process, so its audio session stays the same, and reports every change through EventBus.
 * Called on the main thread.
 */
public class PlayerClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "PlayerClient";
    private static final String STATE_PLAYING = "_player_playing_";
    private static final String STATE_PAUSED = "_player_paused_";
    private static final String STATE_STOPPED = "_player_stopped_";
    private static final String MODE_SINGLE = "_player_mode_single_";
    private static final String MODE_RANDOM = "_player_mode_random_";
    /**
     * A fade moves the volume in this many equal steps spread over the fade time.
     */
    private static final int FADE_STEPS = 20;

    private static PlayerClient instance;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private ArrayList<Music> playList = new ArrayList<Music>();
    private int currentIndex = -1;
    private String playerState = STATE_STOPPED;
    private String playMode = "_player_mode_cycle_";
    private long fadeTime = 0;
    /**
     * Volume in fade steps: 0 is silence, FADE_STEPS is full volume.
     */
    private int volumeLevel = FADE_STEPS;
    private boolean fadingOut = false;

    private PlayerClient() {
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        EventBus.getInstance().postAudioSession(mediaPlayer.getAudioSessionId());
    }

    public static PlayerClient getInstance() {
        if (instance == null) {
            synchronized (PlayerClient.class) {
                if (instance == null) {
                    instance = new PlayerClient();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps a copy of the list. The current track keeps playing and keeps its place if the new
     * list holds it.
     */
    public void setPlayList(ArrayList<Music> list) {
        Music current = getCurrentMusic();
        playList = list == null ? new ArrayList<Music>() : new ArrayList<Music>(list);
        currentIndex = playList.indexOf(current);
    }

    public ArrayList<Music> getPlayList() {
        return playList;
    }

    /**
     * Starts the track at index from its beginning. A file that cannot be played leaves the
     * player stopped.
     */
    public void playIndex(int index) {
        if (index < 0 || index >= playList.size()) {
            Log.w(TAG, "no track at " + index);
            return;
        }
        currentIndex = index;
        Music music = playList.get(index);
        EventBus.getInstance().postMusicChanged(music);
        handler.removeCallbacks(fadeStep);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.getPath());
            mediaPlayer.prepare();
            volumeLevel = 0;
            startPlaying();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + music.getPath(), e);
            mediaPlayer.reset();
            setState(STATE_STOPPED);
        }
    }

    /**
     * Resumes a paused track; when stopped, starts the current or else the first track.
     */
    public void play() {
        if (playerState.equals(STATE_PAUSED)) {
            startPlaying();
        } else if (playerState.equals(STATE_STOPPED)) {
            playIndex(currentIndex == -1 ? 0 : currentIndex);
        }
    }

    public void pause() {
        if (!playerState.equals(STATE_PLAYING)) {
            return;
        }
        setState(STATE_PAUSED);
        handler.removeCallbacks(fadeStep);
        if (fadeTime > 0 && volumeLevel > 0) {
            fadingOut = true;
            handler.postDelayed(fadeStep, fadeTime / FADE_STEPS);
        } else {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        handler.removeCallbacks(fadeStep);
        mediaPlayer.reset();
        setState(STATE_STOPPED);
    }

    public void next() {
        if (playList.isEmpty()) {
            return;
        }
        if (playMode.equals(MODE_RANDOM)) {
            playIndex(random.nextInt(playList.size()));
        } else {
            playIndex((currentIndex + 1) % playList.size());
        }
    }

    public void previous() {
        if (playList.isEmpty()) {
            return;
        }
        if (playMode.equals(MODE_RANDOM)) {
            playIndex(random.nextInt(playList.size()));
        } else {
            playIndex(currentIndex <= 0 ? playList.size() - 1 : currentIndex - 1);
        }
    }

    public void seekTo(int position) {
        if (!playerState.equals(STATE_STOPPED)) {
            mediaPlayer.seekTo(position);
        }
    }

    public Music getCurrentMusic() {
        return currentIndex == -1 ? null : playList.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getPlayerState() {
        return playerState;
    }

    public void setPlayMode(String mode) {
        playMode = mode;
    }

    /**
     * With a time above 0 ms, a track that starts or resumes rises from silence over that time and
     * pause falls to silence over it before pausing; 0 means no fade.
     */
    public void setFadeTime(long fadeTime) {
        this.fadeTime = fadeTime;
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playList.isEmpty()) {
            stop();
        } else if (playMode.equals(MODE_SINGLE) && currentIndex != -1) {
            playIndex(currentIndex);
        } else {
            next();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "player error " + what + ", " + extra);
        stop();
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        EventBus.getInstance().postBufferingUpdate(percent);
    }

    /**
     * Starts or resumes the prepared track. With a fade time it rises from the present volume
     * level, otherwise it plays at full volume.
     */
    private void startPlaying() {
        handler.removeCallbacks(fadeStep);
        fadingOut = false;
        if (fadeTime <= 0) {
            volumeLevel = FADE_STEPS;
        }
        setVolume();
        mediaPlayer.start();
        if (volumeLevel < FADE_STEPS) {
            handler.postDelayed(fadeStep, fadeTime / FADE_STEPS);
        }
        setState(STATE_PLAYING);
    }

    private void setVolume() {
        mediaPlayer.setVolume(volumeLevel / (float) FADE_STEPS, volumeLevel / (float) FADE_STEPS);
    }

    /**
     * One fade step; a fade out pauses the player when it reaches silence.
     */
    private final Runnable fadeStep = new Runnable() {
        @Override
        public void run() {
            volumeLevel = fadingOut ? Math.max(0, volumeLevel - 1) : Math.min(FADE_STEPS, volumeLevel + 1);
            setVolume();
            if (fadingOut && volumeLevel <= 0) {
                mediaPlayer.pause();
            } else if (fadingOut || volumeLevel < FADE_STEPS) {
                handler.postDelayed(this, fadeTime / FADE_STEPS);
            }
        }
    };

    /**
     * Reports a changed state, and runs the progress ticker only while playing.
     */
    private void setState(String state) {
        handler.removeCallbacks(progressTicker);
        if (state.equals(STATE_PLAYING)) {
            handler.post(progressTicker);
        }
        if (!state.equals(playerState)) {
            playerState = state;
            EventBus.getInstance().postStateChanged(state);
        }
    }

    /**
     * Reports position and duration about once a second while playing.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            PlaybackProgress.position = mediaPlayer.getCurrentPosition();
            PlaybackProgress.duration = mediaPlayer.getDuration();
            EventBus.getInstance().postProgress(PlaybackProgress.position, PlaybackProgress.duration);
            handler.postDelayed(this, 1000);
        }
    };
}
