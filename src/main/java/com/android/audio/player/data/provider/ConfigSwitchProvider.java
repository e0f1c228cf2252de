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

/**
 * Content provider of the app's on/off and value settings (authority
 * com.android.audio.player.content.provider, path ConfigSwitch). Each row is a keyTitle with its
 * keyStatus, kept as one string entry of the "config_switch" SharedPreferences file. Queries and
 * updates select one row with "keyTitle=?" and the title as the one argument. Every insert and
 * update notifies a change on the uri it was called with.
 */
public class ConfigSwitchProvider extends ContentProvider {

    public static final String COLUMN_TITLE = "keyTitle";
    public static final String COLUMN_STATUS = "keyStatus";

    private static final String PREFERENCES_NAME = "config_switch";

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A cursor with the one keyStatus column: one row when the title is stored, none otherwise.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_STATUS});
        String status = getPreferences().getString(selectionArgs[0], null);
        if (status != null) {
            cursor.addRow(new Object[]{status});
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
        String title = values.getAsString(COLUMN_TITLE);
        getPreferences().edit().putString(title, values.getAsString(COLUMN_STATUS)).apply();
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, title);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * Sets keyStatus on the selected row and returns 1, or returns 0 when the title is not
     * stored; no row is added.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        if (!getPreferences().contains(selectionArgs[0])) {
            return 0;
        }
        getPreferences().edit().putString(selectionArgs[0], values.getAsString(COLUMN_STATUS)).apply();
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    private SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
