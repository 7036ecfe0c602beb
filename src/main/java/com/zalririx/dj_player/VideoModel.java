/*
 * Holds one MediaStore video row: its id, title and file path. FILLED_PROJECTION fixes the column
 * order and populatevideo reads by those same indexes, so the two must change together.
 */
package com.zalririx.dj_player;

import android.database.Cursor;
import android.provider.MediaStore;

public class VideoModel{
    String video_title, video_path;
    long id;

    public static final String[] FILLED_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA};

    public void populatevideo(Cursor c){

        id = c.getLong(0);
        video_title = c.getString(1);
        video_path = c.getString(2);
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_path() {
        return video_path;
    }


    public long getId() {
        return id;
    }



}
