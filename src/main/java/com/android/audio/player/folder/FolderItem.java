package com.android.audio.player.folder;

/**
 * One user playlist ("folder") as the playlist screens list it: only its name, which is also the
 * key FolderManager stores its tracks under.
 */
public class FolderItem {
    private String name;

    public FolderItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
