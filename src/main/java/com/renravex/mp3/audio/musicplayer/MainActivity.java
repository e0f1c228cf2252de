/*
 * Runs the main now-playing screen. It inflates its layout into the base container, binds the
 * title, artist, cover, time labels, seek bar and the favorite, play and play-mode controls to
 * PlayerClient, and registers with EventBus so the PlayerEventListener callbacks keep those views
 * current by posting each update to the UI thread. Public View handlers open other screens, step
 * the music volume, share the track or move to the next or previous track. The visualizer follows
 * the player's audio session, and its view listener is attached only between onResume and onPause.
 * A launch counter and the first-launch time kept in preferences drive a one-time rating dialog
 * and two one-time analytics events.
 */
package com.renravex.mp3.audio.musicplayer;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.activity.EqualizerActivity;
import com.android.audio.player.bean.Music;
import com.android.audio.player.event.EventBus;
import com.android.audio.player.playback.PlayerEventListener;
import com.android.audio.player.playback.PlaybackProgress;
import com.android.audio.player.folder.FolderManager;
import com.android.audio.player.util.ImageLoader;
import com.android.audio.player.util.PlaylistDialog;
import com.android.audio.player.util.PreferenceHelper;
import com.android.audio.player.util.TimeFormatter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renravex.mp3.audio.musicplayer.dialog.RatingDialog;

import java.util.Calendar;
import java.util.Date;

public class MainActivity extends BaseActivity implements PlayerEventListener {

    public void onAllMusic(View view) {
        startActivity(new Intent(this, LocalMusicActivity.class));
    }

    public void onSetting(View view) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    private ImageView playModeButton;
    private SeekBar progressSeekBar;
    private TextView musicNameText;
    private TextView singerNameText;
    private TextView startTimeText;
    private TextView durationText;
    private ImageView favoriteButton;
    private ImageView playButton;
    private ImageView coverImage;
    /**
     * Holds one of _player_mode_random_, _player_mode_cycle_ or _player_mode_single_.
     * restorePlayMode sets it first, and the play-mode button then advances it.
     */
    private String playMode;
    private FirebaseAnalytics analytics;
    /**
     * The last duration applied to the seek bar max and the duration label. It starts at -1, which
     * differs from any non-negative duration, so the first progress update always sets them.
     */
    private long trackDuration = -1;
    private AudioManager audioManager;

    @Override
    protected void setupViews() {

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before starting so any visualizer already running for this session is restarted,
        // not doubled. onAudioSessionChanged uses the same order.
        VisualizerManager.getInstance().stop(PlayerClient.getInstance().getAudioSessionId());
        VisualizerManager.getInstance().start(PlayerClient.getInstance().getAudioSessionId());
        EventBus.getInstance().register(this);
        // The activity_main layout becomes the only child of the base container, so the
        // findViewById calls below find views from this layout.
        final FrameLayout mContainerLayout = (FrameLayout) findViewById(R.id.container_empty);
        View baseView = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.activity_main, null);
        mContainerLayout.removeAllViews();
        mContainerLayout.addView(baseView);

