/*
 * A settings screen that sends each tap to another screen, a dialog or a stored preference.
 * onCreate inflates the settings layout into a container and binds the views. onStart fills in the
 * version and fade-time labels, and onWindowFocusChanged re-reads the sleep timer each time the
 * window regains focus, such as after a dialog closes. The fade, about and headset entries all
 * open SettingDetailActivity with a page-type extra. The lock-screen setting is a boolean that
 * defaults to true; each tap flips it, and the lock icon's selected state mirrors it.
 */
package com.renravex.mp3.audio.musicplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.data.provider.ConfigProviderHelper;
import com.android.audio.player.util.PreferenceHelper;
import com.renravex.mp3.audio.musicplayer.application.App;
import com.renravex.mp3.audio.musicplayer.dialog.RatingDialog;
import com.renravex.mp3.audio.musicplayer.dialog.SleepTimerDialog;
import com.renravex.mp3.audio.musicplayer.storage.StringUtils;
import com.renravex.mp3.audio.musicplayer.timer.SleepTimer;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity
{
    private TextView versionText;
    private TextView fadeStatusText;
    private TextView timerText;
    private ImageView lockIcon;

    private ConfigProviderHelper configStore = null;

    public void onSettingRescan(View view)
    {
        startActivity(new Intent(this,RescanActivity.class));
    }

    public void onSettingTimmer(View view)
    {
        new SleepTimerDialog(this).show();
    }

    public void onPrivate(View view)
    {
        startActivity(new Intent(getBaseContext(),PrivacyActivity.class));
    }

    public void onSettingFade(View view)
    {
        openDetailPage("_page_type_fade_");
    }

    public void onBackButton(View view)
    {
        finish();
        this.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    public void onSettingScreenLock(View view)
    {
        // Because the default is true, the lock counts as on until something is stored, so the
        // first tap stores false and deselects the icon.
        boolean status = PreferenceHelper.getInstance().getBoolean(this, "_tag_lock_screen_", true);
        if(status)
        {
            PreferenceHelper.getInstance().putValue(this, "_tag_lock_screen_",false);
            setLockIcon(false);
        }
        else
        {
            PreferenceHelper.getInstance().putValue(this,"_tag_lock_screen_",true);
            setLockIcon(true);
        }
    }

    private void setLockIcon(boolean status)
    {
        if(lockIcon != null)
        {
            lockIcon.setSelected(status);
        }
    }

    public void onSettingAbout(View view)
    {
        openDetailPage("_page_type_about_");
    }

    public void onSettingHeadset(View view)
    {
        openDetailPage("_page_type_headset_");
    }

    /**
     * SettingDetailActivity receives the page type under the key "_page_type_"; the open animation
     * pair here matches the close pair used by onBackButton.
     */
    private void openDetailPage(String pageType)
    {
        Intent intent = new Intent(this,SettingDetailActivity.class);
        intent.putExtra("_page_type_",pageType);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    public void onRate(View view)
    {
        new RatingDialog(view.getContext()).show();
    }

    @Override protected void setupViews()
    {
        ((TextView)findViewById(R.id.headerTitle)).setText(R.string.setting);

        fadeStatusText= (TextView) findViewById(R.id.fade_status);
        versionText= (TextView) findViewById(R.id.abuot_text);
        timerText= (TextView) findViewById(R.id.timer);
        lockIcon=(ImageView) findViewById(R.id.fulllock);

        // The icon starts out matching the stored value, using the same default of true as the tap
        // handler.
        setLockIcon(PreferenceHelper.getInstance().getBoolean(this, "_tag_lock_screen_", true));
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FrameLayout container = (FrameLayout) findViewById(R.id.container_empty);
        View rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_setting, null);
        container.removeAllViews();
        container.addView(rootView);

        setupViews();
    }

    @Override protected void onStart()
    {
        super.onStart();
        if(versionText != null)
            versionText.setText("1.0");

        if(fadeStatusText != null) {
            // The stored fade time is in milliseconds, divided by 1000 and truncated: "2500" shows
            // "2s" and "500" shows "OFF". A stored value that is not a number makes Long.valueOf
            // throw here.
            int i=(int)(Long.valueOf(loadFadeTime())/1000f);
            if(i==0){
                fadeStatusText.setText("OFF");
            }else{
                fadeStatusText.setText(String.valueOf(i)+"s");
            }
        }
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus) {
            if(timerText != null) {
                // Converts milliseconds to minutes; 1,800,000 shows 30, while 30,000 gives 0.5,
                // which is not exactly 0, so it shows the formatted text with 0 minutes rather
                // than "OFF".
                float duration = SleepTimer.getInstance().getDuration() / 60f / 1000f;
                if(duration == 0)
                    timerText.setText("OFF");
                else
                    timerText.setText(String.format(getString(R.string.setting_timer_time), (int) duration));
            }
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
    }

//-----------------------------------------------------private function

    private String loadFadeTime(){
        // A new helper on the application context is built on every call, and it is the only store
        // used to read the fade time.
        ConfigProviderHelper store = new ConfigProviderHelper(App.getInstance());

        String configKey = "_setting_fade_current_time_";

        Uri uri = Uri.parse("content://com.android.audio.player.content.provider/ConfigSwitch");

        // Reads the keyStatus column of the row whose keyTitle equals the fade key, returned as a
        // String.
        String currentFadeTime = store.query(uri, new String[]{"keyStatus"}, "keyTitle=?", new String[]{configKey}, null);

        // no stored value yet: save and use 0 (fade off)
        if(StringUtils.isEmpty(currentFadeTime))
        {
            Map<String,String> map = new HashMap<String,String>();
            map.put(configKey,"0");
            store.insert(uri, map);
            return "0";
        }

        return currentFadeTime;
    }
}
