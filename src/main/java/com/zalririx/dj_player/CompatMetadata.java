/*
 * Wraps a MediaMetadataRetriever opened on one file path, exposing tag lookup by key and release.
 */
package com.zalririx.dj_player;

import android.annotation.TargetApi;
import android.media.MediaMetadataRetriever;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class CompatMetadata {
	private final MediaMetadataRetriever mData;

	public CompatMetadata(String path) {
		MediaMetadataRetriever data = new MediaMetadataRetriever();
		data.setDataSource(path);
		mData = data;
	}

	public String extractMetadata(int keyCode) {
		return mData.extractMetadata(keyCode);
	}

	public void release() {
		try {
			mData.release();
		} catch (Throwable e) {
			// pass the original exception on without wrapping it
			throw rethrowUnchecked(e);
		}
	}

	/**
	 * Throwing through the erased type parameter lets a checked Throwable escape without a throws
	 * clause. The RuntimeException return type only lets callers write throw; the method never
	 * returns.
	 */
	@SuppressWarnings({"unchecked", "TypeParameterHidesVisibleType"})
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
