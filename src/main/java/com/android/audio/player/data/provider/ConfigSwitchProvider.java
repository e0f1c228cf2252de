package com.android.audio.player.data.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.TreeMap;

/**
 * Content provider of the app's on/off and value settings (authority
 * com.android.audio.player.content.provider, path ConfigSwitch). Each row is a keyTitle with its
 * keyStatus, kept as one string entry of the "config_switch" SharedPreferences file. A selection
 * is either none (every row) or "keyTitle=?" with the title as its one argument. Every insert,
 * update and delete notifies a change on the uri it was called with.
 */
public class ConfigSwitchProvider extends ContentProvider {

    public static final String COLUMN_TITLE = "keyTitle";
    public static final String COLUMN_STATUS = "keyStatus";

    private static final String PREFERENCES_NAME = "config_switch";
    private static final String SELECTION_BY_TITLE = COLUMN_TITLE + "=?";

    private SharedPreferences preferences = null;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Rows come in keyTitle order; sortOrder is not used. The cursor has the projection's columns,
     * or keyTitle and keyStatus when the projection is null.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{COLUMN_TITLE, COLUMN_STATUS};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map.Entry<String, String> row : selectRows(selection, selectionArgs).entrySet()) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (COLUMN_TITLE.equals(columns[i])) {
                    values[i] = row.getKey();
                } else if (COLUMN_STATUS.equals(columns[i])) {
                    values[i] = row.getValue();
                } else {
                    throw new IllegalArgumentException("no such column: " + columns[i]);
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "vnd.android.cursor.dir/vnd.com.android.audio.player.ConfigSwitch";
    }

    /**
     * Stores keyStatus under keyTitle, replacing the status of a row with the same title. Returns
     * the uri with the title appended.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null || values.getAsString(COLUMN_TITLE) == null) {
            throw new IllegalArgumentException("a row needs a " + COLUMN_TITLE);
        }
        String title = values.getAsString(COLUMN_TITLE);
        getPreferences().edit().putString(title, values.getAsString(COLUMN_STATUS)).apply();
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, title);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Map<String, String> rows = selectRows(selection, selectionArgs);
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String title : rows.keySet()) {
            editor.remove(title);
        }
        editor.apply();
        getContext().getContentResolver().notifyChange(uri, null);
        return rows.size();
    }

    /**
     * Sets keyStatus on the selected rows and returns how many there were; no row is added.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        String status = values == null ? null : values.getAsString(COLUMN_STATUS);
        Map<String, String> rows = selectRows(selection, selectionArgs);
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String title : rows.keySet()) {
            editor.putString(title, status);
        }
        editor.apply();
        getContext().getContentResolver().notifyChange(uri, null);
        return rows.size();
    }

    /**
     * Every row for no selection, otherwise the row whose keyTitle is the one argument, if stored.
     */
    private Map<String, String> selectRows(String selection, String[] selectionArgs) {
        Map<String, String> rows = new TreeMap<String, String>();
        Map<String, ?> stored = getPreferences().getAll();
        if (selection == null) {
            for (Map.Entry<String, ?> entry : stored.entrySet()) {
                rows.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return rows;
        }
        if (!SELECTION_BY_TITLE.equals(selection.replace(" ", ""))
                || selectionArgs == null || selectionArgs.length != 1) {
            throw new IllegalArgumentException("unsupported selection: " + selection);
        }
        String title = selectionArgs[0];
        if (stored.containsKey(title)) {
            rows.put(title, String.valueOf(stored.get(title)));
        }
        return rows;
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
