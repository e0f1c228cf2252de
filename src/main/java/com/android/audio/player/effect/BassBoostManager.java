package com.android.audio.player.effect;

import android.media.audiofx.BassBoost;

import com.android.audio.player.PlayerClient;

/**
 * Singleton holding the bass boost effect (BassBoost) on the player's audio session. The effect
 * is made when first needed; where the device has none (its constructor throws), the calls do
 * nothing.
 */
public class BassBoostManager {

    private static BassBoostManager instance;

    private BassBoost bassBoost = null;

    private BassBoostManager() {
    }

    public static BassBoostManager getInstance() {
        if (instance == null) {
            synchronized (BassBoostManager.class) {
                if (instance == null) {
                    instance = new BassBoostManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the effect on PlayerClient's audio session at the first call, and tries again on a
     * later call while there is none.
     */
    private BassBoost getBassBoost() {
        if (bassBoost == null) {
            try {
                bassBoost = new BassBoost(0, PlayerClient.getInstance().getAudioSessionId());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return bassBoost;
    }

    public void setEnabled(boolean enabled) {
        BassBoost effect = getBassBoost();
        if (effect != null) {
            effect.setEnabled(enabled);
        }
    }

    /**
     * Strength from 0 to 1000.
     */
    public void setStrength(short strength) {
        BassBoost effect = getBassBoost();
        if (effect != null) {
            effect.setStrength(strength);
        }
    }
}
