/*
 * Lets the user switch audio effects on or off, pick one of ten equalizer presets, and tune five
 * equalizer bands, bass boost, virtualizer and the music stream volume. onCreate inflates the
 * screen into the base layout and restores the on/off switch. It then loads EqualizerSettings,
 * reading bands from the live Equalizer when loading throws SettingsException, and wires the
 * preset buttons, dials and sliders in that order. The settings object is shared by every listener
 * and saved in onDestroy, while the chosen preset index and the switch state are stored through
 * PreferenceHelper. Preset buttons are matched to device presets by their upper-case names.
 */
package com.android.audio.player.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.AppResources;
import com.android.audio.player.effect.BassBoostManager;
import com.android.audio.player.effect.EqualizerManager;
import com.android.audio.player.effect.VirtualizerManager;
import com.android.audio.player.effect.model.BandSetting;
import com.android.audio.player.effect.model.EqualizerSettings;
import com.android.audio.player.effect.model.PresetItem;
import com.android.audio.player.effect.model.SettingsException;
import com.android.audio.player.util.DisplayUtils;
import com.android.audio.player.util.PreferenceHelper;
import com.android.audio.player.view.CrollerListener;
import com.android.audio.player.view.CrollerView;
import com.android.audio.player.view.equalizerSeekbar.CustomEqualizerSeekBar;
import com.android.audio.player.view.equalizerSeekbar.SeekBarListener;

import java.util.ArrayList;
import java.util.List;

public class EqualizerActivity extends BaseActivity {

    private ImageView equalizerSwitch;

    private CrollerView bassBoostCroller;
    private CrollerView virtualizerCroller;

    private TextView bassBoostPercent;
    private TextView virtualizerPercent;

    private Dialog moreDialog;

    private CustomEqualizerSeekBar firstBandSeekBar;
    private CustomEqualizerSeekBar secondBandSeekBar;
    private CustomEqualizerSeekBar thirdBandSeekBar;
    private CustomEqualizerSeekBar fourthBandSeekBar;
    private CustomEqualizerSeekBar fifthBandSeekBar;
    private CustomEqualizerSeekBar voiceSeekBar;

    private TextView firstBandTag;
    private TextView secondBandTag;
    private TextView thirdBandTag;
    private TextView fourthBandTag;
    private TextView fifthBandTag;

    /**
     * Index into presetIds and presetViews, from 0 to 9. It is persisted under
     * "_KEY_EQUALIZER_Model1_" whenever a preset is selected with the switch on.
     */
    private int currentPreset = 0;
    private EqualizerSettings settings = null;

    /**
     * Holds one button per entry of presetIds, in the same order, so slot i is the button for id
     * i.
     */
    private ImageView[] presetViews = new ImageView[10];

    /**
     * Presets the device equalizer reports, each with its numeric index and upper-case name. The
     * list stays empty until loadPresets finishes its loop.
     */
    private List<PresetItem> presets = new ArrayList<>();

    /**
     * Order matters here. Position i must match case i in selectPreset and the visibility checks
     * in loadPresets, so slot 0 is NORMAL, 4 is HEAVY METAL and 9 is POP.
     */
    private int[] presetIds = new int[]{
            AppResources.IdResources.defult,
            AppResources.IdResources.folk,
            AppResources.IdResources.jazz,
            AppResources.IdResources.rock,
            AppResources.IdResources.metal,
            AppResources.IdResources.flat,
            AppResources.IdResources.dance,
            AppResources.IdResources.hiphop,
            AppResources.IdResources.classical,
            AppResources.IdResources.pop,
    };

