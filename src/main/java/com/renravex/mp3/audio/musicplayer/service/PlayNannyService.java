/*
 * Runs in the background with no binding to keep player settings and controls in step with a
 * content provider and with the system. onCreate reads two ConfigSwitch rows into headsetEnabled
 * and fadeTime, pushes the fade time to PlayerClient, and registers a content observer that
 * re-reads both whenever the provider changes. The headset listener checks headsetEnabled on every
 * button press. The service also listens on EventBus for track and state changes and posts
 * notification updates through one Handler, and it watches for screen-off to start the lock
 * screen. onDestroy undoes each of the four registrations made in onCreate.
 */
package com.renravex.mp3.audio.musicplayer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.data.provider.ConfigProviderHelper;
import com.android.audio.player.event.EventBus;
import com.android.audio.player.listener.PlayerEventListener;
import com.android.audio.player.util.PreferenceHelper;
import com.renravex.mp3.audio.musicplayer.LockScreenActivity;
import com.renravex.mp3.audio.musicplayer.effect.HeadSet;
import com.renravex.mp3.audio.musicplayer.notification.NotificationController;

/**
 * 播放器保姆
 */

public class PlayNannyService extends Service {
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the service, which is the main thread for an Android service. The observer callbacks and
     * both notification updates run there.
     */
    private Handler handler = new Handler();

    /**
     * Created lazily by whichever read method runs first and then shared by both. onDestroy drops
     * it.
     */
    private ConfigProviderHelper configReader = null;

    private boolean headsetEnabled = true;//耳机使能
    /**
     * The 2000 lasts only until onCreate replaces it with readFadeTime(), which yields 0, not
     * 2000, when the row is missing or empty.
     */
    private long    fadeTime       = 2 * 1000;//淡入淡出时间

    /**
     * Registered with descendants enabled, so a change to any URI under ConfigSwitch triggers it.
     * Both settings are re-read every time, not just the one that changed, and the new fade time
     * is pushed to the player.
     */
    private ContentObserver configObserver = new ContentObserver(handler) {
        @Override public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            headsetEnabled = readHeadsetSetting();
            fadeTime = readFadeTime();
            PlayerClient.getInstance().setFadeTime(fadeTime);
        }
    };

    @Override public void onCreate() {
        super.onCreate();
        registerConfigObserver();
        registerHeadSet();
        // Starting values. Later edits arrive through configObserver.
        headsetEnabled = readHeadsetSetting();
        fadeTime = readFadeTime();
        PlayerClient.getInstance().setFadeTime(fadeTime);
        EventBus.getInstance().register(playerListener);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override public void onDestroy() {
        super.onDestroy();
        unregisterConfigObserver();
        unregisterHeadSet();
        unregisterReceiver(screenOffReceiver);
        configReader = null;
        EventBus.getInstance().unregister(playerListener);
        playerListener = null;
    }

    /**
     * When the screen turns off with a track loaded and the lock-screen setting on (the default),
     * opens LockScreenActivity in a new task.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PreferenceHelper.getInstance().getBoolean(context, "_tag_lock_screen_", true)
                    && PlayerClient.getInstance().getCurrentMusic() != null) {
                Intent lockScreen = new Intent(context, LockScreenActivity.class);
                lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(lockScreen);
            }
        }
    };

    private void registerConfigObserver() {
        getContentResolver().registerContentObserver(
                Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch"),
                true,
                configObserver);
    }

    private void unregisterConfigObserver() {
        getContentResolver().unregisterContentObserver(configObserver);
    }

    /**
     * Maps the keyStatus of the _setting_headset_ row to a flag. A null or empty result counts as
     * enabled, and only the exact string "0" disables. For example, "1" gives true, "0" gives
     * false, and "00" or "false" also give true.
     */
    private boolean readHeadsetSetting() {
        if (configReader == null) {
            configReader = new ConfigProviderHelper(this);
        }
        String status = configReader.query(Uri.parse(
                "content://com.android.audio.player.content.provider/ConfigSwitch"),
                new String[] { "keyStatus" },
                "keyTitle=?",
                new String[] { "_setting_headset_" },
                null);
        if (status == null) {
            return true;
        }
        if (status.length() == 0) {
            return true;
        }
        return !status.equals("0");
    }

    /**
     * Reads the keyStatus of the _setting_fade_current_time_ row as a number, and null or empty
     * gives 0. A value that is not a decimal long makes Long.parseLong throw
     * NumberFormatException, which is not caught here and so reaches onCreate or the observer.
     */
    private long readFadeTime() {
        if (configReader == null) {
            configReader = new ConfigProviderHelper(this);
        }
        String status = configReader.query(Uri.parse(
                "content://com.android.audio.player.content.provider/ConfigSwitch"),
                new String[] { "keyStatus" },
                "keyTitle=?",
                new String[] { "_setting_fade_current_time_" },
                null);
        if (status == null) {
            return 0;
        }
        if (status.length() == 0) {
            return 0;
        }
        return Long.parseLong(status);
    }

    private void registerHeadSet() {
        // Any exception from these three calls is printed and swallowed, and the service keeps
        // running without headset control.
        try {
            HeadSet.getInstance().unregisterMediaButton(this);
            HeadSet.getInstance().setListener(headSetListener);
            HeadSet.getInstance().registerMediaButton(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterHeadSet() {
        // Unlike registerHeadSet, this catches only NullPointerException. Any other exception from
        // HeadSet leaves onDestroy before the receiver and EventBus unregistrations run.
        try {
            HeadSet.getInstance().unregisterMediaButton(this);
            HeadSet.getInstance().clearListener();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every callback checks headsetEnabled at press time, so a setting change picked up by
     * configObserver applies to the next press without registering again.
     */
    private HeadSet.ButtonListener headSetListener = new HeadSet.ButtonListener() {
        // Toggles playing and paused. In the stopped state it starts playback. Any other state is
        // ignored, and a null state throws inside the try and is only printed.
        @Override public void onPlayPause() {
            try {
                if (headsetEnabled) {
                    String s = PlayerClient.getInstance().getPlayerState();
                    if (s.equals("_player_playing_")) {
                        PlayerClient.getInstance().pause();
                    } else if (s.equals("_player_paused_")){
                        PlayerClient.getInstance().play();
                    }else if (s.equals("_player_stopped_")){
                        PlayerClient.getInstance().play();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override public void onNext() {
            try {
                if (headsetEnabled) {
                    PlayerClient.getInstance().next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override public void onPrevious() {
            try {
                if (headsetEnabled) {
                    PlayerClient.getInstance().previous();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Nullable
    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Declared with a raw type, so onMusicChanged receives an Object and casts it to Music. Both
     * updates that touch NotificationController are posted to handler instead of running on the
     * calling thread.
     */
    private PlayerEventListener<Music> playerListener = new PlayerEventListener() {
        @Override
        public void onMusicChanged(Object o) {
            showMusicNotification((Music)o);
        }

        @Override
        public void onBufferingUpdate(int percent) {

        }

        @Override
        public void onStateChanged(final String state) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("-----",state);
                    // Stopped is not forwarded, so only the other states reach updatePlayState.
                    if (!state.equals("_player_stopped_")) {
                        NotificationController.getInstance().updatePlayState(state);
                    }
                }
            });
        }

        @Override
        public void onProgress(long current, long duration) {

        }

        public void showMusicNotification(final Music music) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    NotificationController.getInstance().show(PlayNannyService.this, music);
                }
            });
        }
    };

}
