/*
 * A lazily created singleton that reads and writes string, boolean and int values in one private
 * SharedPreferences file. The file is opened with the first context passed in and reused after
 * that. Every public method throws NullPointerException for a null context or key before touching
 * the file.
 */
package com.android.audio.player.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static PreferenceHelper instance;

    private SharedPreferences preferences = null;

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            // Later calls ignore their context and reuse this instance; MODE_PRIVATE limits the
            // file to this app.
            preferences = context.getSharedPreferences("_MusicPlayer", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Only String, Boolean and Integer values are stored; any other type, and null, is silently
     * ignored. Each write uses apply, which returns before the value reaches disk.
     */
    public void putValue(Context context, String key, Object value) {
        if (context == null) {
            throw new NullPointerException("the context transfer to ShareFile is Null");
        }
        if (key == null) {
            throw new NullPointerException("the key transfer to ShareFile is Null");
        }
        if (value instanceof String) {
            getPreferences(context).edit().putString(key, String.valueOf(value)).apply();
        } else if (value instanceof Boolean) {
            getPreferences(context).edit().putBoolean(key, (boolean) value).apply();
        } else if (value instanceof Integer) {
            getPreferences(context).edit().putInt(key, (int) value).apply();
        }
    }

    /**
     * def is returned only when the key is absent. A key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public String getString(Context context, String key, String def) {
        if (context == null) {
            throw new NullPointerException("the context transfer to ShareFile for getString is Null");
        }

        if (key == null) {
            throw new NullPointerException("the key transfer to ShareFile for getString is Null");
        }

        return getPreferences(context).getString(key, def);
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        if (context == null) {
            throw new NullPointerException("the context transfer to ShareFile for getBoolean is Null");
        }

        if (key == null) {
            throw new NullPointerException("the key transfer to ShareFile for getBoolean is Null");
        }

        return getPreferences(context).getBoolean(key, def);
    }

    /**
     * No conversion is done, so a number saved as a String through putValue cannot be read back
     * here.
     */
    public int getInt(Context context, String key, int def) {
        if (context == null) {
            throw new NullPointerException("the context transfer to ShareFile for getInt is Null");
        }

        if (key == null) {
            throw new NullPointerException("the key transfer to ShareFile for getInt is Null");
        }

        return getPreferences(context).getInt(key, def);
    }
}
