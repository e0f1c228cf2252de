package com.android.audio.player.effect.model;

/**
 * Thrown by EqualizerSettings.load when no settings were saved or the saved ones cannot be read.
 */
public class SettingsException extends Exception {

    public SettingsException(String message) {
        super(message);
    }

    public SettingsException(String message, Throwable cause) {
        super(message, cause);
    }
}
