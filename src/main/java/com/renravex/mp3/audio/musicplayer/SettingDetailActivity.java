/*
 * Shows one of three settings pages, fade time, headset switch or about, chosen by the _page_type_
 * extra, and inflates its layout into the container_empty frame. onCreate and later intents both
 * run the same routing in onNewIntent. A null intent, a missing extra or an empty page type closes
 * the screen through onBackPressed. When shown, the fade and headset pages read their current
 * value from the ConfigSwitch content provider through ConfigProviderHelper and show it by text
 * colour and selected state. Each user choice is written straight back through the same helper.
 * onDestroy cancels any scan task and releases the scan view.
 */
package com.renravex.mp3.audio.musicplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.data.provider.ConfigProviderHelper;
import com.renravex.mp3.audio.musicplayer.application.App;
import com.renravex.mp3.audio.musicplayer.storage.MusicScanTask;
import com.renravex.mp3.audio.musicplayer.storage.StringUtils;
import com.renravex.mp3.audio.musicplayer.view.ScanView;

import java.util.HashMap;
import java.util.Map;

public class SettingDetailActivity extends BaseActivity {
    private String pageType;
    /**
     * Cancelled and cleared by cancelLoadTask when the activity is destroyed.
     */
    private MusicScanTask loadTask = null;

    /**
     * An unrecognised page type matches no branch and leaves the frame as it was. A later intent
     * for another page swaps the frame's child instead of opening a new screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            onBackPressed();
            return;
        }
        if (!intent.hasExtra("_page_type_")) {
            onBackPressed();
            return;
        }
        pageType = intent.getStringExtra("_page_type_");
        if (TextUtils.isEmpty(pageType)) {
            onBackPressed();
            return;
        }
        // Each branch clears the frame before adding the page, so repeated intents never stack two
        // pages. The show method must run after addView, because it looks up ids inside the layout
        // it just inflated.
        if (pageType.equals("_page_type_fade_")) {
            FrameLayout empty = (FrameLayout) findViewById(R.id.container_empty);
            // With a null parent, the layout's root layout_* attributes are not applied, and
            // addView gives the child the frame's default layout parameters.
            View child = LayoutInflater.from(getBaseContext())
                    .inflate(R.layout.activity_fade, null);
            empty.removeAllViews();
            empty.addView(child);
            showFadePage();
        } else if (pageType.equals("_page_type_headset_")) {
            FrameLayout empty = (FrameLayout) findViewById(R.id.container_empty);
            View child = LayoutInflater.from(getBaseContext())
                    .inflate(R.layout.activity_headset, null);
            empty.removeAllViews();
            empty.addView(child);
            showHeadsetPage();
        } else if (pageType.equals("_page_type_about_")) {
            FrameLayout empty = (FrameLayout) findViewById(R.id.container_empty);
            View child = LayoutInflater.from(getBaseContext())
                    .inflate(R.layout.activity_about, null);
            empty.removeAllViews();
            empty.addView(child);
            showAboutPage();
        }
    }

    /**
     * Finishes with the close animation pair, as the other screens' back buttons do.
     */
    public void onBackButton(View button) {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * Left empty, because the page views are built in onNewIntent from the intent instead of here.
     */
    @Override
    protected void setupViews() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the launching intent through the same routing, so the first launch and later
        // intents share one path.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelLoadTask does nothing when no task was started.
        cancelLoadTask();
        // scanView and animation are only touched here. The animation reference is cleared only
        // when a scan view existed.
        if(scanView != null) {
            scanView.release();
            animation = null;
        }
    }

    /**
     * Passes true to cancel and then nulls the field, so a second call finds nothing to cancel.
     */
    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void showFadePage() {
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.common_setting_fade_title);
        // Read first but applied only after all fourteen row views are bound, because
        // updateFadeSelection touches every one of them.
        String fadeTime = loadFadeTime();

        closeLabel = (TextView) findViewById(R.id.close);
        closeIcon = (ImageView) findViewById(R.id.close_img);
        oneLabel = (TextView) findViewById(R.id.one);
        oneIcon = (ImageView) findViewById(R.id.one_img);
        twoLabel = (TextView) findViewById(R.id.two);
        twoIcon = (ImageView) findViewById(R.id.two_img);
        threeLabel = (TextView) findViewById(R.id.three);
        threeIcon = (ImageView) findViewById(R.id.three_img);
        fourLabel = (TextView) findViewById(R.id.four);
        fourIcon = (ImageView) findViewById(R.id.four_img);
        fiveLabel = (TextView) findViewById(R.id.five);
        fiveIcon = (ImageView) findViewById(R.id.five_img);
        sixLabel = (TextView) findViewById(R.id.six);
        sixIcon = (ImageView) findViewById(R.id.six_img);

