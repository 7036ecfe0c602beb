/*
 * Keeps three static lists shared app-wide, two holding media players and one holding flags; only
 * mList synchronizes its calls.
 */
package com.zalririx.dj_player.adapter;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaPlayerRegistry {

    public static List<MediaPlayer> mList = Collections.synchronizedList(new ArrayList<>());
    public static List<MediaPlayer> mPlayerScreenList = new ArrayList<>();
    public static List<Boolean> mSongPath = new ArrayList<>();
}
