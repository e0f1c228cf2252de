/*
 * Splash screen whose navigation is driven by message 101 on a Handler created with the activity.
 * onCreate checks three storage and audio permissions. If all are granted it schedules the message
 * at once; otherwise it requests them and schedules the message once the result arrives. The
 * start, resume, pause and stop callbacks are mirrored onto AdManager, and onDestroy removes any
 * pending message.
 */
package com.renravex.mp3.audio.musicplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.android.client.AdManager;
import com.renravex.mp3.audio.musicplayer.service.PlayNannyService;

/**
 * Shows the splash layout, starts PlayNannyService, sets up AdManager, and opens MainActivity after a
 * 2000 ms delay.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Acts only on what 101. It finishes after starting MainActivity, so pressing back there does
     * not return to the splash.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startService(new Intent(this, PlayNannyService.class));
        AdManager.init(this, new AdManager.AdCallback());
        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.stop();
    }

    private void checkPermissions() {
        // All three permissions must already be granted to skip the request. If any one is
        // missing, all three are asked for under request code 100.
        if (ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            handler.sendEmptyMessageDelayed(101, 2000);
        } else {
            ActivityCompat.requestPermissions(SplashActivity.this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    }, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Schedules the same delayed launch whatever the request code or grant results, so a
        // denial still goes on to MainActivity.
        handler.sendEmptyMessageDelayed(101, 2000);
    }

    @Override
    protected void onDestroy() {
        AdManager.destroy();
        super.onDestroy();
        // Drops a pending 101, so a splash closed within the delay does not open MainActivity
        // afterwards.
        if (handler != null) {
            handler.removeMessages(101);
        }
        handler = null;
    }
}
