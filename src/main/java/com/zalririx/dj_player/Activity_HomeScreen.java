/*
 * Launcher screen that maps five buttons to five screens through two parallel arrays. onCreate
 * registers the activity as the click listener of each button id, and onClick finds the clicked
 * id's index and starts the screen at that same index.
 */
package com.zalririx.dj_player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: opens the DJ Box, the DJ Player and the wallpapers.
 */
public class Activity_HomeScreen extends Activity implements View.OnClickListener {
    /**
     * Must stay in step with SCREENS: the button at index i opens SCREENS[i], so adding or
     * reordering one needs the same change in the other.
     */
    private static final int[] BUTTONS = {R.id.btn_djbox, R.id.btn_djplayer, R.id.btn_wallpaper1,
            R.id.btn_wallpaper2, R.id.btn_wallpaper3};
    private static final Class<?>[] SCREENS = {Activity_DjBox.class, ActivityDjPlay.class, wallpaper1.class,
            wallpaper2.class, wallpaper3.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        for (int id : BUTTONS)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < BUTTONS.length; i++)
            if (v.getId() == BUTTONS[i])
                startActivity(new Intent(this, SCREENS[i]));
    }
}
