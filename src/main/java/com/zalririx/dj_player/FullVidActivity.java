/*
 * Full-screen video screen. It reads the video location and a repeat flag from the launching
 * intent and resumes at the position held in ActivityDjPlay's static songLastPos. When repeat is
 * set, it restarts from the beginning on completion.
 */
package com.zalririx.dj_player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the DJ Player's video full screen from where it stood, over again when "vidrep" is set.
 */
public class FullVidActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_vid);
        final VideoView video = findViewById(R.id.fullvideoview);
        final boolean repeat = getIntent().getBooleanExtra("vidrep", false);
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("vidpath")));
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (repeat) {
                    video.seekTo(0);
                    video.start();
                }
            }
        });
        // Seeks before start, so playback begins at the stored position.
        video.seekTo(ActivityDjPlay.songLastPos);
        video.start();
    }
}
