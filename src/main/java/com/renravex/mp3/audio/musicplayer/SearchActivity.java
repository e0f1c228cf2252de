/*
 * Finds tracks in the player's current playlist whose singer or title contains a lowercase
 * keyword, and plays the one tapped. A search starts from either the keyboard action listener or
 * the Search button. Both paths lowercase and trim the input, ignore empty input, and call
 * performSearch, which filters on an io scheduler and delivers the list on the main thread to
 * handleResult. handleResult shows a toast when nothing matched, and otherwise showResults copies
 * the matches into the results list that backs the adapter. Tapping a row makes that list the
 * player's playlist and plays the tapped position.
 */
package com.renravex.mp3.audio.musicplayer;

import io.reactivex.Observer;
import io.reactivex.functions.Function;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.activity.BaseActivity;
import com.android.audio.player.a.ItemClickListener;
import com.android.audio.player.a.MusicListAdapter;
import com.android.audio.player.bean.Music;
import com.android.audio.player.util.PlayerState;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity
{
    private EditText searchInput;
    private RecyclerView resultList;
    private FrameLayout loadingLayout;
    private LinearLayout searchHead;
    /**
     * Created on the first showResults call and reused after that; until then the RecyclerView has
     * no adapter.
     */
    private MusicListAdapter adapter = null;

    /**
     * The one list the adapter displays; showResults refills it in place, and item taps pass it to
     * PlayerClient as the playlist.
     */
    private ArrayList<Music> results = new ArrayList<>();

    public void onClearSearchTxt(View view)
    {
        // Clears only the input field; results already listed stay on screen.
        searchInput.setText("");
    }

    public void onBackButton(View view)
    {
        finish();
        this.overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_close_exit);
    }

    @Override protected void setupViews()
    {
        searchInput = (EditText) findViewById(R.id.editText);
        resultList = (RecyclerView) findViewById(R.id.recyclerView);
        loadingLayout = (FrameLayout) findViewById(R.id.layoutLoading);
        // The loading overlay stays hidden except while performSearch is running.
        loadingLayout.setVisibility(View.GONE);
        searchHead= (LinearLayout) findViewById(R.id.search_content_head);

        PlayerClient.getInstance().getCurrentMusic();
    }

    public void onLoadingClick(View view)
    {
    }

    public void deleteSearch(View view)
    {
        // Empties the displayed list by passing an empty list through showResults, which still
        // makes the header visible and creates the adapter if it does not exist yet.
        showResults(new ArrayList<Music>());
    }

    private void setupSearchListener(){
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Five IME actions count as a submit. They return true even when the input is
                // empty, so that key press is consumed without a search; other actions return
                // false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND){
                    // Lowercasing here pairs with the lowercased singer and title in the filter,
                    // so an input of " Love " becomes "love" and matches a title "LOVE SONG".
                    String keywords = searchInput.getText().toString().toLowerCase().trim();
                    if(keywords.length() == 0)
                        return true;
                    performSearch(keywords);
                    return true;
                }
                return false;
            }
        });
    }

    public void Play(View view)
    {
        // The selected state is flipped first and then read, so a tap on an unselected button
        // selects it and calls play, and the next tap calls pause.
        view.setSelected(!view.isSelected());
        try
        {
            if(view.isSelected())
                PlayerClient.getInstance().play();
            else
                PlayerClient.getInstance().pause();
        }catch(NullPointerException e){e.printStackTrace();}
    }

    public void PlayNext(View view)
    {
        try
        {PlayerClient.getInstance().next();}
        catch(NullPointerException e){e.printStackTrace();}
    }

    public void showMessage(int resId)
    {
        Toast.makeText(this, resId,Toast.LENGTH_SHORT).show();
    }

    private void performSearch(final String keywords){
        loadingLayout.setVisibility(View.VISIBLE);
        // The loading layout shown here is hidden in onComplete or onError below.
        io.reactivex.Observable.just(keywords).map(new Function<String, ArrayList<Music>>()
        {
            @Override
            public ArrayList<Music> apply(String s)
            {
                // A null or empty playlist returns an empty list (map must not return null),
                // which handleResult reports as no match.
                ArrayList<Music> playlist = PlayerState.getInstance().getPlaylist();

                if(playlist==null){
                    return new ArrayList<Music>();
                }else if(playlist.size()==0){
                    return new ArrayList<Music>();
                }else{
                    // Keeps playlist order; a track whose singer or title is null throws here, and
                    // RxJava routes that to onError below.
                    ArrayList<Music> findList = new ArrayList<Music>();
                    for (Music music:playlist) {
                        if(music.getSinger().toLowerCase().contains(s) || music.getTitle().toLowerCase().contains(s)){
                            findList.add(music);
                        }
                    }
                    return findList;
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<Music>>() {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(ArrayList<Music> musics) {
                // Observable.just emits a single item, so handleResult runs once per search on the
                // main thread, followed by onComplete.
                handleResult(musics);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed filter hides the overlay and shows the same no-result toast as an empty
                // match.
                if(loadingLayout != null)
                    loadingLayout.setVisibility(View.GONE);
                showMessage(R.string.search_no_result);
            }

            @Override
            public void onComplete() {
                if(loadingLayout != null)
                    loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    public void Search(View view)
    {
        // Same normalisation and empty check as the keyboard listener, so both entry points search
        // identically.
        String keywords = searchInput.getText().toString().toLowerCase().trim();

        if(keywords.length() == 0)
            return;
        performSearch(keywords);
    }

    private void showResults(ArrayList<Music> musics)
    {
        // results is refilled rather than replaced, so the adapter that was built around this same
        // list sees the new rows; setData is also handed this same list on later calls.
        if(results.size() > 0)
            results.clear();
        results.addAll(musics);
        searchHead.setVisibility(View.VISIBLE);

        if(adapter == null)
        {
            adapter = new MusicListAdapter("_music_",results);
            adapter.setItemClickListener(new ItemClickListener<Music>()
            {
                @Override public void onItemClick(int position, Music data, String cover, String title)
                {
                    // position indexes the filtered list, so tapping the third match plays index 2
                    // of results, not of the full playlist.
                    PlayerClient.getInstance().setPlayList(results);
                    PlayerClient.getInstance().playIndex(position);
                }
            });

            LinearLayoutManager layoutManager=new LinearLayoutManager(this);
            resultList.setLayoutManager(layoutManager);
            resultList.setAdapter(adapter);
        }
        else
        {
            adapter.setData(results);
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Looks up container_empty in the hierarchy present after super.onCreate and swaps its
        // children for the inflated search layout; setupViews has to come after this so that
        // findViewById finds the search views.
        FrameLayout container = (FrameLayout) findViewById(R.id.container_empty);
        View rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.activity_search, null);
        container.removeAllViews();
        container.addView(rootView);

        setupViews();

        // Needs searchInput, so it must run after setupViews.
        setupSearchListener();

    }

    private void handleResult(ArrayList<Music> musics)
    {
        try
        {
            // A null list and an empty list both show the toast and leave earlier results on
            // screen.
            if(musics == null)
            {
                showMessage(R.string.search_no_result);
                return;
            }

            if(musics.size() == 0)
            {
                showMessage(R.string.search_no_result);
                return;
            }
            showResults(musics);
        }catch(NullPointerException e){e.printStackTrace();}


    }

    @Override protected void onDestroy()
    {
        // Detaches the adapter from the RecyclerView before the activity is destroyed.
        resultList.setAdapter(null);
        super.onDestroy();
    }
}
