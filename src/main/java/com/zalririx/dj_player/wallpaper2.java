/*
 * Activity that only inflates the activity_wallpaper2 layout when created and holds no state or
 * logic.
 */
package com.zalririx.dj_player;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class wallpaper2 extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper2);
    }
}
