/*
 * Exercises EqualizerActivity under Robolectric with two custom shadows. DeviceEffects records
 * each AudioEffect the screen creates, or fails the kind named in missing. DeviceEqualizer answers
 * the equalizer's parameter reads with five bands, three presets and a -1500..1500 range. Each
 * test opens the screen and clicks the switch, preset buttons, band bars and knobs. It then checks
 * the effects, found through EqualizerManager or the recorded list, and what the views draw or
 * show. setUp calls Singletons.reset() and clears both static fields, because shadow state is
 * static and would otherwise outlast a test.
 */
package com.android.audio.player.activity;

import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.audio.player.effect.EqualizerManager;
import com.renravex.mp3.audio.musicplayer.R;
import com.renravex.mp3.audio.musicplayer.Singletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The equalizer screen (job 21) on a device whose equalizer has three presets over five bands;
 * while the switch is off, presets, bars and knobs do nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerActivityTest.DeviceEffects.class, EqualizerActivityTest.DeviceEqualizer.class})
public class EqualizerActivityTest {
    // The five band bars in band order, so BARS[i] is the bar for equalizer band i.
    private static final int[] BARS = {R.id.equalizer_first_brand_seek_bar, R.id.equalizer_second_brand_seek_bar,
            R.id.equalizer_third_brand_seek_bar, R.id.equalizer_fourth_brand_seek_bar, R.id.equalizer_fifth_brand_seek_bar};

    private ActivityController<EqualizerActivity> screen;

    /** Effects made on the device, as Robolectric's ShadowAudioEffect does not list them on this SDK. */
    @Implements(AudioEffect.class)
    public static class DeviceEffects extends ShadowAudioEffect {
        /**
         * Static so test code can look effects up by type; it outlives each test, which is why
         * setUp clears it.
         */
        static final List<AudioEffect> MADE = new ArrayList<AudioEffect>();
        /** The kind of effect the device lacks, or null. */
        static Class<?> missing;
        /**
         * The real effect this shadow belongs to, filled in by Robolectric; DeviceEqualizer casts
         * it to Equalizer.
         */
        @RealObject
        AudioEffect effect;

        @Implementation
        protected int native_setup(Object self, String type, String uuid, int priority, int session, int device,
                String address, int[] id, Object[] descriptor, Parcel source, boolean probe) {
            // An ERROR status from native_setup makes the AudioEffect constructor fail, as on a
            // device without that effect; the failed effect is not recorded.
            if (missing != null && missing.isInstance(effect)) {
                return AudioEffect.ERROR;
            }
            MADE.add(effect);
            return AudioEffect.SUCCESS;
        }
    }

