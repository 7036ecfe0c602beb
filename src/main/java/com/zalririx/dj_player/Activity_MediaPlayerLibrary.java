package com.zalririx.dj_player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalririx.dj_player.adapter.SongListAdapter;

/**
 * Lists the songs of the base screen's scan; a tap opens the player on that song.
 */
public class Activity_MediaPlayerLibrary extends Activity_BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderLayoutVisibel(false);
        final ListView list = new ListView(this);
        getMiddleContent().addView(list);
        // Posted after the base screen's scan, so getsong is filled by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                list.setAdapter(new SongListAdapter(Activity_MediaPlayerLibrary.this, getsong, null));
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Activity_MediaPlayerLibrary.this, Activity_Player.class);
                i.putExtra("position", position);
                startActivity(i);
            }
        });
    }

    @Override
    protected void setOnActionButton1() {
    }

    @Override
    protected void setOnActionButton2() {
    }

    @Override
    protected void setOnActionButton3() {
    }
}
