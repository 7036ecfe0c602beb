package com.zalririx.dj_player;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Playlists;

/**
 * The device's audio playlists, through the media store.
 */
public class DjPlaylist {

    /**
     * Id in column 0, name in column 1.
     */
    public static Cursor queryPlaylists(ContentResolver resolver) {
        return resolver.query(Playlists.EXTERNAL_CONTENT_URI, new String[]{Playlists._ID, Playlists.NAME},
                null, null, Playlists.NAME);
    }

    /**
     * Returns the number of rows deleted.
     */
    public static int deletePlaylist(ContentResolver resolver, long playlistId) {
        return resolver.delete(Playlists.EXTERNAL_CONTENT_URI, Playlists._ID + " = ?",
                new String[]{String.valueOf(playlistId)});
    }

    /**
     * The playlist's members in play order: title in column 1, file path in 2, audio id in 4.
     */
    public static Cursor displayPlaylistSongs(ContentResolver resolver, long playlistId) {
        String[] projection = {Playlists.Members._ID, Playlists.Members.TITLE, Playlists.Members.DATA,
                Playlists.Members.ARTIST, Playlists.Members.AUDIO_ID};
        return resolver.query(Playlists.Members.getContentUri("external", playlistId), projection,
                null, null, Playlists.Members.PLAY_ORDER);
    }

    /**
     * Creates an empty playlist and returns its id.
     */
    public static long createPlaylist(ContentResolver resolver, String name) {
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis() / 1000;
        values.put(Playlists.NAME, name);
        values.put(Playlists.DATE_ADDED, now);
        values.put(Playlists.DATE_MODIFIED, now);
        return ContentUris.parseId(resolver.insert(Playlists.EXTERNAL_CONTENT_URI, values));
    }

    /**
     * Appends the song to the end of the playlist.
     */
    public static void addToPlaylist(ContentResolver resolver, long audioId, long playlistId) {
        Uri uri = Playlists.Members.getContentUri("external", playlistId);
        Cursor members = resolver.query(uri, new String[]{Playlists.Members._ID}, null, null, null);
        int count = members == null ? 0 : members.getCount();
        if (members != null)
            members.close();
        ContentValues values = new ContentValues();
        values.put(Playlists.Members.AUDIO_ID, audioId);
        values.put(Playlists.Members.PLAY_ORDER, count + 1);
        resolver.insert(uri, values);
    }
}
