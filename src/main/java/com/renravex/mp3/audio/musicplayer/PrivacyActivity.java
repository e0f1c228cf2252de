/*
 * Shows one of three screens, picked by the integer extra "from". With 0 it lists the player's
 * current queue, and a tap plays that track. With 1 it lists the favourites and every saved
 * playlist and can add a playlist. Any other value, including a missing extra read as -1, shows
 * the privacy-policy text. For the playlist screen, loadPlaylists builds an ordered map from each
 * name to its tracks and either creates the MusicListAdapter or passes it the new map. It runs
 * again on onRestart and on the adapter's dismiss callback.
 */
package com.renravex.mp3.audio.musicplayer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.a.AdapterCallback;
import com.android.audio.player.a.ItemClickListener;
import com.android.audio.player.a.MusicListAdapter;
import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.bean.Music;
import com.android.audio.player.folder.FolderItem;
import com.android.audio.player.folder.FolderManager;
import com.android.audio.player.util.PlayerState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PrivacyActivity extends BaseActivity {

    private MusicListAdapter playlistAdapter = null;
    private RecyclerView recyclerView;
    private ImageView addPlaylistButton;
    /**
     * The from extra, kept so onRestart knows whether to reload. It stays -1 until onCreate reads
     * it.
     */
    private int source = -1;

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only the playlist screen reloads, so changes made while another screen was on top
        // appear. The queue screen is built once.
        if (source == 1) {
            loadPlaylists();
        }
    }

    public void onBackButton(View view) {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FrameLayout mContainerLayout = (FrameLayout) findViewById(R.id.container_empty);
        mContainerLayout.removeAllViews();

        source = getIntent().getIntExtra("from", -1);

        if (source == 0) {//from main activity playlist
            mContainerLayout.addView(LayoutInflater.from(this.getBaseContext()).inflate(R.layout.activityplaylist_layout, null));
            ((TextView) findViewById(R.id.headerTitle)).setText("Current Playing");
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

            // addAll copies the player's list into a new list shared by the adapter and the click
            // handler. With a null or empty queue the method returns before any adapter is set,
            // and the list stays blank.
            final List<Music> musics = new ArrayList<>();
            if (null != PlayerClient.getInstance().getPlayList()) {
                musics.addAll(PlayerClient.getInstance().getPlayList());
            }

            if (musics.size() == 0) {
                return;
            }

            playlistAdapter = new MusicListAdapter("_current_playlist_", musics);
            playlistAdapter.setItemClickListener(new ItemClickListener<Music>() {
                @Override
                public void onItemClick(int position, Music music, String cover, String title) {
                    // The snapshot becomes the player's play list before playIndex. This way the
                    // adapter position indexes the list the user saw, even if the queue changed
                    // after the screen opened.
                    PlayerClient.getInstance().setPlayList((ArrayList) musics);
                    PlayerClient.getInstance().playIndex(position);
                }
            });


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(playlistAdapter);

        } else if (source == 1) {//all playlists

            mContainerLayout.addView(LayoutInflater.from(this.getBaseContext()).inflate(R.layout.activityplaylist_layout, null));
            ((TextView) findViewById(R.id.headerTitle)).setText(R.string.playlist);

            // The header's search icon is reused as the add-playlist button on this screen.
            addPlaylistButton = (ImageView) findViewById(R.id.headerSearch);
            addPlaylistButton.setImageResource(R.mipmap.ic_add_to_playlist);
            addPlaylistButton.setVisibility(View.VISIBLE);

            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

            loadPlaylists();


            addPlaylistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(v.getContext());
                    dialog.setContentView(R.layout.dialog_new_folder_layout);

                    final EditText editText = (EditText) dialog.findViewById(R.id.edittext);
                    editText.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Index 2 of getCompoundDrawables is the right drawable. A touch
                            // lifting inside its width, measured in from the right padding edge,
                            // clears the field. Example: with width 600, right padding 20 and a
                            // drawable 48 wide, any x above 532 clears it. The handler returns
                            // false in every case, so the EditText's normal touch handling still
                            // runs.
                            final int DRAWABLE_RIGHT = 2;

                            Drawable drawable = editText.getCompoundDrawables()[DRAWABLE_RIGHT];
                            if (drawable == null) {
                                return false;
                            }
                            if (event.getAction() != MotionEvent.ACTION_UP) {
                                return false;
                            }
                            if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                                editText.setText("");
                            }
                            return false;
                        }
                    });
                    dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed first, then the name is checked. A blank
                            // name, an existing folder or the reserved favourite label only shows
                            // a toast.
                            dialog.dismiss();
                            String title = editText.getText().toString();
                            title = title.trim();
                            if (title.equals("") || FolderManager.getInstance().folderExists(v.getContext().getApplicationContext(), title) || title.equals(getString(R.string.favourite))) {
                                Toast.makeText(v.getContext(), R.string.empty_exist_tip, Toast.LENGTH_LONG).show();
                            } else {
                                //add a new folder
                                FolderManager.getInstance().addFolder(v.getContext().getApplicationContext(), title);
                                // Besides saving the folder, the adapter gets an empty entry for
                                // the new name, and its key array is rebuilt from that map, so the
                                // row appears without a full reload.
                                if (playlistAdapter != null) {
                                    playlistAdapter.groupedMusic.put(title, new ArrayList<Music>());
                                    playlistAdapter.groupKeys=  playlistAdapter.groupedMusic.keySet().toArray();
                                    playlistAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });
        } else { //show privacy layout
            mContainerLayout.addView(LayoutInflater.from(this.getBaseContext()).inflate(R.layout.activity_privacy, null));
            ((TextView) findViewById(R.id.headerTitle)).setText(R.string.private_policy);
            ((TextView) findViewById(R.id.textview)).setText(R.string.title_activity_privacy);

        }
    }

    /**
     * The favourites entry goes in at index 0, which shifts every saved folder down one. That is
     * why only index 0 reads favourites. LinkedHashMap keeps this order for the adapter. The first
     * call creates and attaches the adapter, and later calls hand the fresh map to setData. A
     * NullPointerException in that step is printed, and the list is left as it was.
     */
    private void loadPlaylists() {
        ArrayList<FolderItem> folders = FolderManager.getInstance().getFolders(getApplicationContext());
        folders.add(0, new FolderItem(getString(R.string.favourite)));

        Map<String, List<Music>> musicMap = new LinkedHashMap<String, List<Music>>();
        for (int i = 0; i < folders.size(); i++) {
            if (i == 0) {
                //favorite
                musicMap.put(folders.get(i).getName(), FolderManager.getInstance().getFavorites(getApplicationContext()));
            } else {
                musicMap.put(folders.get(i).getName(), FolderManager.getInstance().getFolderMusic(getApplicationContext(), folders.get(i).getName()));
            }
        }
        try {
            if (null == playlistAdapter) {
                playlistAdapter = new MusicListAdapter("_playlist_", musicMap);
                // On dismiss the whole map is rebuilt from FolderManager, so whatever the
                // adapter's action changed is re-read.
                playlistAdapter.setDismissListener(new AdapterCallback() {
                    @Override
                    public void onDismiss() {
                        loadPlaylists();
                    }
                });
                playlistAdapter.setItemClickListener(new ItemClickListener<ArrayList<Music>>() {
                    @Override
                    public void onItemClick(int position, ArrayList<Music> musics, String cover, String title) {
                        // The tapped playlist's tracks go through PlayerState's temporary slot,
                        // not the intent. The detail screen gets the _playlist_detail_ type plus
                        // the cover and title to show.
                        PlayerState.getInstance().setTempPlaylist(musics);

                        Intent intent = new Intent(getApplicationContext(), LocalMusicDetailActivity.class);
                        intent.putExtra("type", "_playlist_detail_");
                        intent.putExtra("cover",cover);
                        intent.putExtra("title",title);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

                    }
                });

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(playlistAdapter);
            } else {
                playlistAdapter.setData(musicMap);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // recyclerView is never assigned on the privacy screen, hence the null check. Detaching
        // the adapter and clearing the field drops both references with the activity.
        if (null != recyclerView) {
            recyclerView.setAdapter(null);
        }
        playlistAdapter = null;
    }

    @Override
    protected void setupViews() {

    }
}
