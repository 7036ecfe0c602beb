/*
 * Enumerates player actions and reads one from preferences, where an action is stored as the
 * constant's exact name.
 */
package com.zalririx.dj_player;

import android.content.SharedPreferences;

enum Action {
    Nothing,
    Library,
    PlayPause,
    NextSong,
    PreviousSong,
    NextAlbum,
    PreviousAlbum,
    Repeat,
    Shuffle,
    EnqueueAlbum,
    EnqueueArtist,
    EnqueueGenre,
    ClearQueue,
    ToggleControls,
    ;


    /**
     * Falls back to def when the key is absent, holds a name that matches no constant, or reading
     * it throws.
     */
    public static Action getAction(SharedPreferences prefs, String key, Action def) {
        try {
            String pref = prefs.getString(key, null);
            if (pref != null)
                def = Action.valueOf(pref);
        } catch (Exception e) {
        }
        return def;
    }
}
