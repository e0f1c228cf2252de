package com.android.audio.player.effect;

import android.media.audiofx.Virtualizer;

import com.android.audio.player.PlayerClient;

/**
 * Singleton holding the Virtualizer effect on the player's audio session. The effect is made
 * when first needed; where the device has none (its constructor throws), the calls do nothing.
 */
public class VirtualizerManager {

    private static VirtualizerManager instance;

    private Virtualizer virtualizer = null;

    private VirtualizerManager() {
    }

    public static VirtualizerManager getInstance() {
        if (instance == null) {
            synchronized (VirtualizerManager.class) {
                if (instance == null) {
                    instance = new VirtualizerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the effect on PlayerClient's audio session at the first call, and tries again on a
     * later call while there is none.
     */
    private Virtualizer getVirtualizer() {
        if (virtualizer == null) {
            try {
                virtualizer = new Virtualizer(0, PlayerClient.getInstance().getAudioSessionId());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return virtualizer;
    }

    public void setEnabled(boolean enabled) {
        Virtualizer effect = getVirtualizer();
        if (effect != null) {
            effect.setEnabled(enabled);
        }
    }

    /**
     * Strength from 0 to 1000.
     */
    public void setStrength(short strength) {
        Virtualizer effect = getVirtualizer();
        if (effect != null) {
            effect.setStrength(strength);
        }
    }
}
