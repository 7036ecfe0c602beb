/*
 * Robolectric tests of the lesson video path: picking a video in VideoLibraryActivity, playing it
 * in the DJ Player's video frame, transport buttons, repeat, seek and volume, full screen, calls
 * and the storage hint. pick() opens the library from the DJ Player, clicks a row and hands the
 * started intent back, then prepared() runs the video view's prepared listener with a MediaPlayer
 * prepared on the same URI. Every change of video URI needs prepared() again before the player
 * state is checked.
 */
package com.zalririx.dj_player;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Set by pick() and prepared() and read by each test afterwards.
     */
    private DjPlayer p;
    private VideoView video;
    private MediaPlayer player;

    @Before
    public void setUp() {
        TestMedia.songs("S0");
        TestMedia.videos("V0", "V1", "V2");
        // The three video files must be known to the shadow player, or prepared() cannot prepare
        // them.
        for (String v : new String[]{"V0", "V1", "V2"})
            TestMedia.known("/movies/" + v + ".mp4");
        // The field is static, so it is reset to make each test start from 0 whatever an earlier
        // test left.
        ActivityDjPlay.songLastPos = 0;
    }

    private VideoLibraryActivity library() {
        VideoLibraryActivity library = Robolectric.buildActivity(VideoLibraryActivity.class).setup().get();
        // Runs tasks already posted to the main looper, so the list is filled before anything
        // reads it.
        TestMedia.idle(0);
        return library;
    }

    /** Picks a video in the lesson library and lets the DJ Player's video view prepare it. */
    private void pick(int position) throws Exception {
        p = DjPlayer.granted();
        p.click(R.id.tb_loadlesson);
        VideoLibraryActivity library = library();
        DjPlayer.row((RecyclerView) library.findViewById(R.id.recycler_videolist), position).performClick();
        p.back(shadowOf(library).getNextStartedActivity());
        video = p.activity.findViewById(R.id.videoview);
        // The shadow video view reports only the duration set here, which is what the duration
        // text shows.
        shadowOf(video).setDuration(TestMedia.DURATION);
        prepared();
    }

    /**
     * The shadow video view creates no player of its own, so the prepared listener receives this
     * one; volume calls made by the app can then be read back from its shadow.
     */
    private void prepared() throws Exception {
        player = new MediaPlayer();
        player.setDataSource(shadowOf(video).getVideoURIString());
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // the shadow video view does not see its player start
        if (player.isPlaying())
            video.start();
        // Lets posted progress updates run so the time texts are filled.
        TestMedia.idle(1500);
    }

    private String text(int id) {
        return ((TextView) p.activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theLibraryListsVideosAndAPickPlaysInTheVideoFrame() throws Exception {
        // Only this test grants storage permission; the last test relies on it being absent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(1);
        assertEquals(2, ActivityDjPlay.flag);
        assertEquals(View.VISIBLE, p.activity.findViewById(R.id.fl_videoview).getVisibility());
        assertEquals(View.GONE, p.activity.findViewById(R.id.ll_songview).getVisibility());
        assertEquals("/movies/V1.mp4", shadowOf(video).getVideoURIString());
        assertTrue(player.isPlaying());
        assertEquals("3:00", text(R.id.vidsongdur));
        assertEquals("0:00", text(R.id.vidsongprog));
        // A second library instance is built to check that the adapter holds all three videos and
        // that the first row shows V0.
        VideoLibraryActivity library = library();
        RecyclerView list = library.findViewById(R.id.recycler_videolist);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("V0", ((TextView) DjPlayer.row(list, 0)).getText().toString());
    }

    @Test
    public void transportButtonsActOnTheVideoAndWrapRound() throws Exception {
        pick(0);
        p.click(R.id.btn_downplaypause);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        p.click(R.id.btn_downplaypause);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Back from V0 wraps to V2, the last of three videos, and forward from V2 wraps to V0.
        p.click(R.id.btn_downback);
        assertEquals("/movies/V2.mp4", shadowOf(video).getVideoURIString());
        prepared();
        p.click(R.id.btn_downforward);
        assertEquals("/movies/V0.mp4", shadowOf(video).getVideoURIString());
        prepared();
        p.click(R.id.btn_downstop);
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        // Stopping also clears the duration text to an empty string.
        assertEquals("", text(R.id.vidsongdur));
    }

    @Test
    public void repeatTogglesWithItsIconAndReplaysTheVideo() throws Exception {
        pick(0);
        ImageView repeat = p.activity.findViewById(R.id.iv_vidrepeat);
        repeat.performClick();
        assertEquals(R.drawable.ic_repeat_vid, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        // With repeat on, forward reloads V0 rather than advancing; once repeat is off, completion
        // moves on to V1.
        p.click(R.id.btn_downforward);
        assertEquals("/movies/V0.mp4", shadowOf(video).getVideoURIString());
        repeat.performClick();
        assertEquals(R.drawable.ic_repeat_off, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        p.activity.onCompletion(player);
        assertEquals("/movies/V1.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void seekMuteAndVolumeActOnTheVideo() throws Exception {
        pick(0);
        SeekBar bar = p.activity.findViewById(R.id.vidseekbar);
        // The seek goes through the start and stop tracking callbacks: 50 percent of 180000 is
        // 90000.
        p.activity.onStartTrackingTouch(bar);
        bar.setProgress(50);
        p.activity.onStopTrackingTouch(bar);
        assertEquals(90000, video.getCurrentPosition());
        View vol = p.activity.findViewById(R.id.vseekbar_vol);
        // A touch 30 percent down the bar's height gives a left volume near 0.7, so the value
        // grows upward on this bar (1 − 0.3).
        TestMedia.touch(vol, android.view.MotionEvent.ACTION_DOWN, 1, vol.getHeight() * 0.3f);
        assertEquals(0.7f, shadowOf(player).getLeftVolume(), 0.02f);
        // Mute sets the left volume to 0, and a second click restores the earlier 0.7.
        p.click(R.id.muteL);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        p.click(R.id.muteL);
        assertEquals(0.7f, shadowOf(player).getLeftVolume(), 0.02f);
    }

    @Test
    public void fullScreenPlaysFromTheSamePlaceAndRepeats() throws Exception {
        pick(2);
        // Repeat is turned on after the seek, so the full-screen intent carries both the 30000 ms
        // position and repeat.
        video.seekTo(30000);
        p.click(R.id.iv_vidrepeat);
        p.click(R.id.iv_fullscr);
        Intent full = shadowOf(p.activity).getNextStartedActivity();
        FullVidActivity activity = Robolectric.buildActivity(FullVidActivity.class, full).setup().get();
        VideoView fullVideo = activity.findViewById(R.id.fullvideoview);
        assertEquals("/movies/V2.mp4", shadowOf(fullVideo).getVideoURIString());
        assertEquals(30000, fullVideo.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(fullVideo).getCurrentVideoState());
        // Pausing first means the START state after completion proves that completion restarted
        // the video from 0.
        fullVideo.pause();
        shadowOf(fullVideo).getOnCompletionListener().onCompletion(null);
        assertEquals(0, fullVideo.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(fullVideo).getCurrentVideoState());
    }

    @Test
    public void aCallPausesTheVideoWhileItsScreenLives() throws Exception {
        pick(0);
        TelephonyManager phone = (TelephonyManager) p.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Once the activity is destroyed, a ringing call must no longer pause the video, so the
        // state stays START.
        p.controller.destroy();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void withoutStoragePermissionTheHintShows() {
        // No permission was granted in this test, so the hint must be visible and hold text.
        VideoLibraryActivity library = library();
        assertEquals(View.VISIBLE, library.findViewById(R.id.tv_permstatus).getVisibility());
        assertFalse(((TextView) library.findViewById(R.id.tv_permstatus)).getText().toString().isEmpty());
    }
}