        // Labels one to six are formatted with 1 to 6, pairing with stored values 1000 to 6000.
        // The off row keeps the text from its layout.
        oneLabel.setText(String.format(getString(R.string.setting_sound_fade_time), 1));
        twoLabel.setText(String.format(getString(R.string.setting_sound_fade_time), 2));
        threeLabel.setText(String.format(getString(R.string.setting_sound_fade_time), 3));
        fourLabel.setText(String.format(getString(R.string.setting_sound_fade_time), 4));
        fiveLabel.setText(String.format(getString(R.string.setting_sound_fade_time), 5));
        sixLabel.setText(String.format(getString(R.string.setting_sound_fade_time), 6));

        // Besides highlighting the loaded option, this writes the same value back to the provider,
        // because every matched case ends with saveFadeTime.
        updateFadeSelection(fadeTime);

        // Each row's whole container takes the tap and selects by stored value: off passes "0",
        // and row N passes N*1000, so the three row passes "3000".
        findViewById(R.id.off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFadeSelection("0");
            }
        });
        findViewById(R.id.one_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFadeSelection("1000");
            }
        });
        findViewById(R.id.two_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFadeSelection("2000");
            }
        });
        findViewById(R.id.three_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFadeSelection("3000");
            }
        });
        findViewById(R.id.four_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFadeSelection("4000");
            }
        });
        findViewById(R.id.five_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFadeSelection("5000");
            }
        });
        findViewById(R.id.six_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFadeSelection("6000");
            }
        });
    }

    /**
     * Label and icon pairs for the off row and the six timed rows. They stay null until
     * showFadePage binds them, so updateFadeSelection must not run before that.
     */
    private TextView closeLabel;
    private ImageView closeIcon;
    private TextView oneLabel;
    private ImageView oneIcon;
    private TextView twoLabel;
    private ImageView twoIcon;
    private TextView threeLabel;
    private ImageView threeIcon;
    private TextView fourLabel;
    private ImageView fourIcon;
    private TextView fiveLabel;
    private ImageView fiveIcon;
    private TextView sixLabel;
    private ImageView sixIcon;

    /**
     * Highlights exactly one of seven rows, with A1 text and a selected icon, while the rest get
     * A3 and are unselected, and then stores the value. Only "0" and "1000" to "6000" in steps of
     * 1000 match a case. Any other value, such as a stored "1500", changes no row and saves
     * nothing.
     */
    private void updateFadeSelection(String fadeTime) {
        switch (fadeTime) {
            case "0":
                closeLabel.setTextColor(getResources().getColor(R.color.A1));
                closeIcon.setSelected(true);
                oneLabel.setTextColor(getResources().getColor(R.color.A3));
                oneIcon.setSelected(false);
                twoLabel.setTextColor(getResources().getColor(R.color.A3));
                twoIcon.setSelected(false);
                threeLabel.setTextColor(getResources().getColor(R.color.A3));
                threeIcon.setSelected(false);
                fourLabel.setTextColor(getResources().getColor(R.color.A3));
                fourIcon.setSelected(false);
                fiveLabel.setTextColor(getResources().getColor(R.color.A3));
                fiveIcon.setSelected(false);
                sixLabel.setTextColor(getResources().getColor(R.color.A3));
                sixIcon.setSelected(false);
                // Saving sits inside each case, so only a recognised value ever reaches the
                // provider.
                saveFadeTime(fadeTime);
                break;
            case "1000":
                closeLabel.setTextColor(getResources().getColor(R.color.A3));
                closeIcon.setSelected(false);
                oneLabel.setTextColor(getResources().getColor(R.color.A1));
                oneIcon.setSelected(true);
                twoLabel.setTextColor(getResources().getColor(R.color.A3));
                twoIcon.setSelected(false);
                threeLabel.setTextColor(getResources().getColor(R.color.A3));
                threeIcon.setSelected(false);
                fourLabel.setTextColor(getResources().getColor(R.color.A3));
                fourIcon.setSelected(false);
                fiveLabel.setTextColor(getResources().getColor(R.color.A3));
                fiveIcon.setSelected(false);
                sixLabel.setTextColor(getResources().getColor(R.color.A3));
                sixIcon.setSelected(false);
                saveFadeTime(fadeTime);
                break;
            case "2000":
                closeLabel.setTextColor(getResources().getColor(R.color.A3));
                closeIcon.setSelected(false);
                oneLabel.setTextColor(getResources().getColor(R.color.A3));
                oneIcon.setSelected(false);
                twoLabel.setTextColor(getResources().getColor(R.color.A1));
                twoIcon.setSelected(true);
                threeLabel.setTextColor(getResources().getColor(R.color.A3));
                threeIcon.setSelected(false);
                fourLabel.setTextColor(getResources().getColor(R.color.A3));
                fourIcon.setSelected(false);
                fiveLabel.setTextColor(getResources().getColor(R.color.A3));
                fiveIcon.setSelected(false);
                sixLabel.setTextColor(getResources().getColor(R.color.A3));
                sixIcon.setSelected(false);
                saveFadeTime(fadeTime);
                break;
            case "3000":
                closeLabel.setTextColor(getResources().getColor(R.color.A3));
                closeIcon.setSelected(false);
                oneLabel.setTextColor(getResources().getColor(R.color.A3));
                oneIcon.setSelected(false);
                twoLabel.setTextColor(getResources().getColor(R.color.A3));
                twoIcon.setSelected(false);
                threeLabel.setTextColor(getResources().getColor(R.color.A1));
                threeIcon.setSelected(true);
                fourLabel.setTextColor(getResources().getColor(R.color.A3));
                fourIcon.setSelected(false);
                fiveLabel.setTextColor(getResources().getColor(R.color.A3));
                fiveIcon.setSelected(false);
                sixLabel.setTextColor(getResources().getColor(R.color.A3));
                sixIcon.setSelected(false);
                saveFadeTime(fadeTime);
                break;
            case "4000":
                closeLabel.setTextColor(getResources().getColor(R.color.A3));
                closeIcon.setSelected(false);
                oneLabel.setTextColor(getResources().getColor(R.color.A3));
                oneIcon.setSelected(false);
                twoLabel.setTextColor(getResources().getColor(R.color.A3));
                twoIcon.setSelected(false);
                threeLabel.setTextColor(getResources().getColor(R.color.A3));
                threeIcon.setSelected(false);
                fourLabel.setTextColor(getResources().getColor(R.color.A1));
                fourIcon.setSelected(true);
                fiveLabel.setTextColor(getResources().getColor(R.color.A3));
                fiveIcon.setSelected(false);
                sixLabel.setTextColor(getResources().getColor(R.color.A3));
                sixIcon.setSelected(false);
                saveFadeTime(fadeTime);
                break;
            case "5000":
                closeLabel.setTextColor(getResources().getColor(R.color.A3));
                closeIcon.setSelected(false);
                oneLabel.setTextColor(getResources().getColor(R.color.A3));
                oneIcon.setSelected(false);
                twoLabel.setTextColor(getResources().getColor(R.color.A3));
                twoIcon.setSelected(false);
                threeLabel.setTextColor(getResources().getColor(R.color.A3));
                threeIcon.setSelected(false);
                fourLabel.setTextColor(getResources().getColor(R.color.A3));
                fourIcon.setSelected(false);
                fiveLabel.setTextColor(getResources().getColor(R.color.A1));
                fiveIcon.setSelected(true);
                sixLabel.setTextColor(getResources().getColor(R.color.A3));
                sixIcon.setSelected(false);
                saveFadeTime(fadeTime);
                break;
            case "6000":
                closeLabel.setTextColor(getResources().getColor(R.color.A3));
                closeIcon.setSelected(false);
                oneLabel.setTextColor(getResources().getColor(R.color.A3));
                oneIcon.setSelected(false);
                twoLabel.setTextColor(getResources().getColor(R.color.A3));
                twoIcon.setSelected(false);
                threeLabel.setTextColor(getResources().getColor(R.color.A3));
                threeIcon.setSelected(false);
                fourLabel.setTextColor(getResources().getColor(R.color.A3));
                fourIcon.setSelected(false);
                fiveLabel.setTextColor(getResources().getColor(R.color.A3));
                fiveIcon.setSelected(false);
                sixLabel.setTextColor(getResources().getColor(R.color.A1));
                sixIcon.setSelected(true);
                saveFadeTime(fadeTime);
                break;
        }
    }

    /**
     * Created lazily on first use and then shared by the fade load, the fade save and the headset
     * save.
     */
    private ConfigProviderHelper configStore = null;

    /**
     * Issues an update only, matching keyTitle against the fade key and sending the new value
     * under that same key name. No insert is attempted here.
     */
    private void saveFadeTime(String timeStr) {
        if(configStore == null) {
            configStore = new ConfigProviderHelper(App.getInstance());
        }
        Uri uri = Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch");
        Map<String, String> values = new HashMap<>();
        values.put("_setting_fade_current_time_", timeStr);
        String selection = "keyTitle=?";
        String[] selectionArgs = new String[]{"_setting_fade_current_time_"};
        configStore.update(uri, values, selection, selectionArgs);
    }

    /**
     * Reads the keyStatus column of the ConfigSwitch row whose keyTitle is the fade key. The
     * helper's query hands back that value as a single string.
     */
    private String loadFadeTime() {
        if(configStore == null) {
            configStore = new ConfigProviderHelper(App.getInstance());
        }
        Uri uri = Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch");
        String[] projection = new String[]{"keyStatus"};
        String selection = "keyTitle=?";
        String[] selectionArgs = new String[]{"_setting_fade_current_time_"};
        String sortOrder = null;
        String timeStr = configStore.query(uri, projection, selection, selectionArgs, sortOrder);

        // With nothing stored, the fallback "0" leaves the off row selected.
        if(StringUtils.isEmpty(timeStr)) {
            return "0";
        }
        return timeStr;
    }

    /**
     * headsetSwitch is bound in showHeadsetPage and read by onHeadsetClicked, so that page must be
     * showing before a click arrives.
     */
    private ImageView headsetSwitch;
    private ScanView scanView;
    private Animation animation;

    /**
     * The switch's selected state is the headset setting: selected means on.
     */
    private void showHeadsetPage() {
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.common_setting_headset_title);
        headsetSwitch = (ImageView) findViewById(R.id.headset_switch);

        boolean useState = loadHeadsetState();
        headsetSwitch.setSelected(useState);
    }

    /**
     * Chooses the value to store from the switch's current selected state, then updates the view,
     * so the view and the stored "1" or "0" stay in step. For example, a selected switch writes
     * "0" and becomes unselected.
     */
    public void onHeadsetClicked(View view) {
        if(headsetSwitch.isSelected()) {
            saveHeadsetState(false);
            headsetSwitch.setSelected(false);
        } else {
            saveHeadsetState(true);
            headsetSwitch.setSelected(true);
        }
    }

    /**
     * Uses its own helper instance rather than the shared configStore. A missing or empty status
     * means on, as PlayNannyService reads it. Only "0" means off.
     */
    private boolean loadHeadsetState() {
        ConfigProviderHelper configStore = new ConfigProviderHelper(App.getInstance());
        Uri uri = Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch");
        String[] projection = new String[]{"keyStatus"};
        String selection = "keyTitle=?";
        String[] selectionArgs = new String[]{"_setting_headset_"};
        String sortOrder = null;
        String status = configStore.query(uri, projection, selection, selectionArgs, sortOrder);
        if(StringUtils.isEmpty(status)) {
            return true;
        }
        return !status.equals("0");
    }

    /**
     * Writes "1" for on and "0" for off. Only "0" reads back as off in loadHeadsetState. Reuses
     * the shared configStore.
     */
    private void saveHeadsetState(boolean status) {
        if(configStore == null) {
            configStore = new ConfigProviderHelper(App.getInstance());
        }
        Uri uri = Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch");
        Map<String, String> values = new HashMap<>();
        values.put("_setting_headset_", status ? "1" : "0");
        String selection = "keyTitle=?";
        String[] selectionArgs = new String[]{"_setting_headset_"};
        configStore.update(uri, values, selection, selectionArgs);
    }

    /**
     * Sets only the header and the version label, since the about page has no stored state.
     */
    private void showAboutPage() {
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(R.string.common_setting_about_title);
        TextView versionName = (TextView) findViewById(R.id.version);
        versionName.setText("1.0");
    }
}