        favoriteButton = (ImageView) findViewById(R.id.store);
        playButton = (ImageView) findViewById(R.id.play);
        playModeButton = (ImageView) findViewById(R.id.play_mode);
        progressSeekBar = (SeekBar) findViewById(R.id.seekbar_progress);
        musicNameText = (TextView) findViewById(R.id.music_name);
        singerNameText = (TextView) findViewById(R.id.singer_name);
        startTimeText = (TextView) findViewById(R.id.start_time);
        durationText = (TextView) findViewById(R.id.duration);
        coverImage = (ImageView) findViewById(R.id.coverimage);
        // Must run after every view field above is assigned, because setupPlayerControls reads them
        // all.
        setupPlayerControls();
        // The count preference moves 1 → 2 → 3 across launches. The first onCreate (default 1)
        // records the first-launch time and stores 2. The next one shows the rating dialog once
        // and stores 3. From 3 on, neither branch runs.
        int count = PreferenceHelper.getInstance().getInt(getApplicationContext(), "count", 1);
        if (count==2){
            RatingDialog ratingDialog=new RatingDialog(this);
            ratingDialog.show();
            PreferenceHelper.getInstance().putValue(getApplicationContext(),"count",3);
        }else if (count==1){
            PreferenceHelper.getInstance().putValue(getApplicationContext(),"count",2);
            // Stored as a decimal string of epoch milliseconds, which onStart reads back with
            // Long.parseLong.
            PreferenceHelper.getInstance().putValue(getApplicationContext(),"load_first_day",""+System.currentTimeMillis());
        }
        // onStart reads analytics, and in the activity lifecycle onStart runs after onCreate, so
        // the field is set by then.
        analytics = FirebaseAnalytics.getInstance(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * Raises STREAM_MUSIC by one step from its current level. FLAG_PLAY_SOUND asks the system to
     * play its volume-change sound. audioManager is assigned at the end of onCreate.
     */
    public void onAddVoice(View view) {
        int curentVolu = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curentVolu+1,AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Same as onAddVoice, but one step down.
     */
    public void onLowVoice(View view) {
        int curentVolu = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curentVolu-1,AudioManager.FLAG_PLAY_SOUND);
    }

    public void onSearch(View view) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    /**
     * from=0 makes PrivacyActivity show the current play queue instead of the privacy text.
     */
    public void onPlaylist(View view) {
        Intent intent = new Intent(view.getContext(), PrivacyActivity.class);
        intent.putExtra("from", 0);
        startActivity(intent);
    }
    public void Equalizer(View view) {
        startActivity(new Intent(view.getContext(), EqualizerActivity.class));
    }

    @Override
    protected void onResume() {
        Log.e("hahah","have_resume");

        super.onResume();
        // Attaches the visualizer listener while the screen is in the foreground; onPause detaches it.
        VisualizerManager.getInstance().setListener((com.renravex.mp3.audio.musicplayer.visualizer.VisualizerView) findViewById(R.id.visualizer));
    }



    @Override
    protected void onPause() {
        super.onPause();
        VisualizerManager.getInstance().setListener(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes only the favorite mark on return, so a favorite added or removed while this
        // screen was stopped is reflected. The listener callbacks keep the other track info
        // current.
        Music currentMusic = PlayerClient.getInstance().getCurrentMusic();
        if (null != currentMusic) {
            favoriteButton.setSelected(FolderManager.getInstance().isFavorite(getApplicationContext(), currentMusic.getId()));
        }
    }

    /**
     * Fills the views from PlayerClient's current track and the static PlaybackProgress values, so
     * the screen is correct before the first listener callback arrives. It also wires each
     * control's listener.
     */
    private void setupPlayerControls() {
        //seek bar seeking
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the drag ends, so one seekTo is sent per gesture. The progress is in
            // the same units as the duration passed to setMax.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // player seek to
                PlayerClient.getInstance().seekTo(seekBar.getProgress());
            }
        });
        //default info
        Music currentMusic = PlayerClient.getInstance().getCurrentMusic();
        // With no current track, the labels, seek bar and cover keep their layout defaults.
        if (null != currentMusic) {
            musicNameText.setText(currentMusic.getTitle());
            singerNameText.setText(currentMusic.getSinger());
            favoriteButton.setSelected(FolderManager.getInstance().isFavorite(getApplicationContext(), currentMusic.getId()));
            startTimeText.setText(TimeFormatter.formatDuration(PlaybackProgress.position));
            durationText.setText(TimeFormatter.formatDuration(PlaybackProgress.duration));
            progressSeekBar.setMax(PlaybackProgress.duration);
            progressSeekBar.setProgress(PlaybackProgress.position);
            ImageLoader.loadImageWithDefault(getApplicationContext(), coverImage, currentMusic.getCover());
        }

        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Music music = PlayerClient.getInstance().getCurrentMusic();
                if (null == music) {
                    return;
                }
                // The selected state is flipped first and then decides between add and remove, so
                // the mark and the stored favorites change together.
                view.setSelected(!view.isSelected());

