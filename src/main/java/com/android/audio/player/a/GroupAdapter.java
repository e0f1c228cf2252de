/*
 * Shows each key of a map of named music lists as a row with its track count and first cover, and
 * when a row is tapped adds one fixed track to that collection through FolderManager. Row order
 * comes from a snapshot of the map's keys taken in the constructor. Row 0 is treated as the
 * favourites entry, both for its placeholder image and for the add call. After an add, an optional
 * AdapterCallback is told to dismiss, so the caller can close whatever hosts the list.
 */
package com.android.audio.player.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.audio.player.AppResources;
import com.android.audio.player.bean.Music;
import com.android.audio.player.folder.FolderManager;
import com.android.audio.player.util.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists groups as rows. Tapping a row adds currentMusic to that group and then notifies the
 * dismiss listener.
 */
public class GroupAdapter extends RecyclerView.Adapter {

    public Map<String, ArrayList<Music>> groups;
    /**
     * Keys in the map's iteration order at construction; row i shows groupKeys[i]. Later changes
     * to the map are not reflected here, and getItemCount counts this array rather than the map.
     */
    public Object[] groupKeys;
    /**
     * The track added to whichever row is tapped; it is fixed for the adapter's lifetime.
     */
    private Music currentMusic;
    private AdapterCallback dismissListener;
    public GroupAdapter(Map<String, ArrayList<Music>> groups, Music currentMusic) {
        super();
        this.groups = groups;
        this.currentMusic = currentMusic;
        groupKeys = groups.keySet ().toArray ();
    }

    public PlaylistItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistItemViewHolder (LayoutInflater.from (parent.getContext ()).inflate (AppResources.LayoutResources.layout_local_playlist_music_item, parent, false));
    }

    /**
     * Fills a row from the key at position and its list: the title is the key, the subtitle is the
     * format resource filled with the list size, and the cover is the first track's cover or a
     * placeholder when the list is empty. The more button is hidden because rows here only accept
     * taps. The click listener captures position from this bind, so a tap acts on the row's most
     * recent binding.
     */
    public void bindItem(PlaylistItemViewHolder vh, final int position) {
        vh.moreButton.setVisibility (View.GONE);
        Object key = groupKeys[position];
        final ArrayList<Music> ls = groups.get (key);
        vh.titleView.setText ((String) key);
        vh.subtitleView.setText (String.format (vh.titleView.getContext ().getString (AppResources.StringResources.local_music_extras), ls.size ()));
        // Row 0 gets its own placeholder drawable, matching its favourites role in the click
        // handler.
        if(position == 0) {
            ImageLoader.loadImage (vh.coverImage.getContext (), vh.coverImage, ls.size () != 0 ? ls.get (0).getCover () : null, AppResources.DrawableResources.store);
        } else {
            ImageLoader.loadImage (vh.coverImage.getContext (), vh.coverImage, ls.size () != 0 ? ls.get (0).getCover () : null, AppResources.DrawableResources.home_ic5_music);
        }

        vh.itemView.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Row 0 adds to the favourites, while every other row adds to the folder named by
                // its key. currentMusic is handed to both calls.
                if (position == 0) {
                    FolderManager.getInstance ().addFavorite (v.getContext ().getApplicationContext (), currentMusic);
                } else {
                    FolderManager.getInstance ().addToFolder (v.getContext ().getApplicationContext (), (String) key, currentMusic);
                }
                // The listener is optional; without one the add still happens and nothing is
                // dismissed.
                if (dismissListener != null) {
                    dismissListener.onDismiss ();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupKeys.length;
    }

    public void setDismissListener(AdapterCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * After this, taps still add the track but no longer trigger onDismiss.
     */
    public void clearDismissListener() {
        if (dismissListener != null) dismissListener = null;
    }

    class PlaylistItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public ImageView moreButton;
        public RelativeLayout rootView;
        public TextView titleView;
        public TextView subtitleView;
        public PlaylistItemViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(AppResources.IdResources.cover);
            moreButton = (ImageView) itemView.findViewById(AppResources.IdResources.more);
            rootView = (RelativeLayout) itemView.findViewById(AppResources.IdResources.rootView);
            titleView = (TextView) itemView.findViewById(AppResources.IdResources.title);
            subtitleView = (TextView) itemView.findViewById(AppResources.IdResources.subtitle);
        }
    }


    /**
     * Delegates to bindItem; the cast holds because createItemViewHolder is the only source of
     * holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PlaylistItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder (parent, viewType);
    }
}
