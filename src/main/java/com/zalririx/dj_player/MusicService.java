/*
 * Runs two independent MediaPlayer decks, left (mplayer) and right (mplayer2), inside a bound
 * service. A client binds through MusicBinder, hands over the song lists and an mpCompCallback,
 * sets an index with setSong or setSongr, and calls a play method. That method resets the deck,
 * loads the DjSong path and prepares it asynchronously, and onPrepared then applies the saved
 * volume and starts playback. onCompletion moves the finished deck on within the library or the
 * playlist, as chosen by ActivityDjPlay's static mode flags. A phone-state listener pauses
 * prepared decks during calls, and unbinding releases both players and stops the service.
 */
package com.zalririx.dj_player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * One instance serves as the prepared, completion and error listener for both players, so each
 * callback tells the decks apart with equals.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    // Media Player & its Functions
    public MediaPlayer mplayer;
    /**
     * Right deck; every method ending in R or r drives this player.
     */
    public MediaPlayer mplayer2;
    TelephonyManager mgr;
    PhoneStateListener phonelistener;

    /**
     * Left deck index into songlist, or into plsonglist when ActivityDjPlay.isPLmode is set;
     * nothing here range-checks it before use.
     */
    public int songpsn;
    /**
     * Right deck index into songlist, or into plsonglistR when ActivityDjPlay.isPlmodeR is set.
     */
    public int songpsnr;

    public String songTitle = "";
    public String songTitleR = "";
    public boolean shuffle = false;

    /**
     * Shared library that both decks index when they are not in playlist mode.
     */
    private ArrayList<DjSong> songlist;

    // Playlist for the left deck
    private ArrayList<DjSong> plsonglist;

    // Playlist for the right deck
    private ArrayList<DjSong> plsonglistR;

    private Random rand;
    private IBinder musicbind = new MusicBinder();
    public boolean isRepeat = false;
    /**
     * Set in onPrepared and cleared by stopPlayer and onUnbind; the phone listener and setMpVolL
     * act on the left player only while it is true.
     */
    public boolean ismpprep = false;
    public boolean ismpRprep = false;
    /**
     * Called without a null check by every play method and by onCompletion, so it must be set
     * before any song is played.
     */
    mpCompCallback callback;
    // The running service, for the media buttons; null when none runs.
    static MusicService running;
    // The left deck's song, shown on the lock-screen remote.
    private DjSong leftSong;

    public MusicService() {

    }

    /**
     * Both players must exist before initmusicplayer runs, because it attaches listeners to each
     * of them.
     */
    public void onCreate() {
        super.onCreate();
        songpsn = 0;
        rand = new Random();
        mplayer = new MediaPlayer();
        mplayer2 = new MediaPlayer();
        initmusicplayer();
        running = this;
        CompatIcs.registerRemote(this, (AudioManager) getSystemService(AUDIO_SERVICE));

        phonelistener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and off-hook both pause each prepared deck; idle resumes each deck whose
                // prepared flag is set.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (ismpprep) {
                        mplayer.pause();
                    }
                    if (ismpRprep) {
                        mplayer2.pause();
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (ismpprep) {
                        mplayer.start();
                    }
                    if (ismpRprep) {
                        mplayer2.start();
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (ismpprep) {
                        mplayer.pause();
                    }
                    if (ismpRprep) {
                        mplayer2.pause();
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };

        mgr = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));

        // The listener is registered only when the telephony service is available.
        if (mgr != null) {
            mgr.listen(phonelistener, PhoneStateListener.LISTEN_CALL_STATE);
        }


    }

    @Override
    public void onDestroy() {
        // Clears the static handle and unregisters the call listener.
        running = null;
        if (mgr != null) {
            mgr.listen(phonelistener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return musicbind;
    }

    /**
     * Returning false tells the system not to call onRebind, and the released players can no
     * longer be used by this instance.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        mplayer.stop();
        mplayer.release();
        mplayer2.stop();
        mplayer2.release();
        ismpprep = false;
        ismpRprep = false;
        stopSelf();
        return false;
    }

    /**
     * Left deck: repeat replays the same index, shuffle picks any index (the current one
     * included), and otherwise the index advances and wraps; for example, with 5 playlist songs,
     * index 4 becomes 0. The right deck has no repeat or shuffle and only advances and wraps.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp.equals(mplayer)) {
            callback.removeProgUpdate();
            if (isRepeat) {
                if (ActivityDjPlay.isPLmode) {
                    playPlSong();
                } else {
                    playSong();
                }
            } else if (shuffle) {
                Random rand = new Random();
                if (ActivityDjPlay.isPLmode) {
                    songpsn = rand.nextInt(plsonglist.size());
                    setSong(songpsn);
                    playPlSong();
                } else {
                    songpsn = rand.nextInt(songlist.size());
                    setSong(songpsn);
                    playSong();
                }
            } else {
                if (ActivityDjPlay.isPLmode) {
                    if (songpsn < plsonglist.size() - 1) {
                        songpsn++;
                        setSong(songpsn);
                        playPlSong();
                    } else {
                        setSong(0);
                        playPlSong();
                    }
                } else {
                    if (songpsn < songlist.size() - 1) {
                        songpsn++;
                        setSong(songpsn);
                        playSong();
                    } else {
                        setSong(0);
                        playSong();
                    }
                }
            }
            callback.addProgUpdate();
        } else if (mp.equals(mplayer2)) {
            callback.removeProgUpdateR();
            if (ActivityDjPlay.isPlmodeR) {
                if (songpsnr < plsonglistR.size() - 1) {
                    songpsnr++;
                    setSongr(songpsnr);
                    playPlSongR();
                } else {
                    setSongr(0);
                    playPlSongR();
                }
            } else {
                if (songpsnr < songlist.size() - 1) {
                    songpsnr++;
                    setSongr(songpsnr);
                    playSongr();
                } else {
                    setSongr(0);
                    playSongr();
                }
            }
            callback.addProgUpdateR();
        }
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion, so after the reset the deck moves
     * on to its next song.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("MUSIC!!!!!", "Playback Error " + what + " " + extra);
        mp.reset();
        return false;
    }

    /**
     * Saved volumes are on a 0–100 scale, so a lastvolL of 40 gives 0.4f; when the deck is muted,
     * its current volume is left as it is.
     */
    public void onPrepared(MediaPlayer player) {

        if (player.equals(mplayer)) {

            ismpprep = true;
            float volL = (float) ActivityDjPlay.lastvolL / 100;
            if (!ActivityDjPlay.ismute)
                mplayer.setVolume(volL, volL);
            mplayer.start();
            CompatIcs.updateRemote(this, leftSong, 1);
        } else if (player.equals(mplayer2)) {
            ismpRprep = true;
            float volR = (float) ActivityDjPlay.lastvolR / 100;
            if (!ActivityDjPlay.ismuteR)
                mplayer2.setVolume(volR, volR);
            mplayer2.start();
        }
    }


    public void initmusicplayer() {
        // A partial wake lock keeps the CPU running while audio plays with the screen off.
        mplayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mplayer.setOnPreparedListener(this);
        mplayer.setOnCompletionListener(this);
        mplayer.setOnErrorListener(this);

        mplayer2.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mplayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mplayer2.setOnPreparedListener(this);
        mplayer2.setOnCompletionListener(this);
        mplayer2.setOnErrorListener(this);

    }

    // CALLBACK
    public void setMpCompCallback(mpCompCallback callback) {
        this.callback = callback;
    }

    public void setSongList(ArrayList<DjSong> songlist) {
        this.songlist = songlist;
    }

    public void setPlsonglist(ArrayList<DjSong> plList) {
        this.plsonglist = plList;
    }

    public void setPlsonglistR(ArrayList<DjSong> plList) {
        this.plsonglistR = plList;
    }

    /**
     * Only stores the index; playback starts when a play method is called.
     */
    public void setSong(int songindex) {
        songpsn = songindex;
    }

    public void setSongr(int songindex) {
        songpsnr = songindex;
    }

    /**
     * reset returns the player to idle from any state, which setDataSource requires. prepareAsync
     * returns at once and playback starts later in onPrepared. On an IOException the error is only
     * printed, and the deck stays unprepared.
     */
    public void playSong() {
        // Progress updates are removed before the track change and added again after it, so the
        // callback never polls a player that is being reset.
        callback.removeProgUpdate();
        mplayer.reset();
        DjSong playsong = songlist.get(songpsn);
        songTitle = playsong.title;
        leftSong = playsong;
        try {
            mplayer.setDataSource(playsong.path);
            mplayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("INSDDQQ", "PLAYFUNC " + songpsn);
        callback.addProgUpdate();
    }

    /**
     * Same sequence as playSong, but the song is read from plsonglist with the same songpsn index.
     */
    public void playPlSong() {
        callback.removeProgUpdate();
        mplayer.reset();
        DjSong playsong = plsonglist.get(songpsn);
        songTitle = playsong.title;
        leftSong = playsong;

        try {
            mplayer.setDataSource(playsong.path);
            mplayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d("INSIDEE", "PLAYPLL " + songpsn);
        callback.addProgUpdate();
    }

    /**
     * Right-deck load from songlist; unlike the left deck, it does not update leftSong or the
     * remote.
     */
    public void playSongr() {
        callback.removeProgUpdateR();
        mplayer2.reset();
        DjSong playsong = songlist.get(songpsnr);
        songTitleR = playsong.title;
        try {
            mplayer2.setDataSource(playsong.path);
            mplayer2.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        callback.addProgUpdateR();
    }

    public void playPlSongR() {
        callback.removeProgUpdateR();
        mplayer2.reset();
        DjSong playsong = plsonglistR.get(songpsnr);
        songTitleR = playsong.title;
        try {
            mplayer2.setDataSource(playsong.path);
            mplayer2.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        callback.addProgUpdateR();
    }

    /**
     * With shuffle on, the loop draws a different index whenever there are at least 2 songs; the
     * size check stops the loop from spinning forever on a single-song list. With repeat on, the
     * index stays the same. Otherwise, with 3 songs, index 2 wraps to 0.
     */
    public void playNext() {
        if (shuffle) {
            int newSong = songpsn;
            while (newSong == songpsn && songlist.size() > 1) {
                newSong = rand.nextInt(songlist.size());
            }
            songpsn = newSong;
        } else {
            if (!isRepeat) {
                songpsn++;
                if (songpsn >= songlist.size()) songpsn = 0;
            }
        }
        playSong();
    }

    public void playPlNext() {
        if (shuffle) {
            int newSong = songpsn;
            while (newSong == songpsn && plsonglist.size() > 1) {
                newSong = rand.nextInt(plsonglist.size());
            }
            songpsn = newSong;
        } else {
            if (!isRepeat) {
                songpsn++;
                if (songpsn >= plsonglist.size()) songpsn = 0;
            }
        }
        playPlSong();
    }

    /**
     * The right deck ignores shuffle and repeat and simply steps forward with wraparound.
     */
    public void playNextR() {
        songpsnr++;
        if (songpsnr >= songlist.size()) {
            songpsnr = 0;
        }
        playSongr();
    }

    public void playPlNextR() {
        songpsnr++;
        if (songpsnr >= plsonglistR.size()) {
            songpsnr = 0;
        }
        playPlSongR();
    }

    /**
     * Stepping back wraps from 0 to the last index, so with 3 songs, 0 becomes 2.
     */
    public void playPrev() {
        if (shuffle) {
            int newSong = songpsn;
            while (newSong == songpsn && songlist.size() > 1) {
                newSong = rand.nextInt(songlist.size());
            }
            songpsn = newSong;
        } else {
            if (!isRepeat) {
                songpsn--;
                if (songpsn < 0) songpsn = songlist.size() - 1;
            }
        }
        playSong();
    }

    public void playPlPrev() {
        if (shuffle) {
            int newSong = songpsn;
            while (newSong == songpsn && plsonglist.size() > 1) {
                newSong = rand.nextInt(plsonglist.size());
            }
            songpsn = newSong;
        } else {
            if (!isRepeat) {
                songpsn--;
                if (songpsn < 0) songpsn = plsonglist.size() - 1;
            }
        }
        playPlSong();
    }

    public void playPrevR() {
        songpsnr--;
        if (songpsnr < 0) {
            songpsnr = songlist.size() - 1;
        }
        playSongr();
    }

    public void playPlPrevR() {
        songpsnr--;
        if (songpsnr < 0) {
            songpsnr = plsonglistR.size() - 1;
        }
        playPlSongR();
    }


    /**
     * Turning shuffle on clears repeat, and setRepeat does the reverse, so these toggles never
     * leave both set.
     */
    public void setShuffle() {
        if (shuffle) {
            shuffle = false;
        } else {
            shuffle = true;
            isRepeat = false;
        }

    }

    public void setRepeat() {
        if (isRepeat) {
            isRepeat = false;
        } else {
            isRepeat = true;
            shuffle = false;
        }

    }

    /**
     * Position and duration are in milliseconds and come straight from the left player.
     */
    public int getSongPosn() {
        return mplayer.getCurrentPosition();
    }

    public int getSongDur() {
        return mplayer.getDuration();
    }

    public boolean isPlaying() {
        return mplayer.isPlaying();
    }

    /**
     * After pausing, the remote is updated with state 0 and the current left song.
     */
    public void pausePlayer() {
        mplayer.pause();
        CompatIcs.updateRemote(this, leftSong, 0);
    }

    public void seek(int posn) {
        mplayer.seekTo(posn);
    }

    public void startPlayer() {
        mplayer.start();
        CompatIcs.updateRemote(this, leftSong, 1);
    }

    /**
     * A stopped player needs a new prepare, so playback can resume only through a play method;
     * clearing the flag keeps the call listener and setMpVolL away from it.
     */
    public void stopPlayer() {
        mplayer.stop();
        ismpprep = false;
        CompatIcs.updateRemote(this, leftSong, 0);
    }

    public int getSongPosnR() {
        return mplayer2.getCurrentPosition();
    }

    public int getSongDurR() {
        return mplayer2.getDuration();
    }

    public boolean isPlayingR() {
        return mplayer2.isPlaying();
    }

    public void pausePlayerR() {
        mplayer2.pause();
    }

    public void seekR(int posn) {
        mplayer2.seekTo(posn);
    }

    public void startPlayerR() {
        mplayer2.start();
    }

    public void stopPlayerR() {
        mplayer2.stop();
        ismpRprep = false;
    }

    /**
     * Ignored until the deck is prepared; onPrepared applies ActivityDjPlay.lastvolL at that point
     * instead.
     */
    public void setMpVolL(float val) {
        if (ismpprep) {
            mplayer.setVolume(val, val);
        }
    }

    public void setMpVolR(float val) {
        if (ismpRprep) {
            mplayer2.setVolume(val, val);
        }
    }


    /**
     * Gives clients in the same process direct access to this service instance.
     */
    public class MusicBinder extends Binder {
        MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Each remove/add pair brackets a track change on one deck: the plain methods are for the left
     * deck and the R methods for the right.
     */
    public interface mpCompCallback {
        void addProgUpdate();

        void addProgUpdateR();

        void removeProgUpdate();

        void removeProgUpdateR();
    }

}