                if (view.isSelected()) {
                    //add to favorite folder
                    FolderManager.getInstance().addFavorite(view.getContext().getApplicationContext(), music);
                } else {
                    //delete from folder
                    FolderManager.getInstance().removeFavorite(view.getContext().getApplicationContext(), music.getId());
                }
            }
        });

        // Selected means playing, the same test onStatusChanged applies later. A null state counts
        // as not playing.
        String playerState = PlayerClient.getInstance().getPlayerState();
        if (null != playerState && playerState.equals("_player_playing_")) {
            playButton.setSelected(true);
        } else {
            playButton.setSelected(false);
        }
        //play or pause
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the stopped state the button calls playIndex on the current index rather than
                // play. Otherwise the selected state picks pause or play and is flipped at once,
                // without waiting for onStatusChanged.
                if ("_player_stopped_".equals(PlayerClient.getInstance().getPlayerState())) {
                    int index = PlayerClient.getInstance().getCurrentIndex();
                    // An index of -1 is mapped to index 0.
                    PlayerClient.getInstance().playIndex(index == -1 ? 0 : index);
                } else {
                    if (playButton.isSelected()) {
                        PlayerClient.getInstance().pause();
                        playButton.setSelected(false);
                    } else {
                        PlayerClient.getInstance().play();
                        playButton.setSelected(true);
                    }
                }
            }
        });
        //change play mode
        restorePlayMode();
        // Each click steps random → cycle → single → random, swaps the icon, applies the mode to
        // the player and saves it under play_mode for restorePlayMode. No fallback branch is
        // needed here because playMode only ever holds one of these three values.
        playModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playMode.equals("_player_mode_random_")) {
                    playMode = "_player_mode_cycle_";
                    playModeButton.setImageResource(R.drawable.play_mode_circle_back);
                } else if (playMode.equals("_player_mode_cycle_")) {
                    playMode = "_player_mode_single_";
                    playModeButton.setImageResource(R.drawable.play_mode_single_back);
                } else if (playMode.equals("_player_mode_single_")) {
                    playMode = "_player_mode_random_";
                    playModeButton.setImageResource(R.drawable.play_mode_random_back);
                }
                PlayerClient.getInstance().setPlayMode(playMode);
                PreferenceHelper.getInstance().putValue(v.getContext(), "play_mode", playMode);
            }
        });
    }

    /**
     * Does nothing without a current track. Otherwise it builds a PlaylistDialog from the clicked
     * view and the track.
     */
    public void onNewList(View view) {
        Music music = PlayerClient.getInstance().getCurrentMusic();
        if (null == music) {
            return;
        }

        new PlaylistDialog(view, music);
    }

    /**
     * Sends a text/plain ACTION_SEND naming the current track, followed by a store address built
     * from this app's package name. Without a current track it does nothing.
     */
    public void onShare(View view){
        Music music = PlayerClient.getInstance().getCurrentMusic();
        if (null == music) {
            return;
        }
        Intent textintent = new Intent(Intent.ACTION_SEND);
        textintent.setType("text/plain");
        String message = "I'm listening to "+music.getTitle()+" Download Music Player on:"+"https://play.google.com/store/apps/details?id="+view.getContext().getPackageName();
        textintent.putExtra(Intent.EXTRA_TEXT, message);
        view.getContext().startActivity(textintent);
    }

    /**
     * from=1 makes PrivacyActivity list the favourites and every saved playlist.
     */
    public void onAllPlayList(View view) {
        Intent intent = new Intent(view.getContext(), PrivacyActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    public void onPlayNext(View view) {
        PlayerClient.getInstance().next();
    }

    public void onPlayPrevious(View view) {
        PlayerClient.getInstance().previous();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each analytics event is sent at most once. It is logged when the calendar-day distance
        // from the first-launch time is exactly 1 or exactly 6, and a flag then suppresses it.
        // Because the test is equality, a start on a later day does not send it.
        try {
            if (!PreferenceHelper.getInstance().getBoolean(getApplicationContext(),"up_load_second_over",false)) {
                // With no stored first-launch time, the default is now. The distance is then 0, so
                // no event fires.
                String firstDay = PreferenceHelper.getInstance().getString(getApplicationContext(), "load_first_day", System.currentTimeMillis() + "");
                Date date = new Date(Long.parseLong(firstDay));
                int days = daysBetween(date, new Date());
                if (days == 1) {
                    Bundle params = new Bundle();
                    params.putString("secd_daily_user", "1");
                    analytics.logEvent("secd_daily_user", params);
                    PreferenceHelper.getInstance().putValue(getApplicationContext(), "up_load_second_over", true);
                }
            }

            if (!PreferenceHelper.getInstance().getBoolean(getApplicationContext(),"up_load_six_over",false)) {
            String firstDay = PreferenceHelper.getInstance().getString(getApplicationContext(), "load_first_day", System.currentTimeMillis() + "");
            Date date = new Date(Long.parseLong(firstDay));
            int days = daysBetween(date, new Date());
            if (days == 6) {
                Bundle params = new Bundle();
                params.putString("sevd_daily_user", "1");
                analytics.logEvent("sevd_daily_user", params);
                PreferenceHelper.getInstance().putValue(getApplicationContext(), "up_load_six_over", true);
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 判斷兩個date差幾天
     */
    private  int daysBetween(Date date1, Date date2){
        // Counts calendar-day boundaries, not 24-hour spans, using Calendar.getInstance. Across
        // years it adds 365 or 366 for each year from year1 up to, but not including, year2, then
        // adds the day-of-year difference. Example: the last day of a non-leap year (day 365) to
        // the first day of the next year (day 1) gives 365 + (1 − 365) = 1.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);

        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        if (year1 != year2) {
            // 閏年
            int timeDistance = 0 ;
            for (int i = year1 ; i < year2 ; i ++) {
                // Leap year: divisible by 4 but not by 100, or divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else {// 不是閏年
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        } else {
            // Within one year, the result is the plain day-of-year difference, which is negative
            // when date2 is earlier.
            System.out.println("判斷day2 - day1 : " + (day2 - day1));
            return day2-day1;
        }

    }




    @Override
    protected void onStop() {
        super.onStop();
      }

    /**
     * Reads the saved mode (default cycle), shows its icon and pushes it to the player. Any
     * unrecognized stored value becomes cycle, so playMode always ends up holding a known mode.
     */
    private void restorePlayMode() {
        playMode = PreferenceHelper.getInstance().getString(this, "play_mode", "_player_mode_cycle_");

        if (playMode.equals("_player_mode_random_")) {
            playModeButton.setImageResource(R.drawable.play_mode_random_back);
        } else if (playMode.equals("_player_mode_cycle_")) {
            playModeButton.setImageResource(R.drawable.play_mode_circle_back);
        } else if (playMode.equals("_player_mode_single_")) {
            playModeButton.setImageResource(R.drawable.play_mode_single_back);
        } else {
            playMode = "_player_mode_cycle_";
            playModeButton.setImageResource(R.drawable.play_mode_circle_back);
        }
        PlayerClient.getInstance().setPlayMode(playMode);
    }

    @Override
    public void onStatusChanged(final String status) {
        try {
            // runOnUiThread performs the view change on the main thread, as Android requires,
            // whichever thread delivered the callback. The try covers only the posting.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status.equals("_player_playing_")) {
                        playButton.setSelected(true);
                    } else {
                        playButton.setSelected(false);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressUpdate(final long progress,final long duration) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The max and duration label change only when the duration differs from
                    // trackDuration, so updates within one track move just the position. The null
                    // checks matter because onCreate registers with EventBus before it looks up
                    // the views.
                    if (trackDuration != duration) {
                        trackDuration = duration;
                        if (null != progressSeekBar) {
                            progressSeekBar.setMax((int) duration);
                        }
                        if (null!=durationText) {
                            durationText.setText(TimeFormatter.formatDuration(duration));
                        }
                    }
                    if (null!=startTimeText) {
                        startTimeText.setText(TimeFormatter.formatDuration(progress));
                    }
                    if (null!=progressSeekBar) {
                        progressSeekBar.setProgress((int) progress);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMusicChanged(Object music) {
        // Expects a Music payload. A null payload leaves the screen unchanged in updateMusicInfo.
        updateMusicInfo((Music) music);
    }

    public void updateMusicInfo(final Music music) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the title, artist, favorite mark and cover change here.
                    // onProgressUpdate refreshes the time labels and seek bar.
                    if (music != null) {
                        musicNameText.setText(music.getTitle());
                        singerNameText.setText(music.getSinger());
                        favoriteButton.setSelected(FolderManager.getInstance().isFavorite(getBaseContext().getApplicationContext(), music.getId()));
                        ImageLoader.loadImageWithDefault(getApplicationContext(), coverImage, music.getCover());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioSessionChanged(final int audioSessionId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("audioseiion",audioSessionId+"change");
                // Runs on the UI thread with the session ID that the player reports, so the
                // visualizer follows the new session.
                VisualizerManager.getInstance().stop(audioSessionId);
                VisualizerManager.getInstance().start(audioSessionId);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate, so the listener callbacks stop reaching this activity's
        // views.
        EventBus.getInstance().unregister(this);
    }
}
