package com.android.audio.player.effect.model;

/**
 * One equalizer band as its bar shows it: the band's level range in millibels, the bar's range
 * (max minus min), the bar's progress measured from the minimum level, and the frequency label.
 */
public class BandSetting {

    private short minLevel;
    private short maxLevel;
    private int range;
    private int progress;
    private String label;

    public short getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(short minLevel) {
        this.minLevel = minLevel;
    }

    public short getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(short maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
