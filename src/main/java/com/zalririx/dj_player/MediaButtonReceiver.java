/*
 * Broadcast receiver that turns media key events into calls on the MusicService held in its static
 * running field. registerMediaButton has the audio manager send media button presses to this
 * receiver, and useHeadsetControls exposes the preference switch to callers. Keys act only on key
 * down, and only while the service exists and its player is prepared.
 */
package com.zalririx.dj_player;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

/**
 * Turns headset and lock-screen media buttons into the left deck's play/pause, next and previous.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    /**
     * The switch in the default preferences; on unless turned off.
     */
    public static boolean useHeadsetControls(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("media_button", true);
    }

    @SuppressWarnings("deprecation")
    public static void registerMediaButton(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Uses the deprecated AudioManager call, which takes a ComponentName built from this
        // package and this receiver's class.
        am.registerMediaButtonEventReceiver(new ComponentName(context.getPackageName(),
                MediaButtonReceiver.class.getName()));
    }

    /**
     * Acts on the running MusicService's left deck once it has a song; does nothing otherwise.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        MusicService service = MusicService.running;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Key-up events return here, so one press and release toggles play/pause once rather than
        // twice.
        if (service == null || !service.ismpprep || event == null || event.getAction() != KeyEvent.ACTION_DOWN)
            return;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (service.isPlaying())
                    service.pausePlayer();
                else
                    service.startPlayer();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                service.startPlayer();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                service.pausePlayer();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // ActivityDjPlay.isPLmode decides whether next and previous move through the
                // playlist queue or the plain song list.
                if (ActivityDjPlay.isPLmode)
                    service.playPlNext();
                else
                    service.playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (ActivityDjPlay.isPLmode)
                    service.playPlPrev();
                else
                    service.playPrev();
                break;
        }
    }
}
