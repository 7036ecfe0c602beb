/*
 * Follows a song from the list in Activity_MediaPlayerLibrary to Activity_Player, then uses the
 * player's three action buttons to pause and to step through songs. The playing MediaPlayer is
 * read from MediaPlayerRegistry, which the test expects to hold exactly one player at every check,
 * set to the file of the current song.
 */
package com.zalririx.dj_player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalririx.dj_player.adapter.MediaPlayerRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerScreensTest {

    private MediaPlayer player(String title) {
        // The registry must hold exactly one player, so changing songs must not leave the earlier
        // player listed.
        assertEquals(1, MediaPlayerRegistry.mPlayerScreenList.size());
        MediaPlayer player = MediaPlayerRegistry.mPlayerScreenList.get(0);
        assertEquals(DataSource.toDataSource(TestMedia.path(title)), shadowOf(player).getDataSource());
        return player;
    }

    @Test
    public void theLibraryListsTheSongsAndThePlayerPlaysThePickedOne() {
        TestMedia.songs("S0", "S1", "S2");
        Activity_MediaPlayerLibrary library = Robolectric.buildActivity(Activity_MediaPlayerLibrary.class).setup().get();
        TestMedia.idle(0);
        ListView list = DjPlayer.find(library.getMiddleContent(), ListView.class);
        assertEquals(3, list.getAdapter().getCount());
        // Tapping position 2 picks S2, and the intent this starts opens the player screen on that
        // song.
        shadowOf(list).performItemClick(2);
        Intent open = shadowOf(library).getNextStartedActivity();

        Activity_Player screen = Robolectric.buildActivity(Activity_Player.class, open).setup().get();
        TestMedia.idle(0);
        TextView title = DjPlayer.find(screen.getMiddleContent(), TextView.class);
        assertEquals("S2", title.getText().toString());
        MediaPlayer first = player("S2");
        assertTrue(first.isPlaying());
        // btnAction2 pauses; btnAction3 steps forward from S2 and wraps to S0, updating the title
        // too; btnAction1 steps back, so two taps go from S0 through S2 to S1.
        screen.findViewById(R.id.btnAction2).performClick();
        assertFalse(first.isPlaying());
        screen.findViewById(R.id.btnAction3).performClick();
        assertTrue(player("S0").isPlaying());
        assertEquals("S0", title.getText().toString());
        screen.findViewById(R.id.btnAction1).performClick();
        screen.findViewById(R.id.btnAction1).performClick();
        assertTrue(player("S1").isPlaying());
    }
}
