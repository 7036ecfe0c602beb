/*
 * Runs a two-deck player screen. A bound MusicService plays a left deck and a right deck, an
 * embedded VideoView plays a list of videos, and a background thread loops the microphone back to
 * the speaker. onCreate wires the toolbar and controls, registers a call-state listener, binds and
 * starts the service, and asks for runtime permissions; musicSrv only exists after
 * onServiceConnected, so every control that calls it depends on that callback having run.
 * onNewIntent uses the static flag to choose between the song view and the video frame, and the
 * mute, volume and transport handlers branch on which of the two is visible. Three Handlers
 * re-post runnables every 200 ms to refresh time labels and bars, and the seek and skip paths
 * remove a runnable before restarting it, so each deck keeps a single refresh loop.
 */
package com.zalririx.dj_player;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class ActivityDjPlay extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, CircularProgressBar.ProgressAnimationListener, MusicService.mpCompCallback {
    /**
     * Left-deck mute state. It is static, so it outlives this instance. While it is true, the left
     * volume bar's listener stops applying its value, so moving the bar while muted changes
     * nothing until unmute.
     */
    static boolean ismute = false;
    /**
     * Right-deck mute state. It gates the right volume bar in the same way as ismute gates the
     * left one.
     */
    static boolean ismuteR = false;
    /**
     * When true, the bottom-bar skip buttons call the service's playlist previous/next instead of
     * its plain previous/next.
     */
    static boolean isPLmode = false;
    /**
     * Chooses between playlist and plain previous/next for the right deck's skip buttons.
     */
    static boolean isPlmodeR = false;
    /**
     * Set when the user pauses the video from the bottom bar and cleared when they resume.
     * onPrepared reads it so that a restored position is seeked to without restarting playback.
     */
    static boolean isvidpause = false;
    /**
     * Volume bar positions (0 to 100) saved each time the user lifts a finger. initplayerview
     * starts both at 40 to match the bars.
     */
    public static int lastvolL;
    public static int lastvolR;
    /**
     * Mode selector read by onNewIntent, onPrepared and the lesson button. 2 shows the video
     * frame, 1 and 3 show the song view, and 4 and 5 only switch the right play icon to pause. It
     * is assigned outside this class.
     */
    public static int flag;
    /**
     * Set true once all three runtime permissions are granted, or at once below API 23. A Cancel
     * answer in a rationale dialog clears the matching flag.
     */
    public static boolean storagePermsn;
    public static boolean recPermsn;
    /**
     * Records which load button opened the music library: 1 for tb_loadmusic, 2 for tb_loadmusic2.
     */
    static int status_loadmusic;
    /**
     * Video position in milliseconds, saved before leaving for another screen. onPrepared seeks to
     * it when it is non-zero, and loading a new video resets it to 0.
     */
    public static int songLastPos = 0;
    /**
     * Assigned in onServiceConnected and null until the binding completes.
     */
    private MusicService musicSrv;
    /**
     * The MediaPlayer behind the VideoView, captured in onPrepared so the volume bar and mute can
     * set video volume directly.
     */
    private MediaPlayer vmplayer;
    private VideoView videoview;
    private Intent playIntent;
    private ServiceConnection connection;
    private Utilities utils;
    private Record rec;
    /**
     * Posts mupdateVideoTimer on the main thread, so the runnable can touch views.
     */
    private Handler vHandler = new Handler();
    /**
     * isvidrepeat makes completion and the skip buttons replay the current video. isvidmpprep is
     * true from onPrepared until a stop or a switch to song mode, and gates the skip buttons and
     * the call-state listener.
     */
    private boolean isvidrepeat = false, isvidmpprep = false;
    /**
     * volatile because the UI thread clears it to end the Record thread's loop, which reads it on
     * its own thread.
     */
    private volatile boolean isRecording = false;
    /**
     * vidstop is 1 after an explicit stop, which blocks resume and autostart until a new video is
     * loaded. currvidpos indexes vidpaths and wraps around vidtotal. cpb_lastpos holds the left
     * seek bar value at touch start, for the circular bar animation.
     */
    int vidstop = 0, currvidpos, vidtotal, cpb_lastpos;
    /**
     * The path now loaded in the VideoView and the full list received from the intent in flag 2
     * mode.
     */
    String videopath, vidpaths[];
    //layout elements
    ImageButton hbar_play, hbar_stop, hbar_forward, hbar_backward, hbar_downmic, ib_shuffle, ib_finishtype,
            vbar_play, vbar_stop, vbar_forward, vbar_backward;
    /**
     * Tap targets for left mute, right mute, fullscreen and video repeat; their icons mirror the
     * matching state fields.
     */
    ImageView muteL, muteR, full_scr, vid_repeat;
    TextView tv_songDuration, tv_songprogress, tv_songDurationV, tv_songprogressV, tv_songtitleV,
            tv_vidsongdur, tv_vidsongprog;
    SeekBar sbar_progress, vidseekbar;
    /**
     * Right-deck position bar plus the left and right volume bars.
     */
    VerticalSeekBar vSeekBar_progress, vSeekBar_vol, vSeekBarvolR;
    /**
     * Mirrors the left deck's percentage and shows its title as subtitle.
     */
    CircularProgressBar cProgressBar;
    Button play_rec, loadmusic, loadlesson, openpl, loadmusic2;
    LinearLayout ll_songview;
    FrameLayout fl_video;
    /**
     * mHandler drives the left-deck refresh loop and mHandler2 the right-deck loop, so each can be
     * cancelled on its own.
     */
    private Handler mHandler = new Handler();
    private Handler mHandler2 = new Handler();
    /**
     * Kept as a field so onDestroy can unregister the same listener instance.
     */
    private PhoneStateListener phonelistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_music);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is hidden so the toolbar shows only the load and playlist buttons looked up
        // next.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        loadmusic = toolbar.findViewById(R.id.tb_loadmusic);
        loadmusic.setOnClickListener(this);
        loadmusic2 = toolbar.findViewById(R.id.tb_loadmusic2);
        loadmusic2.setOnClickListener(this);
        loadlesson = toolbar.findViewById(R.id.tb_loadlesson);
        loadlesson.setOnClickListener(this);
        openpl = toolbar.findViewById(R.id.tb_openpl);
        openpl.setOnClickListener(this);

        // Views are looked up before the call listener and the service callback are created,
        // because both touch them.
        initplayerview();
        utils = new Utilities();
        // Pauses the embedded video when the phone starts ringing and calls start again when the
        // call state returns to idle. Both happen only once a video has been prepared.
        phonelistener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (isvidmpprep) {
                        videoview.pause();
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (isvidmpprep) {
                        videoview.start();
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // getSystemService may return null on devices without telephony, so the listener is
        // registered only when a manager exists.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phonelistener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // The binder gives direct access to the service instance. Registering this activity as its
        // callback lets the service start and stop the refresh loops through the four
        // mpCompCallback methods at the end of the class.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
                //get service
                musicSrv = binder.getService();
                //set callBack
                musicSrv.setMpCompCallback(ActivityDjPlay.this);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // playIntent is null on every new instance, so this runs once per onCreate. Calling
        // startService as well as binding keeps the service running after onDestroy unbinds it.
        if (playIntent == null) {
            playIntent = new Intent(this, MusicService.class);
            this.bindService(playIntent, connection, Context.BIND_AUTO_CREATE);
            startService(playIntent);
        }

        // Runtime permission prompts exist only from API 23 (M); older versions grant at install
        // time, so both flags are set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        } else {
            storagePermsn = true;
            recPermsn = true;
        }

    }

    @Override
    protected void onDestroy() {
        // All three refresh runnables are removed first, so none of them touches views of the
        // destroyed activity.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler2.removeCallbacks(mUpdateTimeTask2);
        vHandler.removeCallbacks(mupdateVideoTimer);
        // Clearing isRecording ends the Record loop, after which that thread stops and releases
        // the recorder and track itself; interrupt is sent as well.
        if (isRecording) {
            isRecording = false;
            rec.interrupt();
            rec = null;
        }
        unbindService(connection);
        // LISTEN_NONE unregisters the call-state listener added in onCreate.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phonelistener, PhoneStateListener.LISTEN_NONE);
        }
        // After teardown the home screen is started with CLEAR_TOP, which removes activities
        // stacked above an existing home instance in the task.
        Intent intnt = new Intent(this, Activity_HomeScreen.class);
        intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intnt);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The custom back animation replaces the default transition after the normal back handling
        // runs.
        overridePendingTransition(R.anim.translate_backpress_1, R.anim.translate_backpress_2);
        finish();
    }

    /**
     * Runs when another screen brings this activity forward again; the static flag decides which
     * view to show.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Before entering video mode, a prepared left-deck song is stopped and its labels cleared,
        // so audio and video don't play together.
        if (flag == 2) {
            if (musicSrv.ismpprep) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                resetProgressbar();
                musicSrv.stopPlayer();
            }
            ll_songview.setVisibility(View.GONE);
            fl_video.setVisibility(View.VISIBLE);
            hbar_play.setImageResource(R.drawable.ic_pause_black);
            // Reads extras videopaths (array), videopos (index, default 0) and vidtotal (count,
            // default -1). For example, three paths and videopos 1 load vidpaths[1] and set
            // currvidpos to 1.
            vidpaths = intent.getStringArrayExtra("videopaths");
            currvidpos = intent.getIntExtra("videopos",0);
            vidtotal = intent.getIntExtra("vidtotal", -1);
            videopath = vidpaths[currvidpos];
            Uri uri = Uri.parse(videopath);
            // Setting the URI starts preparation. Resetting songLastPos and vidstop here makes
            // onPrepared start the new video from its beginning.
            videoview.setVideoURI(uri);
            videoview.requestFocus();
            songLastPos = 0;
            vidstop = 0;
            updateVideoProgressBar();
        } else if (flag == 1) {
            if (fl_video.getVisibility() == View.VISIBLE) {
                videoview.stopPlayback();
                isvidmpprep = false;
                vidstop = 1;
                fl_video.setVisibility(View.GONE);
                vHandler.removeCallbacks(mupdateVideoTimer);
                resetVidProgbar();
            }
            ll_songview.setVisibility(View.VISIBLE);
            hbar_play.setImageResource(R.drawable.ic_pause_black);

        } else if (flag == 3) {
            if (fl_video.getVisibility() == View.VISIBLE) {
                fl_video.setVisibility(View.GONE);
                vHandler.removeCallbacks(mupdateVideoTimer);
                resetVidProgbar();
                videoview.stopPlayback();
                vidstop = 1;
                isvidmpprep = false;
            }
            ll_songview.setVisibility(View.VISIBLE);
            hbar_play.setImageResource(R.drawable.ic_pause_black);


        } else if (flag == 4) {
            vbar_play.setImageResource(R.drawable.ic_pause_black);
        } else if (flag == 5) {
            vbar_play.setImageResource(R.drawable.ic_pause_black);
        }


    }

    /**
     * Looks up every control and routes clicks and position-bar events to this activity. The two
     * volume bars get their own listeners because they set volume rather than position.
     */
    private void initplayerview() {
        ll_songview = findViewById(R.id.ll_songview);
        fl_video = findViewById(R.id.fl_videoview);
        hbar_play = findViewById(R.id.btn_downplaypause);
        hbar_play.setOnClickListener(this);
        hbar_stop = findViewById(R.id.btn_downstop);
        hbar_forward = findViewById(R.id.btn_downforward);
        hbar_backward = findViewById(R.id.btn_downback);
        hbar_downmic = findViewById(R.id.btn_downmic);
        ib_shuffle = findViewById(R.id.btn_shuffle);
        ib_finishtype = findViewById(R.id.btn_finishtype);
        play_rec = findViewById(R.id.btn_playrec);
        vbar_play = findViewById(R.id.btn_playpause);
        vbar_stop = findViewById(R.id.btn_stop);
        vbar_backward = findViewById(R.id.btn_back);
        vbar_forward = findViewById(R.id.btn_forward);
        muteL = findViewById(R.id.muteL);
        muteR = findViewById(R.id.muteR);
        full_scr = findViewById(R.id.iv_fullscr);
        vid_repeat = findViewById(R.id.iv_vidrepeat);
        hbar_stop.setOnClickListener(this);
        hbar_backward.setOnClickListener(this);
        hbar_forward.setOnClickListener(this);
        hbar_downmic.setOnClickListener(this);
        ib_shuffle.setOnClickListener(this);
        ib_finishtype.setOnClickListener(this);
        vbar_play.setOnClickListener(this);
        vbar_stop.setOnClickListener(this);
        vbar_forward.setOnClickListener(this);
        vbar_backward.setOnClickListener(this);
        muteL.setOnClickListener(this);
        muteR.setOnClickListener(this);
        full_scr.setOnClickListener(this);
        play_rec.setOnClickListener(this);
        vid_repeat.setOnClickListener(this);
        tv_songDuration = findViewById(R.id.hsongduration);
        tv_songDurationV = findViewById(R.id.vsongdur);
        tv_songprogress = findViewById(R.id.hsongprogress);
        tv_songprogressV = findViewById(R.id.vsongprog);
        tv_songtitleV = findViewById(R.id.vsongtitle);
        tv_vidsongdur = findViewById(R.id.vidsongdur);
        tv_vidsongprog = findViewById(R.id.vidsongprog);
        vidseekbar = findViewById(R.id.vidseekbar);
        cProgressBar = findViewById(R.id.circular_pb);
        videoview = findViewById(R.id.videoview);
        videoview.setOnCompletionListener(this);
        videoview.setOnPreparedListener(this);
        sbar_progress = findViewById(R.id.hseekbar);
        sbar_progress.setOnSeekBarChangeListener(this);
        vidseekbar.setOnSeekBarChangeListener(this);
        vSeekBar_progress = findViewById(R.id.vseekbar_progg);
        vSeekBar_progress.setOnSeekBarChangeListener(this);
        vSeekBar_vol = findViewById(R.id.vseekbar_vol);
        vSeekBarvolR = findViewById(R.id.vseekbar_volR);
        // Both volume bars range 0 to 100 and start at 40, and lastvolL and lastvolR start at the
        // same value.
        vSeekBar_vol.setMax(100);
        vSeekBar_vol.setProgress(40);
        vSeekBarvolR.setMax(100);
        lastvolR = 40;
        lastvolL = 40;
        vSeekBarvolR.setProgress(40);
        vSeekBar_vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled to 0.0–1.0; for example, 40 gives 0.4f. With the song view
                // visible it sets the service's left player; otherwise it sets both channels of
                // the video player.
                float volume = (float) progress / 100;
                if (!ismute) {
                    if (ll_songview.getVisibility() == View.VISIBLE)
                        musicSrv.setMpVolL(volume);
                    else
                        vmplayer.setVolume(volume, volume);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the released value is stored, so intermediate drag values are not kept.
                lastvolL = vSeekBar_vol.getProgress();
            }
        });
        vSeekBarvolR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Right bar: same scaling, but it only ever sets the service's right player, with
                // no video branch.
                float volume = (float) progress / 100;
                if (!ismuteR) {
                    musicSrv.setMpVolR(volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastvolR = vSeekBarvolR.getProgress();
            }
        });
    }

    /**
     * Left-deck refresh. It reads duration and position from the service, shows both as text,
     * turns them into a percentage through utils for the linear and circular bars, then re-posts
     * itself, so it runs until removed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = musicSrv.getSongDur();
            long currentDuration = musicSrv.getSongPosn();
            cProgressBar.setSubTitle(musicSrv.songTitle);
            // Displaying Total Duration time
            tv_songDuration.setText(utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            tv_songprogress.setText(utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);

            sbar_progress.setProgress(progress);
            cProgressBar.setProgress(progress);

            // Running this task again after 200 milliseconds
            mHandler.postDelayed(this, 200);
        }
    };

    /**
     * The first refresh runs after 1000 ms. The seek and skip paths remove the runnable before
     * calling this, so they never leave two loops on one deck.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 1000);
    }

    /**
     * Starts the right-deck refresh loop after a 1000 ms delay.
     */
    public void updateProgressBarV() {
        mHandler2.postDelayed(mUpdateTimeTask2, 1000);
    }

    /**
     * Right-deck refresh. It uses the service's R getters and title, and updates only the vertical
     * position bar and its labels.
     */
    private Runnable mUpdateTimeTask2 = new Runnable() {
        public void run() {
            long totalDuration = musicSrv.getSongDurR();
            long currentDuration = musicSrv.getSongPosnR();
            tv_songtitleV.setText(musicSrv.songTitleR);
            // Displaying Total Duration time
            tv_songDurationV.setText(utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            tv_songprogressV.setText(utils.milliSecondsToTimer(currentDuration));
            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            vSeekBar_progress.setProgress(progress);
            // Running this task again after 200 milliseconds
            mHandler2.postDelayed(this, 200);
        }
    };

    /**
     * Video refresh. It reads duration and position straight from the VideoView and re-posts every
     * 200 ms until removed.
     */
    private Runnable mupdateVideoTimer = new Runnable() {
        @Override
        public void run() {
            long totalDur = videoview.getDuration();
            long currentDur = videoview.getCurrentPosition();
            tv_vidsongdur.setText(utils.milliSecondsToTimer(totalDur));
            tv_vidsongprog.setText(utils.milliSecondsToTimer(currentDur));
            int progress = utils.getProgressPercentage(currentDur, totalDur);
            vidseekbar.setProgress(progress);
            vHandler.postDelayed(this, 200);
        }
    };

    /**
     * Starts the video refresh loop after a 1000 ms delay.
     */
    public void updateVideoProgressBar() {
        vHandler.postDelayed(mupdateVideoTimer, 1000);
    }

    /**
     * Clears the left deck's labels, subtitle and both bars after a stop or a switch to video.
     */
    private void resetProgressbar() {
        cProgressBar.setSubTitle("");
        tv_songDuration.setText("");
        tv_songprogress.setText("");
        sbar_progress.setProgress(0);
        cProgressBar.setProgress(0);
    }

    /**
     * Loads videopath from the start. It removes the pending refresh and resets songLastPos and
     * vidstop, so that onPrepared (in flags 2, 4 and 5) starts at 0; then it shows the pause icon
     * and restarts the refresh.
     */
    private void playVideo() {
        vHandler.removeCallbacks(mupdateVideoTimer);
        Uri uri = Uri.parse(videopath);
        videoview.setVideoURI(uri);
        videoview.requestFocus();
        songLastPos = 0;
        vidstop = 0;
        hbar_play.setImageResource(R.drawable.ic_pause_black);
        updateVideoProgressBar();
    }

    /**
     * Clears the video labels and seek bar after a stop or a switch to song mode.
     */
    private void resetVidProgbar() {
        tv_vidsongprog.setText("");
        tv_vidsongdur.setText("");
        vidseekbar.setProgress(0);
    }

    /**
     * Clears the right deck's title, labels and position bar after a right-deck stop.
     */
    private void resetProgressbarV() {
        tv_songtitleV.setText("");
        tv_songDurationV.setText("");
        tv_songprogressV.setText("");
        vSeekBar_progress.setProgress(0);
    }

    /**
     * Positions are applied only in onStopTrackingTouch, so dragging does not seek on every step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * The refresh is paused while the user drags, so the runnable doesn't pull the thumb back
     * under the finger. cpb_lastpos keeps the start value for the circular bar animation.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.hseekbar) {
            cpb_lastpos = seekBar.getProgress();
            mHandler.removeCallbacks(mUpdateTimeTask);
        } else if (seekBar.getId() == R.id.vidseekbar) {
            vHandler.removeCallbacks(mupdateVideoTimer);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, utils.progressToTimer turns the bar percentage into milliseconds of the
        // current track, then the code seeks and restarts the refresh.
        if (seekBar.getId() == R.id.hseekbar) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            int totalDuration = musicSrv.getSongDur();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            musicSrv.seek(currentPosition);
            updateProgressBar();
            // The circular bar animates from the touch-start value to the released value,
            // reporting to the empty animation callbacks below.
            cProgressBar.animateProgressTo(cpb_lastpos, seekBar.getProgress(), ActivityDjPlay.this);
        } else if (seekBar.getId() == R.id.vidseekbar) {
            vHandler.removeCallbacks(mupdateVideoTimer);
            int totalDur = videoview.getDuration();
            int currentDur = utils.progressToTimer(seekBar.getProgress(), totalDur);
            videoview.seekTo(currentDur);
            updateVideoProgressBar();
        } else {
            mHandler2.removeCallbacks(mUpdateTimeTask2);
            int totalDuration = musicSrv.getSongDurR();
            int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
            musicSrv.seekR(currentPosition);
            updateProgressBarV();
        }

    }

    @Override
    public void onClick(View v) {
        // Each case reads the visible view or the service's prepared flags to decide which player
        // the click acts on.
        switch (v.getId()) {
            case R.id.tb_openpl:
                // While a video shows, it is paused and its position saved before leaving, so
                // onPrepared can seek back on return. REORDER_TO_FRONT brings an existing playlist
                // screen forward instead of creating another.
                if (fl_video.getVisibility() == View.VISIBLE) {
                    videoview.pause();
                    songLastPos = videoview.getCurrentPosition();
                    Intent i = new Intent(ActivityDjPlay.this, DjPlayListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ActivityDjPlay.this, DjPlayListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
                break;
            case R.id.tb_loadlesson:
                // In flags 1, 3, 4 and 5 no video position is saved. In any other flag value,
                // including the initial 0, the current video position is saved without pausing.
                if (flag == 1 || flag == 3 || flag == 4 || flag == 5) {
                    Intent in = new Intent(ActivityDjPlay.this, VideoLibraryActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(in);
                } else {
                    songLastPos = videoview.getCurrentPosition();
                    Intent in = new Intent(ActivityDjPlay.this, VideoLibraryActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(in);
                }
                break;
            case R.id.tb_loadmusic:
                // Remembers which load button was used before opening the music library; the video
                // is paused and its position saved in the same way as for the playlist.
                status_loadmusic = 1;
                if (fl_video.getVisibility() == View.VISIBLE) {
                    videoview.pause();
                    songLastPos = videoview.getCurrentPosition();
                    Intent i = new Intent(ActivityDjPlay.this, MusicLibraryActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ActivityDjPlay.this, MusicLibraryActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
                break;
            case R.id.tb_loadmusic2:
                // Same as tb_loadmusic, with status_loadmusic set to 2.
                status_loadmusic = 2;
                if (fl_video.getVisibility() == View.VISIBLE) {
                    videoview.pause();
                    songLastPos = videoview.getCurrentPosition();
                    Intent i = new Intent(ActivityDjPlay.this, MusicLibraryActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                } else {
                    Intent i = new Intent(ActivityDjPlay.this, MusicLibraryActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
                break;
            case R.id.muteL:
                // Mute sets volume 0 on whichever player the visible view selects. Unmute restores
                // the bar's current value divided by 100, not lastvolL.
                if (!ismute) {
                    muteL.setImageResource(R.drawable.ic_volume_off);
                    if (ll_songview.getVisibility() == View.VISIBLE) {
                        ismute = true;
                        musicSrv.setMpVolL(0);
                    } else {
                        ismute = true;
                        vmplayer.setVolume(0, 0);
                    }
                } else {
                    muteL.setImageResource(R.drawable.ic_volume_up);
                    float vol = (float) vSeekBar_vol.getProgress() / 100;
                    if (ll_songview.getVisibility() == View.VISIBLE) {
                        ismute = false;
                        musicSrv.setMpVolL(vol);
                    } else {
                        ismute = false;
                        vmplayer.setVolume(vol, vol);
                    }
                }
                break;
            case R.id.btn_finishtype:

                // The service toggles repeat, and the icons are read back from its resulting
                // state. Turning repeat on also shows the shuffle-off icon.
                musicSrv.setRepeat();
                if (musicSrv.isRepeat) {
                    ib_finishtype.setImageResource(R.drawable.ic_repeat_one);
                    ib_shuffle.setImageResource(R.drawable.ic_shuffle); //turn off shuffle
                    Toast.makeText(this, "repeat on", Toast.LENGTH_SHORT).show();
                } else {
                    ib_finishtype.setImageResource(R.drawable.ic_repeat);
                    Toast.makeText(this, "repeat off", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_shuffle:
                // Same pattern for shuffle. Turning it on also shows the repeat-off icon.
                musicSrv.setShuffle();
                if (musicSrv.shuffle) {
                    ib_shuffle.setImageResource(R.drawable.ic_shuffle_on);
                    ib_finishtype.setImageResource(R.drawable.ic_repeat); // turn off repeat
                    Toast.makeText(this, "shuffle on", Toast.LENGTH_SHORT).show();
                } else {
                    ib_shuffle.setImageResource(R.drawable.ic_shuffle);
                    Toast.makeText(this, "shuffle off", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.iv_vidrepeat:
                // Only flips the video loop flag and its icon; onCompletion and the skip buttons
                // read the flag.
                if (isvidrepeat) {
                    isvidrepeat = false;
                    vid_repeat.setImageResource(R.drawable.ic_repeat_off);
                } else {
                    isvidrepeat = true;
                    vid_repeat.setImageResource(R.drawable.ic_repeat_vid);
                }
                break;
            case R.id.iv_fullscr:
            {
                // Saves the position and passes the path and repeat setting to the fullscreen
                // screen; onPrepared can seek back to songLastPos.
                songLastPos = videoview.getCurrentPosition();
                Intent i = new Intent(ActivityDjPlay.this, FullVidActivity.class);
                i.putExtra("vidpath",videopath);
                i.putExtra("vidrep",isvidrepeat);
                startActivity(i);
            }
                break;
            case R.id.btn_downplaypause:
                // A prepared left-deck song takes priority. Otherwise, with the video frame
                // visible, the click toggles the video, except after an explicit stop (vidstop 1),
                // when play does nothing until a new video is loaded.
                if (musicSrv.ismpprep) {
                    if (musicSrv.isPlaying()) {
                        musicSrv.pausePlayer();
                        hbar_play.setImageResource(R.drawable.ic_play_arrow);
                    } else {
                        musicSrv.startPlayer();
                        hbar_play.setImageResource(R.drawable.ic_pause_black);
                    }
                } else if (fl_video.getVisibility() == View.VISIBLE) {
                    if (videoview.isPlaying()) {
                        videoview.pause();
                        isvidpause = true;
                        hbar_play.setImageResource(R.drawable.ic_play_arrow);
                    } else {
                        if (vidstop != 1) {
                            videoview.start();
                            isvidpause = false;
                            hbar_play.setImageResource(R.drawable.ic_pause_black);
                        }
                    }
                }
                break;
            case R.id.btn_downstop:
                // Stops the left-deck song and its refresh. With no song prepared and the video
                // frame visible, it stops the video instead, marks it stopped and unprepared, and
                // clears its bar.
                if (musicSrv.ismpprep) {
                    hbar_play.setImageResource(R.drawable.ic_play_arrow);
                    musicSrv.stopPlayer();
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    resetProgressbar();
                } else if (fl_video.getVisibility() == View.VISIBLE) {
                    hbar_play.setImageResource(R.drawable.ic_play_arrow);
                    videoview.stopPlayback();
                    vidstop = 1;
                    videoview.getHolder().setFormat(PixelFormat.TRANSPARENT);
                    videoview.getHolder().setFormat(PixelFormat.OPAQUE);
                    isvidmpprep = false;
                    vHandler.removeCallbacks(mupdateVideoTimer);
                    resetVidProgbar();

                }


                break;
            case R.id.btn_downback:
                // Left-deck previous track, using playlist or plain order per isPLmode. For video,
                // repeat replays the current item; otherwise the index wraps, for example 0 with
                // vidtotal 5 becomes 4.
                if (musicSrv.ismpprep) {
                    mHandler.removeCallbacks(mUpdateTimeTask);

                    if (isPLmode) {
                        musicSrv.playPlPrev();
                    } else {

                        musicSrv.playPrev();


                    }
                    updateProgressBar();
                } else if (isvidmpprep) {
                    if (isvidrepeat) {
                        playVideo();
                    } else {
                        currvidpos--;
                        if (currvidpos < 0) {
                            currvidpos = vidtotal - 1;
                        }
                        videopath = vidpaths[currvidpos];
                        playVideo();
                    }
                }
                break;

            case R.id.btn_downforward:
                // Left-deck next track. For video without repeat the index wraps, for example 4
                // with vidtotal 5 becomes 0.
                if (musicSrv.ismpprep) {
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    if (isPLmode) {
                        musicSrv.playPlNext();
                    } else {
                        musicSrv.playNext();


                    }
                    updateProgressBar();
                } else if (isvidmpprep) {
                    if (isvidrepeat) {
                        playVideo();
                    } else {
                        currvidpos++;
                        if (currvidpos >= vidtotal) {
                            currvidpos = 0;
                        }
                        videopath = vidpaths[currvidpos];
                        playVideo();
                    }
                }
                break;

            case R.id.btn_downmic:
                // The microphone loop needs RECORD_AUDIO at click time; without it the permissions
                // are requested again. Stopping clears the flag so the thread's loop ends, and
                // nulls rec so the next start builds a new thread, since a Thread can be started
                // only once.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    if (isRecording) {
                        isRecording = false;
                        rec.interrupt();
                        rec = null;
                        hbar_downmic.setImageResource(R.drawable.mic_off);
                        Toast.makeText(this, "mic stopped", Toast.LENGTH_SHORT).show();
                    } else {
                        if (rec == null)
                            rec = new Record();
                        isRecording = true;
                        rec.start();
                        hbar_downmic.setImageResource(R.drawable.mic_on);
                        Toast.makeText(this, "mic started", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    checkAndRequestPermissions();
                }

                break;

            case R.id.muteR:
                // Right-deck mute affects only the service's right player. Unmute restores the
                // right bar's value divided by 100.
                if (!ismuteR) {
                    muteR.setImageResource(R.drawable.ic_volume_off);
                    ismuteR = true;
                    musicSrv.setMpVolR(0);
                } else {
                    ismuteR = false;
                    float vol = (float) vSeekBarvolR.getProgress() / 100;
                    musicSrv.setMpVolR(vol);
                    muteR.setImageResource(R.drawable.ic_volume_up);
                }
                break;
            case R.id.btn_playpause:
                // Right-deck play and pause act only when the service reports the right player
                // prepared.
                if (musicSrv.ismpRprep) {
                    if (musicSrv.isPlayingR()) {
                        musicSrv.pausePlayerR();
                        vbar_play.setImageResource(R.drawable.ic_play_arrow);
                    } else {
                        musicSrv.startPlayerR();
                        vbar_play.setImageResource(R.drawable.ic_pause_black);
                    }
                }
                break;

            case R.id.btn_stop:
                // Right-deck stop: stops the player, removes the refresh loop and clears the
                // labels.
                if (musicSrv.ismpRprep) {
                    musicSrv.stopPlayerR();
                    mHandler2.removeCallbacks(mUpdateTimeTask2);
                    resetProgressbarV();
                    vbar_play.setImageResource(R.drawable.ic_play_arrow);
                }
                break;
            case R.id.btn_back:
                // Right-deck previous and next follow isPlmodeR, removing the refresh before the
                // change and restarting it after.
                if (musicSrv.ismpRprep) {
                    mHandler2.removeCallbacks(mUpdateTimeTask2);

                    if (isPlmodeR) {
                        musicSrv.playPlPrevR();
                        updateProgressBarV();
                    } else {
                        musicSrv.playPrevR();
                        updateProgressBarV();
                    }

                }
                break;
            case R.id.btn_forward:
                if (musicSrv.ismpRprep) {
                    mHandler2.removeCallbacks(mUpdateTimeTask2);
                    if (isPlmodeR) {
                        musicSrv.playPlNextR();
                        updateProgressBarV();
                    } else {
                        musicSrv.playNextR();
                        updateProgressBarV();

                    }
                }
                break;
        }
    }

    //Permissions
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 23;

    /**
     * Collects only the permissions not yet granted and asks for them in one request. Returns true
     * when nothing is missing.
     */
    private boolean checkAndRequestPermissions() {
        int permwritestr = ContextCompat.checkSelfPermission(ActivityDjPlay.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readstrPerm = ContextCompat.checkSelfPermission(ActivityDjPlay.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int recordPerm = ContextCompat.checkSelfPermission(ActivityDjPlay.this, Manifest.permission.RECORD_AUDIO);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (readstrPerm != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permwritestr != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (recordPerm != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(ActivityDjPlay.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The same listener serves both buttons, and its which argument tells them apart.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(ActivityDjPlay.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // only the missing permissions were requested, so read the current state of each one
                int readResult = ContextCompat.checkSelfPermission(ActivityDjPlay.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writeResult = ContextCompat.checkSelfPermission(ActivityDjPlay.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int recordResult = ContextCompat.checkSelfPermission(ActivityDjPlay.this, Manifest.permission.RECORD_AUDIO);
                // Both flags become true only when read, write and record are all granted.
                if (readResult == PackageManager.PERMISSION_GRANTED && writeResult == PackageManager.PERMISSION_GRANTED && recordResult == PackageManager.PERMISSION_GRANTED)
                {
                    storagePermsn = true;
                    recPermsn = true;
                } else {
                    // Only the first denied permission, checked in the order read, write, record,
                    // gets a dialog. The dialog appears only when the platform says a rationale
                    // should be shown, which it does not after the user chose not to be asked
                    // again. OK requests the missing set again; Cancel clears the matching flag.
                    if (readResult == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityDjPlay.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showDialogOK("Read Storage permission is required to get songs from your storage",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // proceed with logic by disabling the related features or quit the app.
                                                    storagePermsn = false;
                                                    Toast.makeText(ActivityDjPlay.this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    } else if (writeResult == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityDjPlay.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showDialogOK("Write Storage permission is required for creating new playlist",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // proceed with logic by disabling the related features or quit the app.
                                                    storagePermsn = false;
                                                    Toast.makeText(ActivityDjPlay.this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    } else if (recordResult == PackageManager.PERMISSION_DENIED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityDjPlay.this, Manifest.permission.RECORD_AUDIO)) {
                            showDialogOK("Record Audio permission is required to record the audio",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // proceed with logic by disabling the related features or quit the app.
                                                    recPermsn = false;
                                                    Toast.makeText(ActivityDjPlay.this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Video completion. With repeat on, start replays the same player from the beginning;
     * otherwise the index advances with wrap-around and the next path is loaded.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isvidrepeat) {
            mp.start();
        } else {
            currvidpos++;
            if (currvidpos >= vidtotal) {
                currvidpos = 0;
            }
            videopath = vidpaths[currvidpos];
            playVideo();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player is stored for volume control, and the video is marked prepared, which enables
        // the skip buttons and the call-state listener.
        vmplayer = mp;
        isvidmpprep = true;
        // Volume is applied and playback may start only in flags 2, 4 and 5; in other flag values
        // the prepared video is left as it is.
        if (flag == 2 || flag == 4 || flag == 5) {
            float vol = (float) vSeekBar_vol.getProgress() / 100;
            vmplayer.setVolume(vol, vol);
            // With no saved position, the video starts unless it was stopped. With a saved
            // position, it seeks there and starts only if it was neither stopped nor user-paused.
            if (songLastPos == 0) {
                if (vidstop == 0) {
                    vmplayer.start();
                }

            } else {
                vmplayer.seekTo(songLastPos);
                if (vidstop == 0 && !isvidpause) {
                    vmplayer.start();
                }
            }
        }

    }


    /**
     * The circular bar's animation callbacks are required by its listener interface and do nothing
     * here.
     */
    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationFinish() {

    }

    @Override
    public void onAnimationProgress(int progress) {

    }

    /**
     * Loops microphone audio to the voice-call stream at 11025 Hz, mono, 16-bit PCM. The minimum
     * recorder buffer size sizes both the recorder and the track. It runs until isRecording is
     * cleared, then stops and releases both.
     */
    public class Record extends Thread {
        public void run() {
            // Raises this thread to urgent-audio priority, so the read/write loop is scheduled
            // ahead of normal threads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            int bufsize = AudioRecord.getMinBufferSize(11025,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            final AudioRecord arec = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    11025, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufsize);
            AudioTrack atrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                    11025,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufsize,
                    AudioTrack.MODE_STREAM);
            atrack.setPlaybackRate(11025);
            byte[] buffer = new byte[bufsize];
            arec.startRecording();
            atrack.play();
            // Each pass reads into the buffer and writes the whole buffer to the track. The
            // volatile flag is checked once per pass, so stopping takes effect after the current
            // read returns.
            while (isRecording) {
                arec.read(buffer, 0, bufsize);
                atrack.write(buffer, 0, buffer.length);
            }
            arec.stop();
            atrack.stop();
            arec.release();
            atrack.release();
        }
    }

    /**
     * Service callback: stops the left-deck refresh loop.
     */
    @Override
    public void removeProgUpdate() {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Service callback: restarts the left-deck refresh after 1 s and shows the pause icon.
     */
    @Override
    public void addProgUpdate() {
        updateProgressBar();
        hbar_play.setImageResource(R.drawable.ic_pause_black);
    }

    /**
     * Service callback: stops the right-deck refresh loop.
     */
    @Override
    public void removeProgUpdateR() {
        mHandler2.removeCallbacks(mUpdateTimeTask2);
    }

    /**
     * Right-deck equivalent of addProgUpdate, updating the right play icon.
     */
    @Override
    public void addProgUpdateR() {
        updateProgressBarV();
        vbar_play.setImageResource(R.drawable.ic_pause_black);
    }
}
