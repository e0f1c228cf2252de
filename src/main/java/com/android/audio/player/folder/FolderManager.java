package com.android.audio.player.folder;

import android.content.Context;

import com.android.audio.player.bean.Music;
import com.android.audio.player.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The one store of the favourite tracks and the user playlists ("folders"). Everything is kept in
 * the app's preferences through PreferenceHelper as JSON text, each track with its whole Music, so
 * the lists survive a restart and can be listed and played later. Nothing is cached here: every
 * call reads the preferences afresh and every change writes them back at once.
 * <p>
 * Favourites are a JSON array of tracks. Folders are a JSON array of objects, each holding the
 * folder's name and its own array of tracks, in the order the folders were made. Tracks are kept
 * in the order added and told apart by their id, so one track is listed at most once per list.
 */
public class FolderManager {

    private static final String KEY_FAVORITES = "_folder_manager_favorites_";
    private static final String KEY_FOLDERS = "_folder_manager_folders_";

    private static final String FIELD_NAME = "name";
    private static final String FIELD_MUSIC = "music";

    private static FolderManager instance;

    private FolderManager() {
    }

    public static FolderManager getInstance() {
        if (instance == null) {
            synchronized (FolderManager.class) {
                if (instance == null) {
                    instance = new FolderManager();
                }
            }
        }
        return instance;
    }

    public boolean isFavorite(Context context, String id) {
        return indexOfMusic(readArray(context, KEY_FAVORITES), id) >= 0;
    }

    /**
     * Appends the track to the favourites; a track already there is left where it is.
     */
    public void addFavorite(Context context, Music music) {
        JSONArray favorites = readArray(context, KEY_FAVORITES);
        if (indexOfMusic(favorites, music.getId()) < 0) {
            favorites.put(toJson(music));
            writeArray(context, KEY_FAVORITES, favorites);
        }
    }

    public void removeFavorite(Context context, String id) {
        JSONArray favorites = readArray(context, KEY_FAVORITES);
        int index = indexOfMusic(favorites, id);
        if (index >= 0) {
            writeArray(context, KEY_FAVORITES, removeAt(favorites, index));
        }
    }

    /**
     * A fresh list of the favourite tracks in the order added; empty when there are none.
     */
    public ArrayList<Music> getFavorites(Context context) {
        return toMusicList(readArray(context, KEY_FAVORITES));
    }

    /**
     * A fresh list of the folders in the order made, which callers may change freely.
     */
    public ArrayList<FolderItem> getFolders(Context context) {
        JSONArray folders = readArray(context, KEY_FOLDERS);
        ArrayList<FolderItem> items = new ArrayList<>();
        for (int i = 0; i < folders.length(); i++) {
            JSONObject folder = folders.optJSONObject(i);
            items.add(new FolderItem(folder.optString(FIELD_NAME)));
        }
        return items;
    }

    public boolean folderExists(Context context, String name) {
        return indexOfFolder(readArray(context, KEY_FOLDERS), name) >= 0;
    }

    /**
     * Makes a new, empty folder after the existing ones. A name already in use changes nothing.
     */
    public void addFolder(Context context, String name) {
        JSONArray folders = readArray(context, KEY_FOLDERS);
        if (indexOfFolder(folders, name) >= 0) {
            return;
        }
        try {
            JSONObject folder = new JSONObject();
            folder.put(FIELD_NAME, name);
            folder.put(FIELD_MUSIC, new JSONArray());
            folders.put(folder);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        writeArray(context, KEY_FOLDERS, folders);
    }

    /**
     * Deletes the folder together with its tracks.
     */
    public void removeFolder(Context context, String name) {
        JSONArray folders = readArray(context, KEY_FOLDERS);
        int index = indexOfFolder(folders, name);
        if (index >= 0) {
            writeArray(context, KEY_FOLDERS, removeAt(folders, index));
        }
    }

    /**
     * A fresh list of the folder's tracks in the order added; empty for an unknown folder.
     */
    public ArrayList<Music> getFolderMusic(Context context, String name) {
        JSONArray folders = readArray(context, KEY_FOLDERS);
        int index = indexOfFolder(folders, name);
        if (index < 0) {
            return new ArrayList<>();
        }
        return toMusicList(folders.optJSONObject(index).optJSONArray(FIELD_MUSIC));
    }

    /**
     * Appends the track to the named folder. A track already in it, or a folder that does not
     * exist, changes nothing.
     */
    public void addToFolder(Context context, String name, Music music) {
        JSONArray folders = readArray(context, KEY_FOLDERS);
        int index = indexOfFolder(folders, name);
        if (index < 0) {
            return;
        }
        JSONArray musics = folders.optJSONObject(index).optJSONArray(FIELD_MUSIC);
        if (indexOfMusic(musics, music.getId()) < 0) {
            musics.put(toJson(music));
            writeArray(context, KEY_FOLDERS, folders);
        }
    }

    /**
     * Takes the track with this id out of the named folder.
     */
    public void removeFromPlaylist(Context context, String name, String id) {
        JSONArray folders = readArray(context, KEY_FOLDERS);
        int index = indexOfFolder(folders, name);
        if (index < 0) {
            return;
        }
        JSONObject folder = folders.optJSONObject(index);
        JSONArray musics = folder.optJSONArray(FIELD_MUSIC);
        int musicIndex = indexOfMusic(musics, id);
        if (musicIndex >= 0) {
            try {
                folder.put(FIELD_MUSIC, removeAt(musics, musicIndex));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            writeArray(context, KEY_FOLDERS, folders);
        }
    }

    /**
     * Reads the JSON array stored under key. A missing value, or one that cannot be read, gives an
     * empty array, which the next change then writes over.
     */
    private JSONArray readArray(Context context, String key) {
        String text = PreferenceHelper.getInstance().getString(context, key, null);
        if (text == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    private void writeArray(Context context, String key, JSONArray array) {
        PreferenceHelper.getInstance().putValue(context, key, array.toString());
    }

    private int indexOfFolder(JSONArray folders, String name) {
        for (int i = 0; i < folders.length(); i++) {
            if (folders.optJSONObject(i).optString(FIELD_NAME).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfMusic(JSONArray musics, String id) {
        for (int i = 0; i < musics.length(); i++) {
            String musicId = getText(musics.optJSONObject(i), "id");
            if (musicId != null && musicId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A copy of array without the entry at index. JSONArray.remove needs API 19, so the copy is
     * built by hand.
     */
    private JSONArray removeAt(JSONArray array, int index) {
        JSONArray copy = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                copy.put(array.opt(i));
            }
        }
        return copy;
    }

    /**
     * A null field is left out of the object and reads back as null.
     */
    private JSONObject toJson(Music music) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", music.getId());
            object.put("title", music.getTitle());
            object.put("singer", music.getSinger());
            object.put("path", music.getPath());
            object.put("album", music.getAlbum());
            object.put("cover", music.getCover());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private ArrayList<Music> toMusicList(JSONArray musics) {
        ArrayList<Music> list = new ArrayList<>();
        for (int i = 0; i < musics.length(); i++) {
            JSONObject object = musics.optJSONObject(i);
            list.add(new Music(getText(object, "id"), getText(object, "title"), getText(object, "singer"),
                    getText(object, "path"), getText(object, "album"), getText(object, "cover")));
        }
        return list;
    }

    private String getText(JSONObject object, String field) {
        return object.isNull(field) ? null : object.optString(field);
    }
}
