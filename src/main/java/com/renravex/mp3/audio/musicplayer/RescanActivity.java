/*
 * Runs a music scan on a background executor and mirrors its progress in a circular gauge, a
 * percentage label, a found-file count and the path being scanned. onCreate binds the views
 * through setupViews and then starts a scan straight away. After that, the state button's string
 * tag ("on" or "off") is the only record the click handler uses to choose between startScan and
 * stopScan. The ScanCallback built in startScan drives every view update, and only progress
 * updates are posted through MainThreadHandler. stopScan cancels the task and resets the views,
 * and onDestroy runs it too.
 */
package com.renravex.mp3.audio.musicplayer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.android.audio.player.activity.BaseActivity;
import com.renravex.mp3.audio.musicplayer.startup.MainThreadHandler;
import com.renravex.mp3.audio.musicplayer.storage.MusicScanTask;
import com.renravex.mp3.audio.musicplayer.storage.ScanCallback;
import com.renravex.mp3.audio.musicplayer.view.CircleProgress;

import java.util.concurrent.Executors;

public class RescanActivity extends BaseActivity
{
    /**
     * Holds the task from the latest startScan; it is null before the first scan and after
     * stopScan.
     */
    private MusicScanTask scanTask = null;

    @Override protected void setupViews()
    {
        progressView= (CircleProgress) findViewById(R.id.circleProgress);
        progressText= (TextView) findViewById(R.id.scanProgress);
        pathText = (TextView) findViewById(R.id.scanPath);
        resultText= (TextView) findViewById(R.id.resultNum);
        stateButton= (TextView) findViewById(R.id.scanState);
        // "off" means idle; onScanStart sets "on", and onScanFinish and stopScan set "off" again,
        // so a tag of anything else makes a tap do nothing.
        stateButton.setTag("off");
        stateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                if(stateButton.getTag().equals("on")){
                    try{
                        // stopScan reads the view fields without null checks; a
                        // NullPointerException there is printed and dropped instead of ending the
                        // click.
                        stopScan();
                    }catch(NullPointerException e){e.printStackTrace();}
                }else if(stateButton.getTag().equals("off")){
                    startScan();
                }
            }
        });
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rescan);

        // Views must be bound before startScan, because the scan callbacks write to these fields.
        setupViews();

        startScan();

    }

    @Override protected void onDestroy()
    {
        try{
            // Cancels a running scan and resets the views before the activity is torn down; the
            // catch covers the same unchecked view access as the click handler.
            stopScan();
        }catch(NullPointerException e){e.printStackTrace();}

        super.onDestroy();
    }

    public void onButtonBack(View view)
    {
        finish();
    }

    private TextView progressText;
    private TextView resultText;
    private TextView pathText;
    private TextView stateButton;
    private CircleProgress progressView;

    private void startScan(){
        scanTask = new MusicScanTask(new ScanCallback()
        {
            @Override public boolean hasPermission()
            {
                // Both read and write storage permission are required. If either is missing, both
                // are requested with request code 1 and false is returned; this class's
                // onRequestPermissionsResult only forwards to super.
                if (ActivityCompat.checkSelfPermission(RescanActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(RescanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    return true;
                }else{
                    ActivityCompat.requestPermissions(RescanActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    return false;
                }
            }

            @Override public void onScanStart()
            {
                stateButton.setTag("on");
                stateButton.setText(R.string.stop_scan);

                if(progressText != null)
                    progressText.setText("0%");

                if(progressView != null)
                    progressView.setProgress(0);

                if(resultText != null)
                    resultText.setText("0");
            }

            // path and size are final so the posted Runnable can capture them; any exception from
            // posting is printed and the update is skipped.
            @Override public void onScanProgress(final String path, final int size)
            {
                try
                {
                    MainThreadHandler.getInstance().post(new Runnable()
                    {
                        @Override public void run()
                        {
                            if(resultText != null)
                                resultText.setText(""+size);

                            if(pathText != null)
                            {
                                // Every occurrence of the external storage root is replaced with
                                // "...", so "<root>/Music/a.mp3" is shown as ".../Music/a.mp3".
                                String s=path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(),"...");
                                pathText.setText(String.format(RescanActivity.this.getString(R.string.scanning),s));
                            }

                            // rough estimate from the number of files found, held below 100 until the scan ends
                            int progress = size/5;
                            // For example, 250 files gives 50%, while 600 files gives 120 and is
                            // clamped to 99; only onScanFinish shows 100.
                            if(progress>99)
                                progress =99;
                            if(progressText != null)
                                progressText.setText(progress+"%");

                            if(progressView != null)
                                progressView.setProgress(progress);

                        }

                    });
                }catch(Exception e){e.printStackTrace();}
            }

            // The found count and path text are left as they are, so the last total stays visible
            // after the scan ends.
            @Override public void onScanFinish()
            {
                stateButton.setText(R.string.start_scan);
                stateButton.setTag("off");

                if(progressText != null)
                    progressText.setText("100%");

                if(progressView != null)
                    progressView.setProgress(100);
            }
        });

        // Each call builds a new cached thread pool just for this task.
        scanTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void stopScan(){
        if(scanTask != null){
            // cancel(true) allows the worker thread to be interrupted; the view reset below runs
            // whether or not a task existed.
            scanTask.cancel(true);
        }
        scanTask = null;
        progressText.setText("0%");
        resultText.setText("0");
        stateButton.setText(R.string.start_scan);
        stateButton.setTag("off");
        progressView.setProgress(0);
    }

    /**
     * Only forwards to super; nothing here restarts a scan after the user grants permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