    @Override
    protected void setupViews() {
        for (int i = 0; i < presetIds.length; i++) {
            presetViews[i] = (ImageView) findViewById(presetIds[i]);
            // Each button captures its own index through this final local, since the changing loop
            // variable cannot be used inside the listener.
            final int presetIndex = i;
            presetViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPreset(presetIndex);
                }
            });
        }
        // Runs after the listeners exist, because it may select and highlight the saved preset.
        loadPresets();
    }

    /**
     * Builds the preset list from the device equalizer and reveals a button only when the device
     * reports a preset whose upper-case name matches it. Buttons for presets the device lacks keep
     * the visibility set by the layout. It then restores the saved preset, which defaults to 0.
     */
    private void loadPresets() {
        List<PresetItem> ps = new ArrayList<>();
        int presetCount = EqualizerManager.getInstance().getNumberOfPresets();
        try {

            for (short i = 0; i < presetCount; i++) {
                // Upper-casing makes a device name such as "Heavy Metal" equal "HEAVY METAL",
                // which reveals button 4.
                String p = EqualizerManager.getInstance().getPresetName(i).toUpperCase();
                PresetItem pi = new PresetItem();
                pi.index = i;
                pi.name = p;
                Log.e("xxxxx",p);
                if(p.equals("NORMAL"))presetViews[0].setVisibility(View.VISIBLE);
                if(p.equals("CLASSICAL"))presetViews[8].setVisibility(View.VISIBLE);
                if(p.equals("DANCE"))presetViews[6].setVisibility(View.VISIBLE);
                if(p.equals("FLAT"))presetViews[5].setVisibility(View.VISIBLE);
                if(p.equals("FOLK"))presetViews[1].setVisibility(View.VISIBLE);
                if(p.equals("HEAVY METAL"))presetViews[4].setVisibility(View.VISIBLE);
                if(p.equals("HIP HOP"))presetViews[7].setVisibility(View.VISIBLE);
                if(p.equals("JAZZ"))presetViews[2].setVisibility(View.VISIBLE);
                if(p.equals("POP"))presetViews[9].setVisibility(View.VISIBLE);
                if(p.equals("ROCK"))presetViews[3].setVisibility(View.VISIBLE);
                ps.add(pi);
            }
            // The list is replaced only after every name is read. An IndexOutOfBoundsException
            // therefore leaves the previous list in place and skips restoring the saved preset.
            presets = ps;
            currentPreset = PreferenceHelper.getInstance().getInt(this, "_KEY_EQUALIZER_Model1_", 0);
            selectPreset(currentPreset);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void onBackButton(View v) {
        finish();
    }


    /**
     * Opens a dialog listing every device preset name in lower case. The dialog object is reused
     * between calls, but its content view, list and adapter are rebuilt each time.
     */
    public void More(final View v) {
        if (moreDialog == null) {
            moreDialog = new Dialog(v.getContext());
        }
        moreDialog.setContentView(AppResources.LayoutResources.dialog_equalizer);
        Window window = moreDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView recyclerView = (RecyclerView) moreDialog.findViewById(AppResources.IdResources.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(v.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        List<String> presetNames = new ArrayList<>();

        int presetCount = EqualizerManager.getInstance().getNumberOfPresets();
        try {
            for (short i = 0; i < presetCount; i++) {
                presetNames.add(EqualizerManager.getInstance().getPresetName(i).toLowerCase());
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        recyclerView.setAdapter(new PresetNameAdapter(presetNames));

        WindowManager.LayoutParams layoutParams = moreDialog.getWindow().getAttributes();
        // The dialog takes 80% of screen height and 90% of screen width, so a 1920 by 1080 screen
        // gives 1536 by 972 pixels.
        layoutParams.height = (int) (DisplayUtils.getScreenHeight(EqualizerActivity.this.getBaseContext()) * 0.8f);
        layoutParams.width = (int) (DisplayUtils.getScreenWidth(EqualizerActivity.this.getBaseContext()) * 0.9f);
        moreDialog.getWindow().setAttributes(layoutParams);


        moreDialog.setCancelable(true);
        moreDialog.show();
    }

    /**
     * The "More" dialog's list: one android.R.layout.simple_list_item_1 row per preset name.
     */
    private static class PresetNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> names;

        PresetNameAdapter(List<String> names) {
            this.names = names;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the row.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(names.get(position));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }
    }




    /**
     * Must run before setupEqualizerSwitch, setupViews and the other setup methods, which all read
     * these fields.
     */
    private void bindViews() {
        equalizerSwitch = (ImageView) findViewById(AppResources.IdResources.equalizer_switch);
        bassBoostCroller = (CrollerView) findViewById(AppResources.IdResources.croller_bass_boost);
        virtualizerCroller = (CrollerView) findViewById(AppResources.IdResources.croller_virtualizer);

        bassBoostPercent = (TextView) findViewById(AppResources.IdResources.percent_bass_boost);
        virtualizerPercent = (TextView) findViewById(AppResources.IdResources.percent_virtualizer);

        firstBandSeekBar = (CustomEqualizerSeekBar) findViewById(AppResources.IdResources.equalizer_first_brand_seek_bar);
        secondBandSeekBar = (CustomEqualizerSeekBar) findViewById(AppResources.IdResources.equalizer_second_brand_seek_bar);
        thirdBandSeekBar = (CustomEqualizerSeekBar) findViewById(AppResources.IdResources.equalizer_third_brand_seek_bar);
        fourthBandSeekBar = (CustomEqualizerSeekBar) findViewById(AppResources.IdResources.equalizer_fourth_brand_seek_bar);
        fifthBandSeekBar = (CustomEqualizerSeekBar) findViewById(AppResources.IdResources.equalizer_fifth_brand_seek_bar);

        voiceSeekBar = (CustomEqualizerSeekBar) findViewById(AppResources.IdResources.equalizer_voice_seek_bar);
        voiceSeekBar.setVoice(null);

        firstBandTag = (TextView) findViewById(AppResources.IdResources.equalizer_first_brand_tag);
        secondBandTag = (TextView) findViewById(AppResources.IdResources.equalizer_second_brand_tag);
        thirdBandTag = (TextView) findViewById(AppResources.IdResources.equalizer_third_brand_tag);
        fourthBandTag = (TextView) findViewById(AppResources.IdResources.equalizer_fourth_brand_tag);
        fifthBandTag = (TextView) findViewById(AppResources.IdResources.equalizer_fifth_brand_tag);
    }

    /**
     * Restores the on/off state stored under "_equalizer_", which is off when absent, and applies
     * it to controls and effects. This runs before settings exists, which works because
     * setEnabledState never reads settings.
     */
    private void setupEqualizerSwitch() {
        boolean isEqualizerOpened = PreferenceHelper.getInstance().getBoolean(this, "_equalizer_", false);
        equalizerSwitch.setSelected(isEqualizerOpened);
        setEnabledState(isEqualizerOpened);
        equalizerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (equalizerSwitch.isSelected()) {
                    PreferenceHelper.getInstance().putValue(EqualizerActivity.this, "_equalizer_", false);
                    equalizerSwitch.setSelected(false);
                    setEnabledState(false);
                } else {
                    PreferenceHelper.getInstance().putValue(EqualizerActivity.this, "_equalizer_", true);
                    equalizerSwitch.setSelected(true);
                    setEnabledState(true);
                }
                // Re-applies the current preset. With the switch now on, the preset is pushed to
                // the equalizer; with it off, selectPreset only clears the highlights.
                selectPreset(currentPreset);
            }
        });
    }

    /**
     * Keeps the look of every dial and slider in step with the three effects, which are enabled or
     * disabled together.
     */
    private void setEnabledState(boolean enabled) {
        bassBoostCroller.setIsSelectedStatus(enabled);
        virtualizerCroller.setIsSelectedStatus(enabled);
        firstBandSeekBar.setCheckedState(enabled);
        secondBandSeekBar.setCheckedState(enabled);
        thirdBandSeekBar.setCheckedState(enabled);
        fourthBandSeekBar.setCheckedState(enabled);
        fifthBandSeekBar.setCheckedState(enabled);
        voiceSeekBar.setCheckedState(enabled);
        BassBoostManager.getInstance().setEnabled(enabled);
        VirtualizerManager.getInstance().setEnabled(enabled);
        EqualizerManager.getInstance().setEnabled(enabled);
    }

    /**
     * Requires settings to be loaded. Each dial shows its stored value as a percentage and stores
     * the raw value back in settings. It also scales that value by 10 into an effect strength, so
     * 50 becomes 500.
     */
    private void setupCrollers() {
        bassBoostPercent.setText(settings.getBassBoost() + "%");
        bassBoostCroller.setProgress(settings.getBassBoost());
        bassBoostCroller.setListener(new CrollerListener() {
            @Override
            public void onStartTrackingTouch(int progress) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {

            }

            @Override
            public void onProgressChanged(int progress) {
                bassBoostPercent.setText(progress + "%");
                settings.setBassBoost(progress);
                BassBoostManager.getInstance().setStrength((short) (progress * 10f));
            }
        });

        virtualizerPercent.setText(settings.getVirtualizer() + "%");
        virtualizerCroller.setProgress(settings.getVirtualizer());
        virtualizerCroller.setListener(new CrollerListener() {
            @Override
            public void onStartTrackingTouch(int progress) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {

            }

            @Override
            public void onProgressChanged(int progress) {
                virtualizerPercent.setText(progress + "%");
                VirtualizerManager.getInstance().setStrength((short) (progress * 10f));
                settings.setVirtualizer(progress);
            }
        });
    }

    private void loadSettings() {
        settings.isCustomized();
    }

    /**
     * Binds the first five bands from settings to their sliders, and bindBand skips any band that
     * is missing. The volume slider shows the music stream volume as a percentage of its maximum.
     */
    private void setupBandSeekBars() {
        for (int i = 0; i < 5; i++) {
            BandSetting band = settings.getBand(i);
            switch (i) {
                case 0:
                    bindBand(band, 0, firstBandTag, firstBandSeekBar);
                    break;
                case 1:
                    bindBand(band, 1, secondBandTag, secondBandSeekBar);
                    break;
                case 2:
                    bindBand(band, 2, thirdBandTag, thirdBandSeekBar);
                    break;
                case 3:
                    bindBand(band, 3, fourthBandTag, fourthBandSeekBar);
                    break;
                case 4:
                    bindBand(band, 4, fifthBandTag, fifthBandSeekBar);
                    break;
                default:
                    break;
            }
            final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Integer division truncates here: volume 7 of 15 gives 700 / 15 = 46.
            voiceSeekBar.setProgress(curVolume * 100 / maxVolume);

            voiceSeekBar.setOnCustomEqualizerSeekBarListener(new SeekBarListener() {
                @Override
                public void onStartTrackingTouch() {

                }

                @Override
                public void onProgressStart(int progress) {

                }


                @Override
                public void onProgressChanged(int progress) {
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Maps the percentage back to a stream step, again with truncation: 46 with a
                    // maximum of 15 gives 690 / 100 = 6.
                    int p = progress * maxVolume / 100;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, p, AudioManager.FLAG_VIBRATE);
                    Log.e("Voice", (progress / 100f) + "---" + p + "-----" + maxVolume);
                }

                @Override
                public void onStopTrackingTouch(int progress) {
                    // Applies the same mapping again when the drag ends, so the final slider
                    // position sets the volume.
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int p = progress * maxVolume / 100;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, p, AudioManager.FLAG_VIBRATE);
                    Log.e("Voice", (progress / 100f) + "---" + p + "-----" + maxVolume);
                }
            });
        }
    }

    /**
     * Shows a band's label and range on its slider and keeps the slider, the settings and the
     * equalizer in step. Does nothing for a null band.
     */
    private void bindBand(final BandSetting band, final int index, TextView tag, final CustomEqualizerSeekBar seekBar) {
        if (band == null) {
            return;
        }

        tag.setText(band.getLabel());
        seekBar.setMax(band.getRange());
        seekBar.setProgress(band.getProgress());

        seekBar.setOnCustomEqualizerSeekBarListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressStart(int progress) {

            }

            @Override
            public void onProgressChanged(int progress) {
                if (settings != null) {
                    band.setProgress(progress);
                    settings.updateBand(band);
                }
                // The equalizer level is the minimum plus the slider offset, so a minimum of -1500
                // with progress 1200 gives -300 millibels.
                EqualizerManager.getInstance().setBandLevel((short) index, (short) (band.getMinLevel() + progress));
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // The end of a drag only records the final progress, since the equalizer level was
                // already set while dragging.
                if (settings != null) {
                    band.setProgress(progress);
                    settings.updateBand(band);
                }
            }
        });
    }

    /**
     * Rebuilds band settings from the live equalizer. It runs when stored settings fail to load
     * and after each preset is applied. Returns at once when there is no Equalizer, and skips
     * bands past the fifth because they have no slider.
     */
    private void initBandsFromEqualizer() {
        Equalizer eq = EqualizerManager.getInstance().getEqualizer();
        if (eq == null) {
            return;
        }
        short minEQ = eq.getBandLevelRange()[0];
        short maxEQ = eq.getBandLevelRange()[1];
        short numberFrequencyBands = eq.getNumberOfBands();
        for (short i = 0; i < numberFrequencyBands; i++) {
            // getCenterFreq reports milliHertz, so dividing by 1000 gives Hz: 230000 becomes 230
            // and is labelled "230.0Hz".
            int centerFreq = eq.getCenterFreq(i) / 1000;
            short level = eq.getBandLevel(i);
            if (i == 0) {
                createBand(i, minEQ, maxEQ, level, formatFrequency(centerFreq), firstBandTag, firstBandSeekBar);
            }else if(i == 1) {
                createBand(i, minEQ, maxEQ, level, formatFrequency(centerFreq), secondBandTag, secondBandSeekBar);
            }else if(i == 2) {
                createBand(i, minEQ, maxEQ, level, formatFrequency(centerFreq), thirdBandTag, thirdBandSeekBar);
            }else if(i == 3) {
                createBand(i, minEQ, maxEQ, level, formatFrequency(centerFreq), fourthBandTag, fourthBandSeekBar);
            }else if(i == 4) {
                createBand(i, minEQ, maxEQ, level, formatFrequency(centerFreq), fifthBandTag, fifthBandSeekBar);
            }

        }
    }

    /**
     * Creates a BandSetting from a raw equalizer range and level, binds it to its slider and
     * records it in settings when settings exist.
     */
    private void createBand(int index, short min, short max, int level, String tag, TextView tagView, CustomEqualizerSeekBar seekBar) {
        BandSetting band = new BandSetting();
        band.setMinLevel(min);
        band.setMaxLevel(max);
        // With a minimum of -1500 and a maximum of 1500, the slider spans 3000, and a level of 0
        // lands at progress 1500.
        band.setRange(max - min);
        // Seek bar progress is the level's offset from the minimum, as a drag writes min + progress.
        band.setProgress(level - min);
        band.setLabel(tag);
        bindBand(band, index, tagView, seekBar);
        if (settings != null) {
            settings.updateBand(band);
        }
    }

    /**
     * Values of 1000 and above are shown in kHz. Float.toString shows at least one decimal, so
     * 14000 gives "14.0KHz" and 60 gives "60.0Hz".
     */
    private String formatFrequency(float frequency) {
        String s;
        if (frequency >= 1000) {
            frequency /= 1000;
            s = "KHz";
        } else {
            s = "Hz";
        }
        return frequency + s;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already set the base layout, so container_empty can be found and
        // filled with this screen before any views are bound.
        FrameLayout container = (FrameLayout) findViewById(AppResources.IdResources.container_empty);
        // The view is inflated with no parent, so its root's own layout width and height are
        // ignored and addView gives it the container's default parameters.
        View view = LayoutInflater.from(getBaseContext()).inflate(AppResources.LayoutResources.activity_equalizer, null);

        container.removeAllViews();
        container.addView(view);
        bindViews();
        setupEqualizerSwitch();
        // Settings are created after the switch is set up but before setupViews, because the
        // preset selection there writes bands into them.
        settings = new EqualizerSettings();
        try {
            settings.load(this);
        } catch (SettingsException e) {
            // When loading fails, the bands are read from the device equalizer instead of being
            // left empty.
            initBandsFromEqualizer();
            e.printStackTrace();
        }
        // Restores the saved preset, which can overwrite the band values just loaded when the
        // switch is on.
        setupViews();
        setupCrollers();
        loadSettings();
        // Runs last, so the sliders show band values after any preset has been applied.
        setupBandSeekBars();
    }

    /**
     * Saves the settings changed by the listeners, then releases every dial and slider.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        settings.save(this);
        bassBoostCroller.release();
        virtualizerCroller.release();
        firstBandSeekBar.release();
        secondBandSeekBar.release();
        thirdBandSeekBar.release();
        fourthBandSeekBar.release();
        fifthBandSeekBar.release();
        voiceSeekBar.release();
    }

    /**
     * Applies the preset for a button index from 0 to 9 when the switch is on; indexes of 10 or
     * more are ignored. With the switch off, every highlight is cleared and the index is neither
     * applied nor stored.
     */
    private void selectPreset(int index) {
        if (index >= 10) {
            return;
        }
        if (!equalizerSwitch.isSelected()) {
            for (int i = 0; i < presetViews.length; i++) {
                presetViews[i].setSelected(false);
            }
            return;
        } else {
            for (int i = 0; i < presetViews.length; i++) {
                ImageView view = presetViews[i];
                if (i == index) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
            }

            // Maps the index to a preset name in presetIds order, then looks the name up in
            // presets. A preset the device lacks applies nothing, but its index is still stored.
            String p = "NORMAL";

            switch (index) {
                case 0:
                    p = "NORMAL";
                    break;
                case 1:
                    p = "FOLK";
                    break;
                case 2:
                    p = "JAZZ";
                    break;
                case 3:
                    p = "ROCK";
                    break;
                case 4:
                    p = "HEAVY METAL";
                    break;
                case 5:
                    p = "FLAT";
                    break;
                case 6:
                    p = "DANCE";
                    break;
                case 7:
                    p = "HIP HOP";
                    break;
                case 8:
                    p = "CLASSICAL";
                    break;
                case 9:
                    p = "POP";
                    break;
            }

            for (int i = 0; i < presets.size(); i++) {
                PresetItem pi = presets.get(i);
                if (pi.name.equals(p)) {
                    EqualizerManager.getInstance().usePreset(pi.index);
                    // Reloads the band sliders from the equalizer so they show the preset's
                    // levels.
                    initBandsFromEqualizer();
                }
            }
        }
        // Reached only when the switch is on.
        currentPreset = index;
        PreferenceHelper.getInstance().putValue(this, "_KEY_EQUALIZER_Model1_", index);
    }
}
