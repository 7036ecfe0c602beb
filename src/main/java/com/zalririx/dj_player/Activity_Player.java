package com.zalririx.dj_player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.zalririx.dj_player.adapter.MediaPlayerRegistry;

import java.util.HashMap;

/**
 * Plays one song of the base screen's scan; the header buttons are previous, play/pause and next.
 */
public class Activity_Player extends Activity_BaseActivity {
    private int position;
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getIntent().getIntExtra("position", 0);
        title = new TextView(this);
        getMiddleContent().addView(title);
        setActionbtn1Title("Previous");
        setActionbtn2Title("Play/Pause");
        setActionbtn3Title("Next");
        // Posted after the base screen's scan, so getsong is filled by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                play(position);
            }
        });
    }

    /**
     * Plays the song at index (wrapping round) with the one player of this screen, stopping and
     * releasing the earlier one.
     */
    private void play(int index) {
        if (getsong == null || getsong.isEmpty())
            return;
        position = (index + getsong.size()) % getsong.size();
        for (MediaPlayer old : MediaPlayerRegistry.mPlayerScreenList) {
            if (old.isPlaying())
                old.stop();
            old.release();
        }
        MediaPlayerRegistry.mPlayerScreenList.clear();
        HashMap<String, String> song = getsong.get(position);
        title.setText(song.get("songTitle"));
        MediaPlayer player = new MediaPlayer();
        MediaPlayerRegistry.mPlayerScreenList.add(player);
        try {
            player.setDataSource(song.get("SongFullPath"));
            player.prepare();
            player.start();
        } catch (Exception e) {
            showMessage("Cannot play " + song.get("songTitle"));
        }
    }

    @Override
    protected void setOnActionButton1() {
        play(position - 1);
    }

    @Override
    protected void setOnActionButton2() {
        if (MediaPlayerRegistry.mPlayerScreenList.isEmpty())
            return;
        MediaPlayer player = MediaPlayerRegistry.mPlayerScreenList.get(0);
        if (player.isPlaying())
            player.pause();
        else
            player.start();
    }

    @Override
    protected void setOnActionButton3() {
        play(position + 1);
    }
}
