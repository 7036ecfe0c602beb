/*
 * Covers the parts around playback that are not screens: the lock screen remote control fed from
 * the left deck, media button intents, the headset controls setting, the preferences backup agent,
 * Action lookup from preferences, and CompatMetadata. Remote state is read by reflection from the
 * RemoteControlClient kept in CompatIcs.sRemote, through its private metadata bundle and playback
 * state fields.
 */
package com.zalririx.dj_player;

import android.app.backup.BackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
    /**
     * The app's default shared preferences, where the tests write settings before the code under
     * test reads them.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        TestMedia.songs("S0", "S1", "S2");
        // sRemote is static, so it is cleared before each test; otherwise a remote registered by
        // an earlier test would make withHeadsetControlsOffNothingIsRegistered see a non-null
        // value.
        TestMedia.setStatic(CompatIcs.class, "sRemote", null);
    }

    private Object remote(String field) throws Exception {
        // Reads a private field of the registered client; with no client registered, Field.get on
        // null throws NullPointerException.
        Field f = RemoteControlClient.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(TestMedia.getStatic(CompatIcs.class, "sRemote"));
    }

    private String tag(int key) throws Exception {
        // Metadata is stored under the decimal string of the MediaMetadataRetriever key number.
        return ((Bundle) remote("mMetadata")).getString(String.valueOf(key));
    }

    private int state() throws Exception {
        return (Integer) remote("mPlaybackState");
    }

    private void press(int keyCode) {
        // The receiver is called directly with a key-down event, as a headset button would send
        // it, and idling lets the service act before the check.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        new MediaButtonReceiver().onReceive(RuntimeEnvironment.getApplication(), press);
        TestMedia.idle(0);
    }

    @Test
    public void theLeftDeckShowsOnTheRemoteAndMediaButtonsDriveIt() throws Exception {
        DjPlayer p = DjPlayer.granted();
        p.load(R.id.tb_loadmusic, 1);
        // Loading S1 on the left deck puts its title, artist and album on the remote and marks it
        // playing; the deck's own pause button switches the remote state to paused.
        assertEquals("S1", tag(MediaMetadataRetriever.METADATA_KEY_TITLE));
        assertEquals("S1 Artist", tag(MediaMetadataRetriever.METADATA_KEY_ARTIST));
        assertEquals("S1 Album", tag(MediaMetadataRetriever.METADATA_KEY_ALBUM));
        assertEquals(RemoteControlClient.PLAYSTATE_PLAYING, state());
        p.click(R.id.btn_downplaypause);
        assertEquals(RemoteControlClient.PLAYSTATE_PAUSED, state());

        // Media buttons act on the left deck: play/pause resumes, next goes from S1 to S2,
        // previous twice goes back to S0, and the remote's title follows.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(p.service.isPlaying());
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("S2", p.service.songTitle);
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("S0", tag(MediaMetadataRetriever.METADATA_KEY_TITLE));
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(RemoteControlClient.PLAYSTATE_PAUSED, state());
    }

    @Test
    public void withHeadsetControlsOffNothingIsRegistered() throws Exception {
        // commit rather than apply, so the setting is written before the service is created and
        // reads it.
        prefs.edit().putBoolean("media_button", false).commit();
        Robolectric.buildService(MusicService.class).create();
        assertNull(TestMedia.getStatic(CompatIcs.class, "sRemote"));
    }

    @Test
    public void theBackupAgentBacksUpThePreferences() throws Exception {
        PreferencesBackupAgent agent = Robolectric.buildBackupAgent(PreferencesBackupAgent.class).create().get();
        // The dispatcher's map of helpers is private, so it is read by reflection; the helper must
        // be registered under the key "prefs".
        Field helpers = agent.getDispatcher().getClass().getDeclaredField("mHelpers");
        helpers.setAccessible(true);
        BackupHelper helper = ((Map<String, BackupHelper>) helpers.get(agent.getDispatcher())).get("prefs");
        assertTrue(helper instanceof SharedPreferencesBackupHelper);
    }

    @Test
    public void getActionReturnsTheStoredActionOrTheDefault() {
        // "Dance" names no Action, so looking up "bad" falls back to the default, just as the
        // missing key "unset" does.
        prefs.edit().putString("swipe", "NextSong").putString("bad", "Dance").commit();
        assertEquals(Action.NextSong, Action.getAction(prefs, "swipe", Action.Nothing));
        assertEquals(Action.PlayPause, Action.getAction(prefs, "unset", Action.PlayPause));
        assertEquals(Action.Library, Action.getAction(prefs, "bad", Action.Library));
    }

    @Test
    public void compatMetadataReadsATagAndRefusesAPathItCannotOpen() {
        // Shadow metadata is keyed by path; the second path is set up to throw
        // IllegalArgumentException when opened, and the constructor must let that exception
        // through rather than return an object.
        ShadowMediaMetadataRetriever.addMetadata("/music/S0.mp3", MediaMetadataRetriever.METADATA_KEY_TITLE, "Song Zero");
        CompatMetadata data = new CompatMetadata("/music/S0.mp3");
        assertEquals("Song Zero", data.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
        data.release();
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/missing.mp3"), new IllegalArgumentException());
        try {
            new CompatMetadata("/missing.mp3");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
