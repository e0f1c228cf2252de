package com.android.audio.player.bean;

/**
 * One track of the media store: ids and texts as MusicScanner reads them, and the file path the
 * player plays.
 */
public class Music {
    private String id;
    private String title;
    private String singer;
    private String path;
    private String album;
    private String cover;

    public Music(String id, String title, String singer, String path, String album, String cover) {
        this.id = id;
        this.title = title;
        this.singer = singer;
        this.path = path;
        this.album = album;
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public String getCover() {
        return cover;
    }
}
