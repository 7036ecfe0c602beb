/*
 * Provides the shared screen frame for subclass activities: a title bar with three action buttons,
 * a middle content area and an ad footer. onCreate inflates the frame, then posts two tasks to the
 * main-thread handler that run after it returns. One task loads a banner ad when online or hides
 * the footer; the other rebuilds the static getsong list from the device's music library. Each
 * button click goes to an abstract hook that a subclass implements, and the protected helpers let
 * subclasses toggle header parts, set button text and backgrounds, and show toasts or one reusable
 * progress dialog.
 */
package com.zalririx.dj_player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Audio;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utill.NetworkUtil;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.example.dfp.LoggingAdListener;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Activity_BaseActivity extends Activity {

    private Button actionbtn1, actionbtn2, actionbtn3;
    private RelativeLayout layout, LayoutFooter;
    protected LinearLayout content, bottom;
    protected TextView titlebar;
    protected LayoutInflater inlfater;
    /**
     * Created on the thread that constructs the activity, so posted runnables run on the UI thread
     * after the current message, such as onCreate, has finished.
     */
    protected Handler handler = new Handler();
    private PublisherAdView adView;
    private ProgressDialog pd;
    /**
     * Static, so every activity built on this class shares one list; it starts null and is
     * replaced wholesale each time a base onCreate runs its query task. Each map holds the keys
     * songTitle, SongId, SongFullPath, AlbumName, AlbumId, ArtistName and Artistid.
     */
    public static ArrayList<HashMap<String, String>> getsong;

    int activitypos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_layout_baselayout);
        inlfater = LayoutInflater.from(this);
        layout = findViewById(R.id.layoutTitle);
        LayoutFooter = findViewById(R.id.LayoutFooter);

        // AdView
        handler.post(new Runnable() {

            @Override
            public void run() {
                // adView is looked up only when online, so it stays null offline and onDestroy
                // then skips destroying it.
                if (NetworkUtil.isOnline(Activity_BaseActivity.this)) {
                    adView = findViewById(R.id.adView);
                    adView.setAdListener(new LoggingAdListener());

                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else {
                    LayoutFooter.setVisibility(View.GONE);
                }
            }

        });


        // Header
        actionbtn1 = findViewById(R.id.btnAction1);
        actionbtn2 = findViewById(R.id.btnAction2);
        actionbtn3 = findViewById(R.id.btnAction3);

        content = findViewById(R.id.middlelayout);

        handler.post(new Runnable() {
            @Override
            public void run() {

                // A fresh list is assigned instead of refilling the old one, so a reader holding
                // the previous reference keeps the old contents.
                getsong = new ArrayList<HashMap<String, String>>();
                getsong.clear();
                final String[] STAR = {"*"};
                Uri allaudiosong = Audio.Media.EXTERNAL_CONTENT_URI;

                // Keeps only rows the media store flags as music, leaving out entries such as
                // ringtones or notifications whose IS_MUSIC is zero.
                String audioselection = Audio.Media.IS_MUSIC + " != 0";

                // managedQuery ties the cursor to this activity's lifecycle, which is why it is
                // never closed here; a null result leaves getsong empty.
                Cursor cursor = managedQuery(allaudiosong, STAR,

                        audioselection, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> song = new HashMap<String, String>();
                            song.put("songTitle", cursor
                                    .getString(cursor
                                            .getColumnIndex(Audio.Media.DISPLAY_NAME)));
                            // Numeric ids are stored as decimal strings because every map value is
                            // a String: an _ID of 42 becomes "42".
                            song.put("SongId", ""
                                    + (cursor.getInt(cursor
                                    .getColumnIndex(Audio.Media._ID))));
                            song.put("SongFullPath", cursor.getString(cursor
                                    .getColumnIndex(Audio.Media.DATA)));

                            song.put("AlbumName", cursor.getString(cursor
                                    .getColumnIndex(Audio.Media.ALBUM)));
                            song.put("AlbumId", ""
                                    + (cursor.getInt(cursor
                                    .getColumnIndex(Audio.Media.ALBUM_ID))));

                            song.put("ArtistName", cursor.getString(cursor
                                    .getColumnIndex(Audio.Media.ARTIST)));
                            song.put("Artistid", ""
                                    + (cursor.getInt(cursor
                                    .getColumnIndex(Audio.Media.ARTIST_ID))));
                            getsong.add(song);

                        } while (cursor.moveToNext());
                    }
                }
            }

        });

        // Clicks are routed to the abstract hooks, so each subclass decides what its three buttons
        // do.
        actionbtn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setOnActionButton1();
            }
        });
        actionbtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setOnActionButton2();
            }
        });
        actionbtn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setOnActionButton3();
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Passing null throws NullPointerException when the Boolean is unboxed, and the same holds for
     * the other visibility setters.
     */
    protected void setHeaderLayoutVisibel(Boolean visible) {
        if (visible)
            layout.setVisibility(View.VISIBLE);
        else
            layout.setVisibility(View.GONE);
    }

    protected void setFooterLayoutVisibel(Boolean visible) {
        if (visible)
            LayoutFooter.setVisibility(View.VISIBLE);
        else
            LayoutFooter.setVisibility(View.GONE);
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void setActionbtn1Visiblity(Boolean visibality) {
        if (!visibality)
            actionbtn1.setVisibility(View.GONE);
        else
            actionbtn1.setVisibility(View.VISIBLE);
    }

    protected void setActionbtn2Visiblity(Boolean visibality) {
        if (!visibality)
            actionbtn2.setVisibility(View.GONE);
        else
            actionbtn2.setVisibility(View.VISIBLE);
    }

    protected void setActionbtn3Visiblity(Boolean visibality) {
        if (!visibality)
            actionbtn3.setVisibility(View.GONE);
        else
            actionbtn3.setVisibility(View.VISIBLE);
    }

    protected void setActionbtn1Title(String title) {
        actionbtn1.setText(title);
    }

    protected void setActionbtn3Title(String title) {
        actionbtn3.setText(title);
    }

    protected String getActionbtn1Title() {
        return actionbtn1.getText().toString();
    }

    protected String getActionbtn2Title() {
        return actionbtn2.getText().toString();
    }

    protected String getActionbtn3Title() {
        return actionbtn3.getText().toString();
    }

    /**
     * Unlike the setters for buttons 2 and 3, this one applies id as a colour value rather than as
     * a drawable resource id.
     */
    @SuppressWarnings("deprecation")
    protected void setBackgroundAction1btn(int id) {
        actionbtn1.setBackgroundColor(id);
    }

    /**
     * Also makes button 2 clickable each time its text is set.
     */
    protected void setActionbtn2Title(String title) {
        actionbtn2.setText(title);
        actionbtn2.setClickable(true);
    }

    protected void setBackgroundAction2btn(int id) {
        actionbtn2.setBackgroundResource(id);
    }

    protected void setBackgroundAction3btn(int id) {
        actionbtn3.setBackgroundResource(id);
    }


    protected abstract void setOnActionButton1();

    protected abstract void setOnActionButton2();

    protected abstract void setOnActionButton3();

    @Override
    protected void onResume() {
        super.onResume();

    }


    protected LinearLayout getMiddleContent() {
        return content;
    }

    @SuppressWarnings("deprecation")
    protected void setBackground(Bitmap backGoundBitmap) {
        Drawable drawable = new BitmapDrawable(backGoundBitmap);
        content.setBackgroundDrawable(drawable);
    }

    /**
     * The dialog is created once and reused, so a second call only changes the message of the same
     * dialog.
     */
    protected void showProgress(String message) {
        if (pd == null)
            pd = new ProgressDialog(this);
        pd.setMessage(message);
        pd.show();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int id) {
        Toast.makeText(this, getString(id), Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing if showProgress has never run, because the dialog is created lazily there.
     */
    public void stopProgress() {
        if (pd != null)
            pd.cancel();
    }


}
