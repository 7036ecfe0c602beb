/*
 * Answers the "media" authority from an in-memory SQLite database holding only inserted rows, for
 * audio media, video media, playlists and a playlist's members. For member URIs, the playlist id
 * is taken from the path, and reads go through a view joined to audio.
 */
package com.zalririx.dj_player.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Stand-in for the device's media store (stubs/), since Robolectric has no device media: answers
 * authority "media" from an in-memory SQLite database holding only the rows its caller inserts.
 * Serves external audio media, video media, audio playlists and playlist members; the start and
 * the tests register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT,"
                + " _data TEXT, album TEXT, album_id INTEGER, artist TEXT, artist_id INTEGER,"
                + " duration INTEGER, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER,"
                + " audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW members_view AS SELECT m._id AS _id, m.playlist_id, m.audio_id,"
                + " m.play_order, a.title, a._display_name, a._data, a.album, a.artist, a.duration"
                + " FROM members m JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    /** external/audio/media, external/video/media, external/audio/playlists, .../ID/members. */
    private static String table(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() == 3 && s.get(2).equals("media"))
            return s.get(1).equals("audio") ? "audio" : "video";
        if (s.size() == 3 && s.get(2).equals("playlists"))
            return "playlists";
        if (s.size() == 5 && s.get(4).equals("members"))
            return "members";
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String table = table(uri);
        if (table.equals("members")) {
            selection = "playlist_id = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = uri.getPathSegments().get(3);
            if (selectionArgs != null)
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            return db.query("members_view", projection, selection, args, null, null,
                    sortOrder == null ? "play_order" : sortOrder);
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if (table.equals("members"))
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        return ContentUris.withAppendedId(uri, db.insert(table, null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, unlike the platform media provider, which gives MIME types
        // such as vnd.android.cursor.dir/audio.
        return null;
    }
}
