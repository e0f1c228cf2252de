package com.android.audio.player.a;

/**
 * Row tap of MusicListAdapter: the row, its item, and the cover and title that go with it.
 */
public interface ItemClickListener<T> {
    void onItemClick(int position, T item, String cover, String title);
}
