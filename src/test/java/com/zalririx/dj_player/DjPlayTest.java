/*
 * Drives both decks of the DJ Player end to end under Robolectric, through DjPlayer, which binds
 * ActivityDjPlay to a MusicService and loads songs by tapping rows in the music library. Each test
 * clicks or slides the screen's controls, then reads the result back from the service, from the
 * deck's labels and icons, or from the shadowed media players, toasts, dialogs and permission
 * requests. Left deck state is read from songTitle, isPlaying and mplayer, and right deck state
 * from songTitleR, isPlayingR and mplayer2. Every test starts from the same three songs, S0 to S2,
 * which the assertions take to be three minutes long.
 */
package com.zalririx.dj_player;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DjPlayTest {
    /**
     * Each test sets this itself, because some tests need a player built with fewer permissions;
     * the helpers below read views from its activity.
     */
    private DjPlayer p;

    @Before
    public void setUp() {
        // Runs before every test, so the library rows are S0, S1 and S2 in that order, and a song
        // index given to load picks the row of the same number.
        TestMedia.songs("S0", "S1", "S2");
    }

    private String text(int id) {
        return ((TextView) p.activity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Returns the resource id the image's drawable was built from, so a test can tell the play
        // icon from the pause icon without comparing bitmaps.
        return shadowOf(((ImageView) p.activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A finger on a vertical bar at a fraction of its height from the top. */
    private void slide(int id, float fromTop) {
        View bar = p.activity.findViewById(id);
        // The touch lands fromTop times the bar's height below its top, so 0.25 on a 400-pixel bar
        // is 100 pixels down; the tests read a small fraction as a high value, for example 0.2
        // giving 0.8.
        float y = bar.getHeight() * fromTop;
        // A press and a release at the same point make a tap with no drag; idling afterwards lets
        // any work the bar posts run before the test reads the result.
        TestMedia.touch(bar, MotionEvent.ACTION_DOWN, 1, y);
        TestMedia.touch(bar, MotionEvent.ACTION_UP, 1, y);
        TestMedia.idle(0);
    }

    @Test
    public void loadASongOntoEachDeckShowsItsTitleProgressAndDuration() {
        p = DjPlayer.granted();
        // Picks row 1, S1, for the left deck; load idles 1.5 seconds before returning, so playback
        // is already under way.
        p.load(R.id.tb_loadmusic, 1);
        assertTrue(p.service.isPlaying());
        assertEquals("S1", p.service.songTitle);
        assertEquals(R.drawable.ic_pause_black, icon(R.id.btn_downplaypause));
        // After one more minute the left deck has played about 61.5 of 180 seconds, so the label
        // reads roughly 1:01, hence the prefix check, and the bar, out of 100, sits near 61.5 /
        // 180 × 100 ≈ 34.
        TestMedia.idle(60000);
        assertEquals("3:00", text(R.id.hsongduration));
        assertTrue(text(R.id.hsongprogress), text(R.id.hsongprogress).startsWith("1:0"));
        assertEquals(34, ((SeekBar) p.activity.findViewById(R.id.hseekbar)).getProgress(), 1);

        // Loading the right deck must not stop the left one, and the next two assertions check
        // both.
        p.load(R.id.tb_loadmusic2, 2);
        assertTrue(p.service.isPlayingR());
        assertTrue(p.service.isPlaying());
        assertEquals("S2", text(R.id.vsongtitle));
        assertEquals("3:00", text(R.id.vsongdur));
        // The 1.5 seconds idled inside load show here as 0:01, so the label drops fractions of a
        // second.
        assertEquals("0:01", text(R.id.vsongprog));

        // a song whose file is gone plays nothing
        ShadowMediaPlayer.addException(DataSource.toDataSource(TestMedia.path("S0")), new IOException("gone"));
        p.load(R.id.tb_loadmusic, 0);
        // The IOException must not escape load; the left deck is simply left stopped.
        assertFalse(p.service.isPlaying());
    }

    @Test
    public void transportButtonsActOnEachDeck() {
        p = DjPlayer.granted();
        p.load(R.id.tb_loadmusic, 0);
        // Play/pause toggles the left deck and swaps its icon between pause and play arrow.
        p.click(R.id.btn_downplaypause);
        assertFalse(p.service.isPlaying());
        assertEquals(R.drawable.ic_play_arrow, icon(R.id.btn_downplaypause));
        p.click(R.id.btn_downplaypause);
        assertTrue(p.service.isPlaying());
        // Going back from S0 wraps to the last song, S2; going forward twice from S2 wraps through
        // S0 to S1.
        p.click(R.id.btn_downback);
        assertEquals("S2", p.service.songTitle);
        p.click(R.id.btn_downforward);
        p.click(R.id.btn_downforward);
        assertEquals("S1", p.service.songTitle);
        assertTrue(p.service.isPlaying());
        // Stop clears the duration label to an empty string as well as halting playback.
        p.click(R.id.btn_downstop);
        assertFalse(p.service.isPlaying());
        assertEquals("", text(R.id.hsongduration));

        p.load(R.id.tb_loadmusic2, 0);
        // The right deck has its own set of buttons: from S0, back wraps to S2, forward returns to
        // S0, and stop empties its title label.
        p.click(R.id.btn_playpause);
        assertFalse(p.service.isPlayingR());
        assertEquals(R.drawable.ic_play_arrow, icon(R.id.btn_playpause));
        p.click(R.id.btn_playpause);
        assertTrue(p.service.isPlayingR());
        p.click(R.id.btn_back);
        assertEquals("S2", p.service.songTitleR);
        p.click(R.id.btn_forward);
        assertEquals("S0", p.service.songTitleR);
        p.click(R.id.btn_stop);
        assertFalse(p.service.isPlayingR());
        assertEquals("", text(R.id.vsongtitle));
    }

    @Test
    public void eachDecksBarSeeks() {
        p = DjPlayer.granted();
        p.load(R.id.tb_loadmusic, 0);
        p.load(R.id.tb_loadmusic2, 1);
        SeekBar left = p.activity.findViewById(R.id.hseekbar);
        // The start and stop tracking calls bracket the progress change the way a drag would; a
        // progress of 50 out of 100 seeks to half of 180 seconds, 90000 ms, within a second to
        // allow for time played since.
        p.activity.onStartTrackingTouch(left);
        left.setProgress(50);
        p.activity.onStopTrackingTouch(left);
        TestMedia.idle(0);
        assertEquals(90000, p.service.getSongPosn(), 1000);
        // A tap 0.25 from the top of the vertical bar seeks to three quarters of the song, 0.75 ×
        // 180000 = 135000 ms; the wider tolerance covers time played during the tap.
        slide(R.id.vseekbar_progg, 0.25f);
        assertEquals(135000, p.service.getSongPosnR(), 2000);
        // as the song plays on, the thumb follows the progress the screen sets, along the height
        TestMedia.idle(30000);
        SeekBar right = p.activity.findViewById(R.id.vseekbar_progg);
        // 135 s plus 30 s is 165 of 180 s, about 0.92, so the thumb's left edge divided by the
        // bar's height must come within 0.1 of 0.9.
        assertEquals(0.9f, right.getThumb().getBounds().left / (float) right.getHeight(), 0.1f);
    }

    @Test
    public void volumeBarsAndMuteActOnEachDeck() {
        p = DjPlayer.granted();
        p.load(R.id.tb_loadmusic, 0);
        p.load(R.id.tb_loadmusic2, 1);
        // A freshly loaded left deck starts at volume 0.4.
        assertEquals(0.4f, shadowOf(p.service.mplayer).getLeftVolume(), 0.01f);
        // A tap 0.2 from the top sets the volume to 1 − 0.2 = 0.8.
        slide(R.id.vseekbar_vol, 0.2f);
        assertEquals(0.8f, shadowOf(p.service.mplayer).getLeftVolume(), 0.02f);
        // Mute sets the volume to zero, and unmuting restores the 0.8 set by the slide, not the
        // starting 0.4.
        p.click(R.id.muteL);
        assertEquals(0f, shadowOf(p.service.mplayer).getLeftVolume(), 0f);
        assertEquals(R.drawable.ic_volume_off, icon(R.id.muteL));
        p.click(R.id.muteL);
        assertEquals(0.8f, shadowOf(p.service.mplayer).getLeftVolume(), 0.02f);
        assertEquals(R.drawable.ic_volume_up, icon(R.id.muteL));

        // A tap 0.9 from the top of the right bar gives 1 − 0.9 = 0.1 on the second player; muting
        // zeroes that volume and unmuting brings 0.1 back.
        slide(R.id.vseekbar_volR, 0.9f);
        assertEquals(0.1f, shadowOf(p.service.mplayer2).getLeftVolume(), 0.02f);
        p.click(R.id.muteR);
        assertEquals(0f, shadowOf(p.service.mplayer2).getRightVolume(), 0f);
        assertEquals(R.drawable.ic_volume_off, icon(R.id.muteR));
        p.click(R.id.muteR);
        assertEquals(0.1f, shadowOf(p.service.mplayer2).getRightVolume(), 0.02f);
    }

    @Test
    public void shuffleAndRepeatToggleWithTheirIcons() {
        p = DjPlayer.granted();
        // The finish-type button turns repeat on; turning shuffle on then switches repeat off and
        // resets its icon, so after that click the two modes are not both on.
        p.click(R.id.btn_finishtype);
        assertTrue(p.service.isRepeat);
        assertEquals(R.drawable.ic_repeat_one, icon(R.id.btn_finishtype));
        p.click(R.id.btn_shuffle);
        assertTrue(p.service.shuffle);
        assertFalse(p.service.isRepeat);
        assertEquals(R.drawable.ic_shuffle_on, icon(R.id.btn_shuffle));
        assertEquals(R.drawable.ic_repeat, icon(R.id.btn_finishtype));
        p.click(R.id.btn_shuffle);
        assertFalse(p.service.shuffle);
        assertEquals(R.drawable.ic_shuffle, icon(R.id.btn_shuffle));
    }

    @Test
    public void aFinishedSongMovesOnOrRepeats() {
        p = DjPlayer.granted();
        // Loading S2, the last song, and idling one full song length shows that a finished song
        // moves on, wrapping to S0, and keeps playing.
        p.load(R.id.tb_loadmusic, 2);
        TestMedia.idle(TestMedia.DURATION);
        assertEquals("S0", p.service.songTitle);
        assertTrue(p.service.isPlaying());
        // With repeat on, the title is still S0 after more than one song length, so the song
        // restarted instead of advancing.
        p.click(R.id.btn_finishtype);
        TestMedia.idle(TestMedia.DURATION + 1000);
        assertEquals("S0", p.service.songTitle);
        assertTrue(p.service.isPlaying());
        // The right deck advances from S2 and wraps to S0 in the same way.
        p.load(R.id.tb_loadmusic2, 2);
        TestMedia.idle(TestMedia.DURATION);
        assertEquals("S0", p.service.songTitleR);
    }

    @Test
    public void micMonitorTurnsOnAndOffOrAsksForThePermission() {
        p = DjPlayer.granted();
        // With RECORD_AUDIO granted, each click toggles the mic, swaps its icon and shows a toast.
        p.click(R.id.btn_downmic);
        assertEquals(R.drawable.mic_on, icon(R.id.btn_downmic));
        assertEquals("mic started", ShadowToast.getTextOfLatestToast());
        p.click(R.id.btn_downmic);
        assertEquals(R.drawable.mic_off, icon(R.id.btn_downmic));
        assertEquals("mic stopped", ShadowToast.getTextOfLatestToast());

        // This player has the storage permissions only, and RECORD_AUDIO is denied outright, so a
        // mic click must leave the icon off and request exactly that one permission.
        p = new DjPlayer(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(p.app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        p.click(R.id.btn_downmic);
        assertEquals(R.drawable.mic_off, icon(R.id.btn_downmic));
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(p.activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void anIncomingCallPausesThePlayingDecksAndItsEndResumes() {
        p = DjPlayer.granted();
        p.load(R.id.tb_loadmusic, 0);
        p.load(R.id.tb_loadmusic2, 1);
        TelephonyManager phone = (TelephonyManager) p.app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses both decks; going back to idle resumes both, because both were
        // playing when the call came in.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        TestMedia.idle(0);
        assertFalse(p.service.isPlaying());
        assertFalse(p.service.isPlayingR());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        TestMedia.idle(0);
        assertTrue(p.service.isPlaying());
        assertTrue(p.service.isPlayingR());
    }

    @Test
    public void aDeniedPermissionShowsItsRationale() {
        // No permissions are granted here; the result is fed in by hand with request code 23 and a
        // grant result of -1, which is PackageManager.PERMISSION_DENIED, and the rationale flag
        // makes the activity explain itself.
        p = new DjPlayer();
        shadowOf(p.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        p.activity.onRequestPermissionsResult(23, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestMedia.idle(0);
        assertEquals("Read Storage permission is required to get songs from your storage",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestMedia.idle(0);
        assertFalse(ActivityDjPlay.storagePermsn);
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
    }

    private String membersOf(long playlist) {
        StringBuilder titles = new StringBuilder();
        // Collects the title in column 1 of each member row, space-separated and in cursor order,
        // then closes the cursor; a playlist with no members gives an empty string.
        Cursor c = DjPlaylist.displayPlaylistSongs(TestMedia.resolver(), playlist);
        while (c.moveToNext())
            titles.append(c.getString(1)).append(' ');
        c.close();
        return titles.toString().trim();
    }

    @Test
    public void theLibraryAddsASongToANewAndToAnExistingPlaylist() {
        p = DjPlayer.granted();
        MusicLibraryActivity library = p.library(R.id.tb_loadmusic);
        RecyclerView list = library.findViewById(R.id.rv_songlist);
        // The row's option icon opens the context menu for S1; menu item 0 stands for a new
        // playlist, which first asks for a name.
        DjPlayer.row(list, 1).findViewById(R.id.songoption).performClick();
        library.onContextItemSelected(new RoboMenuItem(0));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the name left empty only shows a toast asking for a name.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.idle(0);
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());
        library.onContextItemSelected(new RoboMenuItem(0));
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is found as the first EditText in the dialog's view tree.
        DjPlayer.find(ask.getWindow().getDecorView(), EditText.class).setText("Party");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestMedia.idle(0);
        Cursor playlists = DjPlaylist.queryPlaylists(TestMedia.resolver());
        // Exactly one playlist exists, which also shows that the attempt with an empty name
        // created none.
        assertEquals(1, playlists.getCount());
        playlists.moveToFirst();
        long party = playlists.getLong(0);
        assertEquals("Party", playlists.getString(1));
        playlists.close();
        assertEquals("S1", membersOf(party));

        DjPlayer.row(list, 2).findViewById(R.id.songoption).performClick();
        // Item id 1, titled with the name of an existing playlist, appends S2 to Party after S1,
        // and a toast names both.
        RoboMenuItem existing = new RoboMenuItem(1);
        existing.setTitle("Party");
        library.onContextItemSelected(existing);
        assertEquals("S1 S2", membersOf(party));
        assertEquals("S2 added to Party", ShadowToast.getTextOfLatestToast());
    }
}
