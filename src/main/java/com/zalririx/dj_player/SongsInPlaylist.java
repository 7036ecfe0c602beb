/*
 * Shows the songs of one playlist and starts them in MusicService. onCreate reads the playlist id
 * from the intent, copies the cursor rows into DjSong objects, shows them in a ListView and wires
 * two toolbar buttons. Each button sets the static ActivityDjPlay.flag to 3 or 5 plus a matching
 * mode flag, then binds and starts the service. When the connection arrives, that flag picks which
 * of the service's two playlist slots gets the list, starting at position 0, and ActivityDjPlay is
 * brought to the front. The binding is released in onDestroy.
 */
package com.zalririx.dj_player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class SongsInPlaylist extends AppCompatActivity {

    ArrayList<DjSong> songlist;
    SongsinPlAdapter adapter;
    Button playall, playallR;
    /**
     * Holds -1 when the launching intent has no "playlistid" extra.
     */
    long playlist_id;
    private Cursor c;

    //service
    private Intent playIntent;
    private MusicService musicSrv;

    private boolean musicBound = false;

    ListView lv_plsongs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songs_in_playlist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF354132));
        playall = toolbar.findViewById(R.id.tb_playall);
        playallR = toolbar.findViewById(R.id.tb_playallR);

        lv_plsongs = findViewById(R.id.lv_plsongs);
        songlist = new ArrayList<DjSong>();

        Intent intent = getIntent();

        try {

            playlist_id = intent.getLongExtra("playlistid", -1);
            // Any failure in the lookup is caught and shown as a toast; c then stays null and the
            // list stays empty.
            c = DjPlaylist.displayPlaylistSongs(getContentResolver(), playlist_id);
            lv_plsongs.setAdapter(adapter);

        } catch (Exception e) {
            Toast.makeText(this, "fff " + playlist_id + " errr is " + e, Toast.LENGTH_SHORT).show();
        }

        // Columns are read by position, so they must match the projection order of
        // DjPlaylist.displayPlaylistSongs: index 1 is the title, 2 the path, 4 the song id.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                DjSong p = new DjSong();
                // Each song keeps the id of the playlist it came from.
                p.songplaylistId = playlist_id;
                p.title = c.getString(1);
                p.id = c.getLong(4);
                p.path = c.getString(2);
                songlist.add(p);

            } while (c.moveToNext());
        }
        // The cursor is closed once its rows are copied; the list keeps only the DjSong objects
        // built from it.
        if (c != null)
            c.close();

        adapter = new SongsinPlAdapter(getApplicationContext(), songlist);
        lv_plsongs.setAdapter(adapter);


        // Built before the button listeners so it is set by the time either one calls bindService.
        connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // get service
                musicBound = true;
                MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
                musicSrv = binder.getService();

                // The flag is read when the connection arrives, so the mode follows the button
                // that triggered the bind.
                if (ActivityDjPlay.flag == 3) {
                    // Resetting the position makes playback start at the first song; slot R keeps
                    // its own position in songpsnr.
                    musicSrv.songpsn = 0;
                    musicSrv.setPlsonglist(songlist);
                    musicSrv.playPlSong();
                } else if (ActivityDjPlay.flag == 5) {
                    musicSrv.songpsnr = 0;
                    musicSrv.setPlsonglistR(songlist);
                    musicSrv.playPlSongR();
                }
                Intent i = new Intent(SongsInPlaylist.this, ActivityDjPlay.class);
                // REORDER_TO_FRONT brings an existing ActivityDjPlay forward instead of stacking a
                // new instance.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                musicBound = false;
            }
        };

    playall.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                    ActivityDjPlay.flag = 3;                 // for playlist song
                    ActivityDjPlay.isPLmode = true;


            // playIntent is created only once per activity, so only the first button press binds
            // and starts the service; later presses only change the static flags.
            if (playIntent == null) {
                playIntent = new Intent(SongsInPlaylist.this, MusicService.class);
                // BIND_AUTO_CREATE creates the service if needed, and startService keeps it
                // running after this activity unbinds.
                bindService(playIntent, connection, Context.BIND_AUTO_CREATE);
                startService(playIntent);
            }
        }
    });

        playallR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Value 5 selects the service's second playlist slot, the R variant, when the
                // connection arrives.
                ActivityDjPlay.flag = 5;                 // for playlist song
                ActivityDjPlay.isPlmodeR = true;

                if (playIntent == null) {
                    playIntent = new Intent(SongsInPlaylist.this, MusicService.class);
                    bindService(playIntent, connection , Context.BIND_AUTO_CREATE);
                    startService(playIntent);
                }
            }
        });

    }

    /**
     * Assigned in onCreate; onDestroy uses it to unbind.
     */
    private ServiceConnection connection;

    @Override
    protected void onDestroy() {
        // Unbinding is attempted only after onServiceConnected has run, so an activity that never
        // bound skips it.
        if (musicBound) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the custom slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.translate_backpress_1, R.anim.translate_backpress_2);
    }
}
