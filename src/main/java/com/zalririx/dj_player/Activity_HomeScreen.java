package com.zalririx.dj_player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: opens the DJ Box, the DJ Player and the wallpapers.
 */
public class Activity_HomeScreen extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        int[] buttons = {R.id.btn_djbox, R.id.btn_djplayer, R.id.btn_wallpaper1, R.id.btn_wallpaper2, R.id.btn_wallpaper3};
        for (int id : buttons)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_djbox:
                startActivity(new Intent(this, Activity_DjBox.class));
                break;
            case R.id.btn_djplayer:
                startActivity(new Intent(this, ActivityDjPlay.class));
                break;
            case R.id.btn_wallpaper1:
                startActivity(new Intent(this, wallpaper1.class));
                break;
            case R.id.btn_wallpaper2:
                startActivity(new Intent(this, wallpaper2.class));
                break;
            case R.id.btn_wallpaper3:
                startActivity(new Intent(this, wallpaper3.class));
                break;
        }
    }
}
