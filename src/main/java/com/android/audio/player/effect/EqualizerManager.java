package com.android.audio.player.effect;

import android.media.audiofx.Equalizer;

import com.android.audio.player.PlayerClient;

/**
 * Singleton holding the Equalizer on the player's audio session. The effect is made when first
 * needed; where the device has none (its constructor throws), getEqualizer gives null and the
 * other calls do nothing.
 */
public class EqualizerManager {

    private static EqualizerManager instance;

    private Equalizer equalizer = null;

    private EqualizerManager() {
    }

    public static EqualizerManager getInstance() {
        if (instance == null) {
            synchronized (EqualizerManager.class) {
                if (instance == null) {
                    instance = new EqualizerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the Equalizer on PlayerClient's audio session at the first call, and tries again on a
     * later call while there is none.
     */
    public Equalizer getEqualizer() {
        if (equalizer == null) {
            try {
                equalizer = new Equalizer(0, PlayerClient.getInstance().getAudioSessionId());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return equalizer;
    }

    public void setEnabled(boolean enabled) {
        Equalizer eq = getEqualizer();
        if (eq != null) {
            eq.setEnabled(enabled);
        }
    }

    /**
     * 0 when there is no Equalizer.
     */
    public short getNumberOfPresets() {
        Equalizer eq = getEqualizer();
        if (eq == null) {
            return 0;
        }
        return eq.getNumberOfPresets();
    }

    /**
     * The empty string when there is no Equalizer, as Equalizer itself gives for an unknown preset.
     */
    public String getPresetName(short preset) {
        Equalizer eq = getEqualizer();
        if (eq == null) {
            return "";
        }
        return eq.getPresetName(preset);
    }

    public void usePreset(short preset) {
        Equalizer eq = getEqualizer();
        if (eq != null) {
            eq.usePreset(preset);
        }
    }

    /**
     * The level is in millibels, within Equalizer.getBandLevelRange.
     */
    public void setBandLevel(short band, short level) {
        Equalizer eq = getEqualizer();
        if (eq != null) {
            eq.setBandLevel(band, level);
        }
    }
}
