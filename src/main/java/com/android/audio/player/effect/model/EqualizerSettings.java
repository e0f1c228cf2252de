package com.android.audio.player.effect.model;

import android.content.Context;

import com.android.audio.player.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The equalizer screen's settings: bass boost and virtualizer in percent and the bands. They are
 * saved as one JSON string in the app's preferences, so the screen comes back as it was left.
 */
public class EqualizerSettings {

    private static final String KEY_SETTINGS = "_equalizer_settings_";

    private int bassBoost = 0;
    private int virtualizer = 0;
    private List<BandSetting> bands = new ArrayList<>();

    public int getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(int bassBoost) {
        this.bassBoost = bassBoost;
    }

    public int getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(int virtualizer) {
        this.virtualizer = virtualizer;
    }

    /**
     * Band i, or null when there is no such band.
     */
    public BandSetting getBand(int i) {
        if (i < 0 || i >= bands.size()) {
            return null;
        }
        return bands.get(i);
    }

    /**
     * Replaces the band with the same label, or adds the band at the end when none has it.
     */
    public void updateBand(BandSetting band) {
        for (int i = 0; i < bands.size(); i++) {
            if (bands.get(i).getLabel().equals(band.getLabel())) {
                bands.set(i, band);
                return;
            }
        }
        bands.add(band);
    }

    /**
     * True when bass boost or virtualizer is above 0, or a band's level (minimum plus progress)
     * is not 0 dB.
     */
    public boolean isCustomized() {
        if (bassBoost != 0 || virtualizer != 0) {
            return true;
        }
        for (int i = 0; i < bands.size(); i++) {
            BandSetting band = bands.get(i);
            if (band.getMinLevel() + band.getProgress() != 0) {
                return true;
            }
        }
        return false;
    }

    public void save(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("bassBoost", bassBoost);
            json.put("virtualizer", virtualizer);
            JSONArray array = new JSONArray();
            for (int i = 0; i < bands.size(); i++) {
                BandSetting band = bands.get(i);
                JSONObject item = new JSONObject();
                item.put("minLevel", band.getMinLevel());
                item.put("maxLevel", band.getMaxLevel());
                item.put("range", band.getRange());
                item.put("progress", band.getProgress());
                item.put("label", band.getLabel());
                array.put(item);
            }
            json.put("bands", array);
            PreferenceHelper.getInstance().putValue(context, KEY_SETTINGS, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces these settings with the saved ones; throws when nothing was saved or the saved
     * string cannot be read, leaving these settings as they were.
     */
    public void load(Context context) throws SettingsException {
        String saved = PreferenceHelper.getInstance().getString(context, KEY_SETTINGS, null);
        if (saved == null) {
            throw new SettingsException("No equalizer settings saved");
        }
        try {
            JSONObject json = new JSONObject(saved);
            List<BandSetting> loaded = new ArrayList<>();
            JSONArray array = json.getJSONArray("bands");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                BandSetting band = new BandSetting();
                band.setMinLevel((short) item.getInt("minLevel"));
                band.setMaxLevel((short) item.getInt("maxLevel"));
                band.setRange(item.getInt("range"));
                band.setProgress(item.getInt("progress"));
                band.setLabel(item.getString("label"));
                loaded.add(band);
            }
            bassBoost = json.getInt("bassBoost");
            virtualizer = json.getInt("virtualizer");
            bands = loaded;
        } catch (JSONException e) {
            throw new SettingsException("Saved equalizer settings cannot be read", e);
        }
    }
}
