/*
 * Gathers ids from the app package's R into five nested holder classes, one per resource kind, so
 * player code reaches them through one class. There is no state or behaviour, only int constants.
 * Every line depends on the matching name in the R that aapt generates from the app and AAR res,
 * so a renamed or removed resource stops compilation here.
 */
package com.android.audio.player;

import com.renravex.mp3.audio.musicplayer.R;

/**
 * The app's resource ids used by the player library (adapters, dialogs, base and equalizer
 * screens), grouped by kind. Each constant is the app's own R value of the same name.
 */
public final class AppResources {

    /**
     * The private constructor means no instance is ever made; only the nested constants are read.
     */
    private AppResources() {
    }

    /**
     * Each name must be a layout file in the merged res, or this line does not compile.
     */
    public static final class LayoutResources {
        public static final int activity_equalizer = R.layout.activity_equalizer;
        public static final int base = R.layout.base;
        public static final int dialog_equalizer = R.layout.dialog_equalizer;
        public static final int dialog_layout = R.layout.dialog_layout;
        public static final int dialog_more_layout = R.layout.dialog_more_layout;
        public static final int dialog_music_list_layout = R.layout.dialog_music_list_layout;
        public static final int dialog_new_folder_layout = R.layout.dialog_new_folder_layout;
        public static final int layout_local_music_artist_item = R.layout.layout_local_music_artist_item;
        public static final int layout_local_music_music_item = R.layout.layout_local_music_music_item;
        public static final int layout_local_playlist_music_item = R.layout.layout_local_playlist_music_item;
    }

    /**
     * View ids from the layouts above; one id name can appear in several layouts. The equalizer
     * entries come as five seek bar and tag pairs, first to fifth, plus a single voice seek bar.
     */
    public static final class IdResources {
        public static final int ad_container = R.id.ad_container;
        public static final int cancel = R.id.cancel;
        public static final int classical = R.id.classical;
        public static final int container_empty = R.id.container_empty;
        public static final int cover = R.id.cover;
        public static final int croller_bass_boost = R.id.croller_bass_boost;
        public static final int croller_virtualizer = R.id.croller_virtualizer;
        public static final int dance = R.id.dance;
        /**
         * The name is used exactly as it appears in R; correcting its spelling here alone would
         * break compilation.
         */
        public static final int defult = R.id.defult;
        public static final int delete = R.id.delete;
        public static final int edittext = R.id.edittext;
        public static final int equalizer_fifth_brand_seek_bar = R.id.equalizer_fifth_brand_seek_bar;
        public static final int equalizer_fifth_brand_tag = R.id.equalizer_fifth_brand_tag;
        public static final int equalizer_first_brand_seek_bar = R.id.equalizer_first_brand_seek_bar;
        public static final int equalizer_first_brand_tag = R.id.equalizer_first_brand_tag;
        public static final int equalizer_fourth_brand_seek_bar = R.id.equalizer_fourth_brand_seek_bar;
        public static final int equalizer_fourth_brand_tag = R.id.equalizer_fourth_brand_tag;
        public static final int equalizer_second_brand_seek_bar = R.id.equalizer_second_brand_seek_bar;
        public static final int equalizer_second_brand_tag = R.id.equalizer_second_brand_tag;
        public static final int equalizer_switch = R.id.equalizer_switch;
        public static final int equalizer_third_brand_seek_bar = R.id.equalizer_third_brand_seek_bar;
        public static final int equalizer_third_brand_tag = R.id.equalizer_third_brand_tag;
        public static final int equalizer_voice_seek_bar = R.id.equalizer_voice_seek_bar;
        public static final int flat = R.id.flat;
        public static final int folk = R.id.folk;
        public static final int hiphop = R.id.hiphop;
        public static final int jazz = R.id.jazz;
        public static final int metal = R.id.metal;
        public static final int more = R.id.more;
        public static final int ok = R.id.ok;
        public static final int percent_bass_boost = R.id.percent_bass_boost;
        public static final int percent_virtualizer = R.id.percent_virtualizer;
        public static final int play = R.id.play;
        public static final int pop = R.id.pop;
        public static final int recyclerView = R.id.recyclerView;
        public static final int rock = R.id.rock;
        public static final int rootView = R.id.rootView;
        public static final int subtitle = R.id.subtitle;
        public static final int title = R.id.title;
    }

    /**
     * Values are string resource ids, so callers resolve them through a Context to get the text.
     */
    public static final class StringResources {
        public static final int empty_exist_tip = R.string.empty_exist_tip;
        public static final int favourite = R.string.favourite;
        public static final int local_music_extras = R.string.local_music_extras;
    }

    /**
     * default_icon_cover and store are drawables; home_ic5_music is the mipmap the notification
     * also shows.
     */
    public static final class DrawableResources {
        /**
         * Grouping ids of different kinds in one holder works because every id is a plain int. The
         * mipmap id must still be loaded through the mipmap resource, not the drawable one.
         */
        public static final int default_icon_cover = R.drawable.default_icon_cover;
        public static final int home_ic5_music = R.mipmap.home_ic5_music;
        public static final int store = R.drawable.store;
    }

    public static final class StyleResources {
        /**
         * Style id to pass wherever a theme resource id is expected.
         */
        public static final int bottomDialog = R.style.bottomDialog;
    }
}
