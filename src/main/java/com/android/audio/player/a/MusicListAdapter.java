/*
 * Renders one of several music list screens, chosen by the listType string: flat lists of tracks
 * (all music, the current queue, a playlist's contents) or grouped lists where each row is a named
 * map entry (albums, folders, playlists). listType fixes which data field is filled, the view
 * type, the holder class and so the branch onBindViewHolder takes. While attached to a
 * RecyclerView the adapter is registered on the EventBus, and music-change events flow through
 * setPlayingMusic into a full rebind so the playing track's row is recoloured. Row taps go to the
 * ItemClickListener, and more buttons open a popup whose delete action confirms in a Dialog before
 * changing FolderManager and the local data.
 */
package com.android.audio.player.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.audio.player.AppResources;
import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.android.audio.player.folder.FolderManager;
import com.android.audio.player.event.EventBus;
import com.android.audio.player.playback.PlayerEventListener;
import com.android.audio.player.util.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PlayerEventListener {

    /**
     * The event payload is cast to Music; rebinding all rows moves the highlight to the new track.
     */
    @Override
    public void onMusicChanged(Object data) {
        setPlayingMusic ((Music) data);
    }

    /**
     * Progress and audio session events do not change which row is highlighted, so they are
     * ignored.
     */
    @Override
    public void onProgressUpdate(long position, long duration) {

    }

    @Override
    public void onAudioSessionChanged(int audioSessionId) {

    }


    /**
     * The empty subclasses exist so onBindViewHolder can tell row kinds apart with instanceof;
     * their views all come from BaseViewHolder.
     */
    class MusicViewHolder extends BaseViewHolder {
        public MusicViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for playlist-detail rows (view type 1001); adds the more button that opens the
     * play/delete popup.
     */
    class ArtistViewHolder extends BaseViewHolder {
        public ImageView moreButton;
        public ArtistViewHolder(View itemView) {
            super(itemView);
            moreButton = (ImageView) itemView.findViewById(AppResources.IdResources.more);
        }
    }

    class AlbumViewHolder extends BaseViewHolder {
        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FolderViewHolder extends BaseViewHolder {
        public FolderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for playlist rows (view type 1004); adds the cover image and the more button.
     */
    class PlaylistViewHolder extends BaseViewHolder {
        public ImageView coverImage;
        public ImageView moreButton;
        public PlaylistViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(AppResources.IdResources.cover);
            moreButton = (ImageView) itemView.findViewById(AppResources.IdResources.more);
        }
    }
    /**
     * Looks up the root, title and subtitle views once per inflated row; every row kind binds
     * these three.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public TextView titleView;
        public TextView subtitleView;
        public BaseViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(AppResources.IdResources.rootView);
            titleView = (TextView) itemView.findViewById(AppResources.IdResources.title);
            subtitleView = (TextView) itemView.findViewById(AppResources.IdResources.subtitle);
        }
    }

    /**
     * Grouped data, filled only for listTypes other than the three flat ones; groupKeys snapshots
     * its key order, and row i shows groupKeys[i].
     */
    public Map<String, ArrayList<Music>> groupedMusic;
    /**
     * Fixed at construction; constructors, setData, getItemViewType and getItemCount all branch on
     * this string.
     */
    private String listType;
    /**
     * Flat track list for _music_, _current_playlist_ and _playlist_detail_; it stays null for
     * grouped types.
     */
    private ArrayList<Music> musicList;
    public Object[] groupKeys; // 主要用于获取Key
    private ItemClickListener itemClickListener = null;
    /**
     * Track whose row is highlighted; bind compares it by id, not by identity.
     */
    private Music playingMusic = null;
    private RecyclerView recyclerView = null;
    private AdapterCallback dismissListener;
    /**
     * Set only for _playlist_detail_; delete compares it with the favourite string resource to
     * choose between removeFavorite and removeFromPlaylist.
     */
    private String playlistId;

    /**
     * Picks the data field from listType: the caller must pass an ArrayList<Music> for the three
     * flat types and a Map<String, ArrayList<Music>> otherwise, or the cast fails.
     */
    public MusicListAdapter(String listType, Object dataList) {
        super();
        this.listType = listType;
        if (listType.equals("_music_") || listType.equals("_current_playlist_") || listType.equals("_playlist_detail_")) {
            musicList = (ArrayList<Music>) dataList;
        } else {
            groupedMusic = (Map<String, ArrayList<Music>>) dataList;
            groupKeys = groupedMusic.keySet().toArray();
        }
    }
    /**
     * Same as the two-argument form, plus the playlist id needed by playlist-detail deletes;
     * listId is ignored for every other type.
     */
    public MusicListAdapter(String listType, Object dataList, String listId) {
        super();
        this.listType = listType;
        if (listType.equals("_music_") || listType.equals("_current_playlist_") || listType.equals("_playlist_detail_")) {
            musicList = (ArrayList<Music>) dataList;
        } else {
            groupedMusic = (Map<String, ArrayList<Music>>) dataList;
            groupKeys = groupedMusic.keySet().toArray();
        }
        if (listType.equals("_playlist_detail_")) {
            playlistId = listId;
        }
    }

    /**
     * Replaces the data under the same shape rules as the constructor, re-snapshots the keys for
     * grouped types, and rebinds all rows.
     */
    public void setData(Object dataList) {
        if (listType.equals("_music_") || listType.equals("_current_playlist_") || listType.equals("_playlist_detail_")) {
            musicList = (ArrayList<Music>) dataList;
        } else {
            groupedMusic = (Map<String, ArrayList<Music>>) dataList;
            groupKeys = groupedMusic.keySet().toArray();
        }
        notifyDataSetChanged ();
    }

    /**
     * Seeds the highlight from the player before any event arrives, then starts listening;
     * setPlayingMusic uses the stored recyclerView to request a layout.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        playingMusic = PlayerClient.getInstance().getCurrentMusic();
        EventBus.getInstance().register (this);
        this.recyclerView = recyclerView;
    }

    /**
     * Undoes the attach and also drops the click and dismiss listeners, so a reattached adapter
     * needs setItemClickListener called again.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getInstance().unregister (this);
        this.recyclerView = null;
        itemClickListener = null;
        playingMusic = null;
        dismissListener = null;
    }

    public void setItemClickListener(ItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * The type depends only on listType, so every row in one adapter shares it: 1000 for all music
     * and the current queue, 1001 for playlist detail, 1002 album, 1003 folder, 1004 playlist;
     * other strings fall back to the base class default.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 1000;
        if (listType.equals("_music_") || listType.equals("_current_playlist_")) {
            viewType = 1000;
        } else if (listType.equals("_playlist_detail_")) {
            viewType = 1001;
        } else if (listType.equals("_album_")) {
            viewType = 1002;
        } else if (listType.equals("_folder_")) {
            viewType = 1003;
        } else if (listType.equals("_playlist_")) {
            viewType = 1004;
        } else {
            viewType = super.getItemViewType (position);
        }
        return viewType;
    }

    /**
     * Maps each view type to its holder and layout; albums reuse the artist item layout and
     * folders the music item layout. Types outside 1000 to 1004 get no holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            return new MusicViewHolder (LayoutInflater.from (parent.getContext ()).inflate (AppResources.LayoutResources.layout_local_music_music_item, parent, false));
        } else if (viewType == 1001) {
            return new ArtistViewHolder (LayoutInflater.from (parent.getContext ()).inflate (AppResources.LayoutResources.layout_local_music_artist_item, parent, false));
        } else if (viewType == 1002) {
            return new AlbumViewHolder (LayoutInflater.from (parent.getContext ()).inflate (AppResources.LayoutResources.layout_local_music_artist_item, parent, false));
        } else if (viewType == 1003) {
            return new FolderViewHolder (LayoutInflater.from (parent.getContext ()).inflate (AppResources.LayoutResources.layout_local_music_music_item, parent, false));
        } else if (viewType == 1004) {
            return new PlaylistViewHolder (LayoutInflater.from (parent.getContext ()).inflate (AppResources.LayoutResources.layout_local_playlist_music_item, parent, false));
        }
        return null;
    }



    /**
     * Branches on holder class: flat rows read musicList at position, grouped rows read the key at
     * groupKeys[position] and its list. Listeners capture position and the bound item, so each
     * bind must refresh them; deletes call notifyDataSetChanged so every row rebinds with its
     * shifted position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MusicViewHolder) {
            MusicViewHolder vh = (MusicViewHolder) holder;
            final Music m = musicList.get (position);
            vh.titleView.setText (m.getTitle ());
            vh.subtitleView.setText (m.getSinger ());
            // Highlights the row when the playing track has the same id. Otherwise, and when
            // nothing is playing, the normal colours are set again, which a recycled row needs
            // because it may still carry the highlight.
            if (playingMusic != null) {
                if (playingMusic.getId ().equals (m.getId ())) {
                    vh.titleView.setTextColor (Color.parseColor ("#39b2ff"));
                    vh.subtitleView.setTextColor (Color.parseColor ("#8039b2ff"));
                } else {
                    vh.titleView.setTextColor (Color.parseColor ("#0c0c0c"));
                    vh.subtitleView.setTextColor (Color.parseColor ("#660c0c0c"));
                }
            } else {
                vh.titleView.setTextColor (Color.parseColor ("#0c0c0c"));
                vh.subtitleView.setTextColor (Color.parseColor ("#660c0c0c"));
            }
            vh.rootView.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    // Flat rows pass the track itself; the cover and key arguments are only filled
                    // by grouped rows.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick (position, m, null, null);
                    }
                }
            });
        } else if (holder instanceof ArtistViewHolder) {
            final ArtistViewHolder vh = (ArtistViewHolder) holder;
            final Music m = musicList.get (position);
            vh.titleView.setText (m.getTitle ());
            vh.subtitleView.setText (m.getSinger ());
            if (playingMusic != null) {
                if (playingMusic.getId ().equals (m.getId ())) {
                    vh.titleView.setTextColor (Color.parseColor ("#39b2ff"));
                    vh.subtitleView.setTextColor (Color.parseColor ("#8039b2ff"));
                } else {
                    vh.titleView.setTextColor (Color.parseColor ("#0c0c0c"));
                    vh.subtitleView.setTextColor (Color.parseColor ("#660c0c0c"));
                }
            } else {
                vh.titleView.setTextColor (Color.parseColor ("#0c0c0c"));
                vh.subtitleView.setTextColor (Color.parseColor ("#660c0c0c"));
            }
            vh.rootView.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick (position, m, null, null);
                    }
                }
            });
            // Opens a popup with play and delete actions for this track, placed beside the more
            // button.
            vh.moreButton.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    View popupView = LayoutInflater.from (v.getContext ()).inflate (AppResources.LayoutResources.dialog_more_layout, null, false);
                    final PopupWindow popupWindow = new PopupWindow (v.getContext ());
                    popupWindow.setContentView (popupView);
                    popupView.findViewById (AppResources.IdResources.play).setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing ()) {
                                popupWindow.dismiss ();
                            }
                            // Play goes through the same listener call as a row tap.
                            itemClickListener.onItemClick (position, m, null, null);
                        }
                    });
                    popupView.findViewById (AppResources.IdResources.delete).setOnClickListener (new View.OnClickListener () {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null && popupWindow.isShowing ()) {
                                popupWindow.dismiss ();
                            }
                            // Delete only asks for confirmation here; nothing changes until ok is
                            // pressed.
                            final Dialog dialog = new Dialog (v.getContext ());
                            dialog.setContentView (AppResources.LayoutResources.dialog_layout);
                            dialog.findViewById (AppResources.IdResources.ok).setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss ();
                                    // The favourites collection is removed through its own call,
                                    // and any other playlist id goes through removeFromPlaylist.
                                    // The track is then taken out of musicList and all rows
                                    // rebind, so the row disappears without reloading the data.
                                    if (playlistId.equals (v.getContext ().getString (AppResources.StringResources.favourite))) {
                                        FolderManager.getInstance ().removeFavorite (v.getContext ().getApplicationContext (), musicList.get (position).getId ());
                                    } else {
                                        FolderManager.getInstance ().removeFromPlaylist (v.getContext ().getApplicationContext (), playlistId, musicList.get (position).getId ());
                                    }
                                    musicList.remove (position);
                                    notifyDataSetChanged ();
                                }
                            });
                            dialog.findViewById (AppResources.IdResources.cancel).setOnClickListener (new View.OnClickListener () {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss ();
                                }
                            });
                            dialog.show ();
                        }
                    });
                    // Focusable plus outside-touchable lets a tap elsewhere close the popup.
                    popupWindow.setFocusable (true);
                    popupWindow.setOutsideTouchable (true);
                    // Measuring with unspecified specs (0) gives the popup's natural size before
                    // it is shown, which the placement below needs.
                    popupWindow.getContentView ().measure (0, 0);
                    int width = popupWindow.getContentView ().getMeasuredWidth ();
                    int height = popupWindow.getContentView ().getMeasuredHeight ();
                    // By default the popup top sits half a button height above the button's bottom
                    // edge, and the x offset of -width places it to the left of the button.
                    // Example: a 40 px button whose top is at y 1700 on a 1920 px display, with a
                    // 300 px popup: yoff starts at -20, dy is 220, 220 < 320, so yoff becomes 220
                    // - 300 - 40 = -120.
                    int yoff = -vh.moreButton.getMeasuredHeight () / 2;
                    int[] location = new int[2];
                    vh.moreButton.getLocationOnScreen (location);
                    int buttonTop = location[1];
                    // dy is the screen space from the button's top down to the bottom of the
                    // default display.
                    int dy = ((WindowManager) v.getContext ().getSystemService (Context.WINDOW_SERVICE)).getDefaultDisplay ().getHeight () - buttonTop;
                    // not enough room below the button: show the popup above it
                    if (dy < (height - yoff)) {
                        yoff =  dy - height - vh.moreButton.getMeasuredHeight ();
                    }
                    popupWindow.showAsDropDown (vh.moreButton, -width, yoff);
                }
            });
        } else {
            // m is the group's first track, or null for an empty group, and supplies the cover
            // handed to the click listener.
            Object key = groupKeys[position];
            final ArrayList<Music> ls = groupedMusic.get (key);
            final Music m = ls.size () > 0 ? ls.get (0) : null;
            if (holder instanceof PlaylistViewHolder) {
                final PlaylistViewHolder vh = (PlaylistViewHolder) holder;
                vh.titleView.setText ((String) key);
                vh.subtitleView.setText (String.format (vh.titleView.getContext ().getString (AppResources.StringResources.local_music_extras), ls.size ()));
                if(position == 0) {
                    ImageLoader.loadImage (vh.coverImage.getContext (), vh.coverImage, ls.size () != 0 ? ls.get (0).getCover () : null, AppResources.DrawableResources.store);
                } else {
                    ImageLoader.loadImage (vh.coverImage.getContext (), vh.coverImage, ls.size () != 0 ? ls.get (0).getCover () : null, AppResources.DrawableResources.home_ic5_music);
                }
                vh.rootView.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Grouped taps pass the whole list, the first track's cover and the
                            // group name.
                            itemClickListener.onItemClick (position, ls, m == null ? null : m.getCover(), (String) key);
                        }
                    }
                });
                // The first group row offers no more menu. A recycled row shows it again.
                if (position == 0) {
                    vh.moreButton.setVisibility (View.GONE);
                } else {
                    vh.moreButton.setVisibility (View.VISIBLE);
                }
                // Uses the same popup placement as the track popup, but its play and delete act on
                // the whole group.
                vh.moreButton.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        View popupView = LayoutInflater.from (v.getContext ()).inflate (AppResources.LayoutResources.dialog_more_layout, null, false);
                        final PopupWindow popupWindow = new PopupWindow (v.getContext ());
                        popupWindow.setContentView (popupView);
                        popupView.findViewById (AppResources.IdResources.play).setOnClickListener (new View.OnClickListener () {
                            @Override
                            public void onClick(View v) {
                                if (popupWindow != null && popupWindow.isShowing ()) {
                                    popupWindow.dismiss ();
                                }
                                // Reads the key again at click time, replaces the player queue
                                // with that group and starts at its first track; empty or missing
                                // groups are skipped.
                                Object key = groupKeys[position];
                                final ArrayList<Music> ls = groupedMusic.get (key);
                                if (ls != null && ls.size () != 0) {
                                    PlayerClient.getInstance ().setPlayList (ls);
                                    PlayerClient.getInstance ().playIndex (0);
                                }
                            }
                        });
                        popupView.findViewById (AppResources.IdResources.delete).setOnClickListener (new View.OnClickListener () {
                            @Override
                            public void onClick(View v) {
                                if (popupWindow != null && popupWindow.isShowing ()) {
                                    popupWindow.dismiss ();
                                }
                                if(holder instanceof MusicViewHolder && listType.equals("_current_playlist_")) {
                                    ls.remove (position);
                                    notifyDataSetChanged ();
                                    PlayerClient.getInstance ().setPlayList (ls);
                                    return;
                                }
                                final Dialog dialog = new Dialog (v.getContext ());
                                dialog.setContentView (AppResources.LayoutResources.dialog_layout);
                                dialog.findViewById (AppResources.IdResources.ok).setOnClickListener (new View.OnClickListener () {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss ();
                                        if(holder instanceof MusicViewHolder && listType.equals("_playlist_detail_")) {
                                            if (playlistId.equals (v.getContext ().getString (AppResources.StringResources.favourite))) {
                                                FolderManager.getInstance ().removeFavorite (v.getContext ().getApplicationContext (), ls.get(position).getId ());
                                            } else {
                                                FolderManager.getInstance ().removeFromPlaylist (v.getContext ().getApplicationContext (), playlistId, ls.get(position).getId ());
                                            }
                                            ls.remove(position);
                                            notifyDataSetChanged ();
                                        } else if (holder instanceof PlaylistViewHolder) {
                                            // Deletes the folder through FolderManager, then drops
                                            // the key from both the ordered key array and the map,
                                            // so getItemCount and bind stay in step.
                                            final Object key = groupKeys[position];
                                            FolderManager.getInstance ().removeFolder (v.getContext ().getApplicationContext (), (String) key);
                                            groupKeys = removeAt(position, groupKeys);
                                            groupedMusic.remove (key);
                                        }
                                        // Rebinds everything so the remaining rows pick up their
                                        // new positions in their listeners.
                                        notifyDataSetChanged ();
                                    }
                                });
                                dialog.findViewById (AppResources.IdResources.cancel).setOnClickListener (new View.OnClickListener () {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss ();
                                    }
                                });
                                dialog.show ();
                            }
                        });
                        popupWindow.setFocusable (true);
                        popupWindow.setOutsideTouchable (true);
                        popupWindow.getContentView ().measure (0, 0);
                        int width = popupWindow.getContentView ().getMeasuredWidth ();
                        int height = popupWindow.getContentView ().getMeasuredHeight ();
                        int yoff = -vh.moreButton.getMeasuredHeight () / 2;
                        int[] location = new int[2];
                        vh.moreButton.getLocationOnScreen (location);
                        int buttonTop = location[1];
                        int dy = ((WindowManager) v.getContext ().getSystemService (Context.WINDOW_SERVICE)).getDefaultDisplay ().getHeight () - buttonTop;
                        // not enough room below the button: show the popup above it
                        if (dy < (height - yoff)) {
                            yoff =  dy - height - vh.moreButton.getMeasuredHeight ();
                        }
                        popupWindow.showAsDropDown (vh.moreButton, -width, yoff);
                    }
                });
            } else {
                // Album and folder rows show the group's name and track count; a tap opens it.
                final BaseViewHolder vh = (BaseViewHolder) holder;
                vh.titleView.setText ((String) key);
                vh.subtitleView.setText (String.format (vh.titleView.getContext ().getString (AppResources.StringResources.local_music_extras), ls.size ()));
                vh.rootView.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick (position, ls, m == null ? null : m.getCover(), (String) key);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns a copy of array without the element at position, first shifting later elements left
     * inside the passed array. Example: [A,B,C,D] with position 1 becomes [A,C,D,D] in place and
     * [A,C,D] is returned. The array must be non-empty.
     */
    public Object[] removeAt(int position, Object[] array) {
        Object[] newArray = new Object[array.length - 1];
        for (int i = position; i < array.length - 1; i++) {
            array[i] = array[i + 1];
        }
        System.arraycopy (array, 0, newArray, 0, newArray.length);
        return newArray;
    }

    /**
     * Flat types count tracks, treating a null list as empty; grouped types count the key
     * snapshot, which removeAt keeps in step with deletions.
     */
    @Override
    public int getItemCount() {
        if (listType.equals("_music_") || listType.equals("_current_playlist_") || listType.equals("_playlist_detail_")) {
            return musicList == null ? 0 : musicList.size ();
        } else {
            return groupKeys.length;
        }
    }

    /**
     * Any status change rebinds all rows; an exception from the notify call is printed and
     * swallowed, so it does not reach the event sender.
     */
    @Override
    public void onStatusChanged(String message) {
        try {
            notifyDataSetChanged ();
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Called from onMusicChanged; stores the track used by the id comparison in bind, rebinds all
     * rows, and requests a layout only while attached.
     */
    public void setPlayingMusic(Music m) {
        playingMusic = m;
        notifyDataSetChanged ();
        if (recyclerView != null) {
            recyclerView.requestLayout ();
        }
    }

    /**
     * Kept until detach, which clears it.
     */
    public void setDismissListener(AdapterCallback dismissListener) {
        this.dismissListener = dismissListener;
    }
}
