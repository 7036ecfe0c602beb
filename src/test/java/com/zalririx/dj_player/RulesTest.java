/*
 * Robolectric tests of several app rules: time and progress conversion in Utilities, left-deck
 * skipping with shuffle and with the finish-type toggle, the media button receiver with and
 * without a service, the missing cover case, and the circular dial's animation callbacks.
 * Song-based tests first register and fill the media store through TestMedia.songs, then drive the
 * screen through DjPlayer.
 */
package com.zalririx.dj_player;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void timesAndProgressConvert() {
        Utilities u = new Utilities();
        // 5999 ms is truncated to 5 s rather than rounded, and an hour field appears only from
        // 3600000 ms on, as 3607000 giving 1:00:07 shows.
        assertEquals("0:05", u.milliSecondsToTimer(5999));
        assertEquals("59:59", u.milliSecondsToTimer(3599000));
        assertEquals("1:00:07", u.milliSecondsToTimer(3607000));
        // 45000 of 180000 is 25 percent, and a zero total is expected to give 0.
        assertEquals(25, u.getProgressPercentage(45000, 180000));
        assertEquals(0, u.getProgressPercentage(0, 0));
        assertEquals(45000, u.progressToTimer(25, 180000));
        // 100 × 21600000 exceeds Integer.MAX_VALUE, so this six-hour case passes only if the
        // conversion does not overflow int.
        assertEquals(21600000, u.progressToTimer(100, 21600000));
    }

    @Test
    public void nextOnTheLeftDeckShufflesToAnotherSongOrRepeatsTheSame() {
        TestMedia.songs("S0", "S1", "S2");
        DjPlayer p = DjPlayer.granted();
        p.load(R.id.tb_loadmusic, 1);
        p.click(R.id.btn_shuffle);
        // Each of ten skips must change the title, so with three songs shuffle may never land on
        // the current one.
        for (int i = 0; i < 10; i++) {
            String before = p.service.songTitle;
            p.click(R.id.btn_downforward);
            assertNotEquals(before, p.service.songTitle);
        }
        p.click(R.id.btn_finishtype);
        String before = p.service.songTitle;
        // With the finish-type toggle clicked, a forward skip followed by a back skip must end on
        // the title the deck started with.
        p.click(R.id.btn_downforward);
        p.click(R.id.btn_downback);
        assertEquals(before, p.service.songTitle);
    }

    @Test
    public void mediaButtonsDoNothingWithoutAPlayingService() {
        TestMedia.songs("S0");
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // With no running service, the first receive must do nothing and not throw; the second,
        // with a created but idle service, must not start playback.
        MusicService.running = null;
        new MediaButtonReceiver().onReceive(RuntimeEnvironment.getApplication(), press);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        new MediaButtonReceiver().onReceive(RuntimeEnvironment.getApplication(), press);
        assertFalse(service.isPlaying());
    }

    @Test
    public void aSongWithoutAPictureHasNoCover() {
        DjSong song = new DjSong();
        song.path = "/music/none.mp3";
        assertNull(song.getCover(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theDialAnimatesToTheSeekAndReportsEachStep() {
        CircularProgressBar dial = new CircularProgressBar(RuntimeEnvironment.getApplication(), null);
        final List<String> calls = new ArrayList<>();
        dial.animateProgressTo(10, 60, new CircularProgressBar.ProgressAnimationListener() {
            public void onAnimationStart() {
                calls.add("start");
            }

            public void onAnimationFinish() {
                calls.add("finish");
            }

            public void onAnimationProgress(int progress) {
                calls.add(String.valueOf(progress));
            }
        });
        // Running the main looper one second lets the animation finish; the last progress reported
        // before "finish" must be the target 60.
        TestMedia.idle(1000);
        assertEquals("start", calls.get(0));
        assertEquals("60", calls.get(calls.size() - 2));
        assertEquals("finish", calls.get(calls.size() - 1));
    }
}
