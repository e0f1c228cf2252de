/*
 * Lazily makes a single MusicNotification on the first show and forwards show, play-state updates
 * and cancel to it. The last two do nothing until show has been called once.
 */
package com.renravex.mp3.audio.musicplayer.notification;

import android.content.Context;

import com.android.audio.player.bean.Music;

public class NotificationController {
    private MusicNotification notification = null;
    private static NotificationController instance;

    private NotificationController() {
    }

    /**
     * Double-checked lazy creation; the private constructor makes this the only way to get an
     * instance.
     */
    public static  NotificationController getInstance(){
        if(instance==null){
            synchronized (NotificationController.class){
                if(instance==null){
                    instance=new NotificationController();
                }
            }
        }
        return instance;
    }

    public void show(Context context, Music music){
        if(notification==null){
            notification=new MusicNotification();
        }
        notification.update(context,music);
    }

    public void updatePlayState(String state){
        if(notification==null){
            return;
        }
        notification.updatePlayState(state);
    }

    public void cancel() {
        if(notification==null){
            return;
        }
        notification.cancel();
    }
}
