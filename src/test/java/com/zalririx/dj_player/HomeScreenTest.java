/*
 * Checks that each home screen button starts its own screen, pairing button ids with activity
 * classes by index, and then that the second wallpaper screen shows an image.
 */
package com.zalririx.dj_player;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void eachButtonOpensItsScreen() {
        TestMedia.songs();
        Activity home = Robolectric.buildActivity(Activity_HomeScreen.class).setup().get();
        int[] buttons = {R.id.btn_djbox, R.id.btn_djplayer, R.id.btn_wallpaper1, R.id.btn_wallpaper2, R.id.btn_wallpaper3};
        Class<?>[] screens = {Activity_DjBox.class, ActivityDjPlay.class, wallpaper1.class, wallpaper2.class, wallpaper3.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Both arrays must stay in matching order; each click's started intent is taken off
            // the queue before the next click, so every check sees only that button's intent.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        Activity wallpaper = Robolectric.buildActivity(wallpaper2.class).setup().get();
        // The first ImageView in the wallpaper's view tree must have a drawable set.
        assertNotNull(DjPlayer.find(wallpaper.getWindow().getDecorView(), ImageView.class).getDrawable());
    }
}
