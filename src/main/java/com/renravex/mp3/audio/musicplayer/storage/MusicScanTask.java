package com.renravex.mp3.audio.musicplayer.storage;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import com.renravex.mp3.audio.musicplayer.application.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Walks the external storage directory for audio files, reports each one with the running count,
 * and hands the files found to the media scanner so the media store lists them. The permission
 * is asked on the main thread before the walk; a cancelled task stops walking early and does not
 * call onScanFinish.
 */
public class MusicScanTask extends AsyncTask<Void, Void, Void> {

    private static final String[] AUDIO_EXTENSIONS = {
            ".mp3", ".m4a", ".aac", ".wav", ".ogg", ".flac", ".wma", ".amr"
    };

    private final ScanCallback callback;
    private final List<String> foundPaths = new ArrayList<String>();
    private boolean permitted = false;

    public MusicScanTask(ScanCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onScanStart();
        permitted = callback.hasPermission();
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!permitted) {
            return null;
        }
        walk(Environment.getExternalStorageDirectory());
        if (!foundPaths.isEmpty()) {
            MediaScannerConnection.scanFile(App.getInstance(),
                    foundPaths.toArray(new String[foundPaths.size()]), null, null);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onScanFinish();
    }

    private void walk(File directory) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (isCancelled()) {
                return;
            }
            if (child.isDirectory()) {
                walk(child);
            } else if (isAudio(child.getName())) {
                foundPaths.add(child.getAbsolutePath());
                callback.onScanProgress(child.getAbsolutePath(), foundPaths.size());
            }
        }
    }

    private static boolean isAudio(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String extension : AUDIO_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
