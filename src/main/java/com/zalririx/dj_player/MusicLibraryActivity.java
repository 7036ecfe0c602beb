/*
 * Loads every media-store audio row flagged as music, sorted by title, into DjSong objects and
 * shows them in a RecyclerView. A tap on a title binds MusicService on first use, then gives it
 * the whole list and the tapped index, picks the deck from ActivityDjPlay's static fields and
 * brings ActivityDjPlay to the front. The context menu lists "New playlist" and each existing
 * playlist. The chosen playlist receives the song last clicked, which is read from selected.
 */
package com.zalririx.dj_player;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists the device's music. A tapped title plays on the deck that opened the library
 * (ActivityDjPlay.status_loadmusic: 1 left, 2 right); the option icon adds the song to a playlist.
 */
public class MusicLibraryActivity extends AppCompatActivity implements SongAdapter.OnItemClickListener {

    /**
     * Index i matches adapter position i, so click positions index it directly.
     */
    private ArrayList<DjSong> songlist = new ArrayList<>();
    /**
     * Playlist ids in the order of the last context menu; menu item id k maps to playlistIds.get(k
     * - 1), since id 0 is New playlist.
     */
    private ArrayList<Long> playlistIds = new ArrayList<>();
    private MusicService musicSrv;
    private ServiceConnection connection;
    /**
     * Written on every click, including the option icon, and read later by play and by
     * onContextItemSelected.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_library);
        // A null projection fetches every column; the loop then looks up each column it needs by
        // name.
        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        while (c != null && c.moveToNext()) {
            DjSong song = new DjSong();
            song.id = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
            song.title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE));
            song.path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
            song.artist = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            song.album = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            songlist.add(song);
        }
        if (c != null)
            c.close();
        RecyclerView rv = findViewById(R.id.rv_songlist);
        rv.setLayoutManager(new LinearLayoutManager(this));
        SongAdapter adapter = new SongAdapter(songlist, this);
        adapter.SetOnItemClickListener(this);
        rv.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        selected = position;
        // Only a tap on the title plays; any other view of the row only updates selected.
        if (view.getId() != R.id.songtitle)
            return;
        // The first title tap binds the service and plays from onServiceConnected; later taps
        // reuse musicSrv directly.
        if (musicSrv != null) {
            play();
        } else {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    musicSrv = ((MusicService.MusicBinder) service).getService();
                    play();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    musicSrv = null;
                }
            };
            bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    private void play() {
        // The service receives the full list, which selected then indexes.
        musicSrv.setSongList(songlist);
        // A value of 2 loads the right deck, with flag 4 and isPlmodeR cleared. Any other value, 1
        // included, loads the left deck with flag 1 and isPLmode cleared.
        if (ActivityDjPlay.status_loadmusic == 2) {
            ActivityDjPlay.flag = 4;
            ActivityDjPlay.isPlmodeR = false;
            musicSrv.setSongr(selected);
            musicSrv.playSongr();
        } else {
            ActivityDjPlay.flag = 1;
            ActivityDjPlay.isPLmode = false;
            musicSrv.setSong(selected);
            musicSrv.playSong();
        }
        Intent i = new Intent(this, ActivityDjPlay.class);
        // REORDER_TO_FRONT brings an existing ActivityDjPlay forward instead of stacking a new
        // one.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Add to playlist");
        menu.add(0, 0, 0, "New playlist");
        // Cleared for each menu so the ids match the rows of this query.
        playlistIds.clear();
        Cursor c = DjPlaylist.queryPlaylists(getContentResolver());
        while (c.moveToNext()) {
            playlistIds.add(c.getLong(0));
            // Item id and order are 1-based positions: with playlists Chill and Party, Party gets
            // id 2 and maps back to playlistIds.get(1).
            menu.add(0, playlistIds.size(), playlistIds.size(), c.getString(1));
        }
        c.close();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final DjSong song = songlist.get(selected);
        if (item.getItemId() == 0) {
            final EditText name = new EditText(this);
            new AlertDialog.Builder(this)
                    .setTitle("New playlist")
                    .setView(name)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String title = name.getText().toString().trim();
                            // A blank or whitespace-only name is refused, and no playlist is
                            // created.
                            if (title.isEmpty()) {
                                Toast.makeText(MusicLibraryActivity.this, "Enter a playlist name", Toast.LENGTH_SHORT).show();
                            } else {
                                // The id returned by createPlaylist goes straight into addTo.
                                addTo(song, DjPlaylist.createPlaylist(getContentResolver(), title), title);
                            }
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .show();
        } else {
            addTo(song, playlistIds.get(item.getItemId() - 1), item.getTitle().toString());
        }
        return true;
    }

    private void addTo(DjSong song, long playlistId, String playlistName) {
        DjPlaylist.addToPlaylist(getContentResolver(), song.id, playlistId);
        Toast.makeText(this, song.title + " added to " + playlistName, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if a bind was ever requested.
        if (connection != null)
            unbindService(connection);
        super.onDestroy();
    }
}
