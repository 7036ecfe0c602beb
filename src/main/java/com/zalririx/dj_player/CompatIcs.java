/*
 * Publishes playback state and track metadata to a RemoteControlClient so that system media
 * controls can show and drive playback. registerRemote builds the client only when headset
 * controls are enabled and keeps it in a static field that updateRemote reads. Until a client is
 * stored there, updateRemote does nothing.
 */
package com.zalririx.dj_player;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CompatIcs {
	@SuppressWarnings("deprecation")
	private static RemoteControlClient sRemote;

	@SuppressWarnings("deprecation")
	public static void registerRemote(Context context, AudioManager am) {
		if (MediaButtonReceiver.useHeadsetControls(context)) {
			MediaButtonReceiver.registerMediaButton(context);

			// The broadcast is aimed explicitly at MediaButtonReceiver, so media key presses
			// delivered through the client reach that receiver.
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(new ComponentName(context.getPackageName(),
                    MediaButtonReceiver.class.getName()));
			PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(context, 0, mediaButtonIntent, 0);
			RemoteControlClient remote = new RemoteControlClient(mediaPendingIntent);
			int flags = RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
					RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
					RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
					RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
					RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE;
			remote.setTransportControlFlags(flags);
			am.registerRemoteControlClient(remote);
			sRemote = remote;
		}
	}

	@SuppressWarnings("deprecation")
	public static void updateRemote(Context context, DjSong song, int state) {
		RemoteControlClient remote = sRemote;
		// Skipped while no client is registered. A state of 3 has the low bit set and reports
		// playing, while a state of 2 reports paused.
		if (remote != null) {
			// bit 1 of the state marks playback as running
			remote.setPlaybackState((state & 1) != 0 ?
					RemoteControlClient.PLAYSTATE_PLAYING :
					RemoteControlClient.PLAYSTATE_PAUSED);

			// Passing true starts the edit from empty metadata, so with a null song, apply clears
			// the previous track's fields.
			RemoteControlClient.MetadataEditor editor = remote.editMetadata(true);
			if (song != null) {
				editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, song.artist);
				editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, song.album);
				editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, song.title);
				Bitmap bitmap = song.getCover(context);
				if (bitmap != null) {
					// Hands the client an RGB_565 copy rather than the bitmap getCover returned,
					// and a null cover is put as null.
					bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
				}
				editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, bitmap);
			}
			editor.apply();
		}
	}
}
