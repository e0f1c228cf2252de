/*
 * Queues the player's events onto the main thread and hands each one, when its turn comes, to
 * every registered listener of either listener interface. Each post method packs its data into an
 * event code, one object and two longs. post wraps these in a Runnable for the main-looper
 * Handler, and the matching deliver method unpacks them into the listener's callback. Events reach
 * listeners in the order they were posted, even when posted from the main thread itself, since
 * that too only queues them.
 */
package com.android.audio.player.event;

import android.os.Handler;
import android.os.Looper;

import com.android.audio.player.bean.Music;
import com.android.audio.player.playback.PlayerEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the player's events to every registered listener, on the main thread. A listener may be a
 * playback.PlayerEventListener (screens) or a listener.PlayerEventListener (the service); each
 * event goes to both kinds.
 */
public class EventBus {
    /**
     * Event codes carried from the post methods to deliver. Each deliver method handles only some
     * of them, so screens never see BUFFERING and the service never sees AUDIO_SESSION.
     */
    private static final int MUSIC_CHANGED = 0;
    private static final int STATE_CHANGED = 1;
    private static final int PROGRESS = 2;
    private static final int AUDIO_SESSION = 3;
    private static final int BUFFERING = 4;

    private static EventBus instance;

    /**
     * Copy-on-write, so a listener may register or unregister from inside a callback while a
     * delivery loop is running. That loop keeps going over the list as it stood when it began.
     */
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<Object>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void register(Object listener) {
        if (listener != null) {
            // A null or an already registered listener is ignored, so registering twice still
            // gives one call per event.
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    public void postMusicChanged(Music music) {
        post(MUSIC_CHANGED, music, 0, 0);
    }

    public void postStateChanged(String state) {
        post(STATE_CHANGED, state, 0, 0);
    }

    public void postProgress(long position, long duration) {
        post(PROGRESS, null, position, duration);
    }

    public void postAudioSession(int audioSessionId) {
        // The int id rides in the long slot and is cast back to int in deliver without loss; the
        // buffering percent travels the same way.
        post(AUDIO_SESSION, null, audioSessionId, 0);
    }

    public void postBufferingUpdate(int percent) {
        post(BUFFERING, null, percent, 0);
    }

    /**
     * Listeners are read when the event is delivered, so one unregistered in the meantime gets
     * nothing.
     */
    @SuppressWarnings("unchecked")
    private void post(final int event, final Object value, final long first, final long second) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Object listener : listeners) {
                    // The two checks do not exclude each other: an object implementing both
                    // interfaces is handed the event once through each.
                    if (listener instanceof PlayerEventListener) {
                        deliver((PlayerEventListener) listener, event, value, first, second);
                    }
                    if (listener instanceof com.android.audio.player.listener.PlayerEventListener) {
                        deliver((com.android.audio.player.listener.PlayerEventListener<Object>) listener, event, value, first, second);
                    }
                }
            }
        });
    }

    private void deliver(PlayerEventListener listener, int event, Object value, long first, long second) {
        if (event == MUSIC_CHANGED) {
            listener.onMusicChanged(value);
        } else if (event == STATE_CHANGED) {
            listener.onStatusChanged((String) value);
        } else if (event == PROGRESS) {
            listener.onProgressUpdate(first, second);
        } else if (event == AUDIO_SESSION) {
            listener.onAudioSessionChanged((int) first);
        }
    }

    private void deliver(com.android.audio.player.listener.PlayerEventListener<Object> listener, int event, Object value, long first, long second) {
        if (event == MUSIC_CHANGED) {
            listener.onMusicChanged(value);
        } else if (event == STATE_CHANGED) {
            listener.onStateChanged((String) value);
        } else if (event == PROGRESS) {
            listener.onProgress(first, second);
        } else if (event == BUFFERING) {
            listener.onBufferingUpdate((int) first);
        }
    }
}
