/*
 * Keeps one ongoing notification, id 101, with a custom view showing the track title, singer,
 * cover and a play-state icon. Its click intents open MainActivity or send play-state, next and
 * cancel broadcasts to NotificationReceiver. The first update runs create, which gets the
 * NotificationManager, keeps the application context, adds the channel on Android O and later, and
 * posts the notification. Later updates and updatePlayState build a fresh view on the kept builder
 * and repost under the same id. updatePlayState relies on the context and builder from create, so
 * before the first update its exception is caught and printed.
 */
package com.renravex.mp3.audio.musicplayer.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.audio.player.PlayerClient;
import com.android.audio.player.bean.Music;
import com.renravex.mp3.audio.musicplayer.MainActivity;
import com.renravex.mp3.audio.musicplayer.R;

import java.io.File;

public class MusicNotification {
    /**
     * All three are set in create; a null builder means nothing has been posted yet.
     */
    private NotificationManager manager=null;
    private NotificationCompat.Builder builder=null;
    private Context context=null;

    public MusicNotification() {
    }

    /**
     * Does nothing before create. The builder is kept, so a later update posts id 101 again
     * through bindNewView.
     */
    public void cancel(){
        if(manager!=null){
            manager.cancel(101);
        }
    }

    private void create(Context context, Music music){
        if(manager==null){
            manager=  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        this.context=context.getApplicationContext();
        // The channel id must match the one given to the builder below.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            String channelId="12345";
            String channelName="通知";
            int importance=NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel=new NotificationChannel(channelId,channelName,importance);
            manager.createNotificationChannel(channel);
        }
        RemoteViews view=new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        builder=new NotificationCompat.Builder(context,"12345");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Ongoing, so the user cannot swipe it away; the cancel button is how it is removed.
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setCustomContentView(view);
        // With no music, the view keeps its layout defaults and has no click intents.
        if(music!=null){
            bindMusicInfo(context,view,music);
            bindActions(context,view);
        }
        Notification notification=builder.build();
        manager.notify(101,notification);
    }

    /**
     * The first call builds everything. Later calls give the builder a new view with the track and
     * the click intents.
     */
    public void update(Context context,Music music){
        if(builder==null){
            create(context,music);
        }else{
            bindNewView(context,music);
            Notification notification=builder.build();
            manager.notify(101,notification);
        }
    }

    /**
     * A new view for each change, as a reused one would keep every earlier action and grow.
     */
    private RemoteViews bindNewView(Context context,Music music){
        RemoteViews view=new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        bindMusicInfo(context,view,music);
        bindActions(context,view);
        builder.setCustomContentView(view);
        return view;
    }

    private void bindMusicInfo(Context context,RemoteViews view,Music music) {
        view.setTextViewText(R.id.title,music.getTitle());
        view.setTextViewText(R.id.subtitle,music.getSinger());
        // The icon follows PlayerClient's state: notification_play for "_player_playing_",
        // notification_pause otherwise.
        if(PlayerClient.getInstance().getPlayerState().equals("_player_playing_")){
            view.setImageViewResource(R.id.play_state,R.mipmap.notification_play);
        }else{
            view.setImageViewResource(R.id.play_state,R.mipmap.notification_pause);
        }
        try{
            // A cover path that is missing or not on disk, or an exception from parsing it, falls
            // back to home_ic5_music.
            if(isFileExisting(music.getCover())){
                view.setImageViewUri(R.id.cover, Uri.parse(music.getCover()));
            }else{
                view.setImageViewResource(R.id.cover,R.mipmap.home_ic5_music);
            }
        }catch(Exception e){
            view.setImageViewResource(R.id.cover,R.mipmap.home_ic5_music);
        }

    }

    /**
     * Returns false for a missing path, and also when File construction throws, as it does for
     * null.
     */
    private boolean isFileExisting(String file) {
        boolean flag=false;
        try{
            File f=new File(file);
            flag=f.exists();
        }catch(Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    private void bindActions(Context context,RemoteViews view){
        Intent main=new Intent(context, MainActivity.class);
        // Request codes 1 to 4 and the distinct actions keep the four PendingIntents separate.
        // FLAG_UPDATE_CURRENT reuses a matching one and replaces its extras.
        PendingIntent pendingIntent=PendingIntent.getActivity(context,1,main,PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.rootView,pendingIntent);


        Intent updateIntent=new Intent(context,NotificationReceiver.class);
        // These action strings must match the ones NotificationReceiver compares.
        updateIntent.setAction("com.app.droid.music.player.update.state");
        PendingIntent updatePendingIntent=PendingIntent.getBroadcast(context,2,updateIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.play_state,updatePendingIntent);

        Intent nextIntent=new Intent(context,NotificationReceiver.class);
        nextIntent.setAction("com.app.droid.music.player.next");
        PendingIntent nextPendingIntent=PendingIntent.getBroadcast(context,3,nextIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.play_next,nextPendingIntent);

        Intent cancelIntent=new Intent(context,NotificationReceiver.class);
        cancelIntent.setAction("com.app.droid.music.player.cancel");
        PendingIntent cancelPendingIntent=PendingIntent.getBroadcast(context,4,cancelIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.cancel,cancelPendingIntent);



    }

    /**
     * A null state is ignored. The view is rebuilt for PlayerClient's current music, then its icon
     * is set from the given state, replacing the one bindMusicInfo chose.
     */
    public void updatePlayState(String state){
        if(state==null){
            return;
        }
        try{
            RemoteViews view=bindNewView(context,PlayerClient.getInstance().getCurrentMusic());
            if(state.equals("_player_playing_")){
                view.setImageViewResource(R.id.play_state,R.mipmap.notification_play);
            }else{
                view.setImageViewResource(R.id.play_state,R.mipmap.notification_pause);
            }
            // The view was already handed to the builder in bindNewView, and the icon change above
            // is made before build, so it shows.
            Notification notification=builder.build();
            manager.notify(101,notification);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
