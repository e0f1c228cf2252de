package com.android.audio.player.effect.model;

/**
 * One of the device's equalizer presets: its index for Equalizer.usePreset and its name.
 */
public class PresetItem {

    public short index;
    public String name;
}