    /**
     * A device's equalizer engine as Robolectric's ShadowEqualizer lacks it (it reports no presets
     * and no level range): five bands, presets "Normal", "Rock", "Jazz", levels -1500..1500 mB, and
     * a preset setting all band levels.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends DeviceEffects {
        static final String[] PRESETS = {"Normal", "Rock", "Jazz"};
        static final int[][] LEVELS = {{300, 0, 0, 0, 300}, {500, 300, -100, 300, 500}, {400, 200, -200, 200, 500}};

        /**
         * Answers parameter reads: the first int of param is the parameter id, and a second int,
         * when present, is the band or preset index. Replies are written in native byte order, as
         * Equalizer decodes them; ids not listed give an empty result.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
            param.order(ByteOrder.nativeOrder());
            // A param longer than 4 bytes carries an index after the id; for example, reading the
            // centre frequency of band 2 gives index 2.
            int index = param.limit() > 4 ? param.getInt(4) : 0;
            switch (param.getInt(0)) {
                case Equalizer.PARAM_NUM_BANDS:
                    value.putShort((short) 5);
                    break;
                case Equalizer.PARAM_LEVEL_RANGE:
                    value.putShort((short) -1500).putShort((short) 1500);
                    break;
                case Equalizer.PARAM_BAND_LEVEL:
                case Equalizer.PARAM_CURRENT_PRESET:
                    value.putShort((short) 0);
                    break;
                case Equalizer.PARAM_CENTER_FREQ:
                    // Centre frequencies are in milliHertz and grow fourfold per band: band 0 is
                    // 60000 (shown as 60.0Hz), band 1 is 240000 and band 4 is 15360000.
                    value.putInt(60000 << (2 * index));
                    break;
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    value.putShort((short) PRESETS.length);
                    break;
                case Equalizer.PARAM_GET_PRESET_NAME:
                    // A preset name is returned as its bytes followed by a zero byte, which marks
                    // where Equalizer's name reading stops.
                    value.put(PRESETS[index].getBytes()).put((byte) 0);
                    break;
                default:
                    return Optional.empty();
            }
            // flip() sets the limit to the bytes just written, so only the reply is handed back.
            value.flip();
            return Optional.of(value);
        }

        @Implementation
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // The base shadow stores the value first, which is what lets getCurrentPreset read
            // back the preset set here.
            int status = super.native_setParameter(psize, param, vsize, value);
            // On a preset change, that preset's row of LEVELS is written to the five bands, as a
            // device would do; for example, preset 1 (Rock) sets 500, 300, -100, 300 and 500.
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt() == Equalizer.PARAM_CURRENT_PRESET) {
                int preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort();
                for (short band = 0; band < 5; band++) {
                    ((Equalizer) effect).setBandLevel(band, (short) LEVELS[preset][band]);
                }
            }
            return status;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Singletons.reset() runs before each test so that shared instances such as
        // EqualizerManager start over; the two static fields of the shadows are cleared next for
        // the same reason.
        Singletons.reset();
        DeviceEffects.MADE.clear();
        DeviceEffects.missing = null;
    }

    private void open() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs anything it posted.
        screen = Robolectric.buildActivity(EqualizerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return screen.get().findViewById(id);
    }

    private static Equalizer equalizer() {
        return EqualizerManager.getInstance().getEqualizer();
    }

    // Returns the last matching effect made, so after a reopen the newest BassBoost or Virtualizer
    // is checked; returns null when none was made.
    private static <T extends AudioEffect> T effect(Class<T> type) {
        T found = null;
        for (AudioEffect effect : DeviceEffects.MADE) {
            if (type.isInstance(effect)) {
                found = type.cast(effect);
            }
        }
        return found;
    }

    // A tap is a down and an up at the same point; for the bars and knobs, this sets the value at
    // that point.
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The band level a bar shows: read from where its thumb is drawn. */
    private int shownLevel(int bar) {
        View view = view(bar);
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // The thumb's range is taken as the height less an 8 dp inset at each end, top meaning
        // +1500 and bottom -1500. For example, with a height of 216 px and an inset of 8 px, a
        // thumb at y = 108 gives 1500 - 3000 * 100 / 200 = 0.
        float inset = 8 * view.getResources().getDisplayMetrics().density;
        float y = shadowOf(canvas).getDrawnCircle(0).centerY;
        return Math.round(1500 - 3000 * (y - inset) / (view.getHeight() - 2 * inset));
    }

