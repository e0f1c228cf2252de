/*
 * Lists the music found on the device and plays a tapped track. onCreate puts activity_local_music
 * into the base container, binds the header, search field and list in setupViews, then starts a
 * scan on an io thread. The scan result comes back on the main thread, where it hides the loading
 * overlay, becomes PlayerState's playlist and fills the RecyclerView. Tapping a row gives that
 * list to PlayerClient and plays that position, and tapping the search field opens SearchActivity.
 */
package com.renravex.mp3.audio.musicplayer;

import io.reactivex.Observer;
import io.reactivex.functions.Function;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.a.ItemClickListener;
import com.android.audio.player.a.MusicListAdapter;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.PlayerState;
import com.renravex.mp3.audio.musicplayer.application.App;
import com.renravex.mp3.audio.musicplayer.media.MusicScanner;

import java.util.ArrayList;

public class LocalMusicActivity extends BaseActivity {
    private ArrayList<Music> musicList = new ArrayList<>();
    private MusicListAdapter adapter = null;
    private RecyclerView recyclerView;
    private FrameLayout loadingLayout;
    private TextView searchText;
    private volatile int loadGeneration = 0;
    private int scrollOffset = 0;
    /**
     * Each instance has its own. onCreate sets it false and onDestroy sets it true, and the load
     * callbacks check it before touching views.
     */
    public boolean destroyed;

    @Override
    protected void setupViews() {
        // The header shows a fixed title for this screen.
        TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
        headerTitle.setText("Local Music");

        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        searchText = (TextView) findViewById(R.id.editText);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The search field only opens SearchActivity when tapped. Nothing here filters the local
        // list.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    public void onBackButton(View v) {
        // Closes the screen with the close animation pair instead of the default transition.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * Shows the overlay before the scan starts so it is visible for the whole load. Both onNext
     * and onError hide it again.
     */
    private void loadLocalMusic() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // MusicScanner.loadMusic runs in the mapping step. The list arrives in onNext, and
        // failures arrive in onError.
        io.reactivex.Observable.just("local_music")
                .map(new Function<String, ArrayList<Music>>() {
                    @Override
                    public ArrayList<Music> apply(String s) {
                        // subscribeOn below moves this call onto an io-scheduler thread, so the
                        // scan does not block the UI.
                        return MusicScanner.loadMusic(App.getInstance(), true);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The chain emits one value, the ArrayList produced by the map step, so
                        // this cast holds.
                        onMusicLoaded((ArrayList) o);
                    }

                    public void onMusicLoaded(ArrayList<Music> musicList) {
                        // observeOn puts this on the main thread, so the view calls below need no
                        // extra posting.
                        if (!destroyed) {
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                            // The playlist is stored before the list is shown, so PlayerState has
                            // it even if showMusicList throws.
                            PlayerState.getInstance().setPlaylist(musicList);
                            try {
                                showMusicList(musicList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed scan only removes the overlay. The list stays empty and nothing
                        // retries.
                        if (!destroyed) {
                            if (loadingLayout != null) {
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // container_empty comes from the base activity's layout. It is emptied so that only this
        // screen's layout sits in it.
        FrameLayout container = (FrameLayout) this.findViewById(R.id.container_empty);
        View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_local_music, null);
        container.removeAllViews();
        container.addView(contentView);
        // Cleared before the load starts, so that a result arriving while the screen exists
        // updates the views.
        destroyed = false;

        setupViews();
        // Catches only errors raised while building and subscribing the chain. Scan failures
        // arrive later in onError.
        try {
            loadLocalMusic();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showMusicList(final ArrayList<Music> musicList) {
        try {
            // The adapter and layout manager are created on the first result. Any later result
            // only replaces the adapter's data.
            if (adapter == null) {
                adapter = new MusicListAdapter("_music_",musicList);
                adapter.setItemClickListener(new ItemClickListener<Music>() {
                    @Override
                    public void onItemClick(int position, Music item, String cover, String title) {
                        // The list is handed over before playIndex, so that position indexes into
                        // this list.
                        PlayerClient.getInstance().setPlayList(musicList);
                        PlayerClient.getInstance().playIndex(position);
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setData(musicList);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // Detaches the adapter from the list when the screen is torn down.
        recyclerView.setAdapter(null);
    }
}
