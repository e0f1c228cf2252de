/*
 * Handles the broadcasts sent by the notification's buttons. The play-state action toggles pause
 * or play from the current player state, next skips ahead, and cancel removes the notification and
 * then stops the player. Any other action is ignored.
 */
package com.renravex.mp3.audio.musicplayer.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.audio.player.PlayerClient;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action= intent.getAction();
        if(action.equals("com.app.droid.music.player.update.state")){
            // Any state other than "_player_playing_" leads to play.
            if(PlayerClient.getInstance().getPlayerState().equals("_player_playing_")){
                PlayerClient.getInstance().pause();
            }else{
                PlayerClient.getInstance().play();
            }
        }else if(action.equals("com.app.droid.music.player.next")){
            PlayerClient.getInstance().next();
        }else if(action.equals("com.app.droid.music.player.cancel")){
            NotificationController.getInstance().cancel();
            PlayerClient.getInstance().stop();
        }
    }
}
