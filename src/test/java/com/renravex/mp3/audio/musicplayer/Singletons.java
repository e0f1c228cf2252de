package com.renravex.mp3.audio.musicplayer;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.effect.BassBoostManager;
import com.android.audio.player.effect.EqualizerManager;
import com.android.audio.player.effect.VirtualizerManager;
import com.android.audio.player.event.EventBus;
import com.android.audio.player.folder.FolderManager;
import com.android.audio.player.util.PlayerState;
import com.android.audio.player.util.PreferenceHelper;
import com.renravex.mp3.audio.musicplayer.effect.HeadSet;
import com.renravex.mp3.audio.musicplayer.notification.NotificationController;
import com.renravex.mp3.audio.musicplayer.timer.SleepTimer;

import java.lang.reflect.Field;

/**
 * Test helper: Robolectric keeps static fields from one test to the next, so each test starts by
 * dropping the app's process-wide singletons, as a new process of the app would.
 */
public final class Singletons {

    public static void reset() throws Exception {
        Class<?>[] singletons = {PlayerClient.class, EventBus.class, PreferenceHelper.class, FolderManager.class,
                PlayerState.class, SleepTimer.class, HeadSet.class, NotificationController.class,
                VisualizerManager.class, EqualizerManager.class, BassBoostManager.class, VirtualizerManager.class};
        for (Class<?> singleton : singletons) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
