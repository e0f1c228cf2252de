/*
 * Shows one group of tracks, such as a folder, playlist, artist or album. The tracks come from
 * PlayerState's temporary playlist, and the type, title and cover come from intent extras. Each
 * intent, whether from onCreate or a later onNewIntent, inflates either a collapsed layout with
 * only a title or an expanded app-bar layout with a cover image, then binds the list into it. A
 * tapped row or the random-play button sends the whole list to PlayerClient and plays one index.
 */
package com.renravex.mp3.audio.musicplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.a.ItemClickListener;
import com.android.audio.player.a.MusicListAdapter;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.AppBarStateChangeListener;
import com.android.audio.player.util.ImageLoader;
import com.android.audio.player.util.PlayerState;

import java.util.ArrayList;
import java.util.Random;

public class LocalMusicDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Compared against "_folder_", "_playlist_detail_" and "_artist_" to choose the layout, the
     * placeholder image and the adapter mode.
     */
    private String type;
    private String title = "";
    private String cover = "";
    /**
     * Read from PlayerState on each intent that has a type. It is null before then, which
     * actionRandomPlay checks.
     */
    private ArrayList<Music> musicList = null;
    private MusicListAdapter adapter = null;

    public void onBackButton(View view) {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null) {
            onBackButton(null);
        }

        // An intent with no "type" extra closes the screen instead of showing anything.
        if (intent.hasExtra("type")) {
            musicList = PlayerState.getInstance().getTempPlaylist();
            type = intent.getStringExtra("type");
            title = intent.getStringExtra("title");
            cover = intent.getStringExtra("cover");

            // Folder and playlist-detail groups get the collapsed layout. Artist, album and any
            // other type get the expanded layout.
            if (type.equals("_folder_") || type.equals("_playlist_detail_")) {
                showCollapsedView();
            } else {
                showExpandedView();
            }

            // Runs after the layout is inflated, because setupList needs the recyclerView found in
            // that new layout.
            setupList();
        } else {
            onBackButton(null);
        }
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews does nothing here. All view setup happens per intent in showCollapsedView or
        // showExpandedView.
        setupViews();
        // The launch intent goes through onNewIntent, so first launch and later intents share one
        // path.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // recyclerView is still null if the screen closed before any layout was inflated, and the
        // catch absorbs that.
        try {
            recyclerView.setAdapter(null);
            adapter = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    private void showCollapsedView() {
        FrameLayout container = (FrameLayout) this.findViewById(R.id.container_empty);
        View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_local_music_detail_collspan, null);
        // Removing the old views lets a later intent replace the previous layout instead of
        // stacking a second one.
        container.removeAllViews();
        container.addView(contentView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText(title);
    }

    private void showExpandedView() {
        FrameLayout container = (FrameLayout) this.findViewById(R.id.container_empty);
        View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_local_music_detail_expand, null);
        container.removeAllViews();
        container.addView(contentView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        ImageView blurCover = (ImageView) findViewById(R.id.blurCover);
        ImageView cover_head = (ImageView) findViewById(R.id.cover_head);
        TextView title = (TextView) findViewById(R.id.title);
        final TextView topTitle = (TextView) findViewById(R.id.topTitle);

        // Artists get the artist placeholder, and every other expanded type gets the album one.
        // Each placeholder is used for both the blurred background and the head image.
        if (type.equals("_artist_")) {
            ImageLoader.loadBlurredImage(getApplicationContext(), blurCover, cover,  R.mipmap.home_ic3_artists);
            ImageLoader.loadImage(getApplicationContext(), cover_head, cover, R.mipmap.home_ic3_artists);
        } else {
            ImageLoader.loadBlurredImage(getApplicationContext(), blurCover, cover, R.mipmap.home_ic4_albums);
            ImageLoader.loadImage(getApplicationContext(), cover_head, cover,  R.mipmap.home_ic4_albums);
        }

        // The local TextView named title hides the field, so this.title refers to the string from
        // the intent.
        title.setText(this.title);

        topTitle.setText(this.title);
        // The toolbar title starts invisible and only appears through the offset listener below.
        topTitle.setAlpha(0);

        // Fade the toolbar title in as the app bar collapses.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onOffsetFractionChanged(float offset) {
                if (topTitle != null) {
                    // The magnitude of the fraction becomes the alpha, so an offset of -0.5 gives
                    // alpha 0.5.
                    topTitle.setAlpha(Math.abs(offset));
                }
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
            }
        });
    }

    public void actionRandomPlay(View view) {
        // A null or empty list returns early, because Random.nextInt needs a positive bound.
        if (musicList == null) {
            return;
        }

        if (musicList.size() == 0) {
            return;
        }

        Random rand = new Random();
        // A uniform index from 0 to size-1; with 12 tracks, any index from 0 to 11.
        int randomIndex = rand.nextInt(musicList.size());
        PlayerClient.getInstance().setPlayList(musicList);
        PlayerClient.getInstance().playIndex(randomIndex);
    }

    private void setupList() {
        if (adapter == null) {
            // Playlist-detail groups pass their own type to the adapter, and all others use
            // "_music_". The group title is passed as well.
            adapter = new MusicListAdapter(type.equals("_playlist_detail_") ? type : "_music_", musicList, title);
            adapter.setItemClickListener(new ItemClickListener<Music>() {
                @Override
                public void onItemClick(int position, Music item, String cover, String title) {
                    // This reads the musicList field at click time, so after setData clicks still
                    // use the current list.
                    PlayerClient.getInstance().setPlayList(musicList);
                    PlayerClient.getInstance().playIndex(position);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            // A later intent has inflated a new layout, whose list gets the same adapter.
            adapter.setData(musicList);
            // The new layout holds a new RecyclerView, so it needs its own layout manager before
            // it gets the adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }
}
