/*
 * ArrayAdapter that shows each playlist song as one design_plsong row. ArrayAdapter inflates or
 * reuses the row, and getView then replaces its text with the song's title, so the layout's root
 * must be a TextView.
 */
package com.zalririx.dj_player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the titles of a playlist's songs.
 */
public class SongsinPlAdapter extends ArrayAdapter<DjSong> {

    public SongsinPlAdapter(Context context, ArrayList<DjSong> songs) {
        super(context, R.layout.design_plsong, songs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).title);
        return row;
    }
}
