/*
 * Turns media-button broadcasts into play/pause, next and previous calls on one shared
 * ButtonListener. Hook releases raise the static clickCount, and the first one in a window
 * schedules a ClickTask on the shared timer. That task posts a code for the final count to the
 * handler and then resets the count. Next and previous keys post their codes to the handler
 * directly. The handler calls the static listener on its own looper thread. registerMediaButton
 * names this class to AudioManager, so the system builds its own receivers through the public
 * constructor, and the shared state is static for that reason.
 */
package com.renravex.mp3.audio.musicplayer.effect;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Media button receiver. Hook clicks counted within one second give 1 = play/pause, 2 = next, 3 or
 * more = previous. The dedicated next and previous keys act at once on release.
 */
public class HeadSet extends BroadcastReceiver {

    /**
     * Clicks in the current window, read and written only under the HeadSet.class lock; zero means
     * no ClickTask is pending.
     */
    private static  int clickCount;
    /**
     * Static, so the receivers the system makes for each broadcast share one timer thread.
     */
    private static Timer timer=new Timer();
    /**
     * Static, so a receiver the system creates delivers to the listener set through getInstance or
     * any other instance.
     */
    private static ButtonListener listener;
    private static HeadSet instance;

    /**
     * Lazily creates one instance for app code, using double-checked locking on the class.
     */
    public static HeadSet getInstance(){
        if(instance==null){
            synchronized (HeadSet.class){
                if(instance==null){
                    instance=new HeadSet();
                }
            }
        }
        return instance;
    }

    /**
     * Built with no looper argument, so it binds to the looper of the thread that creates this
     * instance, and the listener runs there. ClickTask uses it to move work off the timer thread.
     * Codes are 1 for play/pause, 2 for next and 3 for previous, and an exception from the
     * listener is printed.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                if(msg.what==1){//play or pause
                    if(listener!=null){
                        listener.onPlayPause();
                    }
                }else if(msg.what==2){//next
                    if(listener!=null){
                        listener.onNext();
                    }
                }else if(msg.what==3){//pre
                    if(listener!=null){
                        listener.onPrevious();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    public HeadSet() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent keyEvent;
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            keyEvent= intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only ACTION_UP is handled, so each press counts once and not again on key-down.
            if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK&&keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // count clicks within one second, evaluated by ClickTask
                synchronized (HeadSet.class) {
                    clickCount++;
                    // Example: three releases at 0, 300 and 600 ms. The first sets the count to 1
                    // and schedules a task for 1000 ms, and the others only raise it to 3, so the
                    // task posts code 3.
                    if(clickCount==1) {
                        ClickTask task = new ClickTask();
                        timer.schedule(task, 1000);
                    }
                }
            }else
            if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT&&keyEvent.getAction() == KeyEvent.ACTION_UP){
                if(handler!=null){
                    handler.sendEmptyMessage(2);
                }
            }
            else if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS&&keyEvent.getAction() == KeyEvent.ACTION_UP){
                if(handler!=null){
                    handler.sendEmptyMessage(3);
                }

            }
        }
    }

    /**
     * Inner class, so it posts through the handler of the receiver instance that scheduled it. It
     * runs on the timer thread.
     */
    class ClickTask extends TimerTask {
        @Override
        public void run() {
            // Locked like the counting in onReceive, so no click is lost to the reset below.
            synchronized (HeadSet.class) {
                try{
                    //如果点击了一次
                    if(clickCount==1) {
                        if(handler!=null){
                            handler.sendEmptyMessage(1);
                        }
                    }else if(clickCount==2) {
                        if(handler!=null){
                            handler.sendEmptyMessage(2);
                        }
                    }
                    else if(clickCount>=3) {
                        if(handler!=null){
                            handler.sendEmptyMessage(3);
                        }
                    }
                    // Reset inside the lock so the next release starts a new window and schedules
                    // a new task.
                    clickCount=0;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public void setListener(ButtonListener l){
        listener=l;
    }

    public void clearListener(){
        listener=null;
    }

    public interface ButtonListener{
        public void onPlayPause();
        public void onNext();
        public void onPrevious();
    }








    public void registerMediaButton(Context context){
        try{
            AudioManager manager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Routes by component name, which is what makes the system instantiate HeadSet itself;
            // unregister passes the same name.
            manager.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(),HeadSet.class.getName()));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void unregisterMediaButton(Context context){
        try{
            AudioManager manager= (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            manager.unregisterMediaButtonEventReceiver(new ComponentName(context.getPackageName(),HeadSet.class.getName()));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
