package com.zalririx.dj_player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

/**
 * A song of the device's music, as the decks, the playlists and the lock-screen remote use it.
 */
public class DjSong {
    public long id;
    public long songplaylistId;
    public String title;
    public String path;
    public String artist;
    public String album;

    /**
     * The picture embedded in the song's file, or null when it has none or cannot be read.
     */
    public Bitmap getCover(Context context) {
        MediaMetadataRetriever data = new MediaMetadataRetriever();
        try {
            data.setDataSource(path);
            byte[] picture = data.getEmbeddedPicture();
            data.release();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (Exception e) {
            return null;
        }
    }
}
