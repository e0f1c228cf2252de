package com.android.audio.player.util;

import com.android.audio.player.bean.Music;

import java.util.ArrayList;

/**
 * Process-wide holder of playback flags and the current and temporary playlists; both lists stay
 * null until set.
 */
public class PlayerState {

    private static PlayerState instance;

    public boolean isShuffle = false;
    public boolean isRepeat = false;
    public boolean isMuted = false;
    public boolean isPlaying = false;

    private ArrayList<Music> playlist = null;
    private ArrayList<Music> tempPlaylist = null;

    private PlayerState() {
    }

    public static final PlayerState getInstance() {
        if (instance == null) {
            synchronized (PlayerState.class) {
                if (instance == null) {
                    instance = new PlayerState();
                }
            }
        }
        return instance;
    }

    public ArrayList<Music> getPlaylist() {
        return playlist;
    }

    /**
     * Empties the previous list before replacing it, so anyone still holding the list from
     * getPlaylist sees it become empty. A list that is the new one or the temporary playlist is
     * kept.
     */
    public void setPlaylist(ArrayList<Music> l) {
        if (this.playlist != null && this.playlist != l && this.playlist != tempPlaylist) {
            this.playlist.clear();
        }
        this.playlist = l;
    }

    public ArrayList<Music> getTempPlaylist() {
        return tempPlaylist;
    }

    public void setTempPlaylist(ArrayList<Music> tempPlaylist) {
        this.tempPlaylist = tempPlaylist;
    }
}
