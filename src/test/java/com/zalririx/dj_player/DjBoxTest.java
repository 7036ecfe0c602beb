/*
 * Robolectric tests that drive the DJ Box screen as a user would: clicking header buttons, picking
 * songs from its list and touching pads on its DraggableGridView. They then check pads, toasts,
 * popups, started activities, and which MediaPlayer in MediaPlayerRegistry.mList plays which song.
 * Every test starts from the ten SONGS titles, a zeroed static popup count and an empty registry,
 * so no test sees another's pads or players. Playback is checked through the shadow players' data
 * sources, not through sound.
 */
package com.zalririx.dj_player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.drgablegridview.DraggableGridView;
import com.zalririx.dj_player.adapter.MediaPlayerRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DjBoxTest {
    /**
     * Ten titles, more than the nine pads the add test fills, so the list always has a further
     * song to offer.
     */
    private static final String[] SONGS = {"A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9"};
    private Activity_DjBox box;
    private DraggableGridView grid;

    @Before
    public void setUp() throws Exception {
        TestMedia.songs(SONGS);
        // the DJ Box keeps its popup count in a static
        TestMedia.setStatic(Activity_DjBox.class, "popupcount", 0);
        // The registry is static and outlives each test; playing scans it, so players left over
        // from a previous test must not be in it.
        MediaPlayerRegistry.mList.clear();
        box = create();
        grid = box.findViewById(R.id.vgv);
    }

    private Activity_DjBox create() {
        // setup runs the activity through its lifecycle up to resumed before the test touches it.
        ActivityController<Activity_DjBox> c = Robolectric.buildActivity(Activity_DjBox.class).setup();
        TestMedia.idle(0);
        return c.get();
    }

    /**
     * Every click is followed by TestMedia.idle(500) so that the next step sees the state after
     * the click has been handled.
     */
    private void click(int id) {
        box.findViewById(id).performClick();
        TestMedia.idle(500);
    }

    /**
     * One pad is added by opening the song list with btnAction3 and picking the row at index song.
     */
    private void addPad(int song) {
        click(R.id.btnAction3);
        ListView list = box.findViewById(R.id.listview);
        shadowOf(list).performItemClick(song);
        TestMedia.idle(500);
    }

    /**
     * Aims at the centre of pad index on a grid taken as three square columns across its width.
     */
    private void tapPad(int index) {
        float cell = grid.getWidth() / 3f;
        // With a 900-pixel grid, cell is 300, and index 4 is column 1, row 1, so it taps (450,
        // 450).
        float x = index % 3 * cell + cell / 2, y = index / 3 * cell + cell / 2;
        TestMedia.touch(grid, MotionEvent.ACTION_DOWN, x, y);
        TestMedia.touch(grid, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Waits until some registered player is playing the file of title and returns that player.
     */
    private MediaPlayer playing(String title) throws Exception {
        final DataSource source = DataSource.toDataSource(TestMedia.path(title));
        final MediaPlayer[] found = new MediaPlayer[1];
        TestMedia.await(() -> {
            // Iterates over a copy, because players may be added to the registry while this check
            // runs.
            for (MediaPlayer mp : new ArrayList<>(MediaPlayerRegistry.mList))
                if (mp.isPlaying() && source.equals(shadowOf(mp).getDataSource()))
                    found[0] = mp;
            return found[0] != null;
        });
        return found[0];
    }

    /** Text toasts with a view, as the app's target SDK (28) has them on a device. */
    @Implements(Toast.class)
    public static class Target28Toast extends ShadowToast {
        /**
         * Builds a toast whose view holds a TextView with id android.R.id.message, which is the
         * form these tests need for the toast's text.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            LinearLayout view = new LinearLayout(context);
            view.addView(message);
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setText(text);
            toast.setDuration(duration);
            return toast;
        }
    }

    @Test
    @Config(shadows = Target28Toast.class)
    public void addOpensTheSongListAndAPickAddsAPadUpToNine() {
        click(R.id.btnAction3);
        ListView list = box.findViewById(R.id.listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, box.findViewById(R.id.relative).getVisibility());
        assertEquals(SONGS.length, list.getAdapter().getCount());
        shadowOf(list).performItemClick(2);
        TestMedia.idle(500);
        assertEquals(View.VISIBLE, box.findViewById(R.id.relative).getVisibility());
        assertEquals(1, grid.getChildCount());
        // The first pick already made one pad, so eight more picks (i = 1 to 8) reach nine.
        for (int i = 1; i < 9; i++)
            addPad(i);
        assertEquals(9, grid.getChildCount());
        // A tenth add is refused with this exact toast text, and the pad area stays on screen
        // instead of the song list.
        click(R.id.btnAction3);
        assertEquals("You Can Add Only 15 Box", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, box.findViewById(R.id.relative).getVisibility());
    }

    @Test
    public void tappingAPadPlaysItsSongAndStopAllStopsEveryPad() throws Exception {
        addPad(0);
        addPad(1);
        tapPad(0);
        tapPad(1);
        // Both pads play at once, so tapping one pad does not stop another.
        playing("A0");
        MediaPlayer a1 = playing("A1");
        // the prepared events reach the main thread, as they do on a device before the next tap
        TestMedia.idle(0);
        // Pausing A1 means the stop-all button must also end a player that is paused, not only the
        // playing ones.
        a1.pause();
        // Copied before the stop, because stopping empties the registry.
        List<MediaPlayer> played = new ArrayList<>(MediaPlayerRegistry.mList);
        click(R.id.btnAction2);
        TestMedia.await(() -> MediaPlayerRegistry.mList.isEmpty());
        // END state means each player was released, not just stopped.
        for (MediaPlayer mp : played)
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        // a stopped pad plays again
        tapPad(1);
        playing("A1");
    }

    @Test
    public void deleteModeRemovesTheTappedPadAndItsSong() throws Exception {
        addPad(0);
        addPad(1);
        click(R.id.btnAction1);
        // The trailing space in "Delete " is how this test tells that delete mode is on.
        assertEquals("Delete ", ((Button) box.findViewById(R.id.btnAction1)).getText().toString());
        // In delete mode a tap removes the pad instead of playing it.
        tapPad(0);
        assertEquals(1, grid.getChildCount());
        click(R.id.btnAction1);
        assertEquals("Delete", ((Button) box.findViewById(R.id.btnAction1)).getText().toString());
        // After leaving delete mode, the former second pad is now at index 0 and plays A1, so the
        // song was removed together with its pad.
        tapPad(0);
        playing("A1");
    }

    @Test
    public void draggingAPadReordersTheSongs() throws Exception {
        addPad(0);
        addPad(1);
        tapPad(0);
        playing("A0");
        View first = grid.getChildAt(0);
        float cell = grid.getWidth() / 3f;
        // The press is held for 1000 before moving, so the grid treats it as a long press that
        // starts a drag.
        TestMedia.touch(grid, MotionEvent.ACTION_DOWN, cell / 2, cell / 2);
        TestMedia.idle(1000);
        TestMedia.touch(grid, MotionEvent.ACTION_MOVE, cell * 1.5f, cell / 2);
        TestMedia.touch(grid, MotionEvent.ACTION_UP, cell * 1.5f, cell / 2);
        // The dragged view now sits at index 1.
        assertEquals(first, grid.getChildAt(1));
        // Pad 0 now plays A1, showing that the song order follows the pads.
        tapPad(0);
        playing("A1");
    }

    @Test
    public void popupOpensOnTheFirstAddAndFromTheMenu() {
        // popupcount was zeroed in setUp, so this is the first add and the popup opens.
        click(R.id.btnAction3);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        shadowOf(box).clickMenuItem(R.id.action_popup);
        TestMedia.idle(500);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void menuLeavesToHomeAndOpensTheMediaPlayerLibraryAndThePlayer() {
        // The exit item starts an intent with the home category.
        shadowOf(box).clickMenuItem(R.id.action_exit);
        Intent home = shadowOf(box).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        shadowOf(box).clickMenuItem(R.id.action_mediaplayer);
        assertEquals(Activity_MediaPlayerLibrary.class.getName(),
                shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        shadowOf(box).clickMenuItem(R.id.action_player);
        assertEquals(Activity_Player.class.getName(),
                shadowOf(box).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the library or the player also finishes the box.
        assertTrue(box.isFinishing());
    }

    @Test
    public void footerAdShowsOnlineAndIsHiddenOffline() {
        assertEquals(View.VISIBLE, box.findViewById(R.id.LayoutFooter).getVisibility());
        assertEquals("Ad", ((TextView) box.findViewById(R.id.adView)).getText().toString());
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, a newly created box must hide the footer.
        shadowOf(cm).setActiveNetworkInfo(null);
        box = create();
        assertEquals(View.GONE, box.findViewById(R.id.LayoutFooter).getVisibility());
    }

    @Test
    public void backFinishesWithTheSlideOrRestartsFromDeleteMode() throws Exception {
        box.onBackPressed();
        assertTrue(box.isFinishing());
        // A plain back press finishes with the translate_backpress_1 slide as the enter animation.
        assertEquals(R.anim.translate_backpress_1, shadowOf(box).getPendingTransitionEnterAnimationResourceId());
        box = create();
        grid = box.findViewById(R.id.vgv);
        addPad(0);
        click(R.id.btnAction1);
        // In delete mode, back finishes the screen and starts a new DJ Box, not the home screen.
        box.onBackPressed();
        assertTrue(box.isFinishing());
        Intent again = shadowOf(box).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(Activity_DjBox.class.getName(), again.getComponent().getClassName());
        assertFalse(again.hasCategory(Intent.CATEGORY_HOME));
        box = create();
        grid = box.findViewById(R.id.vgv);
        // The new box's first pad is the song just added, A3, so pads from the earlier box do not
        // carry over.
        addPad(3);
        tapPad(0);
        playing("A3");
    }
}