    private static String enabled() {
        // Joins the three enabled flags, so "truetruetrue" means the equalizer, bass boost and
        // virtualizer are all on.
        return "" + equalizer().getEnabled() + effect(BassBoost.class).getEnabled() + effect(Virtualizer.class).getEnabled();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void switchTurnsTheThreeEffectsOnAndOffAndIsRemembered() {
        open();
        assertEquals("falsefalsefalse", enabled());
        view(R.id.equalizer_switch).performClick();
        assertEquals("truetruetrue", enabled());
        // Destroying and reopening shows that the switch state was stored, not only held by the
        // first activity.
        screen.pause().stop().destroy();
        open();
        assertTrue(view(R.id.equalizer_switch).isSelected());
        view(R.id.equalizer_switch).performClick();
        assertEquals("falsefalsefalse", enabled());
    }

    @Test
    public void presetButtonAppliesThePresetAndTheBarsShowItsBands() {
        open();
        // The device's presets are Normal, Rock and Jazz, so the rock button shows and the pop
        // button stays gone.
        assertEquals(View.VISIBLE, view(R.id.rock).getVisibility());
        assertEquals(View.GONE, view(R.id.pop).getVisibility());
        // With the switch off this click does nothing, so band 0 still shows 0.
        view(R.id.rock).performClick();
        assertEquals(0, shownLevel(BARS[0]));
        view(R.id.equalizer_switch).performClick();
        view(R.id.rock).performClick();
        assertTrue(view(R.id.rock).isSelected());
        // Index 1 is Rock in PRESETS.
        assertEquals(1, equalizer().getCurrentPreset());
        for (int band = 0; band < 5; band++) {
            assertEquals(DeviceEqualizer.LEVELS[1][band], shownLevel(BARS[band]));
        }
        assertEquals("60.0Hz", text(R.id.equalizer_first_brand_tag));
    }

    @Test
    public void draggingABandBarSetsThatBandsLevel() {
        open();
        // y = 0 is the top of the bar, the +1500 end; with the switch off the level stays 0.
        touch(view(BARS[2]), 10, 0);
        assertEquals(0, equalizer().getBandLevel((short) 2));
        view(R.id.equalizer_switch).performClick();
        touch(view(BARS[2]), 10, 0);
        assertEquals(1500, equalizer().getBandLevel((short) 2));
        assertEquals(1500, shownLevel(BARS[2]));
        // Half the bar's height maps to level 0.
        touch(view(BARS[2]), 10, view(BARS[2]).getHeight() / 2f);
        assertEquals(0, equalizer().getBandLevel((short) 2));
        // band 0 keeps the level of "Normal", applied when the switch was turned on
        assertEquals(300, equalizer().getBandLevel((short) 0));
    }

    @Test
    public void knobsSetBassBoostAndVirtualizerStrength() {
        open();
        View bass = view(R.id.croller_bass_boost);
        View virtualizer = view(R.id.croller_virtualizer);
        // The knob's right edge at mid-height; with the switch off, bass boost stays at 0%.
        touch(bass, bass.getWidth(), bass.getHeight() / 2f);
        assertEquals("0%", text(R.id.percent_bass_boost));
        view(R.id.equalizer_switch).performClick();
        touch(bass, bass.getWidth(), bass.getHeight() / 2f);
        touch(virtualizer, virtualizer.getWidth() / 2f, 0);
        // The right edge gives 83% and the top centre gives 50%; the strengths are the percent
        // times 10, on the effects' 0..1000 scale.
        assertEquals("83%", text(R.id.percent_bass_boost));
        assertEquals(830, effect(BassBoost.class).getRoundedStrength());
        assertEquals("50%", text(R.id.percent_virtualizer));
        assertEquals(500, effect(Virtualizer.class).getRoundedStrength());
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        open();
        View bar = view(R.id.equalizer_voice_seek_bar);
        view(R.id.equalizer_switch).performClick();
        touch(bar, 10, bar.getHeight() / 2f);
        AudioManager audio = (AudioManager) screen.get().getSystemService(AudioManager.class);
        // Robolectric's AudioManager gives the music stream a maximum of 15, so half the bar is 15
        // / 2, which is 7 in integer division.
        assertEquals(15 / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void leavingAndReopeningRestoresTheSettings() throws Exception {
        open();
        View bass = view(R.id.croller_bass_boost);
        view(R.id.equalizer_switch).performClick();
        view(R.id.rock).performClick();
        touch(view(BARS[0]), 10, 0);
        touch(bass, bass.getWidth(), bass.getHeight() / 2f);
        view(R.id.equalizer_switch).performClick();
        screen.pause().stop().destroy();
        Singletons.reset(); // as a new process of the app
        open();
        // The switch was turned off before leaving, so it reopens off. The knob and band 0 keep
        // their values, band 0 at 1500 from the tap at the top.
        assertFalse(view(R.id.equalizer_switch).isSelected());
        assertEquals("83%", text(R.id.percent_bass_boost));
        assertEquals(1500, shownLevel(BARS[0]));
        // turning it on applies the remembered preset again
        view(R.id.equalizer_switch).performClick();
        assertTrue(view(R.id.rock).isSelected());
        // Applying Rock again sets band 0 back to that preset's 500, replacing the tapped 1500.
        assertEquals(500, shownLevel(BARS[0]));
    }

    /** Clicks "More" and gives the list of the dialog it shows. */
    private RecyclerView more() {
        ArrayList<View> more = new ArrayList<View>();
        // The More control is found by its shown text in the window's views, and the first match
        // is clicked.
        view(R.id.equalizer_switch).getRootView().findViewsWithText(more, "More", View.FIND_VIEWS_WITH_TEXT);
        more.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
    }

    @Test
    public void moreListsThePresetNames() {
        open();
        RecyclerView list = more();
        // There is one row per device preset, which is three.
        assertEquals(3, list.getChildCount());
        // Names are shown in lower case, so the second row, Rock, reads "rock".
        assertEquals("rock", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void screenWorksWhereTheDeviceHasNoEqualizer() {
        DeviceEffects.missing = Equalizer.class;
        open();
        // With no equalizer, the defult button is hidden, bass boost still turns on, and More
        // lists no presets.
        assertEquals(View.GONE, view(R.id.defult).getVisibility());
        view(R.id.equalizer_switch).performClick();
        assertTrue(effect(BassBoost.class).getEnabled());
        assertEquals(0, more().getChildCount());
        // The screen is also taken down with the equalizer missing, so its teardown runs in that
        // state too.
        screen.pause().stop().destroy();
    }
}
