/*
 * Builds the DJ Player screen for a test with a chosen set of granted permissions, then drives it
 * as a user would. The constructor creates MusicService first and registers its binder, so the
 * ActivityDjPlay it then sets up binds to that same instance, which tests read through service.
 * load chains library, a tap on a song row, and back, which hands the library's returned intent to
 * the player and lets 1.5 seconds of playback pass.
 */
package com.zalririx.dj_player;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DJ Player as the app joins it: ActivityDjPlay bound to a running MusicService, fed songs
 * through the media store stand-in.
 */
class DjPlayer {
    final Application app = RuntimeEnvironment.getApplication();
    final MusicService service;
    final ActivityController<ActivityDjPlay> controller;
    final ActivityDjPlay activity;

    DjPlayer(String... permissions) {
        // These statics of ActivityDjPlay outlive any one activity, so they are reset before each
        // build; otherwise a second player in the same test would start with the previous player's
        // mode and mute state.
        ActivityDjPlay.flag = 0;
        ActivityDjPlay.ismute = ActivityDjPlay.ismuteR = false;
        ActivityDjPlay.isPLmode = ActivityDjPlay.isPlmodeR = false;
        shadowOf(app).grantPermissions(permissions);
        service = Robolectric.buildService(MusicService.class).create().get();
        // The binder is registered before setup, so any bindService the activity makes while being
        // set up is answered with this service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(null));
        controller = Robolectric.buildActivity(ActivityDjPlay.class).setup();
        activity = controller.get();
        TestMedia.idle(0);
    }

    static DjPlayer granted() {
        return new DjPlayer(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        // Idles after each click so that posted work finishes before the caller asserts.
        TestMedia.idle(0);
    }

    /** Opens the music library from a deck's toolbar button. */
    MusicLibraryActivity library(int button) {
        click(button);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Fails the test if the button started anything other than the music library.
        assertEquals(MusicLibraryActivity.class.getName(), open.getComponent().getClassName());
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class, open).setup().get();
        TestMedia.idle(0);
        return library;
    }

    static View row(RecyclerView list, int position) {
        // Only positions that have a bound view holder can be read, since the holder is
        // dereferenced directly.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a song in the library for a deck and returns to the DJ Player. */
    void load(int button, int song) {
        MusicLibraryActivity library = library(button);
        RecyclerView list = library.findViewById(R.id.rv_songlist);
        row(list, song).findViewById(R.id.songtitle).performClick();
        TestMedia.idle(0);
        back(shadowOf(library).getNextStartedActivity());
    }

    /** Brings the DJ Player to the front with the intent another screen started it with. */
    void back(Intent intent) {
        assertEquals(ActivityDjPlay.class.getName(), intent.getComponent().getClassName());
        controller.newIntent(intent);
        // The 1.5 seconds of idling let the deck start and play, which is why a freshly loaded
        // deck shows 0:01.
        TestMedia.idle(1500);
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Searches depth first, checking a view before its children, and returns the first match,
        // or null when nothing matches.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
