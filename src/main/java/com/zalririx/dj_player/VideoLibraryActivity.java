/*
 * Lists videos from shared storage in a RecyclerView and hands the chosen one to ActivityDjPlay.
 * If read permission is already granted, onCreate sets up the list and fetchvideolist queries
 * MediaStore once. That query fills both the VideoModel list shown on screen and a parallel array
 * of file paths. Without the permission, only a message is shown and no list or adapter is built.
 * A tap sets the static ActivityDjPlay.flag to 2 and passes all paths, their count and the tapped
 * position as extras.
 */
package com.zalririx.dj_player;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class VideoLibraryActivity extends AppCompatActivity implements VideoAdapter.OnItemClickListener{

    private ArrayList<VideoModel> videolist= new ArrayList<VideoModel>();
    RecyclerView rv_videolist;
    VideoAdapter adapter;
    TextView tv_storageperm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_library);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        tv_storageperm = findViewById(R.id.tv_permstatus);

        // Permission is only checked here, never requested; the user has to grant it in settings
        // and reopen the screen.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
            rv_videolist = findViewById(R.id.recycler_videolist);

            RecyclerView.LayoutManager mlayoutManager = new LinearLayoutManager(getApplicationContext());
            rv_videolist.setLayoutManager(mlayoutManager);
            rv_videolist.setItemAnimator(new DefaultItemAnimator());


            fetchvideolist();
        }
        else
        {
            tv_storageperm.setVisibility(View.VISIBLE);
            tv_storageperm.setText("Go to settings and enable storage permission to get video from storage");
        }
    }

    // this will play video in activitydjplay
    @Override
    public void onItemClick(View v, int pos) {


            // Shared static mode value; the playlist screen uses 3 and 5, and 2 is set here before
            // ActivityDjPlay starts.
            ActivityDjPlay.flag = 2;

            Intent i = new Intent(this, ActivityDjPlay.class);
            i.putExtra("videopaths", vidpaths);
            i.putExtra("vidtotal", vidtotal);
            // pos indexes vidpaths directly, because both arrays follow the same cursor order: pos
            // 0 is the first row's path.
            i.putExtra("videopos", pos);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
    }

    /**
     * Parallel to videolist, filled at the same index, with vidtotal as its length.
     */
    private String[] vidpaths;
    private int vidtotal;
    // fetch list of videos from storage
    private void fetchvideolist() {

        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(uri, VideoModel.FILLED_PROJECTION, null, null, null);

        // The array is sized from the cursor's row count so every row fits; a count of 0 leaves
        // both the array and the list empty.
        vidtotal =cursor.getCount();
        vidpaths = new String[vidtotal];

        if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
            int i=0;
            do {
                VideoModel videoModel = new VideoModel();
                videoModel.populatevideo(cursor);
                videolist.add(videoModel);
                // Column 2 is MediaStore DATA in FILLED_PROJECTION, the file path, and i advances
                // in step with videolist.
                vidpaths[i++] = cursor.getString(2);

            } while (cursor.moveToNext());
        }
        cursor.close();
        adapter = new VideoAdapter(videolist);
        // The listener is set before the adapter is attached, so the first tap already reaches
        // onItemClick.
        adapter.SetOnItemClickListener(this);
        rv_videolist.setAdapter(adapter);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animation to the transition started by super.onBackPressed.
        overridePendingTransition(R.anim.translate_backpress_1, R.anim.translate_backpress_2);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.translate_backpress_1, R.anim.translate_backpress_2);
                break;
        }
        // Returns true for every item, so any menu item counts as handled here.
        return true;
    }
}
