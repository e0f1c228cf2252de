/*
 * Counts down a set duration on a Handler, then pauses playback and clears the stored
 * "_tag_timer_" value. start fixes an end time from elapsedRealtime and posts message 1. Each
 * message works out the time left, calls onTick and posts again, until the time runs out.
 * setDuration must be called before start.
 */
package com.renravex.mp3.audio.musicplayer.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.android.audio.player.PlayerClient;
import com.renravex.mp3.audio.musicplayer.application.App;
import com.android.audio.player.util.PreferenceHelper;

public class SleepTimer {

	private long duration = 0;
	private long interval = 1000;
	private long endTime;
	private boolean paused = false;
	private static  SleepTimer instance;

	public static SleepTimer getInstance(){
		if(instance==null){
			synchronized (SleepTimer.class){
				if(instance==null){
					instance=new SleepTimer();
				}
			}
		}
		return instance;
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			synchronized (SleepTimer.this) {
				if (paused) {
					return;
				}
				// elapsedRealtime is not affected by wall-clock changes and keeps counting during
				// deep sleep.
				final long millisLeft = endTime - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onTimeout();
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);
					long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
					long delay;
					// Example: with 300 ms left and a 20 ms tick, the next message comes in 280
					// ms, at the end time.
					if (millisLeft < interval) {
						delay = millisLeft - tickDuration;
						if (delay < 0){
							delay = 0;
						}
					} else {
						// skip whole intervals the tick callback overran
						for (delay = interval - tickDuration; delay < 0; delay += interval) {
						}
					}
					sendMessageDelayed(obtainMessage(1), delay);
				}
			}
		}
	};

	/**
	 * Stops by flag and by removing queued messages. Since start recomputes the end from the full
	 * duration, there is no resume from the paused point.
	 */
	public synchronized final void pause() {
		paused = true;
		handler.removeMessages(1);
	}

	public final synchronized SleepTimer start() {
		paused = false;
		// A zero or negative duration times out immediately.
		if (duration <= 0) {
			onTimeout();
			return this;
		}
		endTime = SystemClock.elapsedRealtime() + duration;
		// A running countdown is replaced, not joined by a second one.
		handler.removeMessages(1);
		Message msg = handler.obtainMessage(1);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * Empty hook, called once per step with the milliseconds left.
	 */
	public void onTick(long millisUntilFinished) {}

	/**
	 * Pauses playback and resets the duration and "_tag_timer_" to 0. A preference failure is only
	 * printed.
	 */
	public void onTimeout(){
		PlayerClient.getInstance().pause();
		duration = 0;
		try{
			PreferenceHelper.getInstance().putValue(App.getInstance(),"_tag_timer_","0");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
