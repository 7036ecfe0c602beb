/*
 * Test helpers that fill the media provider with songs and videos, register song files with
 * ShadowMediaPlayer so they can be prepared, and drive the main looper, touches and static fields.
 * songs() registers the provider before inserting, so it must run before videos(), which only
 * inserts. Video paths are not made known here, so callers pass them to known() themselves.
 */
package com.zalririx.dj_player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.zalririx.dj_player.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Feeds the app through the media store stand-in: songs and videos of three minutes each, whose
 * files the shadow media player knows.
 */
final class TestMedia {
    /**
     * 180000 ms is three minutes, which the video tests read back as "3:00".
     */
    static final int DURATION = 180000;

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    static void songs(String... titles) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (String title : titles) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.TITLE, title);
            v.put(MediaStore.Audio.Media.DISPLAY_NAME, title);
            // The same path string goes to known(), so the DATA column the app reads matches a
            // data source the shadow player has info for.
            v.put(MediaStore.Audio.Media.DATA, path(title));
            v.put(MediaStore.Audio.Media.ARTIST, title + " Artist");
            v.put(MediaStore.Audio.Media.ALBUM, title + " Album");
            resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
            known(path(title));
        }
    }

    static void videos(String... titles) {
        for (String title : titles) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Video.Media.TITLE, title);
            v.put(MediaStore.Video.Media.DATA, "/movies/" + title + ".mp4");
            resolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    static String path(String title) {
        return "/music/" + title + ".mp3";
    }

    static void known(String path) {
        // MediaInfo takes a duration and a preparation delay, so each file lasts 180000 ms and
        // prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock, running tasks due within that time; idle(0)
        // runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Waits for work done on the app's own threads. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 100 times, 50 ms apart (about five seconds), then checks once more so that a
        // condition which turns true during the last sleep still passes.
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(50);
        if (!condition.call())
            throw new AssertionError("timed out");
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both set to now with no meta state; the event is
        // recycled only after dispatch has finished with it.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on c itself, so a missing name throws
        // NoSuchFieldException, and passing null to set and get works only for static fields.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
