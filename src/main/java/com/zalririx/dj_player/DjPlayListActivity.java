/*
 * Shows the device's playlists and opens one when it is tapped. onCreate checks write-storage
 * permission: when it is granted, it reads each playlist's id and name from
 * DjPlaylist.queryPlaylists into plist and binds that list to a DjPlayListAdapter. Otherwise it
 * hides the list and shows a status text. Tapping a name starts SongsInPlaylist with that
 * playlist's id.
 */
package com.zalririx.dj_player;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class DjPlayListActivity extends AppCompatActivity implements DjPlayListAdapter.OnItemClickListener {

    RecyclerView rv_playlist;
    DjPlayListAdapter adapter;
    Cursor cursor;
    ArrayList<plistmodel> plist;
    TextView tv_status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#354132")));

        rv_playlist = findViewById(R.id.rv_playlist);
        tv_status = findViewById(R.id.tv_status);

        plist = new ArrayList<>();
        // Only checks the permission; nothing here asks for it.
        int permissioncheck = ContextCompat.checkSelfPermission(DjPlayListActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissioncheck == PackageManager.PERMISSION_GRANTED) {
            cursor = DjPlaylist.queryPlaylists(getContentResolver());
            // An empty result skips the loop and leaves plist empty, so the list shows no rows.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    plistmodel model = new plistmodel();
                    // Column 0 is read as the id and column 1 as the name, so the query's
                    // projection must keep that order.
                    model.setId(cursor.getLong(0));
                    model.setName(cursor.getString(1));
                    plist.add(model);
                } while (cursor.moveToNext());
            }
            cursor.close();

            // The adapter keeps this same plist, so rows it deletes disappear here too, and
            // positions passed to onItemClick still index plist correctly.
            adapter = new DjPlayListAdapter(plist, DjPlayListActivity.this);

            RecyclerView.LayoutManager manager = new LinearLayoutManager(getApplicationContext());
            rv_playlist.setLayoutManager(manager);
            rv_playlist.setItemAnimator(new DefaultItemAnimator());
            rv_playlist.setAdapter(adapter);

            adapter.SetOnItemClickListener(this);
        } else {
            rv_playlist.setVisibility(View.GONE);
            tv_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        long playlist_id = plist.get(position).getId();

        Intent i = new Intent(DjPlayListActivity.this, SongsInPlaylist.class);
        // The id is sent as a long under playlistid, so the receiving activity must read it with
        // that key and type.
        i.putExtra("playlistid", playlist_id);
        startActivity(i);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.translate_backpress_1, R.anim.translate_backpress_2);
                break;
        }
        // Returns true for every item, so the menu event counts as handled even when it is not
        // home.
        return true;
    }
}
