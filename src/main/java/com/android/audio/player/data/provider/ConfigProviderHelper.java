package com.android.audio.player.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Map;

/**
 * Reads and writes settings rows (keyTitle, keyStatus) of a config content provider such as
 * ConfigSwitchProvider through the context's ContentResolver.
 */
public class ConfigProviderHelper {

    private final ContentResolver resolver;

    public ConfigProviderHelper(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns the first column of the first row as a String, or null when nothing matched or the
     * provider gave no cursor.
     */
    public String query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts one row per entry: the key as keyTitle, the value as keyStatus.
     */
    public void insert(Uri uri, Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            insertRow(uri, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sets each entry's value as keyStatus of the selected rows. An entry whose update matched no
     * row is inserted instead, so a setting saved for the first time is kept.
     */
    public void update(Uri uri, Map<String, String> values, String selection, String[] selectionArgs) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            ContentValues row = new ContentValues();
            row.put(ConfigSwitchProvider.COLUMN_STATUS, entry.getValue());
            int count = resolver.update(uri, row, selection, selectionArgs);
            if (count == 0) {
                insertRow(uri, entry.getKey(), entry.getValue());
            }
        }
    }

    private void insertRow(Uri uri, String title, String status) {
        ContentValues row = new ContentValues();
        row.put(ConfigSwitchProvider.COLUMN_TITLE, title);
        row.put(ConfigSwitchProvider.COLUMN_STATUS, status);
        resolver.insert(uri, row);
    }
}
