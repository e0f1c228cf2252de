/*
 * Reads every audio row from the external MediaStore, sorted by title, and keeps a Music for each
 * row whose file still exists on disk. For each row it runs a second query for the album's art
 * path. A blank or "<unknown>" title or artist is replaced with the localized unknown string. When
 * onlyMusic is set, tracks of one minute or less are left out. Any exception ends the scan: it is
 * logged, and the list gathered so far is returned, with the cursor closed in every case.
 */
package com.renravex.mp3.audio.musicplayer.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.audio.player.bean.Music;
import com.renravex.mp3.audio.musicplayer.R;
import com.renravex.mp3.audio.musicplayer.storage.Logger;

import java.io.File;
import java.util.ArrayList;

public class MusicScanner {



    /**
     * Returns a list in every case, empty when there are no rows or the query fails at once.
     */
    public static ArrayList<Music> loadMusic(Context context,boolean onlyMusic) {
        Cursor cursor = null;
        ArrayList<Music> musics = new ArrayList<>();
        try {
            ContentResolver resolver = context.getContentResolver();
            // A null projection fetches all columns, and TITLE is the sort order.
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, //select all col
                    null, //query all row
                    null, //select no params
                    MediaStore.Audio.AudioColumns.TITLE);
            // If the query returns null, the NullPointerException here is caught below and an
            // empty list is returned.
            if (cursor.moveToFirst()) {
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    String id=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    int duration=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    int album_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    // The art query runs before the file check, so rows that are skipped still
                    // cost one query each.
                    String cover=loadAlbumArt(resolver,album_id);
                    if(!new File(data).exists()){
                        continue;
                    }
                    if(title.equals("<unknown>")||title.equals("")){
                        title=context.getString(R.string.unknown);
                    }
                    // The constant comes first, so a null artist passes through unchanged.
                    if("<unknown>".equals(artist)||"".equals(artist)){
                        artist=context.getString(R.string.unknown);
                    }
                    Music music=new Music(id,title,artist,data,album,cover);
                    if(onlyMusic){
                        // only tracks longer than one minute count as music
                        if(duration>1000*60){
                            musics.add(music);
                        }
                    }else{
                        musics.add(music);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("read SD Card volumeup failed e=" + e.getMessage());
        } finally {
            if (cursor!= null) {
                cursor.close();
            }
        }
        return musics;
    }

    /**
     * Queries the albums URI with the album id appended as a path segment, for example album 7
     * gives ".../albums/7", and reads its ALBUM_ART column. It returns the first row's value, or
     * "" if there is no row or the query throws; a failure is logged.
     */
    private static String loadAlbumArt(ContentResolver resolver,int album_id) {
        String art="";
        Cursor cur=null;
        try {
            Uri ART_CONTENT_URI = Uri.parse(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.toString()+ File.separator+String.valueOf(album_id));
            cur=resolver.query(ART_CONTENT_URI,new String[]{MediaStore.Audio.Albums.ALBUM_ART},null,null,null);
            if(cur.moveToNext()){
                art=cur.getString(0);
            }
        } catch (Exception e) {
            Logger.logError(album_id+" has no cover e="+e.getMessage());
        }finally {
            if(cur!=null){
                cur.close();
            }
        }
        return art;
    }



}
