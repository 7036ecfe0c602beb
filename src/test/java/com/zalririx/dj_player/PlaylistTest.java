/*
 * Exercises the playlist screens against the shared media store: DjPlayListActivity lists and
 * deletes playlists, and SongsInPlaylist lists one playlist's songs and sends them to either deck
 * of the DJ Player. Before each test the store holds S0 to S2, a playlist Party with two members
 * and an empty playlist Chill, and Party's id is kept for the tests. Screens that need storage
 * access are built through playlists(), which grants the write permission first.
 */
package com.zalririx.dj_player;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Media store id of the Party playlist, as returned by createPlaylist.
     */
    private long party;

    @Before
    public void setUp() {
        TestMedia.songs("S0", "S1", "S2");
        party = DjPlaylist.createPlaylist(TestMedia.resolver(), "Party");
        // Members are added by audio id, 3 then 1, and the tests read them back as S2 then S0, in
        // the order added.
        DjPlaylist.addToPlaylist(TestMedia.resolver(), 3, party);
        DjPlaylist.addToPlaylist(TestMedia.resolver(), 1, party);
        DjPlaylist.createPlaylist(TestMedia.resolver(), "Chill");
    }

    private DjPlayListActivity playlists() {
        // Without this grant the list hides itself, as withoutStoragePermissionTheHintShows
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DjPlayListActivity activity = Robolectric.buildActivity(DjPlayListActivity.class).setup().get();
        TestMedia.idle(0);
        return activity;
    }

    private View row(DjPlayListActivity activity, int position, int id) {
        return DjPlayer.row((RecyclerView) activity.findViewById(R.id.rv_playlist), position).findViewById(id);
    }

    @Test
    public void listsTheDevicesPlaylistsAndTheirSongs() {
        DjPlayListActivity activity = playlists();
        // Both playlists are listed, with Chill at row 0 even though it was created after Party,
        // so Party is row 1.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_playlist)).getAdapter().getItemCount());
        assertEquals("Chill", ((TextView) row(activity, 0, R.id.tv_songname)).getText().toString());
        row(activity, 1, R.id.tv_songname).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The row click passes the playlist id under "playlistid"; the default of -1 would show
        // that the extra was missing.
        assertEquals(party, open.getLongExtra("playlistid", -1));
        SongsInPlaylist songs = Robolectric.buildActivity(SongsInPlaylist.class, open).setup().get();
        ListView list = songs.findViewById(R.id.lv_plsongs);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("S2", ((DjSong) list.getAdapter().getItem(0)).title);
        assertEquals("S0", ((DjSong) list.getAdapter().getItem(1)).title);
        // with no media store to answer, the playlist shows empty
        ShadowContentResolver.registerProviderInternal("media", null);
        songs = Robolectric.buildActivity(SongsInPlaylist.class, open).setup().get();
        assertEquals(0, ((ListView) songs.findViewById(R.id.lv_plsongs)).getAdapter().getCount());
    }

    @Test
    public void theDeleteIconDeletesAPlaylistAndItsRowOnlyWhenDeleted() {
        DjPlayListActivity activity = playlists();
        RecyclerView list = activity.findViewById(R.id.rv_playlist);
        // Deleting row 1 removes Party from both the adapter and the store, leaving Chill on its
        // own.
        row(activity, 1, R.id.del_plsong).performClick();
        TestMedia.idle(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, DjPlaylist.queryPlaylists(TestMedia.resolver()).getCount());
        // deleted elsewhere meanwhile: nothing is deleted, so the row stays
        DjPlaylist.deletePlaylist(TestMedia.resolver(), activity.plist.get(0).getId());
        // The store no longer has the id taken from the activity's own plist, so this click finds
        // nothing to delete and the adapter keeps its one row.
        row(activity, 0, R.id.del_plsong).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void playAllPlaysThePlaylistOnEitherDeck() {
        // The player is built first, so the intents SongsInPlaylist starts can be handed to its
        // activity.
        DjPlayer p = DjPlayer.granted();
        Intent open = new Intent().putExtra("playlistid", party);
        SongsInPlaylist songs = Robolectric.buildActivity(SongsInPlaylist.class, open).setup().get();
        // Play all for the left deck returns to the DJ Player with flag 3 and playlist mode on,
        // starting at Party's first member, S2; forward then moves to the second member, S0.
        songs.findViewById(R.id.tb_playall).performClick();
        TestMedia.idle(0);
        p.back(shadowOf(songs).getNextStartedActivity());
        assertEquals(3, ActivityDjPlay.flag);
        assertTrue(ActivityDjPlay.isPLmode);
        assertEquals("S2", p.service.songTitle);
        assertTrue(p.service.isPlaying());
        p.click(R.id.btn_downforward);
        assertEquals("S0", p.service.songTitle);

        songs = Robolectric.buildActivity(SongsInPlaylist.class, open).setup().get();
        // Play all for the right deck sets flag 5 and starts S2 on the second player.
        songs.findViewById(R.id.tb_playallR).performClick();
        TestMedia.idle(0);
        p.back(shadowOf(songs).getNextStartedActivity());
        assertEquals(5, ActivityDjPlay.flag);
        assertEquals("S2", p.service.songTitleR);
        assertTrue(p.service.isPlayingR());
    }

    @Test
    public void withoutStoragePermissionTheHintShows() {
        // Built without granting storage access, the screen hides the list and shows the status
        // hint in its place.
        DjPlayListActivity activity = Robolectric.buildActivity(DjPlayListActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.rv_playlist).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_status).getVisibility());
    }

    @Test
    public void homeAndBackReturnWithTheSlide() {
        DjPlayListActivity activity = playlists();
        // The home item finishes with translate_backpress_2 as the exit animation, while back in
        // SongsInPlaylist, built here with an empty intent, finishes with translate_backpress_1 as
        // the enter animation.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.translate_backpress_2, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        SongsInPlaylist songs = Robolectric.buildActivity(SongsInPlaylist.class, new Intent()).setup().get();
        songs.onBackPressed();
        assertTrue(songs.isFinishing());
        assertEquals(R.anim.translate_backpress_1, shadowOf(songs).getPendingTransitionEnterAnimationResourceId());
    }
}
